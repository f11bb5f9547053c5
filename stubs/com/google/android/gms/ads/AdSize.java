// Stand-in for Google Play services' AdSize: only the smart banner size (full width, 50dp high).
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Always 50dp here, while the real smart banner is 32, 50 or 90dp high by screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}

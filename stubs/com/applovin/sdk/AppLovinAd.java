// Stand-in for AppLovin's ad handle: passed to display listeners; carries no data.
package com.applovin.sdk;

public interface AppLovinAd {
}

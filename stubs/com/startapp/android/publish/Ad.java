// Stand-in for StartApp's Ad: the base type handed to AdEventListener callbacks.
package com.startapp.android.publish;

public abstract class Ad {
}

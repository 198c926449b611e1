// Stand-in for Google Play services' Preconditions.
package com.google.android.gms.common.internal;

public class Preconditions {
    /** Throws NullPointerException on null, else returns the reference. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}

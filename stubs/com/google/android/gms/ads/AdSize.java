/*
 * Stand-in for the mobile ads SDK's banner size; only the standard banner the app names.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** The standard banner. */
    public static final AdSize BANNER = new AdSize();
}

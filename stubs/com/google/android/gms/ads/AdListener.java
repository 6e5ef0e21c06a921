/*
 * Stand-in for the mobile ads SDK's listener, under the short names the app overrides:
 * a() closed, c() left the app, d() loaded, e() opened. The stand-in view never calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

/*
 * Logs each banner ad lifecycle event under the tag "TAG", calling the base handler first;
 * AdManager attaches one to every banner it builds.
 */
package com.ixnelor.android.appscds;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class AdLogListener extends AdListener {

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.i("TAG", "onAdClosed");
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        Log.i("TAG", "onAdLeftApplication");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.i("TAG", "onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.i("TAG", "onAdOpened");
    }

    /**
     * Only the event name is logged; errorCode is passed to the base class but not written out.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.i("TAG", "onAdFailedToLoad");
    }
}

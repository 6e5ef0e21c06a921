package com.ixnelor.android.appscds;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class AdLogListener extends AdListener {

    @Override
    public void a() {
        super.a();
        Log.i("TAG", "onAdClosed");
    }

    @Override
    public void c() {
        super.c();
        Log.i("TAG", "onAdLeftApplication");
    }

    @Override
    public void d() {
        super.d();
        Log.i("TAG", "onAdLoaded");
    }

    @Override
    public void e() {
        super.e();
        Log.i("TAG", "onAdOpened");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.i("TAG", "onAdFailedToLoad");
    }
}

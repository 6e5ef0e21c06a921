/*
 * Runnable that moves the splash activity on by calling its goToMain.
 */
package com.ixnelor.android.appscds;

class SplashStartTask implements Runnable {

    final SplashActivity activity;

    SplashStartTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.goToMain();
    }
}

/*
 * Two-button dialog on the splash screen. Cancel closes the splash activity. Confirm opens the
 * system's app-details settings page for this package and then closes the splash activity as well.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

class SplashSettingsDialog extends TwoButtonDialog {

    final SplashActivity splashActivity;

    SplashSettingsDialog(SplashActivity splashActivity, Activity activity, String title, String message) {
        super(activity, title, message);
        this.splashActivity = splashActivity;
    }

    @Override
    protected void onCancelClicked() {
        splashActivity.finish();
    }

    @Override
    protected void onConfirmClicked() {
        Intent intent = new Intent(
                "android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package:" URI tells the settings screen which app's details to show.
        intent.setData(Uri.parse("package:"
                + splashActivity.getPackageName()));
        splashActivity.startActivity(intent);
        splashActivity.finish();
    }
}

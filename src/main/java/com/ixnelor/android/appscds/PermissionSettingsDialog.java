/*
 * Two-button dialog whose confirm action opens the system app-details settings screen for the
 * given activity's package, so the user can grant permissions there by hand; cancel does nothing.
 * The context for the base dialog and the activity used to start the intent are passed separately.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

final class PermissionSettingsDialog extends TwoButtonDialog {

    final Activity activity;

    PermissionSettingsDialog(Activity context, String title, String content,
            Activity activity) {
        super(context, title, content);

        this.activity = activity;
    }

    @Override
    protected void onConfirmClicked() {

        Intent intent = new Intent(
                "android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI picks which app's details page the settings screen opens.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    @Override
    protected void onCancelClicked() {
    }
}

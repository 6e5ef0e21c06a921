/*
 * One-button dialog on the splash screen. When confirmed, it asks the splash activity to request
 * the given permissions with request code 1024. onCreate also replaces the dialog's title text
 * with the lang25 string.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

class SplashPermissionDialog extends OneButtonDialog {

    final String permissions[];
    final SplashActivity splashActivity;

    SplashPermissionDialog(SplashActivity splashActivity, Activity activity, String dialogTitle, String message, String[] strings) {
        super(activity, dialogTitle, message);
        this.splashActivity = splashActivity;
        permissions = strings;
    }

    @Override
    protected void onConfirmClicked() {
        // The activity's permission-result callback receives 1024 as the request code for this
        // request.
        splashActivity.requestPermissions(permissions, 1024);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = (TextView) findViewById(R.id.dialogTitle);
        tv.setText(splashActivity.getResources().getString(R.string.lang25));
    }
}

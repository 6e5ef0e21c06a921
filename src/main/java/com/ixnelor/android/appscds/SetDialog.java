/*
 * One-button dialog for SetActivity. Its confirm handler is empty, so confirming runs no code of
 * its own.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;

class SetDialog extends OneButtonDialog {

    final SetActivity setActivity;

    SetDialog(SetActivity setActivity, Activity activity, String title, String message) {
        super(activity, title, message);
        this.setActivity = setActivity;
    }

    @Override
    protected void onConfirmClicked() {
    }
}

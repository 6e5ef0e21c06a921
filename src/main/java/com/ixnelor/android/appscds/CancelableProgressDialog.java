/*
 * A progress dialog that carries the ShareHandler that builds it; its back-press handling simply
 * defers to the standard dialog.
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.content.Context;

class CancelableProgressDialog extends ProgressDialog {
    final ShareHandler owner;

    CancelableProgressDialog(ShareHandler owner, Context context)
    {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}

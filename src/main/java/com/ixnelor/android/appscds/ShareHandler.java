/*
 * Main-thread side of the share threads. arg1 101 shows a spinner that cannot be cancelled while
 * zipping. 102 closes it, starts the Intent in obj and finishes the activity. 103 closes it and
 * finishes without sharing. Other codes, such as 111, are ignored here.
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ShareHandler implements Handler.Callback {
    final HIMA_SendFileActivity activity;

    ShareHandler(HIMA_SendFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.arg1 == 101) {
            this.activity.progressDialog = new CancelableProgressDialog(this, this.activity);
            this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.activity.progressDialog.setMessage(this.activity.getResources().getString(R.string.dir_ziping));
            this.activity.progressDialog.setIndeterminate(true);
            this.activity.progressDialog.setCancelable(false);
            this.activity.progressDialog.show();
        }
        else if (msg.arg1 == 102) {
            // Null-checked because 102 can arrive without a preceding 101, as it does from
            // ShareStarter.
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.cancel();
            }

            Intent intent2 = (Intent) msg.obj;
            this.activity.startActivity(intent2);
            this.activity.finish();
        }
        else if (msg.arg1 == 103) {
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.cancel();
            }

            this.activity.finish();
        }

        // Returning false lets the wrapping Handler's own handleMessage run as well.
        return false;
    }
}

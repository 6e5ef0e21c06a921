/*
 * Handles the copy thread's messages on the handler's thread. Message 101 opens a progress
 * spinner, and 102 closes it, asks the activity to scan the destination path and finishes the
 * activity.
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class CopyMessageHandler implements Handler.Callback
{
    final HIMA_DirSelectActivity activity;

    CopyMessageHandler(HIMA_DirSelectActivity selectActivity)
    {
        activity = selectActivity;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        int i = message.arg1;
        // 101 shows a spinner that can't be cancelled.
        if(i == 101)
        {
            activity.progressDialog = new CopyProgressDialog(this, activity);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.setMessage(activity.getResources().getString(R.string.copying_info));
            activity.progressDialog.setIndeterminate(true);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();
        }
        else
        if(i == 102)
        {
            // The dialog reference is checked so that a 102 arriving without an earlier 101 still
            // scans and finishes.
            if(activity.progressDialog != null)
            {
                activity.progressDialog.cancel();
            }
            activity.scanMedia((String)message.obj);
            activity.finish();
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}

/*
 * Closes the given send-file activity when the view it is attached to is clicked, whichever view
 * that is.
 */
package com.ixnelor.android.appscds;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final HIMA_SendFileActivity activity;

    BackClickListener(HIMA_SendFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.finish();
    }
}

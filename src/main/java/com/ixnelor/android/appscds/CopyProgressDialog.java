/*
 * Progress dialog that keeps a reference to the message handler that created it, while back
 * presses get the standard ProgressDialog behaviour.
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.content.Context;

class CopyProgressDialog extends ProgressDialog
{
    final CopyMessageHandler handler;
    
    CopyProgressDialog(CopyMessageHandler handler, Context context)
    {
        super(context);
        this.handler = handler;
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}

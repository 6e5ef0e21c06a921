/*
 * Click listener that closes the given SetActivity by calling finish() on it.
 */
package com.ixnelor.android.appscds;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final SetActivity activity;

    CloseClickListener(SetActivity setActivity)
    {
        activity = setActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}

/*
 * Path bar for the directory picker that hands a tapped crumb's directory to the activity's
 * refreshDirectory, so the listing follows the bar.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.widget.LinearLayout;

import java.io.File;

class DirPathBar extends PathBar
{
    final HIMA_DirSelectActivity selectActivity;

    DirPathBar(HIMA_DirSelectActivity selectActivity, Activity activity, LinearLayout layout)
    {
        super(activity, layout);
        this.selectActivity = selectActivity;
    }

    @Override
    protected void onDirSelected(File file)
    {
        selectActivity.refreshDirectory(file);
    }
}

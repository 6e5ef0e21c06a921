/*
 * Click handler that finishes the category file select activity it was built with.
 */
package com.ixnelor.android.appscds;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	
	final HIMA_CateFileSelectActivity activity;
	
	FinishClickListener(HIMA_CateFileSelectActivity activity) {
		this.activity = activity;
	}

    public void onClick(View v) {
    	
        activity.finish();

    }
}

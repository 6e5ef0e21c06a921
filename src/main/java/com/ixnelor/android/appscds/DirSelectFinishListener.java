/*
 * Click handler that finishes the directory select activity it was built with.
 */
package com.ixnelor.android.appscds;

import android.view.View;

class DirSelectFinishListener implements View.OnClickListener {

	final HIMA_DirSelectActivity activity;

	DirSelectFinishListener(HIMA_DirSelectActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {

		activity.finish();
	}

}

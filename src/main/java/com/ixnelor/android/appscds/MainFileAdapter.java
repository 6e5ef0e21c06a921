/*
 * Adapter that sends a row's path click to MainActivity's delete dialog without closing the
 * screen.
 */
package com.ixnelor.android.appscds;

import android.content.Context;

class MainFileAdapter extends FileListAdapter2 {
	final MainActivity activity;

	MainFileAdapter(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onItemPathClick(String path) {
		activity.showDeleteDialog(path, false);
	}
}

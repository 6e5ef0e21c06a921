/*
 * Turns scan and extraction progress messages into UI updates on the category select activity. An
 * arg1 of 0 to 2 adds the map item to that page and shows arg2 as the running count. A value of
 * 101 opens a non-cancelable spinner, and 102 closes it and refreshes the page titles and tab
 * indicator.
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

class CateFileMessageHandler implements Handler.Callback {

	final HIMA_CateFileSelectActivity activity;

	CateFileMessageHandler(HIMA_CateFileSelectActivity activity) {
		this.activity = activity;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 0:
		case 1:
		case 2:
			// 获取Map
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			activity.pagerAdapter.addItem(map, msg.arg1);
			// The dialog exists only after a 101 message, so items that arrive earlier update the
			// adapter without any progress text.
			if (activity.progressDialog != null) {
				activity.progressDialog.setMessage(activity.titleText
						+ " " + msg.arg2 + activity.subtitleText);
			}
			break;
		case 101:
			// work started: 创建ProgressDialog
			activity.progressDialog = new ScanProgressDialog(this, activity);
			activity.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setMessage(activity.getResources()
					.getString(R.string.cate_file_loading));
			activity.progressDialog.setIndeterminate(true);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
			break;
		case 102:
			// work finished
			if (activity.progressDialog != null) {
				activity.progressDialog.cancel();
			}
			activity.pagerAdapter.refreshTitles();
			activity.tabIndicator.notifyDataSetChanged();
			break;
		}

		// Returning false lets the owning Handler's own handleMessage run as well.
		return false;
	}
}

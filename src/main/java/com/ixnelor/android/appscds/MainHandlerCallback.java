/*
 * Handles main-screen messages by their arg1 code. 101 shows a spinner that cannot be cancelled,
 * using the String in obj as its text. 102 closes the spinner and updates the delete button. 103
 * closes it, shows the total file count and forces a re-filter. 104 finishes the activity.
 * Returning false lets the Handler's own handleMessage run as well.
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

class MainHandlerCallback implements Handler.Callback {

	MainActivity activity;

	MainHandlerCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 101) {
			// Each 101 builds a new dialog and replaces the activity's reference, so only the
			// newest one is closed by 102 or 103.
			this.activity.progressDialog = new LoadingDialog(this, this.activity);
			this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// obj must hold a String, or this cast throws.
			String message = (String)msg.obj;
			this.activity.progressDialog.setMessage(message);
			this.activity.progressDialog.setIndeterminate(true);
			this.activity.progressDialog.setCancelable(false);
			this.activity.progressDialog.show();
		} else if (msg.arg1 == 102) {
			if (this.activity.progressDialog != null) {
				this.activity.progressDialog.cancel();
			}
			this.activity.updateDeleteButton();
		} else if (msg.arg1 == 103) {
			if (this.activity.progressDialog != null) {
				this.activity.progressDialog.cancel();
			}
			((TextView)(this.activity.findViewById(R.id.count_summary))).setText(
				this.activity.getResources().getString(R.string.all_count) + 
				this.activity.allFiles.size()
			);
			this.activity.filterFiles(true);
		} else if (msg.arg1 == 104) {
			this.activity.finish();
		}
		return false;
	}

}

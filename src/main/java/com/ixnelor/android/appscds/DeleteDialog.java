/*
 * Confirmation dialog for deleting a path: confirming starts a DeleteThread that reads the path
 * and the flag from this dialog's fields, and cancelling closes MainActivity only when
 * finishActivity is set.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;

class DeleteDialog extends TwoButtonDialog {
	final MainActivity mainActivity;
	final String targetPath;
	final boolean finishActivity;

	DeleteDialog(MainActivity mainActivity, Activity activity, String title,
			String message, String targetPath, boolean finishActivity) {
		super(activity, title, message);
		this.mainActivity = mainActivity;
		this.targetPath = targetPath;
		this.finishActivity = finishActivity;
	}

	@Override
	protected void onCancelClicked() {
		if (finishActivity) {
			mainActivity.finish();
		}
	}

	@Override
	protected void onConfirmClicked() {
		new DeleteThread(this).start();
	}
}

package com.ixnelor.android.appscds;

import android.app.Activity;

/**
 * Confirming starts deletion in a DeleteThread. Cancelling closes the activity only when
 * finishActivity is set, as on the back key.
 */
class DeleteDialog extends TwoButtonDialog {
	final MainActivity activity2;
	final String targetPath;
	final boolean finishActivity;

	DeleteDialog(MainActivity activity2, Activity activity3, String title,
			String message, String targetPath, boolean finishActivity) {
		super(activity3, title, message);
		this.activity2 = activity2;
		this.targetPath = targetPath;
		this.finishActivity = finishActivity;
	}

	@Override
	protected void onCancelClicked() {
		if (finishActivity) {
			activity2.finish();
		}
	}

	@Override
	protected void onConfirmClicked() {
		new DeleteThread(this).start();
	}
}

/*
 * Background deletion run after a DeleteDialog is confirmed: it posts a progress message, deletes
 * the target recursively, then posts a completion code to MainActivity's handler.
 */
package com.ixnelor.android.appscds;

import android.os.Message;

import java.io.File;

class DeleteThread extends Thread {
	final DeleteDialog dialog;

	DeleteThread(DeleteDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.obj = dialog.mainActivity.getResources().getString(
				R.string.TopicalActivity_ProgressDialog_message2);
		msg.arg1 = 101;
		dialog.mainActivity.handler.sendMessage(msg);

		MainActivity.deleteRecursive(new File(dialog.targetPath));

		Message msg2 = new Message();
		msg2.arg1 = 102;
		// 104 instead of 102 marks a delete whose dialog was opened with finishActivity set.
		if (dialog.finishActivity) {
			msg2.arg1 = 104;
		}
		dialog.mainActivity.handler.sendMessage(msg2);
	}
}

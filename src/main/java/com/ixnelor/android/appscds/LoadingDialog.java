/*
 * Progress dialog holding the MainHandlerCallback that created it; its back-press override defers
 * to the default behaviour.
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.content.Context;

class LoadingDialog extends ProgressDialog {

	MainHandlerCallback owner;

	LoadingDialog(MainHandlerCallback owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}

/*
 * Progress dialog for category loading that keeps the CateFileMessageHandler that created it; Back
 * goes to the default handling, which the creator turns off with setCancelable(false).
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.content.Context;

class ScanProgressDialog extends ProgressDialog {
	
	final CateFileMessageHandler handler;
	
	ScanProgressDialog(CateFileMessageHandler handler, Context context) {
		super(context);
		this.handler = handler;
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}

}

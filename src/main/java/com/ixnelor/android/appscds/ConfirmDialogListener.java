/*
 * Click handler for the confirm button of the no-update dialog; the click only closes the dialog.
 */
package com.ixnelor.android.appscds;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	
	final VersionCheckHandler owner;
	
	ConfirmDialogListener(VersionCheckHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}

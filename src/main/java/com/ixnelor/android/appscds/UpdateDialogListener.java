/*
 * Positive-button handler of the update dialog; the click only closes the dialog.
 */
package com.ixnelor.android.appscds;

import android.content.DialogInterface;

class UpdateDialogListener implements DialogInterface.OnClickListener {
	
	final VersionCheckHandler owner;
	
	UpdateDialogListener(VersionCheckHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		
	}
}

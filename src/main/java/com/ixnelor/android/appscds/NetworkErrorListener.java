/*
 * Confirm handler for the Wi-Fi tip dialog in checkUpdate; the click only closes the dialog.
 */
package com.ixnelor.android.appscds;

import android.content.DialogInterface;

class NetworkErrorListener implements DialogInterface.OnClickListener {
	
	final AdManager owner;
	
	NetworkErrorListener(AdManager owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		
	}
}

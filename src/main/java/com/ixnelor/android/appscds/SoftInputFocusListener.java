/*
 * When the dialog's field gains focus, asks the window to keep the soft keyboard visible; losing
 * focus changes nothing.
 */
package com.ixnelor.android.appscds;

import android.view.View;
import android.view.WindowManager;

class SoftInputFocusListener implements View.OnFocusChangeListener {
	
	final InputDialog owner;
	
	SoftInputFocusListener(InputDialog owner) {
		this.owner = owner;
	}

	public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
	}
}

/*
 * Any editor action from the input field, such as the keyboard's search or done key, runs the
 * dialog's confirm click and is reported as handled.
 */
package com.ixnelor.android.appscds;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	
	final InputDialog owner;
	
	SearchEditorActionListener(InputDialog owner) {
		this.owner = owner;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        owner.onClick(owner.confirmButton);
        return true;
    }

}

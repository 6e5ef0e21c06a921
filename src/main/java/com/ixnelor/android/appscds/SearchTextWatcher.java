/*
 * Refilters MainActivity's list after each edit of the search text by calling filterFiles(false);
 * the other two TextWatcher callbacks are left empty.
 */
package com.ixnelor.android.appscds;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the app list as the search text changes.
 */
class SearchTextWatcher implements TextWatcher {

	final MainActivity activity;

	SearchTextWatcher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.filterFiles(false);
	}
}

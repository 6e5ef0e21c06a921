/*
 * Calls the file tab's applyFilter(false) after each edit of its search text, so the shown rows
 * follow the query; the other two callbacks are left empty.
 */
package com.ixnelor.android.appscds;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters a file tab as its search text changes.
 */
class SearchWatcher implements TextWatcher {

	final HIMA_ImageSelectFragment fragment;

	SearchWatcher(HIMA_ImageSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.applyFilter(false);
	}
}

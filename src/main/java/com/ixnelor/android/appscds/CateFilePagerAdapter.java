/*
 * Pager adapter for the category select activity that passes selection clearing on to the
 * activity, so its buttons are updated when the selection empties.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

class CateFilePagerAdapter extends HIMA_FilePagerAdapter {
	
	final HIMA_CateFileSelectActivity activity;
	
	CateFilePagerAdapter(HIMA_CateFileSelectActivity activity, FragmentManager fm, Activity ac, ViewPager viewPager) {
		super(fm, ac, viewPager);
		this.activity = activity;
	}
	
	@Override
	protected void onSelectionCleared() {
		activity.updateButtons();
	}

}

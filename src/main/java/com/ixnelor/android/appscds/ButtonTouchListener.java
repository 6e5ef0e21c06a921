package com.ixnelor.android.appscds;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback: the view is half transparent while a finger is on it.
 */
class ButtonTouchListener implements View.OnTouchListener {

	final View view;

	ButtonTouchListener(View view) {
		this.view = view;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.setAlpha(0.5f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			view.setAlpha(1.0f);
			break;
		}
		// Returning false lets the click listener still fire.
		return false;
	}
}

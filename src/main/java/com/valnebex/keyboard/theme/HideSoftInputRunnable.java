/*
 * Runnable that hides the soft keyboard tied to the stored view's window, fetching the input
 * method service from the activity each time it runs.
 */
package com.valnebex.keyboard.theme;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideSoftInputRunnable implements Runnable {
final ThemeSelectionActivity activity;
final View view;
	
 HideSoftInputRunnable(ThemeSelectionActivity _activity,View _view) {
	this.activity=_activity;
	this.view=_view;
}
@Override
public void run() {
	 InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	 // Flags 0 puts no condition, such as HIDE_IMPLICIT_ONLY, on the hide.
	 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	  }
	}

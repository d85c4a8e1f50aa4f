/*
 * Runnable that asks the input method service to show the soft keyboard for the activity's
 * focusInput view, reading that field when it runs.
 */
package com.valnebex.keyboard.theme;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowSoftInputRunnable implements Runnable {
final ThemeSelectionActivity activity;
	
 ShowSoftInputRunnable(ThemeSelectionActivity _activity) {
	this.activity=_activity;
}
@Override
public void run() {
    InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Flags 0 requests a show with no SHOW_IMPLICIT condition.
    mgr.showSoftInput(activity.focusInput, 0);
  }
	}

/*
 * A Runnable posted by BackgroundPickerActivity.hideKeyboard; it hides the soft keyboard for the
 * window of the view that had focus when the task was created.
 */
package com.valnebex.keyboard.theme;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTask implements Runnable {

  final BackgroundPickerActivity activity;
  final View focusedView;

  HideKeyboardTask(BackgroundPickerActivity activity, View focusedView) {
    this.activity = activity;
    this.focusedView = focusedView;
  }

  @Override
  public void run() {

    InputMethodManager inputMethodManager =
      (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Flags 0 hide the keyboard even when it was shown explicitly.
    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
  }
}

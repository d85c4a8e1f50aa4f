package com.valnebex.keyboard.theme;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTask implements Runnable {

  final BackgroundPickerActivity activity;
  final View rootView;

  HideKeyboardTask(BackgroundPickerActivity activity, View rootView) {
    this.activity = activity;
    this.rootView = rootView;
  }

  @Override
  public void run() {

    InputMethodManager inputMethodManager =
      (InputMethodManager) activity.getSystemService(activity.getApplicationContext().INPUT_METHOD_SERVICE);
    // Uses the window token of the view that was focused when hiding was requested.
    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
  }
}

/*
 * A Runnable posted by BackgroundPickerActivity.showKeyboard; it asks for the soft keyboard on
 * focusInput, which was given focus just before posting.
 */
package com.valnebex.keyboard.theme;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {

  final BackgroundPickerActivity activity;

  ShowKeyboardTask(BackgroundPickerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {

    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

    imm.showSoftInput(activity.focusInput, 0);
  }
}

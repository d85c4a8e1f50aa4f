/*
 * Stores the chosen KeyOption's value under "pre_keyboard_standalone_or_withGoogleKeyboard",
 * hiding the keyboard before the commit and showing it after.
 */
package com.valnebex.keyboard.theme;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.valnebex.keyboard.theme.option.KeyOption;

class StandaloneSelectListener implements AdapterView.OnItemSelectedListener {

  final ThemeSelectionActivity activity;

  StandaloneSelectListener(ThemeSelectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
    long arg3) {
    KeyOption option = (KeyOption) parent.getSelectedItem();
    // Compares against the stored value (default "0"), so a selection that repeats it writes
    // nothing and leaves the keyboard alone. ThemeSelectionActivity's restore calls make such
    // selections.
    if (!activity.preferences.getString(
      "pre_keyboard_standalone_or_withGoogleKeyboard", "0").equals(
      option.getValue())) {
      activity.hideKeyboard();

      SharedPreferences.Editor edit = activity.preferences.edit();
      edit.putString(
        "pre_keyboard_standalone_or_withGoogleKeyboard",
        option.getValue());
      edit.commit();

      activity.showKeyboard();

    }

  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

}

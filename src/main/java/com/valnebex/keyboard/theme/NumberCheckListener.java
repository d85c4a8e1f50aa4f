/*
 * Stores the number checkbox as the string "true" or "false", which ThemeSelectionActivity reads
 * back with Boolean.parseBoolean. Both keyboard calls post tasks 50 ms ahead, and the hide is
 * posted first, so it runs before the show.
 */
package com.valnebex.keyboard.theme;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class NumberCheckListener implements CompoundButton.OnCheckedChangeListener {

  final ThemeSelectionActivity activity;

  NumberCheckListener(ThemeSelectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	activity.hideKeyboard();
    if (activity.numberCheckBox.isChecked()) {

      SharedPreferences.Editor editor = activity.preferences.edit();
      editor.putString("keyboard_with_number", "true");
      editor.commit();
    } else {

      SharedPreferences.Editor editor = activity.preferences.edit();
      editor.putString("keyboard_with_number", "false");
      editor.commit();
    }
	activity.showKeyboard();
  }

}

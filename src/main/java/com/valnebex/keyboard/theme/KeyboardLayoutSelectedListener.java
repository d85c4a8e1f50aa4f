/*
 * Saves the layout chosen in a spinner under pref_keyboard_layout_20100902, whose value is "0"
 * when unset. The chosen value is compared with the stored string, and only a change leads to
 * hide, commit and show on the activity, so picking the current layout again does nothing.
 */
package com.valnebex.keyboard.theme;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.valnebex.keyboard.theme.option.LayoutOption;

class KeyboardLayoutSelectedListener implements AdapterView.OnItemSelectedListener {
final ThemeSelectionActivity activity;
	
 KeyboardLayoutSelectedListener(
		ThemeSelectionActivity _activity) {
	this.activity=_activity;
}
	 @Override
	 public void onItemSelected(AdapterView parent, View v, int position,
			   long id) {
			  	// The adapter's items must be LayoutOption, or this cast throws
			  	// ClassCastException.
			  	LayoutOption newLayout = (LayoutOption) parent.getSelectedItem();
			  	String old_keyboard_layout =activity.preferences.getString("pref_keyboard_layout_20100902","0");
			  	// Example: stored "0" with chosen value "0" skips everything; chosen "1" writes
			  	// "1".
			  	if(!old_keyboard_layout.equals(newLayout.getValue())){
			  	activity.hideKeyboard();
			  	SharedPreferences.Editor editor=activity.preferences.edit();//存入資料	
			  	editor.putString("pref_keyboard_layout_20100902", newLayout.getValue());//String資料
			    editor.commit();//存入
			    activity.showKeyboard();
			  	}
		  	}

		  	@Override
		  	public void onNothingSelected(AdapterView parent) {
		  	// Do nothing.
		  	}
	}

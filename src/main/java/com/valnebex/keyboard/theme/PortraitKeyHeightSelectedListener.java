/*
 * Saves the portrait key height picked in a spinner under portrait_key_height as the SizeOption's
 * value string, with "1.0" used when nothing is stored. Only a value that differs from the stored
 * one leads to hiding the keyboard, a synchronous commit and showing the keyboard again.
 */
package com.valnebex.keyboard.theme;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.valnebex.keyboard.theme.option.SizeOption;

class PortraitKeyHeightSelectedListener implements AdapterView.OnItemSelectedListener {
final ThemeSelectionActivity activity;
	
 PortraitKeyHeightSelectedListener(
		ThemeSelectionActivity _activity) {
	this.activity=_activity;
}
	 @Override
	 public void onItemSelected(AdapterView parent, View v, int position,
			   long id) {
			  	// The adapter's items must be SizeOption, or this cast throws ClassCastException.
			  	SizeOption newHeight = (SizeOption) parent.getSelectedItem();
			  	String old_height_value =activity.preferences.getString("portrait_key_height","1.0");
			  	// Plain string comparison: stored "1.0" and chosen "1" count as different and
			  	// trigger a write.
			  	if(!old_height_value.equals(newHeight.getValue())){
			  	activity.hideKeyboard();
			  	SharedPreferences.Editor editor=activity.preferences.edit();//存入資料	
			  	editor.putString("portrait_key_height", newHeight.getValue());//String資料
			    editor.commit();//存入
			    activity.showKeyboard();
			  	}
		  	}

		  	@Override
		  	public void onNothingSelected(AdapterView parent) {
		  	// Do nothing.
		  	}
	}

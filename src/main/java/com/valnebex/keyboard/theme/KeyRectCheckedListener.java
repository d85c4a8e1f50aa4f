/*
 * Stores the key-rectangle checkbox state as the string "true" or "false" under
 * keyboard_with_key_rect. The write sits between the activity's hideKeyboard and showKeyboard
 * calls.
 */
package com.valnebex.keyboard.theme;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class KeyRectCheckedListener implements CompoundButton.OnCheckedChangeListener {
final ThemeSelectionActivity activity;
	
 KeyRectCheckedListener(
		ThemeSelectionActivity _activity) {
	this.activity=_activity;
}
	 @Override
	 public void onCheckedChanged(CompoundButton buttonView,
             boolean isChecked) {
		 activity.hideKeyboard();
		// Reads the activity's checkbox rather than the isChecked argument; the two branches
		// differ only in the stored string.
		if(activity.keyRectCheckBox.isChecked())
		{
			  SharedPreferences.Editor editor=activity.preferences.edit();//存入資料	
			  editor.putString("keyboard_with_key_rect", "true");//String資料
			  // commit writes synchronously, so the value is saved before showKeyboard runs.
			  editor.commit();//存入
			
		}else{
			  SharedPreferences.Editor editor=activity.preferences.edit();//存入資料	
			  editor.putString("keyboard_with_key_rect","false");//String資料
			  editor.commit();//存入
			
		}
		
		activity.showKeyboard();
    }
	}

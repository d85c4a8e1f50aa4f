/*
 * When the preference is clicked, sends the "reloadKeyboards" private command through
 * InputMethodManager to the current input method. It returns false so the preference's default
 * click handling continues.
 */
package com.valnebex.keyboard;

import android.content.Context;
import android.preference.Preference;
import android.view.inputmethod.InputMethodManager;

class ReloadKeyboardsListener implements Preference.OnPreferenceClickListener {
    final LatinIMESettings settings;
    
    ReloadKeyboardsListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public boolean onPreferenceClick(Preference arg0) {
        InputMethodManager imm = (InputMethodManager) 
                settings.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.sendAppPrivateCommand(null, "reloadKeyboards", null);
        return false;
    }
}

/*
 * On click, shows the shared static about dialog held by LatinIMESettings. Returning false leaves
 * the click to the preference's default handling.
 */
package com.valnebex.keyboard;

import android.preference.Preference;

class ShowDialogListener implements Preference.OnPreferenceClickListener {
    final LatinIMESettings settings;
    
    ShowDialogListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        LatinIMESettings.aboutDialog.show();

        return false;
    }
}

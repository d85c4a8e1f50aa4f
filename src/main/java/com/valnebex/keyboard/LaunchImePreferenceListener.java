package com.valnebex.keyboard;

import android.preference.Preference;

import com.android.inputmethod.latin.LatinIME;

class LaunchImePreferenceListener implements Preference.OnPreferenceClickListener {
    final LatinIMESettings settings;
    
    LaunchImePreferenceListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Uses the static account name as currently set.
        LatinIME.launch(settings.getApplicationContext(), LatinIMESettings.accountName);

        // Returning false leaves the click to default handling.
        return false;
    }
}

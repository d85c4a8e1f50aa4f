package com.valnebex.keyboard;

import android.content.DialogInterface;

import com.android.inputmethod.latin.LatinIME;

class LaunchImeListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    LaunchImeListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Launches with whatever static account name is current, which AccountSelectListener may
        // have set.
        LatinIME.launch(settings.getApplicationContext(), LatinIMESettings.accountName);
    }
}

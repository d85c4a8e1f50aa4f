/*
 * Dialog click listener that keeps the settings screen it was built with but does nothing when any
 * button is clicked.
 */
package com.valnebex.keyboard;

import android.content.DialogInterface;

class AboutCloseListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    AboutCloseListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

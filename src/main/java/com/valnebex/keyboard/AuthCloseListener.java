/*
 * Dialog button listener holding the settings screen it was created for; its click handler takes
 * no action at all.
 */
package com.valnebex.keyboard;

import android.content.DialogInterface;

class AuthCloseListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    AuthCloseListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

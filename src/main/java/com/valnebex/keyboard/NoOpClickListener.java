/*
 * Ignores every button press, for dialog buttons that need no action beyond the dialog's own
 * handling.
 */
package com.valnebex.keyboard;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    NoOpClickListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

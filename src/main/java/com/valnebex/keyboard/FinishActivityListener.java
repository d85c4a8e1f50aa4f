/*
 * Closes the settings activity when any button of its dialog is pressed, whichever button it is.
 */
package com.valnebex.keyboard;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    FinishActivityListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.finish();
    }
}

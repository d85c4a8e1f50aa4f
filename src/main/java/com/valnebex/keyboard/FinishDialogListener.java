/*
 * Closes the settings activity when any button of its dialog is pressed, whichever button it is.
 */
package com.valnebex.keyboard;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    FinishDialogListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.finish();
    }
}

package com.valnebex.keyboard;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    CancelDialogListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

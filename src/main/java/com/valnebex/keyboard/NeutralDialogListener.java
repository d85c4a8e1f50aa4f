package com.valnebex.keyboard;

import android.content.DialogInterface;

class NeutralDialogListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    NeutralDialogListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Dialog click listener that sends the user to the purchase page through
 * LatinIME.openPurchasePage, using the held settings screen's application context and
 * LatinIMESettings.accountName as read at click time; which button was pressed is ignored.
 */
package com.valnebex.keyboard;

import android.content.DialogInterface;

import com.android.inputmethod.latin.LatinIME;

class PurchaseDialogListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    PurchaseDialogListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the page for whatever static account name is current, which AccountSelectListener may
        // have set.
        LatinIME.openPurchasePage(settings.getApplicationContext(), LatinIMESettings.accountName);
    }
}

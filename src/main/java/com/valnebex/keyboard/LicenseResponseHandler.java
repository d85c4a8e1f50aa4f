/*
 * On any message from LicenseRequestTask, dismisses the progress dialog, refreshes the about
 * summary and then shows the stored license result.
 */
package com.valnebex.keyboard;

import android.os.Handler;
import android.os.Message;

class LicenseResponseHandler extends Handler {
    final LicenseRequestListener owner;
    
    LicenseResponseHandler(LicenseRequestListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        owner.progressDialog.dismiss();
        owner.settings.updateAboutSummary();
        owner.settings.showLicenseResult();
    }
}

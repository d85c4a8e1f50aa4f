/*
 * Runs off the calling thread. It authenticates the cached account and stores the result in the
 * static licenseResult. Only then does it signal the handler, so the result is set before the UI
 * reads it.
 */
package com.valnebex.keyboard;

class LicenseRequestTask implements Runnable {
    final LicenseRequestListener owner;
    
    LicenseRequestTask(LicenseRequestListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        LatinIMESettings.licenseResult = LatinIMESettings.licenseChecker.authenticate(AccountHelper.getInstance().getCachedAccount());
        owner.handler.sendEmptyMessage(0);
    }
}

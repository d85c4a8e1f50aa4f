/*
 * Starts a license check when the preference is clicked. An indeterminate progress dialog that
 * cannot be cancelled appears first. A background thread then runs LicenseRequestTask, and
 * LicenseResponseHandler later dismisses the dialog and shows the result.
 */
package com.valnebex.keyboard;

import android.app.ProgressDialog;
import android.os.Handler;
import android.preference.Preference;

import com.normenex.boshiamyime.integrated.R;

class LicenseRequestListener implements Preference.OnPreferenceClickListener {
    final LatinIMESettings settings;
    ProgressDialog progressDialog;
    Handler handler;
    
    LicenseRequestListener(LatinIMESettings settings) {
        this.settings = settings;
        // The handler is created in the constructor, so it binds to the constructing thread's
        // Looper, and the response is processed on that thread.
        handler = new LicenseResponseHandler(this);
    }
    
    @Override
    public boolean onPreferenceClick(Preference arg0) {
        // progressDialog must be assigned before the thread starts, because the handler dismisses
        // it when the task finishes.
        progressDialog = ProgressDialog.show(
                settings, 
                settings.getResources().getString(R.string.retrieve_license_title), 
                settings.getResources().getString(R.string.retrieve_connecting),
                true,
                false
        );
        Thread licenseThread = new Thread(new LicenseRequestTask(this));
        licenseThread.start();
        
        return false;
    }
}

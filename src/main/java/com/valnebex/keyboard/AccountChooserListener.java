/*
 * Opens a single-choice dialog listing the accounts from AccountHelper, with the entry at
 * indexOfAccount preselected. The dialog cannot be cancelled, so it closes only through OK. The OK
 * press goes to an AccountSelectListener, which gets this listener, the helper and the same
 * accounts array the list was built from.
 */
package com.valnebex.keyboard;

import android.app.AlertDialog;
import android.preference.Preference;

import com.normenex.boshiamyime.integrated.R;

class AccountChooserListener implements Preference.OnPreferenceClickListener {
    final LatinIMESettings settings;
    
    AccountChooserListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public boolean onPreferenceClick(Preference arg0) {
        AccountHelper accountHelper = AccountHelper.getInstance();
        String[] accounts = accountHelper.getGoogleAccounts();
        
        new AlertDialog.Builder(settings)
            .setCancelable(false)
            .setIcon(R.drawable.icon)
            .setTitle("選擇帳號")
            .setSingleChoiceItems(accounts, accountHelper.indexOfAccount(), null)
            .setPositiveButton(R.string.ok, new AccountSelectListener(this, accountHelper, accounts))
            .create()
            .show();
        
        // Returning false leaves the click unconsumed, so the preference's default click handling
        // still runs.
        return false;
    }
}

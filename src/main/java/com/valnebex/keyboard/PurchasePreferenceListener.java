/*
 * Preference click listener that opens the purchase page via LatinIME.openPurchasePage, passing
 * the application context of the settings screen it holds; the account name is not captured at
 * construction but read from the static field on every click.
 */
package com.valnebex.keyboard;

import android.preference.Preference;

import com.android.inputmethod.latin.LatinIME;

class PurchasePreferenceListener implements Preference.OnPreferenceClickListener {
    final LatinIMESettings settings;
    
    PurchasePreferenceListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Uses the static account name as currently set.
        LatinIME.openPurchasePage(settings.getApplicationContext(), LatinIMESettings.accountName);

        // Returning false leaves the click to default handling.
        return false;
    }
}

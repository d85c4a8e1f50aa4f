/*
 * Applies the account picked in the chooser dialog. The checked list position indexes the same
 * array the dialog was built from. The chosen name is cached in AccountHelper, shown as the
 * account preference summary, and stored in the static LatinIMESettings.accountName.
 */
package com.valnebex.keyboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

class AccountSelectListener implements DialogInterface.OnClickListener {
    final AccountChooserListener parent;
    final AccountHelper account;
    final String[] accounts;
    
    AccountSelectListener(AccountChooserListener parent, AccountHelper account, String[] accounts) {
        this.parent = parent;
        this.account = account;
        this.accounts = accounts;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is the AlertDialog built by AccountChooserListener, so its list view holds
        // the single-choice selection.
        ListView listView = ((AlertDialog) dialog).getListView();
        account.setCachedAccount(accounts[listView.getCheckedItemPosition()]);
        parent.settings.authAccountPref.setSummary(accounts[listView.getCheckedItemPosition()]);
        LatinIMESettings.accountName = accounts[listView.getCheckedItemPosition()].toString();
    }
}

package com.valnebex.keyboard;

import android.content.Intent;
import android.view.View;

class OpenAddAccountListener implements View.OnClickListener
{
OpenAddAccountListener(MessagePopup messagepopup)
{
	this.host=messagepopup;
}

@Override
public void onClick(View view) {
	host.dismissPopup();
	// Opens the system add-account settings screen once the popup is dismissed.
	Intent intent = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT_SETTINGS);
	host.owner.popup.startActivity(intent);
}

final MessagePopup host;
}

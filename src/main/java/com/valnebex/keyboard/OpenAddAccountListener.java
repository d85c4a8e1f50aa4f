/*
 * Dismisses the popup, then opens the system add-account screen from the owner's input method
 * service as a new task.
 */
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
	Intent intent = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	host.owner.ime.startActivity(intent);
}

final MessagePopup host;
}

/*
 * Dismisses the popup and hides the input window, then opens the LatinIMESettings activity looked
 * up by name in this app's own package.
 */
package com.valnebex.keyboard;

import android.content.Intent;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener
{
OpenSettingsListener(MessagePopup messagepopup)
{
	this.host=messagepopup;
}

@Override
public void onClick(View view) {
	host.dismissPopup();
	host.owner.ime.hideWindow();
	try {
		Intent intent = new Intent();
		// If that class cannot be loaded, the exception is only printed and no screen opens.
		intent.setClass(host.owner.ime, Class.forName(host.owner.ime.getPackageName() 			+".LatinIMESettings"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		host.owner.ime.startActivity(intent);
	} catch (Exception e) {
		e.printStackTrace();
	}
}
final MessagePopup host;
}

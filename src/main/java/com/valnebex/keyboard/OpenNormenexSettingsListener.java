/*
 * Dismisses the popup, then starts a settings activity in another app's package, named by fixed
 * package and class strings, as a new task from the owner's input method service.
 */
package com.valnebex.keyboard;

import android.content.Intent;
import android.view.View;

class OpenNormenexSettingsListener implements View.OnClickListener
{
	OpenNormenexSettingsListener(MessagePopup messagepopup)
	{
		this.host=messagepopup;
	}
	@Override
	public void onClick(View view) {
		
		host.dismissPopup();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.normenex.boshiamyime.integrated","com.normenex.boshiamyime.integrated.LatinIMESettings");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			host.owner.ime.startActivity(intent);
}
	final MessagePopup host;
}

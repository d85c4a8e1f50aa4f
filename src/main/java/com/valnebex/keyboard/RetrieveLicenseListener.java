/*
 * Click listener that closes its MessagePopup, hides the input method window reached through the
 * popup's owner and its ime field, and then starts license retrieval in LatinIME.
 */
package com.valnebex.keyboard;

import android.view.View;

import com.android.inputmethod.latin.LatinIME;

class RetrieveLicenseListener implements View.OnClickListener
{
	RetrieveLicenseListener(MessagePopup messagepopup)
	{
		this.host=messagepopup;
	}
	
@Override
public void onClick(View view) 
{
	host.dismissPopup();
	host.owner.ime.hideWindow();
	// The window is hidden before this call; the popup is already dismissed.
	LatinIME.retrieveLicense();
}


final MessagePopup host;
}

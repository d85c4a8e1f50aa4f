/*
 * Click listener tied to one MessagePopup: a click closes the popup and then triggers another
 * license check through the static LatinIME.recheckLicense.
 */
package com.valnebex.keyboard;

import android.view.View;

import com.android.inputmethod.latin.LatinIME;

class SecondConnectionErrorRetryListener implements View.OnClickListener
{
	SecondConnectionErrorRetryListener(MessagePopup messagepopup)
	{
		this.host=messagepopup;
	}
	
@Override
public void onClick(View view) {
	host.dismissPopup();
	// Runs after the popup is dismissed, with no arguments passed.
	LatinIME.recheckLicense();
}

final MessagePopup host;
}

/*
 * Click listener bound to one MessagePopup, held in a field set once by the constructor; each
 * click ends in a fresh license check through the static LatinIME method.
 */
package com.valnebex.keyboard;

import android.view.View;

import com.android.inputmethod.latin.LatinIME;

class ConnectionErrorRetryListener implements View.OnClickListener
{
/**
 * Dismisses first, then calls LatinIME.recheckLicense once the popup is gone.
 */
ConnectionErrorRetryListener(MessagePopup messagepopup)
{
	this.host=messagepopup;
}

@Override
public void onClick(View view) {
	host.dismissPopup();
	LatinIME.recheckLicense();
}

final MessagePopup host;
}

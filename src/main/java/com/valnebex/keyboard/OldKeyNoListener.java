/*
 * Click listener that closes the MessagePopup given at construction; the popup is its only state.
 */
package com.valnebex.keyboard;

import android.view.View;

class OldKeyNoListener implements View.OnClickListener
{
OldKeyNoListener(MessagePopup messagepopup)
{
	this.host=messagepopup;
}

/**
 * Only dismisses the popup; the clicked view is ignored.
 */
@Override
public void onClick(View view) {
	host.dismissPopup();
}

final MessagePopup host;
}

/*
 * Click handler for the application-error popup's Yes button. It closes the popup, hides the
 * owner's input method window, then calls LatinIME.handleApplicationError.
 */
package com.valnebex.keyboard;

import android.view.View;

import com.android.inputmethod.latin.LatinIME;

class ApplicationErrorYesListener implements View.OnClickListener {

	final MessagePopup dialog;

	ApplicationErrorYesListener(MessagePopup dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismissPopup();
		dialog.owner.ime.hideWindow();
		LatinIME.handleApplicationError();
	}

}

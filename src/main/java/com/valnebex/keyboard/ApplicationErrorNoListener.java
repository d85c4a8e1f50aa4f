/*
 * Click handler for the application-error popup's No button; it only closes the popup.
 */
package com.valnebex.keyboard;

import android.view.View;

class ApplicationErrorNoListener implements View.OnClickListener {

	final MessagePopup dialog;

	ApplicationErrorNoListener(MessagePopup dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismissPopup();
	}

}

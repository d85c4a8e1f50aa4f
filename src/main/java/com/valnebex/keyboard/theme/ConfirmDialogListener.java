/*
 * Handles the dialog's yes button: it locks the screen to the orientation named by backgroundFor,
 * with any value but portrait meaning landscape. It then shows the soft keyboard so
 * KeyboardLayoutListener can measure it, and sets waitingForOrientation so that measurement
 * launches the picker.
 */
package com.valnebex.keyboard.theme;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

  final ImageClickListener parent;

  ConfirmDialogListener(ImageClickListener parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
	if(BackgroundPickerActivity.backgroundFor.equals("background_for_portrait")) {
		parent.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    parent.activity.showKeyboard();
	} else {
		parent.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    parent.activity.showKeyboard();
	}
  parent.activity.waitingForOrientation = true;

  }
}

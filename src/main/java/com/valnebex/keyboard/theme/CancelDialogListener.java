/*
 * Handles the dialog's no button: it clears the pending-pick flag and closes the picker without
 * saving.
 */
package com.valnebex.keyboard.theme;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

  final ImageClickListener parent;

  CancelDialogListener(ImageClickListener parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
	parent.activity.waitingForOrientation = false;
	parent.activity.finish();
  }
}

/*
 * Handles taps on the preview image by showing a confirmation dialog: yes goes to
 * ConfirmDialogListener and no goes to CancelDialogListener. Both listeners reach the activity
 * through this object's activity field.
 */
package com.valnebex.keyboard.theme;

import android.app.AlertDialog;
import android.view.View;

import com.normenex.boshiamyime.integrated.R;

class ImageClickListener implements View.OnClickListener {
	
  final BackgroundPickerActivity activity;

  ImageClickListener(BackgroundPickerActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
	new AlertDialog.Builder(activity)
    .setTitle(activity.getResources().getString(R.string.orientation_changed_title))
    .setMessage(activity.getResources().getString(R.string.orientation_changed_message))
    .setPositiveButton(android.R.string.yes, new ConfirmDialogListener(this))
    .setNegativeButton(android.R.string.no, new CancelDialogListener(this))
    .setIcon(android.R.drawable.ic_dialog_alert)
     .show();
   }
}

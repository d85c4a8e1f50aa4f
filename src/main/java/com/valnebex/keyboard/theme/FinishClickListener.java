/*
 * Handles the confirm button: it saves the preview to the orientation's file, which also sets the
 * result, and only then finishes so the result is delivered.
 */
package com.valnebex.keyboard.theme;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	
  final BackgroundPickerActivity activity;
  
  FinishClickListener(BackgroundPickerActivity activity){
	  this.activity = activity;
  }
	
  @Override
  public void onClick(View v) {
	activity.saveBackground();
    activity.finish();
  }

}

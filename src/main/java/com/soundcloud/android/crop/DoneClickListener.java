/*
 * Forwards Done taps to CropImageActivity.onSaveClicked, which ignores them until a highlight
 * exists.
 */
package com.soundcloud.android.crop;

import android.view.View;

/**
 * Done click saves the highlighted crop.
 */
class DoneClickListener implements View.OnClickListener{
final CropImageActivity activity;

DoneClickListener(final CropImageActivity _activity){
	this.activity=_activity;
}
	@Override
	public void onClick(View v) {
		activity.onSaveClicked();
	}

}

package com.soundcloud.android.crop;

import android.view.View;

/**
 * Cancel click ends the crop screen with RESULT_CANCELED and returns no data.
 */
class CancelClickListener implements View.OnClickListener{
final CropImageActivity activity;

CancelClickListener(final CropImageActivity _activity){
	this.activity=_activity;
}
	@Override
	public void onClick(View v) {
		activity.setResult(CropImageActivity.RESULT_CANCELED);
        activity.finish();
	}

}

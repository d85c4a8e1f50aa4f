package com.soundcloud.android.crop;

import android.view.View;

/**
 * Cancel click ends the crop screen with RESULT_CANCELED and returns no data.
 */
class c implements View.OnClickListener{
final CropImageActivity 麤;

c(final CropImageActivity _activity){
	this.麤=_activity;
}
	@Override
	public void onClick(View v) {
		麤.setResult(CropImageActivity.RESULT_CANCELED);
        麤.finish();
	}

}

package com.soundcloud.android.crop;

import android.view.View;

/**
 * Click handler that only calls 麤.掱() on the activity.
 */
class d implements View.OnClickListener{
final CropImageActivity 麤;

d(final CropImageActivity _activity){
	this.麤=_activity;
}
	@Override
	public void onClick(View v) {
		麤.掱();
	}

}

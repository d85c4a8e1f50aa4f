package com.soundcloud.android.crop;

import android.graphics.Bitmap;

/**
 * Holds an activity and a bitmap and passes both on when run.
 */
class g implements Runnable{
final CropImageActivity 龘;
final Bitmap 麤;

g(final CropImageActivity _activity,final Bitmap _bitmap){
	this.龘=_activity;
	this.麤=_bitmap;
}
	@Override
	public void run() {
		CropImageActivity.access$1100(龘, 麤);
	}

}

package com.soundcloud.android.crop;

import android.graphics.Bitmap;

class ClearImageRunnable implements Runnable{
final CropImageActivity activity;
final Bitmap bitmap;

ClearImageRunnable(final CropImageActivity _activity,final Bitmap _bitmap){
	this.activity=_activity;
	this.bitmap=_bitmap;

}
	@Override
	public void run() {
		 // The bitmap is recycled last, after the image view is cleared.
		 activity.imageView.clear();
         bitmap.recycle();
	}

}

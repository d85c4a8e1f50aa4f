/*
 * Posted to the main handler by the save thread once the PNG is written, so finishWithOutput runs
 * on the UI thread.
 */
package com.soundcloud.android.crop;

import android.graphics.Bitmap;

/**
 * Holds an activity and a bitmap and passes both on when run.
 */
class SaveDoneRunnable implements Runnable{
final CropImageActivity activity;
final Bitmap cropped;

SaveDoneRunnable(final CropImageActivity _activity,final Bitmap _bitmap){
	this.activity=_activity;
	this.cropped=_bitmap;
}
	@Override
	public void run() {
		activity.finishWithOutput(cropped);
	}

}

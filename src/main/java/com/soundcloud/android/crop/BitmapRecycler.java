/*
 * Implements Recycler by freeing the given bitmap's pixel memory and then asking the runtime for a
 * garbage collection.
 */
package com.soundcloud.android.crop;

import android.graphics.Bitmap;

class BitmapRecycler implements Recycler {
final CropImageActivity activity;

BitmapRecycler(final CropImageActivity _activity){
	this.activity=_activity;
}
	@Override
	public void recycle(Bitmap bitmap) {
		bitmap.recycle();
        System.gc();
	}

}

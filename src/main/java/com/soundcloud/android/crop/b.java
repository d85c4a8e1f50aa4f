package com.soundcloud.android.crop;

import android.graphics.Bitmap;

/**
 * Recycles the bitmap it is handed, so that bitmap must not be drawn afterwards.
 */
class b implements u{
final CropImageActivity 麤;

b(final CropImageActivity _activity){
	this.麤=_activity;
}
	@Override
	public void 麤(Bitmap bitmap) {
		bitmap.recycle();
        System.gc();
	}

}

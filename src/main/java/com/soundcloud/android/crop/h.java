package com.soundcloud.android.crop;

import android.graphics.Bitmap;

class h implements Runnable{
final CropImageActivity 龘;
final Bitmap 麤;

h(final CropImageActivity _activity,final Bitmap _bitmap){
	this.龘=_activity;
	this.麤=_bitmap;

}
	@Override
	public void run() {
		 // The bitmap is recycled last, after 龘.轟.麤() returns.
		 龘.轟.麤();
         麤.recycle();
	}

}

/*
 * CropImageActivity installs one; only replacing the shown bitmap calls it, never clear.
 */
package com.soundcloud.android.crop;

import android.graphics.Bitmap;

/**
 * Takes a bitmap that ImageViewTouchBase no longer shows.
 */
public interface Recycler {
    void recycle(Bitmap bitmap);
}

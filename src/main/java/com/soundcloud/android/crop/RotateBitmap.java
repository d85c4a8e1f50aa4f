/*
 * Pairs a bitmap with its display rotation. ImageViewTouchBase uses it to fit and show the image,
 * and CropImageActivity crops through the inverse of its matrix.
 */
package com.soundcloud.android.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap and the rotation (in degrees, a multiple of 90) it is shown at. Width and height are
 * those of the rotated image.
 */
class RotateBitmap {
    private final Bitmap bitmap;
    private final int rotation;

    RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Maps the bitmap's own pixels into the rotated image, whose top left corner is (0, 0).
     */
    Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            // Example: a 400 by 300 bitmap at 90 degrees is centred on the origin, turned, then
            // moved to the centre of the 300 by 400 result, so its corner (0, 0) lands at (300,
            // 0).
            matrix.preTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2F, getHeight() / 2F);
        }
        return matrix;
    }

    private boolean isSideways() {
        // 90 and 270 swap width and height; 0 and 180 do not.
        return (rotation / 90) % 2 != 0;
    }

    int getWidth() {
        if (bitmap == null) return 0;
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    int getHeight() {
        if (bitmap == null) return 0;
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }
}

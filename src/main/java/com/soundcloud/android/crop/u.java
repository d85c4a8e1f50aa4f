package com.soundcloud.android.crop;

import android.graphics.Bitmap;

/**
 * Takes a bitmap that r no longer shows.
 */
public interface u {
    void 麤(Bitmap bitmap);
}

package com.soundcloud.android.crop;

/**
 * What a touch is doing to an o: nothing, moving it, or growing it.
 */
enum q {
    None, Move, Grow
}

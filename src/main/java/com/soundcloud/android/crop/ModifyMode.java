/*
 * CropImageView sets these on touch down and release; each change redraws the view.
 */
package com.soundcloud.android.crop;

/**
 * What a touch is doing to a HighlightView: nothing, moving it, or growing it.
 */
enum ModifyMode {
    None, Move, Grow
}

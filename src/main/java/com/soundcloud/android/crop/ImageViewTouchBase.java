/*
 * Shows a RotateBitmap through three matrices: baseMatrix fits the rotated image into the view,
 * suppMatrix collects zoom and pan, and displayMatrix is their product handed to setImageMatrix.
 * Every zoom or pan changes suppMatrix and then reapplies the product, while layouts recompute
 * baseMatrix but keep suppMatrix. A show requested before the view has a width is stored in
 * pendingShow and replayed in onLayout. getUnrotatedMatrix gives subclasses a mapping from rotated
 * image coordinates to the view that follows the same zoom and pan.
 */
package com.soundcloud.android.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a RotateBitmap fitted into the view (the base matrix) and lets it be zoomed and panned (the
 * supplementary matrix). The view draws through base * supplementary.
 */
public abstract class ImageViewTouchBase extends ImageView {

    /** The image on show; its bitmap is null when nothing is shown. */
    RotateBitmap bitmapDisplayed = new RotateBitmap(null, 0);

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch buffer for getScale.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Runs the frames of the animated zoom on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Recycler recycler;
    /** A show asked for before the view had a size, done on the next layout. */
    private Runnable pendingShow;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        this.recycler = recycler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cleared before it runs; if the width is still 0, the replay stores itself again.
        Runnable show = pendingShow;
        if (show != null) {
            pendingShow = null;
            show.run();
        }
        if (bitmapDisplayed.getBitmap() != null) {
            // suppMatrix is kept, so zoom and pan survive a resize.
            fitMatrix(bitmapDisplayed, baseMatrix, true);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Shows the image fitted into the view; the recycler gets the bitmap it replaces. With resetSupp
     * the zoom and pan start again.
     */
    public void setImageRotateBitmapResetBase(final RotateBitmap bitmap, final boolean resetSupp) {
        if (getWidth() <= 0) {
            pendingShow = new Runnable() {
                @Override
                public void run() {
                    setImageRotateBitmapResetBase(bitmap, resetSupp);
                }
            };
            return;
        }
        Bitmap old = bitmapDisplayed.getBitmap();
        bitmapDisplayed = bitmap;
        fitMatrix(bitmap, baseMatrix, true);
        setImageBitmap(bitmap.getBitmap());
        // Only a different bitmap goes to the recycler, so showing the same bitmap again does not
        // hand it over.
        if (old != null && old != bitmap.getBitmap() && recycler != null) {
            recycler.recycle(old);
        }
        if (resetSupp) suppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Drops the image without handing it to the recycler.
     */
    public void clear() {
        bitmapDisplayed = new RotateBitmap(null, 0);
        pendingShow = null;
        setImageDrawable(null);
        baseMatrix.reset();
        suppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Scales the (rotated) image to fit the view and centres it.
     */
    private void fitMatrix(RotateBitmap bitmap, Matrix matrix, boolean includeRotation) {
        matrix.reset();
        if (bitmap.getBitmap() == null) return;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Example: a rotated image of 2000 by 1000 in a 1000 by 800 view gives scale min(0.5, 0.8)
        // = 0.5, a size of 1000 by 500, and an offset of (0, 150).
        float scale = Math.min(getWidth() / width, getHeight() / height);
        // Rotation comes first, turning bitmap pixels into the rotated-image coordinates that
        // width and height describe.
        if (includeRotation) matrix.postConcat(bitmap.getRotateMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2F, (getHeight() - height * scale) / 2F);
    }

    private Matrix getImageViewMatrix() {
        // Returns the shared displayMatrix, which the next call overwrites.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * Maps the rotated image's coordinates to the view's.
     */
    public Matrix getUnrotatedMatrix() {
        Matrix matrix = new Matrix();
        fitMatrix(bitmapDisplayed, matrix, false);
        matrix.postConcat(suppMatrix);
        return matrix;
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // suppMatrix only ever gets uniform scales and translations, so MSCALE_X is the zoom; it
        // is 1 after a reset.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to scale around (centerX, centerY) in view coordinates.
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        // postScale multiplies, so the step is a ratio: going from 2 to 3 it is 1.5.
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center();
    }

    /**
     * Zooms to scale over durationMs, a step each frame.
     */
    protected void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final float oldScale = getScale();
        // Example: going from 1 to 2.4 over 300 ms is about 0.0047 per ms, so 150 ms in the scale
        // is 1.7. elapsed is capped, so the last frame lands exactly on the target.
        final float perMs = (scale - oldScale) / durationMs;
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                zoomTo(oldScale + perMs * elapsed, centerX, centerY);
                // Frames repeat about every 16 ms until the time is up.
                if (elapsed < durationMs) handler.postDelayed(this, 16);
            }
        });
    }

    protected void postTranslate(float dx, float dy) {
        // Changes only suppMatrix; panBy also shows the change, and CropImageView overrides this
        // to move its highlights.
        suppMatrix.postTranslate(dx, dy);
    }

    protected void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Centres the image where it is smaller than the view, and elsewhere pans it to close a gap
     * at an edge.
     */
    protected void center() {
        Bitmap bitmap = bitmapDisplayed.getBitmap();
        if (bitmap == null) return;
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float dx = centreDelta(rect.left, rect.right, getWidth());
        float dy = centreDelta(rect.top, rect.bottom, getHeight());
        if (dx != 0 || dy != 0) panBy(dx, dy);
    }

    /**
     * Example with a 1000 wide view: an image 600 wide at 100 moves by 100 to span 200 to 800, one
     * 1200 wide at 50 moves by -50, and one spanning -300 to 900 moves by 100.
     */
    private static float centreDelta(float start, float end, int size) {
        if (end - start < size) return (size - (end - start)) / 2F - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}

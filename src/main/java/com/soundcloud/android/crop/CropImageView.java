/*
 * Draws HighlightViews on top of the zoomable image and steers touches to them. Each HighlightView
 * keeps its own matrix from image space to the view. onLayout and zoomTo copy the current
 * unrotated matrix into it, and postTranslate appends the same pan, so every change to the view's
 * zoom or pan reaches the highlights. A touch down picks a highlight and a mode, moves drag it,
 * and release recenters the view on it. The view expects its Context to be a CropImageActivity and
 * checks that activity's saving flag.
 */
package com.soundcloud.android.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A view for cropping.
 */
public class CropImageView extends ImageViewTouchBase {
    /**
     * Every HighlightView added through add(HighlightView) is kept here, moved with the image, and
     * drawn in onDraw.
     */
    ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
    /**
     * The HighlightView taking the current touch. It is null between gestures.
     */
    HighlightView motionHighlightView;

    /**
     * Kept for the cast in onTouchEvent; a Context that is not a CropImageActivity throws
     * ClassCastException on the first touch.
     */
    Context context;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The base class refits its base matrix first, so the matrix copied below already matches
        // the new size.
        super.onLayout(changed, left, top, right, bottom);
        // After each layout every HighlightView takes the current unrotated matrix again.
        if (bitmapDisplayed.getBitmap() != null) {
            for (HighlightView hv : highlightViews) {
                // Each HighlightView gets its own copy, because postTranslate changes hv.matrix in
                // place.
                hv.matrix.set(getUnrotatedMatrix());
                hv.invalidate();
                if (hv.hasFocus()) centerBasedOnHighlightView(hv);
            }
        }
    }
    
    @Override protected void zoomTo(float deltaScale, float x, float y) {
        // super.zoomTo may pan through center, which reaches postTranslate below; overwriting each
        // matrix afterwards leaves the highlights in step with the final zoom. The animated zoom
        // calls this on every frame.
        super.zoomTo(deltaScale, x, y);
        for (HighlightView hv : highlightViews) {
            hv.matrix.set(getUnrotatedMatrix());
            hv.invalidate();
        }
    }
    
    /**
     * A pan appends only the translation, while a zoom copies the whole matrix.
     */
    @Override protected void postTranslate(float dx, float dy) {
        super.postTranslate(dx, dy);
        for (HighlightView hv : highlightViews) {
            hv.matrix.postTranslate(dx, dy);
            hv.invalidate();
        }
    }
    
    /**
     * motionEdge holds the hit code from ACTION_DOWN, lastX and lastY the last touch position, and
     * motionPointerId the id of the finger that started it.
     */
    private int motionEdge;
    private float lastX;
    private float lastY;
    private int motionPointerId;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// While the activity is saving, touches are left unconsumed.
    	if (((CropImageActivity) context).isSaving()) {
            return false;
        }

        // getAction is not masked, so events for a second finger carry pointer bits and match none
        // of these cases.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The first HighlightView the point does not miss takes the touch, and later ones are not
            // checked.
            for (HighlightView hv : highlightViews) {
                int m = hv.getHit(event.getX(), event.getY());
                if (m != HighlightView.NONE) {
                    motionEdge = m;
                    motionHighlightView = hv;
                    lastX = event.getX();
                    lastY = event.getY();
                    // For ACTION_DOWN the action index is 0, the only finger.
                    motionPointerId = event.getPointerId(event.getActionIndex());
                    motionHighlightView.setMode((m == HighlightView.INSIDE)
                            ? ModifyMode.Move
                            : ModifyMode.Grow);
                    // This leaves only the loop. The break below ends the case.
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // On release the view zooms and pans around the touched HighlightView before resetting it
            // to None.
            if (motionHighlightView != null) {
                centerBasedOnHighlightView(motionHighlightView);
                motionHighlightView.setMode(ModifyMode.None);
            }
            motionHighlightView = null;
            // Runs even when no highlight was hit, closing gaps left at the image edges.
            center();
            break;
        case MotionEvent.ACTION_MOVE:
            // Only the finger that started the drag moves the HighlightView. Deltas are taken from
            // the previous event, so lastX and lastY are updated on each one.
            if (motionHighlightView != null && event.getPointerId(event.getActionIndex()) == motionPointerId) {
                // handleMotion converts these view-pixel deltas into image pixels.
                motionHighlightView.handleMotion(motionEdge,
                        event.getX() - lastX,
                        event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
            }
            if (getScale() == 1F) center();
            break;
        }

        // Consuming every event, even a down that hit no highlight, keeps the gesture's later
        // events coming here.
        return true;
    }

    /**
     * Pans so hv's drawRect returns inside the view. Example: rect left 30 past the view gives a
     * pan of 30. When both sides overflow, left and top win over right and bottom.
     */
    private void ensureVisible(HighlightView hv) {
        Rect r = hv.drawRect;
        int left   = Math.max(0, getLeft() - r.left);
        int right  = Math.min(0, getRight() - r.right);
        int top    = Math.max(0, getTop() - r.top);
        int bottom = Math.min(0, getBottom() - r.bottom);
        // Right and bottom are zero or negative, so an overflow there pans left or up.
        if (left  == 0) left = right;
        if (top   == 0) top  = bottom;
        if (left != 0 || top != 0) panBy(left, top);
    }

    /**
     * Zooms so hv's rect fills about 60% of the view. Example: view 1000 wide and rect 250 gives
     * 1000 / 250 * 0.6 = 2.4. The smaller of the two scales is used, and never below 1.
     */
    private void centerBasedOnHighlightView(HighlightView hv) {
        Rect r            = hv.drawRect;
        float cropWidth    = r.width();
        float cropHeight   = r.height();
        float widthScale   = (getWidth() / cropWidth) * 0.6F;
        float heightScale  = (getHeight() / cropHeight) * 0.6F;
        float finalScale   = Math.min(widthScale, heightScale);
        // drawRect is already drawn at the current scale, so the factor is multiplied onto it.
        // Example: at scale 2, a rect that gives 1.5 targets 3.
        float targetScale  = getScale() * finalScale;
        targetScale        = Math.max(1F, targetScale);
        float diff         = Math.abs(targetScale - getScale()) / targetScale;
        // Changes under 10% of the target are skipped. From 1 to 2.4, 1.4 / 2.4 is about 0.58, so
        // it zooms.
        if (diff > 0.1) {
            float[] pts = new float[] { 
                    hv.cropRect.centerX(), hv.cropRect.centerY()
            };
            // Maps the center of hv.cropRect to view coordinates so the zoom pivots on that point.
            getUnrotatedMatrix().mapPoints(pts);
            // The zoom animates over 300 ms through the handler, so ensureVisible below pans
            // before the zoom finishes.
            zoomTo(targetScale, pts[0], pts[1], 300F);
        }
        ensureVisible(hv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : highlightViews) {
            // Drawn after the image, so the highlights lie over it.
            hv.draw(canvas);
        }
    }

    /**
     * Redraws at once so the added HighlightView shows without waiting for a layout.
     */
    public void add(HighlightView hv) {
        highlightViews.add(hv);
        invalidate();
    }

}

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
public class k extends r {
    /**
     * Every o added through 麤(o) is kept here, moved with the image, and drawn in onDraw.
     */
    ArrayList<o> 麤 = new ArrayList<o>();
    /**
     * The o taking the current touch. It is null between gestures.
     */
    o 龘;

    Context 驫;

    public k(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.驫 = context;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After each layout every o takes the current unrotated matrix again.
        if (鑫.龘() != null) {
            for (o hv : 麤) {
                hv.驫.set(getUnrotatedMatrix());
                hv.麤();
                if (hv.龘()) 驫(hv);
            }
        }
    }
    
    @Override protected void 麤(float deltaScale, float x, float y) {
        super.麤(deltaScale, x, y);
        for (o hv : 麤) {
            hv.驫.set(getUnrotatedMatrix());
            hv.麤();
        }
    }
    
    /**
     * A pan appends only the translation, while a zoom copies the whole matrix.
     */
    @Override protected void 麤(float dx, float dy) {
        super.麤(dx, dy);
        for (o hv : 麤) {
            hv.驫.postTranslate(dx, dy);
            hv.麤();
        }
    }
    
    /**
     * 轟 holds the hit code from ACTION_DOWN, 毳 and 聶 the last touch position, and 灥 the id of the
     * finger that started it.
     */
    private int 轟;
    private float 毳;
    private float 聶;
    private int 灥;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// While the activity's 麤() is true, touches are left unconsumed.
    	if (((CropImageActivity) 驫).麤()) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The first o the point does not miss takes the touch, and later ones are not checked.
            for (o hv : 麤) {
                int m = hv.麤(event.getX(), event.getY());
                // 1 means the point misses this highlight
                if (m != 1) {
                    轟 = m;
                    龘 = hv;
                    毳 = event.getX();
                    聶 = event.getY();
                    灥 = event.getPointerId(event.getActionIndex());
                    // 32 means the point is inside the highlight, so it moves
                    龘.麤((m == 32)
                            ? q.Move
                            : q.Grow);
                    // This leaves only the loop. The break below ends the case.
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // On release the view zooms and pans around the touched o before resetting it to None.
            if (龘 != null) {
                驫(龘);
                龘.麤(q.None);
            }
            龘 = null;
            龘();
            break;
        case MotionEvent.ACTION_MOVE:
            // Only the finger that started the drag moves the o. Deltas are taken from the
            // previous event, so 毳 and 聶 are updated on each one.
            if (龘 != null && event.getPointerId(event.getActionIndex()) == 灥) {
                龘.麤(轟,
                        event.getX() - 毳,
                        event.getY() - 聶);
                毳 = event.getX();
                聶 = event.getY();
            }
            if (getScale() == 1F) 龘();
            break;
        }

        return true;
    }

    /**
     * Pans so rect 龘 of hv returns inside the view. Example: rect left 30 past the view gives a
     * pan of 30. When both sides overflow, left and top win over right and bottom.
     */
    private void 龘(o hv) {
        Rect r = hv.龘;
        int left   = Math.max(0, getLeft() - r.left);
        int right  = Math.min(0, getRight() - r.right);
        int top    = Math.max(0, getTop() - r.top);
        int bottom = Math.min(0, getBottom() - r.bottom);
        if (left  == 0) left = right;
        if (top   == 0) top  = bottom;
        if (left != 0 || top != 0) 龘(left, top);
    }

    /**
     * Zooms so hv's rect fills about 60% of the view. Example: view 1000 wide and rect 250 gives
     * 1000 / 250 * 0.6 = 2.4. The smaller of the two scales is used, and never below 1.
     */
    private void 驫(o hv) {
        Rect r            = hv.龘;
        float cropWidth    = r.width();
        float cropHeight   = r.height();
        float widthScale   = (getWidth() / cropWidth) * 0.6F;
        float heightScale  = (getHeight() / cropHeight) * 0.6F;
        float finalScale   = Math.min(widthScale, heightScale);
        float targetScale  = getScale() * finalScale;
        targetScale        = Math.max(1F, targetScale);
        float diff         = Math.abs(targetScale - getScale()) / targetScale;
        // Changes under 10% of the target are skipped. From 1 to 2.4, 1.4 / 2.4 is about 0.58, so
        // it zooms.
        if (diff > 0.1) {
            float[] pts = new float[] { 
                    hv.麤.centerX(), hv.麤.centerY()
            };
            // Maps the center of hv.麤 to view coordinates so the zoom pivots on that point.
            getUnrotatedMatrix().mapPoints(pts);
            麤(targetScale, pts[0], pts[1], 300F);
        }
        龘(hv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (o hv : 麤) {
            hv.麤(canvas);
        }
    }

    /**
     * Redraws at once so the added o shows without waiting for a layout.
     */
    public void 麤(o hv) {
        麤.add(hv);
        invalidate();
    }

}

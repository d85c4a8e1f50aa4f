/*
 * Keeps the crop rectangle in rotated image pixels (cropRect) and shows it through matrix as
 * drawRect. CropImageView keeps matrix current, calls getHit on touch down, and then calls
 * handleMotion for each move. handleMotion scales the drag into image pixels and either shifts or
 * grows cropRect, clamped to imageRect by keepInside, and update refreshes drawRect and redraws
 * the view. cropRect is changed in place, so any holder of it, such as CropImageActivity reading
 * cropView.cropRect, sees the latest crop.
 */
package com.soundcloud.android.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop highlight: a rectangle in image space (cropRect) shown on screen (drawRect) through the
 * matrix.
 * Touches move it or grow it; it stays inside the image.
 */
class HighlightView {
    /** Hit codes of getHit(float, float). */
    static final int NONE = 1, LEFT = 2, RIGHT = 4, TOP = 8, BOTTOM = 16, INSIDE = 32;
    /** How near an edge, in view pixels, a touch takes that edge. */
    private static final float HYSTERESIS = 20F;
    /** The least width and height, in image pixels, a grow leaves (or the image's, if smaller). */
    private static final float MIN_SIZE = 25F;

    final View view;
    /**
     * Image-to-view mapping; setup replaces it with a copy, after which CropImageView sets or
     * translates it.
     */
    Matrix matrix = new Matrix();
    /**
     * View-space rect as last computed; it is null until setup runs.
     */
    Rect drawRect;
    RectF cropRect;

    private RectF imageRect;
    private boolean keepAspect;
    /**
     * Width over height of the rect given to setup, e.g. 480 by 270 gives about 1.78; growBy keeps
     * it.
     */
    private float aspectRatio;
    private boolean focused;
    private ModifyMode mode = ModifyMode.None;

    private final Paint outlinePaint = new Paint();
    private final Paint outsidePaint = new Paint();

    HighlightView(View view) {
        this.view = view;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setAntiAlias(true);
        outsidePaint.setColor(0x99000000);
    }

    void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean keepAspect) {
        // Copied so that changes to the caller's matrix do not move the highlight.
        this.matrix = new Matrix(matrix);
        this.cropRect = cropRect;
        this.imageRect = new RectF(imageRect);
        this.keepAspect = keepAspect;
        aspectRatio = cropRect.width() / cropRect.height();
        drawRect = computeLayout();
    }

    void invalidate() {
        drawRect = computeLayout();
    }

    boolean hasFocus() {
        return focused;
    }

    void setFocus(boolean focused) {
        this.focused = focused;
    }

    void setMode(ModifyMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /**
     * Which edges (OR'ed) lie within HYSTERESIS of (x, y); else INSIDE or NONE.
     */
    int getHit(float x, float y) {
        Rect r = computeLayout();
        // Example: with rect (100, 100, 300, 200), a touch at (110, 150) gives LEFT, one at (105,
        // 95) gives LEFT | TOP, and one at (200, 150) hits no edge and gives INSIDE.
        boolean alongVertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean alongHorizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        int edges = 0;
        if (alongVertical && Math.abs(r.left - x) < HYSTERESIS) edges |= LEFT;
        if (alongVertical && Math.abs(r.right - x) < HYSTERESIS) edges |= RIGHT;
        if (alongHorizontal && Math.abs(r.top - y) < HYSTERESIS) edges |= TOP;
        if (alongHorizontal && Math.abs(r.bottom - y) < HYSTERESIS) edges |= BOTTOM;
        if (edges != 0) return edges;
        // The point is truncated to int for Rect.contains.
        return r.contains((int) x, (int) y) ? INSIDE : NONE;
    }

    /**
     * Moves (INSIDE) or grows (edges) by a drag of (dx, dy) view pixels.
     */
    void handleMotion(int hit, float dx, float dy) {
        Rect r = computeLayout();
        // Example: a cropRect 400 wide drawn 200 wide turns a 10 pixel drag into 20 image pixels.
        float xDelta = dx * (cropRect.width() / r.width());
        float yDelta = dy * (cropRect.height() / r.height());
        if (hit == INSIDE) {
            moveBy(xDelta, yDelta);
        } else {
            // A hit on a side edge alone leaves the other axis unchanged.
            if ((hit & (LEFT | RIGHT)) == 0) xDelta = 0;
            if ((hit & (TOP | BOTTOM)) == 0) yDelta = 0;
            // Dragging the left or top edge outwards is a negative delta, yet it grows.
            growBy((hit & LEFT) != 0 ? -xDelta : xDelta, (hit & TOP) != 0 ? -yDelta : yDelta);
        }
    }

    private void moveBy(float dx, float dy) {
        RectF moved = new RectF(cropRect);
        moved.offset(dx, dy);
        keepInside(moved);
        cropRect.set(moved);
        update();
    }

    /**
     * Grows each side by dx and dy (a negative value shrinks), no larger than the image and no
     * smaller than MIN_SIZE; with keepAspect the aspect ratio of the set up rect holds.
     */
    private void growBy(float dx, float dy) {
        if (keepAspect) {
            // With a fixed ratio one axis follows the other; e.g. ratio 2 and dx 10 gives dy 5.
            if (dx != 0) dy = dx / aspectRatio;
            else dx = dy * aspectRatio;
        }
        // inset moves both sides, so the width grows by 2 * dx. Example: image 1000, crop 900 and
        // dx 80 would give 1060, so dx becomes 50.
        if (dx > 0 && cropRect.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - cropRect.width()) / 2F;
            if (keepAspect) dy = dx / aspectRatio;
        }
        if (dy > 0 && cropRect.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - cropRect.height()) / 2F;
            if (keepAspect) dx = dy * aspectRatio;
        }
        RectF grown = new RectF(cropRect);
        grown.inset(-dx, -dy);
        // A result below the minimum is dropped whole, not clamped, so the rect keeps its previous
        // size.
        if (grown.width() < Math.min(MIN_SIZE, imageRect.width())
                || grown.height() < Math.min(MIN_SIZE, imageRect.height())) {
            return;
        }
        keepInside(grown);
        cropRect.set(grown);
        update();
    }

    private void keepInside(RectF rect) {
        // The first shift pulls left and top inside, the second right and bottom; the size never
        // changes. Example: a left edge at -10 gets an offset of 10.
        rect.offset(Math.max(0, imageRect.left - rect.left), Math.max(0, imageRect.top - rect.top));
        rect.offset(Math.min(0, imageRect.right - rect.right), Math.min(0, imageRect.bottom - rect.bottom));
    }

    private void update() {
        drawRect = computeLayout();
        // Redraws the view so the new drawRect shows.
        view.invalidate();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * Draws the outline; while focused, the view outside it is dimmed.
     */
    void draw(Canvas canvas) {
        if (focused) {
            Rect viewRect = new Rect();
            view.getDrawingRect(viewRect);
            // save and restore limit the clip to this dimming.
            canvas.save();
            canvas.clipOutRect(drawRect);
            canvas.drawRect(viewRect, outsidePaint);
            canvas.restore();
        }
        outlinePaint.setColor(focused ? Color.WHITE : Color.GRAY);
        canvas.drawRect(drawRect, outlinePaint);
    }
}

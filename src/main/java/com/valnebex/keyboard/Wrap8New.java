/*
 * Static pass-throughs to GestureDetector construction, a PackageManager feature check and
 * MotionEvent multitouch queries. Each returns the platform result, except that X and Y are cast
 * to int.
 */
package com.valnebex.keyboard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class Wrap8New extends WrapNewBase {

    public static GestureDetector newGestureDetector(Context context, GestureDetector.OnGestureListener listener,
                                                     Handler handler, boolean ignoreMultitouch) {
        return new GestureDetector(context, listener, handler, ignoreMultitouch);
    }

    public static boolean hasDistinctMultitouch(Context context) {
        // True only when the device reports that it can track each touch point separately.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
    }

    public static int getActionIndex(MotionEvent me) {
        return me.getActionIndex();
    }

    public static int getPointerId(MotionEvent me, int pointerIndex) {
        return me.getPointerId(pointerIndex);
    }

    /**
     * The cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
     */
    public static int getX(MotionEvent me, int pointerIndex) {
        return (int) me.getX(pointerIndex);
    }

    public static int getY(MotionEvent me, int pointerIndex) {
        return (int) me.getY(pointerIndex);
    }

    /**
     * Returns -1 when the event has no pointer with this id.
     */
    public static int findPointerIndex(MotionEvent me, int pointerId) {
        return me.findPointerIndex(pointerId);
    }

    public static int getActionMasked(MotionEvent me) {
        return me.getActionMasked();
    }
}

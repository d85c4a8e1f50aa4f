/*
 * Builds the first HighlightView for the activity's image and adds it to the view; start posts
 * that work to the main thread.
 */
package com.soundcloud.android.crop;

import android.graphics.Rect;
import android.graphics.RectF;

class HighlightMaker {
    final CropImageActivity activity;
    
	HighlightMaker(final CropImageActivity _activity){
		this.activity=_activity;
	}
	
	/**
	 * Does nothing while activity.rotateBitmap is null.
	 */
	final void makeDefault() {
            if (activity.rotateBitmap != null) {
            	
            	
            	HighlightView highlight = new HighlightView(activity.imageView );
                // These are the rotated width and height, the space that getUnrotatedMatrix maps
                // to the view.
                int width = activity.rotateBitmap.getWidth();
                int height = activity.rotateBitmap.getHeight();

                Rect imageRect = new Rect(0, 0, width, height);

                // Make the default size about 4/5 of the width or height
                int cropWidth = Math.min(width, height) * 4 / 5;
                int cropHeight = cropWidth;

                // With aspectX = 16 and aspectY = 9, height becomes 480 * 9 / 16 = 270. When
                // aspectY >= aspectX the width shrinks instead. Integer division truncates, and a zero in either
                // field keeps the square.
                if (activity.aspectX != 0 && activity.aspectY != 0) {
                    if (activity.aspectX > activity.aspectY) {
                        cropHeight = cropWidth * activity.aspectY / activity.aspectX;
                    } else {
                        cropWidth = cropHeight * activity.aspectX / activity.aspectY;
                    }
                }

                // Centers the rect, e.g. (1000 - 480) / 2 = 260.
                int x = (width - cropWidth) / 2;
                int y = (height - cropHeight) / 2;

                // Continuing at 16:9 in 1000 by 600: y = (600 - 270) / 2 = 165, so the rect is
                // (260, 165, 740, 435).
                RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
                // The last argument is true only when both aspectX and aspectY are nonzero.
                highlight.setup(activity.imageView.getUnrotatedMatrix(), imageRect, cropRect, activity.aspectX != 0 && activity.aspectY != 0);
                activity.imageView.add(highlight);
                
        }

    }
	
	/**
	 * Posts MakeDefaultRunnable, so makeDefault runs on the activity handler's thread and not the
	 * caller's.
	 */
	public void start(){
		// start is called from HighlightStarter's thread, and the main-looper handler makes the
		// view changes happen on the UI thread.
		activity.handler.post(new MakeDefaultRunnable(this));
	}
	
}

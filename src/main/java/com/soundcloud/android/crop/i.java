package com.soundcloud.android.crop;

import android.graphics.Rect;
import android.graphics.RectF;

class i {
    final CropImageActivity 麤;
    
	i(final CropImageActivity _activity){
		this.麤=_activity;
	}
	
	/**
	 * Does nothing while 麤.聶 is null.
	 */
	final void 龘() {
            if (麤.聶 != null) {
            	
            	
            	o highlight = new o(麤.轟 );
                int width = 麤.聶.鑫();
                int height = 麤.聶.猋();

                Rect imageRect = new Rect(0, 0, width, height);

                // Make the default size about 4/5 of the width or height
                int cropWidth = Math.min(width, height) * 4 / 5;
                int cropHeight = cropWidth;

                // With 麤.龘 = 16 and 麤.驫 = 9, height becomes 480 * 9 / 16 = 270. When 麤.驫 >= 麤.龘
                // the width shrinks instead. Integer division truncates, and a zero in either
                // field keeps the square.
                if (麤.龘 != 0 && 麤.驫 != 0) {
                    if (麤.龘 > 麤.驫) {
                        cropHeight = cropWidth * 麤.驫 / 麤.龘;
                    } else {
                        cropWidth = cropHeight * 麤.龘 / 麤.驫;
                    }
                }

                // Centers the rect, e.g. (1000 - 480) / 2 = 260.
                int x = (width - cropWidth) / 2;
                int y = (height - cropHeight) / 2;

                RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
                // The last argument is true only when both 麤.龘 and 麤.驫 are nonzero.
                highlight.麤(麤.轟.getUnrotatedMatrix(), imageRect, cropRect, 麤.龘 != 0 && 麤.驫 != 0);
                麤.轟.麤(highlight);
                
        }

    }
	
	/**
	 * Posts j, so 龘 runs on 麤.麤's thread and not the caller's.
	 */
	public void 麤(){
		麤.麤.post(new j(this));
	}
	
}

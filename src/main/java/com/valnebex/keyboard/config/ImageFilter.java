/*
 * Returns a copy of a bitmap in which red, green and blue are each remapped to value*scale+offset,
 * clamped to 0..255 by the colour filter, while alpha is kept. For example, scale 1.2 and offset
 * -20 turn a channel value of 200 into 220, and 250 into 280, which clamps to 255.
 */
package com.valnebex.keyboard.config;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageFilter {

	public static Bitmap applyScaleOffset(Bitmap originBitmap, float scale, float offset){
			ColorMatrix cm = new ColorMatrix(new float[]{ scale, 0, 0, 0, offset,
			                                              0, scale, 0, 0, offset,
			                                              0, 0, scale, 0, offset,
			                                              0, 0, 0, 1, 0});
			
			 // The result has the source's width, height and config, so drawing at 0,0 covers it
			 // exactly, and only the new bitmap is drawn into.
			 Bitmap resultBitmap = Bitmap.createBitmap(
					 originBitmap.getWidth(), originBitmap.getHeight(),
					 originBitmap.getConfig());
	         Canvas canvas = new Canvas(resultBitmap);          
	         Paint paint = new Paint();              
	         paint.setColorFilter( new ColorMatrixColorFilter(cm) );             
	         canvas.drawBitmap(originBitmap, 0, 0, paint);  
	         
			 return resultBitmap ;
	}
	
}

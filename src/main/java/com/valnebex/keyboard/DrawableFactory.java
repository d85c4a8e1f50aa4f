/*
 * Static factory that wraps a bitmap in a BitmapDrawable that takes its density from the given
 * resources.
 */
package com.valnebex.keyboard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class DrawableFactory extends WrapNewBase
{
	public static BitmapDrawable createDrawable(Resources res, Bitmap bitmap)
	{
		return new BitmapDrawable(res,bitmap);
	}
}

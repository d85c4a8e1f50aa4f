/*
 * Converts the current display rotation into an ActivityInfo screen-orientation constant, allowing
 * for devices whose natural orientation is portrait or landscape. It also keeps the last keyboard
 * size recorded for each orientation in static fields. Those fields start at zero and are shared
 * by every caller in the process, holding whatever the setters stored last.
 */
package com.valnebex.keyboard.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

public class OrientationUtil {

	public static boolean isPortrait(Activity activity) {
		int orientation = getScreenOrientation(activity);
		// 1 and 9 are SCREEN_ORIENTATION_PORTRAIT and SCREEN_ORIENTATION_REVERSE_PORTRAIT, so both
		// upright and upside-down count as portrait.
		return orientation == 1 || orientation == 9;

	}

	public static int getScreenOrientation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation = 0;
		// A tall screen at rotation 0 or 180, or a wide screen at 90 or 270, means the device is
		// naturally portrait. For example, a 1920x1080 metric at ROTATION_90 lands here and maps
		// to LANDSCAPE.
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
				|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
			// device whose natural orientation is portrait
			switch (rotation) {
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
		} else {
			// device whose natural orientation is landscape or square
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			// On a naturally landscape device, a quarter turn to 90 gives portrait and 270 gives
			// reverse portrait, the reverse of the first switch.
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
		}
		return orientation;
	}

	/** The last measured keyboard size per orientation: BackgroundPickerActivity's crop size. */
	private static int keyboardPortraitWidth;
	private static int keyboardPortraitHeight;
	private static int keyboardLandscapeWidth;
	private static int keyboardLandscapeHeight;

	/**
	 * The setters only store the values without checking them, so a getter called before its
	 * setter returns 0.
	 */
	public static void setKeybaord_portrait_rect(int width, int height) {
		keyboardPortraitWidth = width;
		keyboardPortraitHeight = height;
	}

	public static void setKeybaord_landscape_rect(int width, int height) {
		keyboardLandscapeWidth = width;
		keyboardLandscapeHeight = height;
	}

	public static int getKeybaord_portrait_width() {
		return keyboardPortraitWidth;
	}

	public static int getKeybaord_portrait_height() {
		return keyboardPortraitHeight;
	}

	public static int getKeybaord_landscape_width() {
		return keyboardLandscapeWidth;
	}

	public static int getKeyboard_landscape_height() {
		return keyboardLandscapeHeight;
	}

}

/*
 * Holds process-wide scale factors that any caller can change; both start at 1.0. Key multiplies
 * its icon's intrinsic size by the text-size factor and rounds the result, so a factor of 1.5
 * turns a 40-pixel icon into 60 pixels.
 */
package com.valnebex.keyboard;

public class KeyScale {
	public static String textSizeTimesLabelKey = "PORTRAIT_KEY_TEXT_SIZE_TIMES_LABEL";
	public static String heightTimesLabelKey = "PORTRAIT_KEY_HEIGHT_TIMES_LABEL";
	
	public static float getTextSizeScale() {
		return textSizeScale;
	}

	public static void setTextSizeScale(float textSizeScale) {
		KeyScale.textSizeScale = textSizeScale;
	}

	public static float getHeightScale() {
		return heightScale;
	}

	public static void setHeightScale(float heightScale) {
		KeyScale.heightScale = heightScale;
	}

	private static float textSizeScale = 1.0f;
	
	private static float heightScale = 1.0f;
}

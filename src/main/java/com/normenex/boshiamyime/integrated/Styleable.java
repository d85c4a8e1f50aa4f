/*
 * Integer index constants into the LatinKeyboardBaseView attribute array, so code reading a styled
 * attribute set can fetch each keyboard view attribute by its position rather than by searching
 * the array.
 */
package com.normenex.boshiamyime.integrated;

public final class Styleable {
    public static final int LatinKeyboardBaseView_backgroundDimAmount = 13;
    public static final int LatinKeyboardBaseView_keyBackground = 1;
    public static final int LatinKeyboardBaseView_keyHysteresisDistance = 8;
    public static final int LatinKeyboardBaseView_keyPreviewHeight = 7;
    public static final int LatinKeyboardBaseView_keyPreviewLayout = 5;
    public static final int LatinKeyboardBaseView_keyPreviewOffset = 6;
    public static final int LatinKeyboardBaseView_keyTextColor = 4;
    public static final int LatinKeyboardBaseView_keyTextSize = 2;
    public static final int LatinKeyboardBaseView_keyTextStyle = 14;
    public static final int LatinKeyboardBaseView_keyboardViewStyle = 0;
    public static final int LatinKeyboardBaseView_labelTextSize = 3;
    public static final int LatinKeyboardBaseView_popupLayout = 10;
    public static final int LatinKeyboardBaseView_shadowColor = 11;
    public static final int LatinKeyboardBaseView_shadowRadius = 12;
    public static final int LatinKeyboardBaseView_symbolColorScheme = 15;
    public static final int LatinKeyboardBaseView_verticalCorrection = 9;
    /**
     * Indices 0 to 15 above each address one slot of these sixteen entries, so the order here must
     * stay in step with those constants; reordering the array would silently remap every
     * attribute.
     */
    public static final int[] LatinKeyboardBaseView = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
}

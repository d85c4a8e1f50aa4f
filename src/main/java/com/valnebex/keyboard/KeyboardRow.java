package com.valnebex.keyboard;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

/**
 * Per-row defaults that each Key falls back to, plus row edge flags that are ORed into every key.
 */
public class KeyboardRow {
	KeyboardLayout keyboard;
	/** Default width of a key, in pixels **/
	public int keyWidth;
    /** Default height of a key, in pixels **/
	public int keyHeight;
    /** Default horizontal gap between keys **/
	public int horizontalGap;  //	row 的水平 gap
	/** Default vertical gap between rows of keys */
	public int verticalGap;
	/** 這個行的 key 有什麼屬性: TOP, BOTTOM, LEFT, RIGHT ... */
	public int edgeFlags;
	/** keyboard mode */
	public int keyboardMode;

	public KeyboardRow(KeyboardLayout kb) {
        keyboard = kb;
	}
	
	public KeyboardRow(Resources res, KeyboardLayout kb, XmlResourceParser parser) {
		keyboard = kb;
		
		TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), 
				new int[] {
					android.R.attr.keyWidth, 
					android.R.attr.keyHeight,
					android.R.attr.horizontalGap,
					android.R.attr.verticalGap,
		});
		
		// Keyboard-wide values are passed as fallbacks; fractions use the display width or height.
		keyWidth = KeyboardLayout.getDimensionOrFraction(a, 0, kb.displayWidth, kb.keyWidth);
		keyHeight = KeyboardLayout.getDimensionOrFraction(a, 1, kb.displayHeight, kb.keyHeight);
		horizontalGap = KeyboardLayout.getDimensionOrFraction(a, 2, kb.displayWidth, kb.keyGap);
		verticalGap = KeyboardLayout.getDimensionOrFraction(a, 3, kb.displayHeight, kb.rowGap);
		
		a.recycle();
		
		a = res.obtainAttributes(Xml.asAttributeSet(parser), 
				new int[] {
					android.R.attr.rowEdgeFlags,
					android.R.attr.keyboardMode,
				} );
		
		// Bits 1 left, 2 right, 4 top, 8 bottom, as tested in Key.isInside.
		edgeFlags = a.getInt(0, 0);
		keyboardMode = a.getResourceId(1, 0);		
		a.recycle();
	}
}

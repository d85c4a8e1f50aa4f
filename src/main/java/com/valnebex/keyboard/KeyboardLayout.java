/*
 * Lays out keyboard keys in pixels, either from an XML resource of Keyboard, Row and Key tags or
 * from a plain string of characters, and maps touch points to nearby keys. The XML constructors
 * read size attributes first, then hand a second parser on the same resource to parseKeyboard.
 * That method places keys row by row, skips rows meant for another mode and records the width and
 * height. getNearestKeys builds a 10x5 proximity grid on its first call, from the finished key
 * positions and proximityLimitSq. Shift state is kept apart from the shift key's locked flag, and
 * setShifted updates both.
 */
package com.valnebex.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KeyboardLayout
{
/**
 * Defaults are keyWidth at a tenth of the display width and keyHeight equal to it; attributes read
 * from the XML override them. parseKeyboard closes the second parser itself.
 */
public KeyboardLayout(Context context, int res, int mode)
{
	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	displayWidth = metrics.widthPixels;
	displayHeight = metrics.heightPixels;
	keyGap = 0;
	keyWidth = displayWidth / 10;
	rowGap = 0;
	keyHeight = keyWidth;
	keys = new ArrayList();
	rows = new ArrayList();
	this.mode = mode;
	XmlResourceParser parser = context.getResources().getXml(res);
	parseKeyboardAttributes(context.getResources(), parser);
	parser.close();
	parseKeyboard(context, context.getResources().getXml(res));
 }
/**
 * The given rowGap lasts only if the XML gives no verticalGap, because parseKeyboardAttributes
 * falls back to the current value.
 */
public KeyboardLayout(Context context, int res, int mode, int rowGap)
{
	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	displayWidth = metrics.widthPixels;
	displayHeight = metrics.heightPixels;
	keyGap = 0;
	keyWidth = displayWidth / 10;
	this.rowGap = rowGap;
	keyHeight = keyWidth;
	keys = new ArrayList();
	rows = new ArrayList();
	this.mode = mode;
	XmlResourceParser parser = context.getResources().getXml(res);
	parseKeyboardAttributes(context.getResources(), parser);
	parser.close();
	parseKeyboard(context, context.getResources().getXml(res));
 }
/**
 * With mode 0, every row that declares a nonzero keyboardMode is skipped.
 */
public KeyboardLayout(Context context, int res)
{
	this(context, res, 0);
}
/**
 * The template's own keys are parsed into keys first, and one key per character is appended after
 * them. With display width 1080, keyWidth 108, no gap or padding and columns -1, ten keys fit per
 * line: the eleventh sees 1080+108 > 1080 and wraps.
 */
public KeyboardLayout(Context context, int layoutTemplateResId, CharSequence characters, int columns, int horizontalPadding)
{
	this(context, layoutTemplateResId);
	int x = 0;
	int y = 0;
	int column = 0;
	width = 0;
	KeyboardRow row = new KeyboardRow(this);
	row.keyHeight = keyHeight;
	row.keyWidth = keyWidth;
	row.horizontalGap = keyGap;
	row.verticalGap = rowGap;
	// One row object is shared by every generated key.
	row.edgeFlags = Keyboard.EDGE_TOP | Keyboard.EDGE_BOTTOM;
	// A columns value of -1 means only the display width limits a line.
	final int maxColumns = columns == -1 ? Integer.MAX_VALUE : columns;
	for(int i = 0; i < characters.length(); i++)
       {
	char c = characters.charAt(i);
	// A new line starts when the column limit is reached or when the next key plus padding would
	// pass the display width.
	if(column >= maxColumns || x + keyWidth + horizontalPadding > displayWidth)
	{
	               x = 0;
	               y += rowGap + keyHeight;
	               column = 0;
	}
	final Key key = new Key(row);
	key.x = x;
	key.y = y;
	key.width = keyWidth;
	key.height = keyHeight;
	key.gap = keyGap;
	key.label = String.valueOf(c);
	key.codes = (new int[] {
		               c
	});
	column++;
	// width records the farthest right edge, including the trailing gap.
	x += key.width + key.gap;
	keys.add(key);
	if(x > width)
		               width = x;
       }

	// Height is the top of the last line plus one key height, with no trailing rowGap.
	height = y + keyHeight;
}
public List getKeys()
{
	return keys;
}
public int getRowGap()
{
	return rowGap;
}
protected int getKeyHeight()
{
	return keyHeight;
}
protected void setKeyHeight(int height)
{
	keyHeight = height;
}
public int getHeight()
{
	return height;
}
public int getWidth()
{
	return width;
}
/**
 * The shift key's locked flag is always set. The return value is true only when shifted actually
 * changes.
 */
public boolean setShifted(boolean shiftState)
{
	if(shiftKey != null)
		shiftKey.locked = shiftState;
	if(shifted != shiftState)
	{
		shifted = shiftState;
		return true;
	} else
	{
		return false;
	}
}
public boolean isShifted()
{
	return shifted;
}
/**
 * Index in keys of the last shift key parsed, or -1 if there is none.
 */
public int getShiftIndex()
{
	return shiftIndex;
}
// Splits the layout into a 10x5 grid and stores, per cell, the indices of the keys close to it.
private void computeGrid()
{
	// Despite the names, gridCols and gridRows hold one cell's width and height in pixels, rounded
	// up. For example, width 1080 gives 108 and height 430 gives 86.
	gridCols = (getWidth() + 10 - 1) / 10;
	gridRows = (getHeight() + 5 - 1) / 5;
	// Fixed at 50 cells, indexed as gridRow * 10 + gridColumn.
	keyGrid = new int[50][];
	// Scratch buffer big enough for every key; each cell gets a trimmed copy of it.
	int indices[] = new int[keys.size()];
	int row = 0;
	// The loops step in pixels by one cell size and stop once they pass 5 rows and 10 columns of
	// cells.
	for(int gridRow = 0; row < gridRows * 5; gridRow++)
	{
		int column = 0;
		for(int gridColumn = 0; column < gridCols * 10; gridColumn++)
		{
			int count = 0;
			for(int i = 0; i < keys.size(); i++)
			{
			       Key key = (Key)keys.get(i);
			       // A key belongs to a cell when its distanceSquared to any of the cell's four
			       // corners is below proximityLimitSq.
			       if(key.distanceSquared(column, row) < proximityLimitSq || key.distanceSquared((column + gridCols) - 1, row) < proximityLimitSq || key.distanceSquared((column + gridCols) - 1, (row + gridRows) - 1) < proximityLimitSq || key.distanceSquared(column, (row + gridRows) - 1) < proximityLimitSq)
			       {
				              indices[count++] = i;
			       }
			}

			int cell[] = new int[count];
			System.arraycopy(indices, 0, cell, 0, count);
			keyGrid[gridRow * 10 + gridColumn] = cell;
			column += gridCols;
		}
		row += gridRows;
	}

}
/**
 * The grid is built on the first call. With 108x86 cells, the point (500, 100) maps to (100/86)*10
 * + 500/108 = 14. Points outside the layout get an empty array.
 */
public int[] getNearestKeys(int x, int y)
{
	if(keyGrid == null)
		computeGrid();
	if(x >= 0 && x < getWidth() && y >= 0 && y < getHeight())
	{
		int index = (y / gridRows) * 10 + x / gridCols;
		// Guards against a cell index past the 50 stored cells.
		if(index < 50)
			return keyGrid[index];
	} 
	return new int[0];
}
/**
 * Overridable hook for building rows.
 */
protected KeyboardRow createRow(Resources res, XmlResourceParser parser)
{
	return new KeyboardRow(res, this, parser);
}
/**
 * Overridable hook for building keys.
 */
protected Key createKey(Resources res, KeyboardRow parent, int x, int y, XmlResourceParser parser)
{
	return new Key(res, parent, x, y, parser);
}
/**
 * x goes back to 0 at each Row start and moves by gap plus width at each key end. y moves by the
 * row's verticalGap plus keyHeight at each row end. width keeps the largest x reached.
 */
private void parseKeyboard(Context context, XmlResourceParser parser)
{
	boolean inKey = false;
	boolean inRow = false;
	Key key = null;
	KeyboardRow row = null;
	Resources res = context.getResources();
	int x = 0;
	int y = 0;
	int keyRows = 0;
	try
	{
		for(int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
		{
			if(event == XmlPullParser.START_TAG)
			{
			       String tag = parser.getName();
			       if("Row".equals(tag))
			       {
				              inRow = true;
				              x = 0;
				              row = createRow(res, parser);
				              boolean skipRow = false;
				              // A row with a nonzero keyboardMode is kept only when that mode
				              // equals this layout's mode.
				              if(row.keyboardMode != 0 && row.keyboardMode != mode)
				              {
					                 skipRow = true;
				              }
				              
				              if(skipRow)
				              {
					                 inRow = false;
					                 // skipRow consumes everything up to the row's closing tag, so
					                 // none of its keys or its END_TAG reach the loop below.
					                 skipRow(parser);
				              }
			       } 
			       else if("Key".equals(tag))
			       {
				              inKey = true;
				              key = createKey(res, row, x, y, parser);
				              keys.add(key);
				              // Shift keys (the last is kept as shiftKey) and Alt keys are also
				              // added to rows.
				              if(key.codes[0] == Keyboard.KEYCODE_SHIFT)
				              {
					                 shiftKey = key;
					                 shiftIndex = keys.size() - 1;
					                 rows.add(key);
				              } 
				              else if(key.codes[0] == Keyboard.KEYCODE_ALT)
				              {
					                 rows.add(key);
				              }
			       } 
			       else if("Keyboard".equals(tag))
				              parseKeyboardAttributes(res, parser);
			}
			else
			if(event == XmlPullParser.END_TAG)
			{
			       // inKey is checked first, so a key's end tag advances x and the following row
			       // end tag advances y. The Keyboard end tag matches neither.
			       if(inKey)
			       {
				              inKey = false;
				              x += key.gap + key.width;
				              if(x > width)
				                     width = x;
			       } 
			       else
			       if(inRow)
			       {
				              inRow = false;
				              y += row.verticalGap;
				              y += row.keyHeight;
				              keyRows++;
			       } 
			}
		}

	}
          catch(Exception e)
	 {
	         // A parse error stops the walk, but keys added so far stay and height is still set.
	         Log.e("Keyboard", "Parse error:" + e);   
	         e.printStackTrace();
	 }
	parser.close();
	// One rowGap is removed because each row adds a trailing gap. Four 100-pixel rows with gap 10
	// give y = 440 and height 430.
	height = y - rowGap;
}

/**
 * Reads until a Row end tag or the end of the document.
 */
private void skipRow(XmlResourceParser parser) throws XmlPullParserException, IOException
{
	int event;
	do
		event = parser.next();
	while(event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !parser.getName().equals("Row")));
}
/**
 * Width and horizontal gap fractions are taken of the display width, height and vertical gap
 * fractions of the display height. keyHeight falls back to 50 pixels, while the gaps fall back to
 * their current values. With keyWidth 108, proximityLimitSq is (int)(1.8*108) = 194, squared to
 * 37636.
 */
private void parseKeyboardAttributes(Resources res, XmlResourceParser parser)
{
	TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), new int[] {
            android.R.attr.keyWidth,
            android.R.attr.keyHeight,
            android.R.attr.horizontalGap,
            android.R.attr.verticalGap
	});
	keyWidth = getDimensionOrFraction(a, 0, displayWidth, displayWidth / 10);
	keyHeight = getDimensionOrFraction(a, 1, displayHeight, 50);
	keyGap = getDimensionOrFraction(a, 2, displayWidth, keyGap);
	rowGap = getDimensionOrFraction(a, 3, displayHeight, rowGap);
	proximityLimitSq = (int)(gapScale * keyWidth);
	proximityLimitSq *= proximityLimitSq;
	a.recycle();
}

/**
 * Returns defValue when the attribute is absent. A fraction such as 10% of base 1080 gives 108.
 */
static int getDimensionOrFraction(TypedArray a, int index, int base, int defValue)
{
	TypedValue value = a.peekValue(index);
	if(value == null) return defValue;
	// A fraction is of base; any other type uses defValue.
	if(value.type == TypedValue.TYPE_DIMENSION ) return a.getDimensionPixelOffset(index, defValue);
	if(value.type == TypedValue.TYPE_FRACTION ) return Math.round(a.getFraction(index, base, base, defValue)); 
	return defValue;
}

    /**
     * Multiplier on keyWidth for the proximity radius.
     */
    private static float gapScale = 1.8F;
    /**
     * Compared against each row's keyboardMode while parsing.
     */
    private int mode;
    private boolean shifted;
    int displayWidth;
    int displayHeight;
    private int gridCols;
    private int gridRows;
    private int proximityLimitSq;
    int keyWidth;
    int keyHeight;
    int keyGap;
    int rowGap;
    private Key shiftKey;
    /**
     * Stays -1 until a shift key is parsed.
     */
    private int shiftIndex = -1;
    /**
     * Null until the first getNearestKeys call.
     */
    private int keyGrid[][];
    private int width;
    private int height;
    private List keys;
    /**
     * Holds only the shift and alt keys, not row objects.
     */
    private List rows;
}

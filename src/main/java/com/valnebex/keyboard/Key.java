package com.valnebex.keyboard;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import java.util.StringTokenizer;

/**
 * One key of a KeyboardLayout, built from XML attributes. The static state arrays are returned by
 * getCurrentState and shared by every key, so callers must not modify them.
 */
public class Key {
	private static final int[] STATE_CHECKABLE_CHECKED = {
            android.R.attr.state_checkable, android.R.attr.state_checked
    };

    private static final int[] STATE_PRESSED_CHECKABLE_CHECKED = {
            android.R.attr.state_pressed, android.R.attr.state_checkable, 
            android.R.attr.state_checked
    };

    private static final int[] STATE_CHECKABLE = {
            android.R.attr.state_checkable
    };

    private static final int[] STATE_PRESSED_CHECKABLE = {
            android.R.attr.state_pressed, android.R.attr.state_checkable
    };

    private static final int[] EMPTY_STATE = {};

    private static final int[] STATE_PRESSED = {
        android.R.attr.state_pressed
    };
    
    /** All the key codes that this key could generate. */
    public int[] codes;
    
    /** Label to display */
    public CharSequence label;
    
    /** Icon to display */
    public Drawable icon;
    
    /** Width of the key, not including the gap. */
    public int width;
    
    /** Height of the key, not including the gap. */
    public int height;
    
    /** The horizontal gap before this key. */
    public int gap;
    
    /**
     * Whether this key is sticky, i.e., a toggle key. */
    public boolean sticky;
    
    /** X coordinate of the key in the keyboard layout. */
    public int x;
    
    /** Y coordinate of the key in the keyboard layout. */
    public int y;
    
    /** The current pressed state of this key. */
    public boolean pressed;
    
    /**
     * Text to output when pressed. This can be multiple characters, like ".com" */
    public CharSequence outputText;
    
    /** Whether this key is a modifier key. */
    public boolean modifier;
    
    /** The keyboard that this key belongs to */
    private KeyboardLayout keyboard;

    /** 
     * If this key pops up a mini keyboard, this is the resource id for the XML layout for that keyboard. */
    public int popupResId;
    
    /** Whether this key repeats itself when held down */
    public boolean repeatable;
    
    /** Key 的 locked 狀態 */
    public boolean locked;
    
    public CharSequence popupCharacters;

    public Drawable previewIcon;

	public int edgeFlags;
    
	public Key(KeyboardRow parent) {
		keyboard = parent.keyboard;
	}
	
	/**
	 * The caller passes the key's starting position. Size attributes are read first because the
	 * gap is needed before the position is final.
	 */
	public Key(Resources res, KeyboardRow parent, int x, int y, XmlResourceParser parser) {
		this(parent);
		
		this.x = x;
		this.y = y;
		
		TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), 
				new int[] {
					android.R.attr.keyWidth,
					android.R.attr.keyHeight,
					android.R.attr.horizontalGap,
					android.R.attr.verticalGap,
				} );
		
		// displayWidth/displayHeight are passed as the base and the row's values as the fallback;
		// the gap uses the width.
		this.width = KeyboardLayout.getDimensionOrFraction(a, 0, keyboard.displayWidth, parent.keyWidth);
		this.height = KeyboardLayout.getDimensionOrFraction(a, 1, keyboard.displayHeight, parent.keyHeight);
		this.gap = KeyboardLayout.getDimensionOrFraction(a, 2, keyboard.displayWidth, parent.horizontalGap);
		a.recycle();  //	此方法很有用，你從 TypedArray 提取資訊後，使用此方法將該 TypedArray 回傳給系統呼叫，否則你將會耗盡所有的資源而當機。
		
		a = res.obtainAttributes(Xml.asAttributeSet(parser), 
				new int[] {
					android.R.attr.codes,
					android.R.attr.popupKeyboard,
					android.R.attr.popupCharacters,
					android.R.attr.keyEdgeFlags,
					android.R.attr.isModifier,
					android.R.attr.isSticky,
					android.R.attr.isRepeatable,
					android.R.attr.iconPreview,
					android.R.attr.keyOutputText,
					android.R.attr.keyLabel,
					android.R.attr.keyIcon,
					android.R.attr.keyboardMode,
				} );
		
        // After this, x marks the key's own left edge, not the start of its gap. For example,
        // x=100 and gap=10 give a key drawn from 110.
        this.x += gap;

		TypedValue codesValue = new TypedValue();
		a.getValue(0, codesValue);

		// A number gives a single code and a string gives a comma list. Any other type leaves
		// codes null, to be filled from the label below.
		if (codesValue.type == TypedValue.TYPE_INT_DEC
        	|| codesValue.type == TypedValue.TYPE_INT_HEX) {
			codes = new int[] { codesValue.data };
		}
		else if (codesValue.type == TypedValue.TYPE_STRING) {
			codes = parseCodes(codesValue.string.toString());
		}
		
        this.previewIcon = a.getDrawable(7);
        if (previewIcon != null) {
            previewIcon.setBounds(0, 0, previewIcon.getIntrinsicWidth(), previewIcon.getIntrinsicHeight());
        }
		
        this.popupCharacters = a.getText(2);
        this.popupResId = a.getResourceId(1, 0);
        this.repeatable = a.getBoolean(6, false);

        this.modifier = a.getBoolean(4, false);
        this.sticky = a.getBoolean(5, false);
        this.edgeFlags = a.getInt(3, 0);
        // The row's edge flags are added, so every key in an edge row counts as touching that
        // edge.
        this.edgeFlags |= parent.edgeFlags;
        
		this.icon = a.getDrawable(10);
        if (icon != null) {
            // Icon bounds are scaled by the global text size scale at construction time. For
            // example, 48 px at 1.5 gives 72 px. Later scale changes do not affect keys already
            // built.
            icon.setBounds(0, 0, 
            		Math.round(icon.getIntrinsicWidth() * KeyScale.getTextSizeScale()), 
            		Math.round(icon.getIntrinsicHeight() * KeyScale.getTextSizeScale()));
        }
        this.label = a.getText(9);
        this.outputText = a.getText(8);
        
        // If there is no code, the first character of the label is used. With neither codes nor a
        // label, codes stays null.
        if (this.codes == null && !TextUtils.isEmpty(this.label)) {
        	this.codes = new int[] { this.label.charAt(0) };
        }
		
		a.recycle();
	}
	
	public void toggle() {
		this.pressed = !this.pressed;    	
	}
	
	/**
	 * This flips pressed rather than clearing it. A sticky key flips locked on every release.
	 */
	public void release(boolean inside) {
		this.pressed = !pressed;
		if (this.sticky) {
			this.locked = !this.locked;
		}
	}
	
	/**
	 * The array is sized by counting commas after the first character. For example, "97,98,99"
	 * gives 3. An empty string gives an empty array.
	 */
	int[] parseCodes(String str) {
		int count;
		
		if (str.length() > 0) {
			count = 1;
			int offset = 0;
			while ((offset = str.indexOf(",", offset + 1)) > 0) {
				count++;
            }
		} else {
			count = 0;
		}
		int[] codes = new int[count];
		StringTokenizer st = new StringTokenizer(str, ",");
		int i = 0;
		while (st.hasMoreTokens()) {
			try {
				// i advances before parseInt runs. A token that fails to parse leaves 0 in its
				// slot, and later codes keep their positions.
				codes[i++] = Integer.parseInt(st.nextToken());
			}
			catch (NumberFormatException ex) {
				Log.e("Keyboard", "Error parsing keycodes " + str);
			}
		}
		return codes;
	}
	
	/**
	 * Edge bits: 1 left, 2 right, 4 top, 8 bottom. On an edge side only the opposite bound is
	 * checked, so touches past the keyboard's border still hit the edge key. Left and top are
	 * inclusive; right and bottom are exclusive.
	 */
	public boolean isInside(int x, int y) {
		boolean leftEdge = (edgeFlags & Keyboard.EDGE_LEFT) > 0;
		boolean rightEdge = (edgeFlags & Keyboard.EDGE_RIGHT) > 0;
		boolean topEdge = (edgeFlags & Keyboard.EDGE_TOP) > 0;
		boolean bottomEdge = (edgeFlags & Keyboard.EDGE_BOTTOM) > 0;
	
		if ((x >= this.x || (leftEdge && x <= this.x + this.width)) 
                && (x < this.x + this.width || (rightEdge && x >= this.x)) 
                && (y >= this.y || (topEdge && y <= this.y + this.height)) 
                && (y < this.y + this.height || (bottomEdge && y >= this.y))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Squared distance from the key centre; this is enough for comparing keys without a square
	 * root. For example, centre (50,20) and touch (53,24) give 9+16=25.
	 */
	public int distanceSquared(int x, int y) {
		return (this.x + this.width/2 - x) 
			* (this.x + this.width/2 - x)
			+ (this.y + this.height/2 - y)
			* (this.y + this.height/2 - y);
	}
	
	public int[] getCurrentState() {
		int[] state = EMPTY_STATE;
        
        // locked is tested before sticky, so a locked key always shows as checked.
        if (locked) {
            if (pressed) {
                state = STATE_PRESSED_CHECKABLE_CHECKED;
            } else {
                state = STATE_CHECKABLE_CHECKED;
            }
        } else if (sticky) {
            if (pressed) {
                state = STATE_PRESSED_CHECKABLE;
            } else {
                state = STATE_CHECKABLE;
            }
        } else if (pressed) {
            state = STATE_PRESSED;
        }
        return state;
	}
}

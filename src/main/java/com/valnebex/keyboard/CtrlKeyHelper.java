/*
 * Static check of whether Ctrl is held during a key event.
 */
package com.valnebex.keyboard;

import android.view.KeyEvent;

public class CtrlKeyHelper extends WrapNewBase
{
	public static boolean isCtrlPressed(KeyEvent ev)
	{
		return ev.isCtrlPressed();
	}
}

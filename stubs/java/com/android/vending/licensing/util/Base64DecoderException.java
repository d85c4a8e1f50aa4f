// Stand-in: part of a small working replacement for the outside licensing library
// (com.android.vending.licensing), written for this project from the callers in its tree.
package com.android.vending.licensing.util;

/** Thrown by Base64.decode for text that is not Base64. */
public class Base64DecoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public Base64DecoderException(String message) {
		super(message);
	}
}

// Stand-in: part of a small working replacement for the outside licensing library
// (com.android.vending.licensing), written for this project; it hands on to java.util.Base64.
package com.android.vending.licensing.util;

public class Base64 {

	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) throws Base64DecoderException {
		try {
			// Rejects whitespace, which the licensing library's decoder skips.
			return java.util.Base64.getDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}

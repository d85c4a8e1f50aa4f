// Stand-in: part of a small working replacement for the outside licensing library
// (com.android.vending.licensing), written for this project from the callers in its tree.
package com.android.vending.licensing;

import java.security.GeneralSecurityException;

/** Turns a preference value into an unreadable form and back. */
public interface Obfuscator {

	/**
	 * @param original value to hide
	 * @param key the preference key it is stored under
	 */
	String obfuscate(String original, String key);

	/**
	 * @throws GeneralSecurityException when the value was not written by this obfuscator under
	 *         this key
	 */
	String unobfuscate(String obfuscated, String key) throws GeneralSecurityException;
}

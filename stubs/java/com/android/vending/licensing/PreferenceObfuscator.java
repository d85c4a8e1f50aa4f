// Stand-in: part of a small working replacement for the outside licensing library
// (com.android.vending.licensing), written for this project from the callers in its tree.
package com.android.vending.licensing;

import android.content.SharedPreferences;

import java.security.GeneralSecurityException;

/**
 * Keeps string preferences obfuscated. putString with null removes the value, so getString
 * gives its default for it; a value that does not read back gives the default too.
 */
public class PreferenceObfuscator {
	private final SharedPreferences preferences;
	private final Obfuscator obfuscator;
	private SharedPreferences.Editor editor;

	public PreferenceObfuscator(SharedPreferences sp, Obfuscator o) {
		preferences = sp;
		obfuscator = o;
	}

	public void putString(String key, String value) {
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.putString(key, value == null ? null : obfuscator.obfuscate(value, key));
	}

	public String getString(String key, String defValue) {
		String stored = preferences.getString(key, null);
		if (stored == null) {
			return defValue;
		}
		try {
			return obfuscator.unobfuscate(stored, key);
		} catch (GeneralSecurityException e) {
			return defValue;
		}
	}

	public void commit() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}

package com.android.inputmethod.latin;

/**
 * Receives the words a dictionary finds: the word is word[off .. off+len), with its frequency,
 * the dictionary's type and where it comes from.
 */
public interface i {
	boolean 麤(char[] word, int off, int len, int freq, int dicType, h from);
}

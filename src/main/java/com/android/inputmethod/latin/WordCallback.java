package com.android.inputmethod.latin;

/**
 * Receives the words a dictionary finds: the word is word[off .. off+len), with its frequency,
 * the dictionary's type and where it comes from.
 */
public interface WordCallback {
	boolean addWord(char[] word, int off, int len, int freq, int dicType, DataType from);
}

package com.android.inputmethod.latin;

/**
 * A dictionary: gives the words for a typed code to a callback, and tells whether a word is in it.
 */
public abstract class Dictionary {
	public Dictionary() {
	}

	/** Hands each word for the composer's typed code to the callback. */
	public abstract void getWords(WordComposer composer, WordCallback callback, int[] nextLettersFrequencies);

	/** Whether the word is a valid word of this dictionary. */
	public abstract boolean isValidWord(CharSequence word);
}

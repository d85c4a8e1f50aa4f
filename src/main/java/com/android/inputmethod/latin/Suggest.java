package com.android.inputmethod.latin;

import android.view.View;

import java.util.List;

/**
 * A suggestion session: collects, as a {@link WordCallback}, the words for a typed code.
 */
public abstract class Suggest implements WordCallback {
	public Suggest() {
	}

	public abstract boolean hasMainDictionary();

	public abstract int getApproxMaxWordLength();

	/** The suggestions for the composer's typed code. */
	public abstract List getSuggestions(View view, WordComposer composer, boolean flag, CharSequence previousWord);

	public abstract int[] getNextLettersFrequencies();

	public abstract boolean hasMinimalCorrection();

	/** Whether the word is valid. */
	public abstract boolean isValidWord(CharSequence word);

	public abstract void close();
}

/*
 * A dictionary that turns the whole typed string into a WLiuTable lookup key and reports each
 * matching word to the callback. Every word carries the same fixed values 10 and 0 and unigram
 * type, so callers get them in table order. Every input counts as a valid word.
 */
package com.valnebex.keyboard;

import android.content.Context;

import com.android.inputmethod.latin.WordComposer;

import java.util.ArrayList;

public class WLiuSuggester extends com.android.inputmethod.latin.Dictionary {
	@Override
	public void getWords(WordComposer composer,
			com.android.inputmethod.latin.WordCallback suggestions, int[] nextLettersFrequencies) {
		// A null composer or a null getTypedWord() result adds nothing to suggestions.
		if (composer != null && composer.getTypedWord() != null) {
			// The full typed word is the lookup key, not a prefix of it.
			ArrayList result = lookupWords(composer.getTypedWord().toString());
			for (String str : (ArrayList<String>) result) {
				char[] array = str.toCharArray();
				suggestions.addWord(array, 0, array.length, 10, 0,
				com.android.inputmethod.latin.DataType.UNIGRAM);
			}
		}
	}

	@Override
	public boolean isValidWord(CharSequence charSequence) {
		return true;
	}

	public WLiuSuggester(Context context) {
		super();
		this.context = context;
		// The table is built once per suggester, from the given context.
		table = new WLiuTable(this.context);
	}

	public ArrayList lookupWords(String keyVector) {
		return table.lookupWords(keyVector);
	}

	private Context context;
	private WLiuTable table;
}

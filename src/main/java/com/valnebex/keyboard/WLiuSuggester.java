package com.valnebex.keyboard;

import android.content.Context;

import com.android.inputmethod.latin.bw;

import java.util.ArrayList;

public class WLiuSuggester extends com.android.inputmethod.latin.g {
	@Override
	public void 麤(bw composer,
			com.android.inputmethod.latin.i suggestions, int[] nextLettersFrequencies) {
		// A null composer or a null 蟲() result adds nothing to suggestions.
		if (composer != null && composer.蟲() != null) {
			ArrayList result = lookupWords(composer.蟲().toString());
			for (String str : (ArrayList<String>) result) {
				char[] array = str.toCharArray();
				// Every word from the table is passed whole, with the same fixed 10 and 0.
				suggestions.麤(array, 0, array.length, 10, 0,
				com.android.inputmethod.latin.h.UNIGRAM);
			}
		}
	}

	@Override
	public boolean 麤(CharSequence charSequence) {
		return true;
	}

	public WLiuSuggester(Context context) {
		super();
		this.context = context;
		table = new WLiuTable(this.context);
	}

	public ArrayList lookupWords(String keyVector) {
		return table.lookupWords(keyVector);
	}

	private Context context;
	private WLiuTable table;
}

package com.android.inputmethod.latin;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary of the display names in the contacts provider, read once when it is made; none
 * when the contacts may not be read.
 */
public class ContactsDictionary extends Dictionary {
	private static final int FREQUENCY = 10;

	private final int dicType;
	private final List<String> names = new ArrayList<String>();

	public ContactsDictionary(Context context, int dicType) {
		this.dicType = dicType;
		Cursor cursor;
		try {
			cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		} catch (SecurityException e) {
			// READ_CONTACTS refused: no names.
			return;
		}
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					if (name != null) {
						names.add(name);
					}
				}
			} finally {
				cursor.close();
			}
		}
	}

	/** Hands each name that starts with the typed code (any case) to the callback. */
	@Override
	public void getWords(WordComposer composer, WordCallback callback, int[] nextLettersFrequencies) {
		String typed = composer.getTypedWord().toString();
		for (String name : names) {
			if (name.regionMatches(true, 0, typed, 0, typed.length())) {
				char[] word = name.toCharArray();
				callback.addWord(word, 0, word.length, FREQUENCY, dicType, DataType.UNIGRAM);
			}
		}
	}

	@Override
	public boolean isValidWord(CharSequence word) {
		return names.contains(word.toString());
	}
}

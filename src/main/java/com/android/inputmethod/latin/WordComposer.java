package com.android.inputmethod.latin;

/**
 * The code typed so far, one letter per code key.
 */
public class WordComposer {
	private final StringBuilder typed = new StringBuilder();

	/** The typed code. */
	public CharSequence getTypedWord() {
		return typed.toString();
	}

	public void add(char c) {
		typed.append(c);
	}

	public void deleteLast() {
		if (typed.length() > 0) {
			typed.deleteCharAt(typed.length() - 1);
		}
	}

	public int size() {
		return typed.length();
	}

	public void reset() {
		typed.setLength(0);
	}
}

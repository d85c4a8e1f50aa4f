package com.android.inputmethod.latin;

/**
 * Where a suggested word comes from, as handed to an {@link i} callback.
 */
public enum h {
	UNIGRAM
}

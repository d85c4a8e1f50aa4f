package com.android.inputmethod.latin;

/**
 * Where a suggested word comes from, as handed to a {@link WordCallback}.
 */
public enum DataType {
	UNIGRAM
}

package com.android.inputmethod.latin;

import android.view.View;

import java.util.List;

/**
 * A suggestion session: collects, through its {@link i} callback, the words for a typed code.
 */
public abstract class bf implements i {
	public bf() {
	}

	public abstract boolean 麤();

	public abstract int 龘();

	/** The suggestions for the composer's typed code. */
	public abstract List 麤(View view, bw composer, boolean flag, CharSequence previousWord);

	public abstract int[] 驫();

	public abstract boolean 蟲();

	/** Whether the word is valid. */
	public abstract boolean 麤(CharSequence word);

	public abstract void 猋();
}

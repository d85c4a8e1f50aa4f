/*
 * Exercises the table lookups, the suggestion session and the associated phrase store through the
 * Robolectric application context. The lookups must return empty results instead of failing. The
 * session must put the words it is given into the list that getSuggestions returned. The phrase
 * store lists phrases by frequency and then seq, and moves a phrase up when it is picked.
 */
package com.valnebex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.DataType;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableAndPhrasesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** A missing WIME library would throw UnsatisfiedLinkError here; the stand-in finds nothing. */
	@Test
	public void tableLookupsRunThroughTheStandInLibraryAndFindNothing() {
		WordComposer composer = new WordComposer();
		composer.add('A');
		composer.add('B');
		assertTrue(new WLiuSuggestSession(context).getSuggestions(null, composer, false, null).isEmpty());
		assertEquals(0, WLiuTable.findNextRoot("AB").length);
		assertTrue(WLiuTable.lookupHomophones("中").isEmpty());
		assertEquals("", WLiuTable.suggestCode("中"));
	}

	/** A dictionary hands the session a word at an offset in its buffer: the word is offered whole. */
	@Test
	public void sessionOffersEachWordWholeFromItsOffset() {
		WLiuSuggestSession session = new WLiuSuggestSession(context);
		// The list returned here is the one that grows: words added later appear in it without
		// calling getSuggestions again.
		List words = session.getSuggestions(null, new WordComposer(), false, null);
		// The offset of 2 and length of 3 skip the two leading x characters in the buffer, leaving
		// exactly 中文字.
		assertTrue(session.addWord("xx中文字".toCharArray(), 2, 3, 10, 0, DataType.UNIGRAM));
		assertEquals("[中文字]", words.toString());
	}

	@Test
	public void phrasesComeByFrequencyThenSeqAndAPickedOneRises() {
		// The store's path is fixed under /data/data; make the folder as Android would, and drop a
		// stale copy so the asset is copied anew.
		File dir = new File("/data/data/" + context.getPackageName());
		// mkdirs stands in for the app directory Android would create, and deleting the database
		// file forces the store to copy the asset again.
		dir.mkdirs();
		new File(dir, "normenex.db").delete();

		// Built from a freshly copied asset, the store holds three phrases after 中 and none after
		// 文.
		AssociatedPhraseStore store = new AssociatedPhraseStore(context);
		assertEquals("[心, 文, 國]", store.queryAssociatedPhrases("中").toString());
		assertEquals("[]", store.queryAssociatedPhrases("文").toString());

		// A single pick of 國 after 中 is enough to move it ahead of 心 and 文.
		store.updateFrequency("中", "國");
		assertEquals("[國, 心, 文]", store.queryAssociatedPhrases("中").toString());
	}
}

package com.valnebex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.inputmethod.latin.bw;
import com.android.inputmethod.latin.h;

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
		bw composer = new bw();
		composer.add('A');
		composer.add('B');
		assertTrue(new WLiuSuggestSession(context).麤(null, composer, false, null).isEmpty());
		assertEquals(0, WLiuTable.findNextRoot("AB").length);
		assertTrue(WLiuTable.lookupHomophones("中").isEmpty());
		assertEquals("", WLiuTable.suggestCode("中"));
	}

	/** A dictionary hands the session a word at an offset in its buffer: the word is offered whole. */
	@Test
	public void sessionOffersEachWordWholeFromItsOffset() {
		WLiuSuggestSession session = new WLiuSuggestSession(context);
		List words = session.麤(null, new bw(), false, null);
		assertTrue(session.麤("xx中文字".toCharArray(), 2, 3, 10, 0, h.UNIGRAM));
		assertEquals("[中文字]", words.toString());
	}

	@Test
	public void phrasesComeByFrequencyThenSeqAndAPickedOneRises() {
		// The store's path is fixed under /data/data; make the folder as Android would, and drop a
		// stale copy so the asset is copied anew.
		File dir = new File("/data/data/" + context.getPackageName());
		dir.mkdirs();
		new File(dir, "normenex.db").delete();

		AssociatedPhraseStore store = new AssociatedPhraseStore(context);
		assertEquals("[心, 文, 國]", store.queryAssociatedPhrases("中").toString());
		assertEquals("[]", store.queryAssociatedPhrases("文").toString());

		store.updateFrequency("中", "國");
		assertEquals("[國, 心, 文]", store.queryAssociatedPhrases("中").toString());
	}
}

/*
 * Tests keyboard pieces outside the input method service under Robolectric. keyboardView builds a
 * padded LatinKeyboardView on a KeyboardLayout and records every key code or text its listener
 * receives into sent. Touches are sent in view coordinates, so they must add the padding to the
 * key positions. The tests check measuring, tapping, touches that miss or slide off keys, and
 * drawing with and without outlines. A ContentProvider registered under the contacts authority
 * feeds a ContactsDictionary, whose prefix lookup and whole-word check are verified.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.normenex.boshiamyime.integrated.R;
import com.valnebex.keyboard.Key;
import com.valnebex.keyboard.KeyboardLayout;
import com.valnebex.keyboard.Wrap5New;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPartsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shared by all listener callbacks in order of arrival, as "key X" or "text ..." strings; each
	 * test gets a new instance, so the list starts empty.
	 */
	private final List<String> sent = new ArrayList<String>();

	private LatinKeyboardView keyboardView(KeyboardLayout layout) {
		LatinKeyboardView view = new LatinKeyboardView(context, null);
		// Left padding over half a key: a touch not shifted by it lands on the next key.
		view.setPadding(17, 5, 3, 2);
		view.setKeyboard(layout);
		view.setOnKeyboardActionListener(new LatinKeyboardView.OnKeyboardActionListener() {
			public void onKey(int primaryCode) {
				// The code is cast to char, so the B key's code is recorded as "key B".
				sent.add("key " + (char) primaryCode);
			}

			public void onText(CharSequence text) {
				sent.add("text " + text);
			}
		});
		return view;
	}

	/**
	 * Down and event time are both the current uptime and metaState is 0; each call dispatches a
	 * single event straight to the view.
	 */
	private static void touch(LatinKeyboardView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Taps the centre of the key (in view coordinates, so past the view's padding). */
	private static void tap(LatinKeyboardView view, Key key) {
		float x = view.getPaddingLeft() + key.x + key.width / 2f;
		float y = view.getPaddingTop() + key.y + key.height / 2f;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Checking pressed after DOWN and released after UP makes a tap that misses its key fail
		// here, not only in the later comparison of sent.
		assertTrue(key.pressed);
		touch(view, MotionEvent.ACTION_UP, x, y);
		assertFalse(key.pressed);
	}

	@Test
	public void keyboardViewMeasuresToItsLayoutAndSendsTheTappedKey() {
		KeyboardLayout layout = new KeyboardLayout(context, R.xml.method, "ABC", -1, 0);
		LatinKeyboardView view = keyboardView(layout);

		// AT_MOST 2000 lets the view take its natural size: layout width plus left 17 and right 3
		// padding, so +20, and layout height plus top 5 and bottom 2, so +7.
		view.measure(MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(layout.getWidth() + 20, view.getMeasuredWidth());
		assertEquals(layout.getHeight() + 7, view.getMeasuredHeight());
		// An EXACTLY spec overrides the layout's width, so the view measures 40 whatever the keys
		// need.
		view.measure(MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(40, view.getMeasuredWidth());

		List keys = layout.getKeys();
		Key b = (Key) keys.get(1);
		Key c = (Key) keys.get(2);
		// Giving C output text makes its tap arrive through onText, while B, left alone, still
		// arrives through onKey with its code.
		c.outputText = "中文";
		tap(view, b);
		tap(view, c);
		assertEquals("[key B, text 中文]", sent.toString());
	}

	@Test
	public void touchesOffTheKeysSendNothing() {
		KeyboardLayout layout = new KeyboardLayout(context, R.xml.method, "ABC", -1, 0);
		LatinKeyboardView view = keyboardView(layout);
		Key a = (Key) layout.getKeys().get(0);
		Key c = (Key) layout.getKeys().get(2);

		// Past the right end and below the bottom of the keys.
		float right = 17 + layout.getWidth() + 5;
		touch(view, MotionEvent.ACTION_DOWN, right, 10);
		touch(view, MotionEvent.ACTION_UP, right, 10);
		// 5 pixels below the last row, counting the 5-pixel top padding; x 20 is inside the key
		// area horizontally.
		float below = 5 + layout.getHeight() + 5;
		touch(view, MotionEvent.ACTION_DOWN, 20, below);
		touch(view, MotionEvent.ACTION_UP, 20, below);
		// Pressed on A, lifted on C: A is released, nothing is sent.
		touch(view, MotionEvent.ACTION_DOWN, 17 + a.x + 2, 5 + a.y + 2);
		assertTrue(a.pressed);
		touch(view, MotionEvent.ACTION_UP, 17 + c.x + 2, 5 + c.y + 2);
		assertFalse(a.pressed);
		assertFalse(c.pressed);
		assertEquals("[]", sent.toString());
	}

	@Test
	public void keyOutlinesAreDrawnOnlyWhenTurnedOn() {
		KeyboardLayout layout = new KeyboardLayout(context, R.xml.method, "ABC", -1, 0);
		LatinKeyboardView view = keyboardView(layout);
		Key b = (Key) layout.getKeys().get(1);
		// The left edge of B at half its height in view coordinates, a pixel only the outline
		// touches: transparent (0) with outlines off, opaque black once they are turned on.
		int x = 17 + b.x;
		int y = 5 + b.y + b.height / 2;
		assertEquals(0, drawn(view).getPixel(x, y));
		view.setKeyOutlines(true);
		assertEquals(0xff000000, drawn(view).getPixel(x, y));
	}

	private static Bitmap drawn(LatinKeyboardView view) {
		// Measured with room to spare and laid out at the origin so the view has a size before
		// drawing into a bitmap of that size.
		view.measure(MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Answers the display-name query of the contacts provider. */
	public static class NamesProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME });
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				cursor.addRow(new Object[] { "Alice" });
				cursor.addRow(new Object[] { "bob" });
				cursor.addRow(new Object[] { "alan" });
				cursor.addRow(new Object[] { "Al" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsDictionaryOffersTheNamesStartingWithTheCode() {
		// Registered under the contacts authority, so the dictionary's contact queries reach
		// NamesProvider.
		Robolectric.setupContentProvider(NamesProvider.class, ContactsContract.AUTHORITY);
		// The 3 passed here is the dictionary type that each reported word is expected to carry.
		ContactsDictionary dictionary = Wrap5New.newContactsDictionary(context, 3);
		WordComposer composer = new WordComposer();
		// The typed code is "AL", upper case.
		composer.add('A');
		composer.add('L');
		final List<String> words = new ArrayList<String>();
		dictionary.getWords(composer, new WordCallback() {
			public boolean addWord(char[] word, int off, int len, int freq, int dicType, DataType from) {
				words.add(new String(word, off, len) + "/" + dicType + "/" + from);
				return true;
			}
		}, null);
		// Matching ignores case and keeps provider order: "Alice", "alan" and "Al" start with
		// "al", "bob" does not; the callback returns true so every match is reported.
		assertEquals("[Alice/3/UNIGRAM, alan/3/UNIGRAM, Al/3/UNIGRAM]", words.toString());
		assertTrue(dictionary.isValidWord("bob"));
		// A whole stored name counts as valid; a prefix such as "Bo" does not.
		assertFalse(dictionary.isValidWord("Bo"));
	}
}

/*
 * Drives LatinIME end to end under Robolectric. setUp clears the phrase database and fetches the
 * default preferences; start builds the service, gives its window a token, starts input on a
 * BaseInputConnection and shows the window, then finds the keyboard and candidate strip in the
 * window's views. Tests write preferences before or between starts, tap keys by label at their
 * centres and read back the editor text with its composing span marked, plus the candidate strip
 * as space-joined words. License results arrive from a background thread, so tests join that
 * thread and run the main looper before looking at popups.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.normenex.boshiamyime.integrated.R;
import com.valnebex.keyboard.AssociatedPhraseStore;
import com.valnebex.keyboard.Key;
import com.valnebex.keyboard.KeyScale;
import com.valnebex.w.license.stub.LicenseServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
	private Application app;
	private SharedPreferences prefs;
	/**
	 * Set by start, as are editor, ic, keyboard and strip; tests that never call start leave them
	 * null.
	 */
	private LatinIME ime;
	private EditorInfo editor;
	private BaseInputConnection ic;
	private LatinKeyboardView keyboard;
	private LinearLayout strip;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The package folder Android makes, where AssociatedPhraseStore keeps normenex.db.
		File dir = new File("/data/data/" + app.getPackageName());
		dir.mkdirs();
		// Removing the database makes every test begin without phrases or frequencies left by an
		// earlier one.
		new File(dir, "normenex.db").delete();
		// Tests write here before calling start or a reload, since the service reads its settings
		// when it builds the keyboard.
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** As the host does: the service, an input connection, the input window shown with its view started. */
	private void start() {
		ime = Robolectric.buildService(LatinIME.class).create().get();
		editor = new EditorInfo();
		// The second argument makes this a full editor, so getEditable holds the whole text that
		// text() prints.
		ic = new BaseInputConnection(new View(app), true);
		// The window token and the visibility that the window manager gives an input window.
		ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
		((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, editor);
		// Showing the window and idling runs the posted work that creates the input view before it
		// is looked up.
		ime.showWindow(true);
		idle();
		View decor = ime.getWindow().getWindow().getDecorView();
		// Marking the window visible lets the view hierarchy lay out, so the keyboard has a real
		// width when tests touch or draw it.
		decor.getViewRootImpl().dispatchAppVisibility(true);
		idle();
		keyboard = decor.findViewById(R.id.keyboard);
		strip = decor.findViewById(R.id.candidates);
	}

	/** As a user does: start, then a touch closes the license bubble (no license here) and types nothing. */
	private void startPastTheLicenseBubble() throws InterruptedException {
		start();
		// The bubble is shown from a main-thread post after the license thread ends, so the thread
		// is joined and the looper advanced before the closing touch at (0, 0).
		awaitLicenseResult();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		touch(0, 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Key key(String label) {
		for (Object k : keyboard.getKeyboard().getKeys()) {
			// String.valueOf turns a null label into "null" instead of throwing, so keys without
			// labels are just skipped.
			if (label.equals(String.valueOf(((Key) k).label))) return (Key) k;
		}
		throw new AssertionError(label);
	}

	private String label(int index) {
		return String.valueOf(((Key) keyboard.getKeyboard().getKeys().get(index)).label);
	}

	private void touch(float x, float y) {
		// Down and up at the same point with times of 0; coordinates are in the keyboard view's
		// own pixels.
		keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void tap(String... labels) {
		for (String label : labels) {
			Key k = key(label);
			touch(k.x + k.width / 2f, k.y + k.height / 2f);
		}
	}

	/** The text, its composing part in angle brackets. */
	private String text() {
		StringBuilder s = new StringBuilder(ic.getEditable());
		int end = BaseInputConnection.getComposingSpanEnd(ic.getEditable());
		// The closing bracket goes in first, at the span end, so the start index is still right
		// for the opening one; "Abb" composing "X[" prints as "Abb<X[>".
		if (end >= 0) s.insert(end, '>').insert(BaseInputConnection.getComposingSpanStart(ic.getEditable()), '<');
		return s.toString();
	}

	private String candidates() {
		StringBuilder s = new StringBuilder();
		// Each candidate view's text plus a space, with the last space trimmed, so an empty strip
		// gives "".
		for (int n = 0; n < strip.getChildCount(); n++) s.append(((TextView) strip.getChildAt(n)).getText()).append(' ');
		return s.toString().trim();
	}

	/** The rectangles the keyboard draws: the key outlines. */
	private int outlines() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888));
		keyboard.draw(canvas);
		// Counts drawRect calls on the canvas: one per key when outlines are on, and 1 for the
		// background alone when they are off.
		return shadowOf(canvas).getRectPaintHistoryCount();
	}

	/** Waits for the license check's thread, which posts its result to the main thread. */
	private static void awaitLicenseResult() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Joins every live thread with the license task's name; if none is running the loop
			// passes without waiting.
			if (t.getName().equals(LatinIME.LicenseTask.NAME)) t.join();
		}
	}

	/** The view of the bubble shown once the pending messages ran. */
	private View bubble(int id) {
		// Advancing 200 ms runs delayed posts, so a bubble scheduled after the license result is
		// on screen before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(id);
	}

	@Test
	public void inputViewShowsTheStoredKeyboardAndLook() throws Exception {
		// Layout 1 with the number row, outlines on, portrait key height 1.5 and text size 1.2.
		prefs.edit().putString("pref_keyboard_layout_20100902", "1").putString("keyboard_with_number", "true")
				.putString("keyboard_with_key_rect", "true").putString("portrait_key_height", "1.5")
				.putString("portrait_key_size", "1.2").commit();
		try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "portrait_background"))) {
			// A 40x20 PNG saved as portrait_background; its width shows up later as the keyboard
			// background's bitmap width.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		start();
		// Ten number keys come first, so index 0 is "1" and index 10 is the first letter, "a".
		assertEquals("1 a", label(0) + " " + label(10));
		// 1.5 times the 50-pixel height seen with default settings gives 75.
		assertEquals(75, key("a").height);
		assertEquals(1.2f, KeyScale.getTextSizeScale(), 0f);
		// Outlines are on, so one rectangle is drawn per key.
		assertEquals(keyboard.getKeyboard().getKeys().size(), outlines());
		assertEquals(40, ((BitmapDrawable) keyboard.getBackground()).getBitmap().getWidth());
	}

	@Test
	public void reloadAndNewInputViewRebuildWithCurrentPreferences() {
		start();
		assertEquals("q", label(0));
		assertEquals(50, key("a").height);
		// The layout's background colour alone, no outlines.
		assertEquals(1, outlines());
		assertFalse(keyboard.getBackground() instanceof BitmapDrawable);

		prefs.edit().putString("pref_keyboard_layout_20100902", "1").putString("keyboard_with_number", "true").commit();
		// The private command rebuilds the keyboard from the preferences just written, without
		// restarting input.
		ime.onAppPrivateCommand("reloadKeyboards", null);
		assertEquals("1 a", label(0) + " " + label(10));

		// Landscape qualifiers make the landscape_ preferences apply on the next start: 0.5 times
		// 50 gives 25, and the text size scale becomes 0.8.
		RuntimeEnvironment.setQualifiers("+land");
		prefs.edit().putString("keyboard_with_number", "false").putString("landscape_key_height", "0.5")
				.putString("landscape_key_size", "0.8").commit();
		// Restarting the input view rebuilds with the number row now off, so layout 1 begins at
		// "a".
		ime.onStartInputView(editor, false);
		assertEquals("a", label(0));
		assertEquals(25, key("a").height);
		assertEquals(0.8f, KeyScale.getTextSizeScale(), 0f);
	}

	/** The contacts provider, with one name. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returns one row, "Abby", under whatever columns were asked for, whatever the URI.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { "Abby" });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The contacts provider as Android guards it: without READ_CONTACTS, a SecurityException. */
	public static class GuardedContacts extends Contacts {
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			// The permission check throws SecurityException when READ_CONTACTS is denied, before
			// any rows are made.
			getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, null);
			return super.query(u, columns, s, a, o);
		}
	}

	@Test
	public void contactsRefusedTheKeyboardLoadsAndTypesWithoutNames() throws Exception {
		Robolectric.setupContentProvider(GuardedContacts.class, ContactsContract.AUTHORITY);
		// With the permission denied, loading contact names fails, yet typing must still compose
		// and the strip must stay empty.
		shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
		startPastTheLicenseBubble();
		tap("a", "b");
		assertEquals("<AB>", text());
		assertEquals("", candidates());
	}

	@Test
	public void codeKeysComposeAndSpaceDeleteEnterCommit() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		startPastTheLicenseBubble();
		tap("a", "b");
		// The stand-in code table has no words: the strip shows the contact's name alone.
		assertEquals("<AB>", text());
		// "Abby" is offered for the code AB, which matches its first letters.
		assertEquals("Abby", candidates());
		tap("刪除");
		// The 刪除 key drops the last code letter while composing.
		assertEquals("<A>", text());
		tap("空白");
		// The 空白 key commits the first candidate in place of the code, so <A> becomes "Abby".
		assertEquals("Abby", text());
		tap("刪除");
		// With nothing composing, 刪除 removes a committed character instead.
		assertEquals("Abb", text());
		tap("x", "[");
		assertEquals("Abb<X[>", text());
		// No contact name starts with X, so the strip is empty.
		assertEquals("", candidates());
		tap("空白", "'", "換行");
		// 空白 commits X[ with no candidate, ' starts a new code and 換行 commits it; no line break is
		// added.
		assertEquals("AbbX['", text());
	}

	@Test
	public void phrasesFollowACommitAndATappedOneComesFirstNextTime() throws Exception {
		startPastTheLicenseBubble();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File("/data/data/" + app.getPackageName() + "/normenex.db"), null);
		// Writes a row tying "A" to "中" directly into the database created when the service
		// started, which is why it is opened after startPastTheLicenseBubble.
		db.execSQL("INSERT INTO associatedphrase VALUES (?, ?, ?, ?)", new Object[] { 9, "A", "中", 1 });
		db.close();
		tap("a", "空白");
		// Committing "A" with 空白 makes the strip offer the phrase stored for it.
		assertEquals("中", candidates());
		strip.getChildAt(0).performClick();
		assertEquals("A中", text());
		// Clicking a phrase commits it and replaces the strip with the phrases that follow it.
		assertEquals("心 文 國", candidates());
		strip.getChildAt(2).performClick();
		assertEquals("A中國", text());
		AssociatedPhraseStore store = new AssociatedPhraseStore(app);
		// The frequency update lands later, so the test polls the store up to 100 times, 50 ms
		// apart, until "國" ranks first after "中".
		for (int n = 0; n < 100 && !"國".equals(store.queryAssociatedPhrases("中").get(0)); n++) Thread.sleep(50);
		tap("a", "空白");
		strip.getChildAt(0).performClick();
		// The tapped phrase now comes first, the others keeping their order.
		assertEquals("國 心 文", candidates());
	}

	@Test
	public void modeKeyTogglesLettersOrHandsOverToThePreviousInputMethod() throws Exception {
		// With setting 1 the 中/英 key toggles letter mode: the first tap makes "a" commit as plain
		// lower case, the second returns to composing codes.
		prefs.edit().putString("pre_keyboard_standalone_or_withGoogleKeyboard", "1").commit();
		startPastTheLicenseBubble();
		tap("中/英", "a");
		assertEquals("a", text());
		tap("中/英", "a");
		assertEquals("a<A>", text());

		prefs.edit().putString("pre_keyboard_standalone_or_withGoogleKeyboard", "0").commit();
		boolean[] switched = { false };
		// The service's privileged-operations object gets a proxy that records
		// switchToPreviousInputMethod and completes its future with true; every other method
		// returns null.
		InputMethodPrivilegedOperations ops = ReflectionHelpers.getField(ime, "mPrivOps");
		ops.set((IInputMethodPrivilegedOperations) Proxy.newProxyInstance(IInputMethodPrivilegedOperations.class.getClassLoader(),
				new Class<?>[] { IInputMethodPrivilegedOperations.class }, (proxy, method, args) -> {
					if (method.getName().equals("switchToPreviousInputMethod")) {
						switched[0] = true;
						((CompletableFuture<Boolean>) args[0]).complete(true);
					}
					return null;
				}));
		tap("中/英");
		// With setting 0 the 中/英 key hands over to the previous input method instead of toggling.
		assertTrue(switched[0]);
	}

	private void addAccount() {
		// Gives the license check a Google-type account; with no account the check ends in the
		// empty-user bubble instead.
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
	}

	@Test
	public void serverRefusalShowsTheInvalidUserBubbleWhichTheFirstTouchClosesTypingNothing() throws Exception {
		addAccount();
		// Started before start so the license check reaches it, and stopped in finally so later
		// tests never see it running.
		LicenseServerStandIn.start();
		try {
			start();
			awaitLicenseResult();
			assertEquals(app.getString(R.string.invalid_user), ((TextView) bubble(R.id.text_invalid_user)).getText().toString());
			tap("a");
			// The first tap only closes the bubble and types nothing; the second one composes as
			// usual.
			assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
			assertEquals("", text());
			tap("a");
			assertEquals("<A>", text());
		} finally {
			LicenseServerStandIn.stop();
		}
	}

	@Test
	public void aBubbleAskedForBeforeTheKeyboardIsLaidOutTakesItsWidth() throws Exception {
		// A key height that does not parse: the application-error bubble, asked for at input start.
		prefs.edit().putString("portrait_key_height", "x").commit();
		start();
		awaitLicenseResult();
		bubble(R.id.empty_user_leave);
		assertTrue(keyboard.getWidth() > 0);
		// The popup width is 90% of the keyboard's width, truncated, so a 481-pixel keyboard gives
		// 432; a positive width shows layout happened first.
		assertEquals((int) (keyboard.getWidth() * 0.9), shadowOf(app).getLatestPopupWindow().getWidth());
	}

	@Test
	public void connectionErrorBubbleRetriesAndShowsTheSecondOne() throws Exception {
		// With an account and LicenseServerStandIn not running, the check ends in the
		// connection-error bubble.
		addAccount();
		start();
		awaitLicenseResult();
		// The retry button runs the check on a new thread, so that thread is joined again before
		// the second bubble is read.
		bubble(R.id.licensing_access_again).performClick();
		awaitLicenseResult();
		assertEquals(app.getString(R.string.licensing_second_connection_error),
				((TextView) bubble(R.id.licensing_second_connection_error_text)).getText().toString());
	}

	@Test
	public void failedRebuildShowsTheApplicationErrorBubbleWhoseYesReloads() throws Exception {
		start();
		// The license check's bubble (no account here) shows first; a new one shows once it is closed.
		awaitLicenseResult();
		bubble(R.id.empty_user_leave).performClick();
		// An unparsable height makes the reload fail, which shows the application-error bubble.
		prefs.edit().putString("portrait_key_height", "x").commit();
		ime.onAppPrivateCommand("reloadKeyboards", null);
		// The preference is fixed before Yes is clicked, so the reload Yes triggers succeeds: 2.0
		// times 50 gives 100.
		prefs.edit().putString("portrait_key_height", "2.0").commit();
		bubble(R.id.application_error_yes).performClick();
		assertEquals(100, key("a").height);
	}

	@Test
	public void launchOpensThePurchasePage() {
		// Called statically with the application context, not an activity.
		LatinIME.openPurchasePage(app, "user@example.com");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("license-server.example", intent.getData().getHost());
		assertEquals(app.getPackageName(), intent.getData().getQueryParameter("package"));
		assertEquals("user@example.com", intent.getData().getQueryParameter("account"));
		// NEW_TASK is needed because Android refuses to start an activity from a non-activity
		// context without it.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}

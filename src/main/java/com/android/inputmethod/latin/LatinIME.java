package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.licensing.AESObfuscator;
import com.normenex.boshiamyime.integrated.R;
import com.valnebex.keyboard.AccountHelper;
import com.valnebex.keyboard.AssociatedPhraseStore;
import com.valnebex.keyboard.DrawableFactory;
import com.valnebex.keyboard.KeyScale;
import com.valnebex.keyboard.KeyboardLayout;
import com.valnebex.keyboard.KeyboardRow;
import com.valnebex.keyboard.LicensingDialog;
import com.valnebex.keyboard.WLiuSuggestSession;
import com.valnebex.keyboard.Wrap5New;
import com.valnebex.w.license.LicenseCallback;
import com.valnebex.w.license.LicenseChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The input method: a keyboard from the stored layout, the code typed on it looked up in the code
 * table, the words in a candidate strip, associated phrases after each commit, and the license
 * bubbles over the keyboard. The static members act on the running instance.
 */
public class LatinIME extends InputMethodService
		implements LicenseCallback, LatinKeyboardView.OnKeyboardActionListener {
	/** Salt of the license store's obfuscator. */
	public static final byte[] SALT = {
		-73, 21, 104, -6, 39, -118, 55, 12, -91, 80, 3, -47, 116, -29, 68, -102, 9, 87, -60, 33
	};
	public static final boolean VOICE_INSTALLED = true;
	/** The purchase page, on the license server's host. */
	static final String PURCHASE_URL = "http://license-server.example/AndroidServer/purchase.php";
	/** The dicType the contacts' names are handed on with (the code table's is 0). */
	static final int CONTACTS_DICTIONARY = 1;

	static LatinIME instance;

	private LatinKeyboardView keyboardView;
	private LinearLayout candidateStrip;
	private Drawable keyboardBackground;
	private LicensingDialog licensingDialog;
	private final WordComposer composer = new WordComposer();
	private WLiuSuggestSession session;
	private ContactsDictionary contacts;
	private AssociatedPhraseStore phraseStore;
	/** What the strip shows; phraseFront is the committed text when they are its phrases. */
	private List candidates = new ArrayList();
	private CharSequence phraseFront;
	/** Set by the mode key in the standalone keyboard: plain letters instead of the code table. */
	private boolean letters;
	private volatile LicenseChecker licenseChecker;
	private int lastLicenseResult;
	private Handler handler;

	public static List<String> asList(String[] items) {
		return Arrays.asList(items);
	}

	/** Opens the purchase page for this package and account in a browser. */
	public static void openPurchasePage(Context context, String account) {
		Uri page = Uri.parse(PURCHASE_URL).buildUpon()
				.appendQueryParameter("package", context.getPackageName())
				.appendQueryParameter("account", account)
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, page);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Verifies the license again: the retry buttons of the bubbles. */
	public static void recheckLicense() {
		new Thread(new LicenseTask(instance, false), LicenseTask.NAME).start();
	}

	/** Asks the server anew for the current account, as "retrieve license" does. */
	public static void retrieveLicense() {
		new Thread(new LicenseTask(instance, true), LicenseTask.NAME).start();
	}

	/** Reloads the keyboard and the code table: the application-error bubble's Yes. */
	public static void handleApplicationError() {
		instance.session = null;
		instance.reload();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new LicenseResultHandler(this);
		phraseStore = new AssociatedPhraseStore(this);
	}

	@Override
	public View onCreateInputView() {
		View view = getLayoutInflater().inflate(R.layout.input, null);
		candidateStrip = (LinearLayout) view.findViewById(R.id.candidates);
		keyboardView = (LatinKeyboardView) view.findViewById(R.id.keyboard);
		keyboardView.setOnKeyboardActionListener(this);
		keyboardBackground = keyboardView.getBackground();
		// The bubbles are built over the new view when the first one shows.
		licensingDialog = null;
		return view;
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		composer.reset();
		clearCandidates();
		reload();
		// The check runs beside typing and blocks nothing.
		new Thread(new LicenseTask(this, false), LicenseTask.NAME).start();
	}

	@Override
	public void onAppPrivateCommand(String action, Bundle data) {
		if ("reloadKeyboards".equals(action) && keyboardView != null) {
			reload();
		}
	}

	/** Builds the code table session when there is none, and the keyboard; a failure shows the application-error bubble. */
	private void reload() {
		try {
			if (session == null) {
				session = new WLiuSuggestSession(this);
				contacts = Wrap5New.newContactsDictionary(this, CONTACTS_DICTIONARY);
			}
			loadKeyboard();
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(LicenseResultHandler.APPLICATION_ERROR);
		}
	}

	/** The keyboard of the stored layout, scaled and drawn as the current orientation's preferences say. */
	private void loadKeyboard() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? "landscape" : "portrait";
		KeyScale.setHeightScale(Float.parseFloat(sp.getString(orientation + "_key_height", "1.0")));
		KeyScale.setTextSizeScale(Float.parseFloat(sp.getString(orientation + "_key_size", "1.0")));
		int xml = "1".equals(sp.getString("pref_keyboard_layout_20100902", "0")) ? R.xml.kbd_abc : R.xml.kbd_qwerty;
		int mode = Boolean.parseBoolean(sp.getString("keyboard_with_number", "false")) ? R.id.mode_number : 0;
		keyboardView.setKeyboard(new ScaledKeyboardLayout(this, xml, mode));
		keyboardView.setKeyOutlines(Boolean.parseBoolean(sp.getString("keyboard_with_key_rect", "false")));

		File background = new File(getFilesDir(), orientation + "_background");
		if (background.exists()) {
			keyboardView.setBackground(DrawableFactory.createDrawable(getResources(),
					BitmapFactory.decodeFile(background.getPath())));
		} else {
			keyboardView.setBackground(keyboardBackground);
		}
	}

	private LicensingDialog getLicensingDialog() {
		if (licensingDialog == null) {
			licensingDialog = new LicensingDialog(this, keyboardView);
		}
		// Until the first touch closes the bubbles, that touch goes to the dialog, not to a key.
		keyboardView.setOnTouchListener(new BubbleTouchListener(licensingDialog));
		return licensingDialog;
	}

	public void onKey(int primaryCode) {
		InputConnection ic = getCurrentInputConnection();
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			if (composer.size() > 0) {
				composer.deleteLast();
				showComposition(ic);
			} else {
				ic.deleteSurroundingText(1, 0);
				clearCandidates();
			}
			break;
		case '\n':
			if (composer.size() > 0) {
				commit(composer.getTypedWord());
			} else {
				sendKeyChar('\n');
			}
			break;
		case ' ':
			if (composer.size() > 0) {
				commit(candidates.isEmpty() ? composer.getTypedWord() : (CharSequence) candidates.get(0));
			} else {
				ic.commitText(" ", 1);
				clearCandidates();
			}
			break;
		case Keyboard.KEYCODE_MODE_CHANGE:
			if ("1".equals(PreferenceManager.getDefaultSharedPreferences(this)
					.getString("pre_keyboard_standalone_or_withGoogleKeyboard", "0"))) {
				commitComposition();
				letters = !letters;
			} else {
				switchToPreviousInputMethod();
			}
			break;
		default:
			if (!letters && isCodeKey(primaryCode)) {
				composer.add(Character.toUpperCase((char) primaryCode));
				showComposition(ic);
			} else {
				commitComposition();
				ic.commitText(String.valueOf((char) primaryCode), 1);
				clearCandidates();
			}
		}
	}

	public void onText(CharSequence text) {
		commitComposition();
		getCurrentInputConnection().commitText(text, 1);
		clearCandidates();
	}

	/** Letters and the code keys that WLiuTable.encodeKey knows. */
	private static boolean isCodeKey(int c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || ",.'[]".indexOf(c) >= 0;
	}

	/** Shows the typed code in the editor, and its words and the contacts' names in the strip. */
	private void showComposition(InputConnection ic) {
		ic.setComposingText(composer.getTypedWord(), 1);
		List words = new ArrayList();
		if (composer.size() > 0) {
			words.addAll(session.getSuggestions(keyboardView, composer, false, null));
			contacts.getWords(composer, new NameCollector(words), null);
		}
		phraseFront = null;
		showCandidates(words);
	}

	private void commitComposition() {
		if (composer.size() > 0) {
			commit(composer.getTypedWord());
		}
	}

	/** Commits the text in place of the composition and offers its associated phrases. */
	private void commit(CharSequence text) {
		String committed = text.toString();
		composer.reset();
		getCurrentInputConnection().commitText(committed, 1);
		showCandidates(phraseStore.queryAssociatedPhrases(committed));
		phraseFront = committed;
	}

	/** A tapped candidate: a phrase raises its frequency after the text it follows. */
	void pickCandidate(CharSequence text) {
		if (phraseFront != null) {
			phraseStore.updateFrequencyAsync(phraseFront, text);
		}
		commit(text);
	}

	private void clearCandidates() {
		phraseFront = null;
		showCandidates(null);
	}

	private void showCandidates(List words) {
		candidates = words == null ? new ArrayList() : words;
		candidateStrip.removeAllViews();
		for (int i = 0; i < candidates.size(); i++) {
			CharSequence word = (CharSequence) candidates.get(i);
			TextView view = new TextView(this);
			view.setText(word);
			view.setTextSize(20);
			view.setTextColor(Color.WHITE);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(16, 0, 16, 0);
			view.setOnClickListener(new CandidateClickListener(this, word));
			candidateStrip.addView(view, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** Built as LatinIMESettings builds its checker. */
	LicenseChecker newLicenseChecker() {
		String productModel = Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE + "," + Build.PRODUCT + "," + Build.FINGERPRINT;
		String deviceId = Settings.Secure.getString(getContentResolver(), "android_id") + Build.ID;
		AccountHelper.setContext(getApplicationContext());
		String account = Wrap5New.getMainAccount(getApplicationContext());
		licenseChecker = new LicenseChecker(getApplicationContext(), new AESObfuscator(SALT, getPackageName(), deviceId), account, deviceId, productModel);
		return licenseChecker;
	}

	public void onLicensed(int code) {
		postLicenseResult(code);
	}

	public void onUnlicensed(int code) {
		postLicenseResult(code);
	}

	void postLicenseResult(int code) {
		handler.obtainMessage(0, code, 0).sendToTarget();
	}

	/** On the main thread: the bubble for the license result. */
	void showLicenseResult(int code) {
		// 1 and 2 show their bubble once: after that, none is asked for.
		if ((code == 1 || code == 2) && licenseChecker.hasShownAuthMessage()) {
			lastLicenseResult = code;
			return;
		}
		LicensingDialog dialog = getLicensingDialog();
		switch (code) {
		case 1:
			dialog.showAuthenticated();
			licenseChecker.markAuthMessageShown();
			break;
		case 2:
			long daysLeft = licenseChecker.getRemainingDays();
			if (daysLeft > 29L) {
				dialog.showFirstTrial(daysLeft);
			} else {
				dialog.showTrialRemaining(daysLeft);
			}
			licenseChecker.markAuthMessageShown();
			break;
		case 3:
			dialog.showTrialExpired();
			break;
		case -4:
			dialog.showInvalidUser();
			break;
		case 2001:
			if (lastLicenseResult == 2001) {
				dialog.showLicensingSecondConnectionError();
			} else {
				dialog.showLicensingConnectionError();
			}
			break;
		case 2002:
			dialog.showOldKeyLicense();
			break;
		case 2003:
			dialog.showOldVersionError();
			break;
		case 2004:
			dialog.showEmptyUserAccount();
			break;
		case 9999:
			dialog.showServerConnectionError();
			break;
		default:
			dialog.showServerException(code);
		}
		lastLicenseResult = code;
	}

	/** Key heights scaled by KeyScale before each row's keys are made. */
	static class ScaledKeyboardLayout extends KeyboardLayout {
		ScaledKeyboardLayout(Context context, int xml, int mode) {
			super(context, xml, mode);
		}

		@Override
		protected KeyboardRow createRow(Resources res, XmlResourceParser parser) {
			KeyboardRow row = super.createRow(res, parser);
			row.keyHeight = Math.round(row.keyHeight * KeyScale.getHeightScale());
			return row;
		}
	}

	/** Off the main thread: verifies the license, or asks the server for the current account. */
	static class LicenseTask implements Runnable {
		static final String NAME = "LicenseCheck";
		final LatinIME ime;
		final boolean retrieve;

		LicenseTask(LatinIME ime, boolean retrieve) {
			this.ime = ime;
			this.retrieve = retrieve;
		}

		public void run() {
			LicenseChecker checker = ime.newLicenseChecker();
			if (retrieve) {
				ime.postLicenseResult(checker.authenticate(AccountHelper.getInstance().getCachedAccount()));
			} else {
				checker.verifyLicense(ime);
			}
		}
	}

	/** Shows the bubbles asked for: on the keyboard view once it has its width, which the bubbles are sized from. */
	static class LicenseResultHandler extends Handler {
		static final int APPLICATION_ERROR = 1;
		final LatinIME ime;

		LicenseResultHandler(LatinIME ime) {
			super(Looper.getMainLooper());
			this.ime = ime;
		}

		@Override
		public void handleMessage(Message msg) {
			if (ime.keyboardView.getWidth() == 0) {
				ime.keyboardView.addOnLayoutChangeListener(new LayoutWaiter(this, Message.obtain(msg)));
			} else if (msg.what == APPLICATION_ERROR) {
				ime.getLicensingDialog().showApplicationError();
			} else {
				ime.showLicenseResult(msg.arg1);
			}
		}
	}

	/** Hands a bubble's message on again after the keyboard view's next layout. */
	static class LayoutWaiter implements View.OnLayoutChangeListener {
		final Handler handler;
		final Message msg;

		LayoutWaiter(Handler handler, Message msg) {
			this.handler = handler;
			this.msg = msg;
		}

		public void onLayoutChange(View v, int left, int top, int right, int bottom,
				int oldLeft, int oldTop, int oldRight, int oldBottom) {
			v.removeOnLayoutChangeListener(this);
			handler.sendMessage(msg);
		}
	}

	/** While bubbles are asked for: a touch on the keyboard closes them (LicensingDialog.handleTouch). */
	static class BubbleTouchListener implements View.OnTouchListener {
		final LicensingDialog dialog;

		BubbleTouchListener(LicensingDialog dialog) {
			this.dialog = dialog;
		}

		public boolean onTouch(View view, MotionEvent event) {
			return dialog.handleTouch();
		}
	}

	static class NameCollector implements WordCallback {
		final List words;

		NameCollector(List words) {
			this.words = words;
		}

		public boolean addWord(char[] word, int off, int len, int freq, int dicType, DataType from) {
			words.add(new String(word, off, len));
			return true;
		}
	}

	static class CandidateClickListener implements View.OnClickListener {
		final LatinIME ime;
		final CharSequence word;

		CandidateClickListener(LatinIME ime, CharSequence word) {
			this.ime = ime;
			this.word = word;
		}

		public void onClick(View view) {
			ime.pickCandidate(word);
		}
	}
}

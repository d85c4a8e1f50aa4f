/*
 * Builds and shows a message popup for a LicensingDialog owner. Each show* method inflates a
 * layout and puts a string resource (or the caller's text) in its message view. It wires the
 * layout's buttons to listener objects that receive this popup, then installs the layout as the
 * PopupWindow's content without focus; none of these methods displays the popup. showAtPosition
 * must follow one of them: it sizes the window from the measured text, moves it up above the given
 * point and shows it over the anchor. The application-error listeners call dismissPopup before
 * doing anything else.
 */
package com.valnebex.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normenex.boshiamyime.integrated.R;

class MessagePopup {
	/**
	 * Supplies the context used to inflate layouts and read strings, and the ime that the
	 * application-error Yes listener hides.
	 */
	final LicensingDialog owner;
	/**
	 * One PopupWindow for the popup's whole life; each show* call replaces its content view.
	 */
	PopupWindow popup;
	View anchor;
	Button okButton;
	Button cancelButton;
	Button yesButton;
	Button noButton;
	/**
	 * Only the buttons looked up by the latest show* call belong to the current layout; the others
	 * keep older views or stay null.
	 */
	Button appErrorYesButton;
	Button appErrorNoButton;
	Button retryButton;
	Button createAccountButton;
	/**
	 * The message of the latest show* call, which showAtPosition measures to size the window.
	 */
	CharSequence text;
	Drawable background;
	/**
	 * The current layout's message view; a show* call must set it before showAtPosition, which
	 * measures with it.
	 */
	TextView messageText;
	/**
	 * Fixed to LEFT|TOP by the constructor, so the bottom and right shifts in showAtPosition apply
	 * only if this is changed.
	 */
	int gravity;
	int offsetX;
	int offsetY;
	/**
	 * 90% of the anchor's width when the popup is constructed, e.g. 1080 px gives 972; a later
	 * resize of the anchor does not change it.
	 */
	int maxWidth;

	/**
	 * Used only to load the background drawable; layouts and strings come from owner.context.
	 */
	Context context;

	/**
	 * xmlId is a drawable resource that becomes the background of every layout shown; offsetX and
	 * offsetY are added to the position in showAtPosition.
	 */
	MessagePopup(LicensingDialog owner, Context context, View anchor, int xmlId, int offsetX, int offsetY) {
		this.owner = owner;
		this.context = context;
		background = context.getResources().getDrawable(xmlId);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		maxWidth = (int) (anchor.getWidth() * 0.9);
		gravity = Gravity.LEFT | Gravity.TOP;
		this.anchor = anchor;
		popup = new PopupWindow(context);
		// The window itself draws no background; the inflated layout carries the drawable instead.
		popup.setBackgroundDrawable(null);
	}

	/**
	 * Prepares the invalid-user message with a single OK button.
	 */
	void showInvalidUser() {
		text = new SpannableStringBuilder().append(owner.context.getResources().getText(
				R.string.invalid_user));

		LayoutInflater inflator = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflator.inflate(R.layout.invalid_user_dialog, null);

		messageText = (TextView) ll.findViewById(R.id.text_invalid_user);
		okButton = (Button) ll.findViewById(R.id.btn_invalid_user);

		ll.setBackgroundDrawable(background);
		messageText.setText(text);
    
		okButton.setOnClickListener(new InvalidUserOkListener(this));
		
		popup.setContentView(ll);
		// Not focusable, so key input stays with the window under the popup.
		popup.setFocusable(false);
	}

	/**
	 * Prepares the trial-expired message: Yes opens settings, No cancels.
	 */
	void showTrialExpired() {
		text = new SpannableStringBuilder().append(owner.context.getResources().getText(
				R.string.trial_expired));

		LayoutInflater inflator = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflator.inflate(R.layout.trial_expired_dialog, null);

		messageText = (TextView) ll.findViewById(R.id.trial_expired_text);
		yesButton = (Button) ll.findViewById(R.id.licensing_yes);
		noButton = (Button) ll.findViewById(R.id.licensing_no);

		ll.setBackgroundDrawable(background);
		messageText.setText(text);

		yesButton.setOnClickListener(new OpenSettingsListener(this));
		noButton.setOnClickListener(new CancelClickListener(this));
		
		popup.setContentView(ll);
		popup.setFocusable(false);
	}

	/**
	 * Prepares the empty-account message with three buttons: open settings, create an account, or
	 * leave.
	 */
	void showEmptyUserAccount() {
		text = new SpannableStringBuilder().append(owner.context.getResources().getText(
				R.string.empty_useraccount_error));

		LayoutInflater inflator = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflator.inflate(R.layout.empty_user_dialog, null);

		messageText = (TextView) ll.findViewById(R.id.license_market_update_text);
		yesButton = (Button) ll.findViewById(R.id.goto_setting);
		createAccountButton = (Button) ll.findViewById(R.id.goto_create_account);
		noButton = (Button) ll.findViewById(R.id.empty_user_leave);

		ll.setBackgroundDrawable(background);
		messageText.setText(text);

		yesButton.setOnClickListener(new OpenNormenexSettingsListener(this));
		createAccountButton.setOnClickListener(new OpenAddAccountListener(this));
		noButton.setOnClickListener(new EmptyUserLeaveListener(this));
		
		popup.setContentView(ll);
		popup.setFocusable(false);
	}

	/**
	 * Prepares the old-key message: Yes retrieves the license, No goes to OldKeyNoListener.
	 */
	void showOldKeyLicense() {
		text = new SpannableStringBuilder().append(owner.context.getResources().getText(
				R.string.old_key_license));

		LayoutInflater inflator = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflator.inflate(R.layout.old_key_dialog, null);

		messageText = (TextView) ll.findViewById(R.id.license_market_update_text);
		yesButton = (Button) ll.findViewById(R.id.licensing_yes);
		noButton = (Button) ll.findViewById(R.id.licensing_no);

		ll.setBackgroundDrawable(background);
		messageText.setText(text);

		yesButton.setOnClickListener(new RetrieveLicenseListener(this));
		noButton.setOnClickListener(new OldKeyNoListener(this));
		popup.setContentView(ll);
		popup.setFocusable(false);
	}

	/**
	 * Uses the separate appErrorYes and appErrorNo fields, so the yes and no fields keep whatever
	 * an earlier call set.
	 */
	void showApplicationError() {
		text = new SpannableStringBuilder().append(owner.context.getResources().getText(
				R.string.application_error));

		LayoutInflater inflator = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflator.inflate(R.layout.application_error_dialog, null);

		messageText = (TextView) ll.findViewById(R.id.application_error_text);
		appErrorYesButton = (Button) ll.findViewById(R.id.application_error_yes);
		appErrorNoButton = (Button) ll.findViewById(R.id.application_error_no);

		ll.setBackgroundDrawable(background);
		messageText.setText(text);

		appErrorYesButton.setOnClickListener(new ApplicationErrorYesListener(this));
		appErrorNoButton.setOnClickListener(new ApplicationErrorNoListener(this));
		popup.setContentView(ll);
		popup.setFocusable(false);
	}

	/**
	 * Prepares the licensing connection error with Retry and Cancel buttons.
	 */
	void showLicensingConnectionError() {
		text = new SpannableStringBuilder().append(owner.context.getResources().getText(
				R.string.licensing_connection_error));

		LayoutInflater inflator = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflator.inflate(R.layout.licensing_connection_error_dialog, null);

		messageText = (TextView) ll.findViewById(R.id.licensing_connection_error_text);
		retryButton = (Button) ll.findViewById(R.id.licensing_access_again);
		cancelButton = (Button) ll.findViewById(R.id.licensing_access_cancel);

		ll.setBackgroundDrawable(background);
		messageText.setText(text);

		retryButton.setOnClickListener(new ConnectionErrorRetryListener(this));
		cancelButton.setOnClickListener(new ConnectionErrorCancelListener(this));
		popup.setContentView(ll);
		popup.setFocusable(false);
	}

	/**
	 * Shows caller-supplied text with an OK button that closes the popup.
	 */
	void showText(String t) {
		text = new SpannableStringBuilder().append(t);

		LayoutInflater inflator = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflator.inflate(R.layout.text_ok_dialog, null);

		messageText = (TextView) ll.findViewById(R.id.set_text);
		okButton = (Button) ll.findViewById(R.id.btn_text_ok);

		ll.setBackgroundDrawable(background);
		messageText.setText(text);

		okButton.setOnClickListener(new CloseClickListener(this));
		popup.setContentView(ll);
		popup.setFocusable(false);
	}

	/**
	 * Reuses the licensing connection layout and its view ids with different text and listeners.
	 */
	void showServerConnectionError() {
		text = new SpannableStringBuilder().append(owner.context.getResources().getText(
				R.string.server_connection_error));

		LayoutInflater inflator = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflator.inflate(R.layout.licensing_connection_error_dialog, null);

		messageText = (TextView) ll.findViewById(R.id.licensing_connection_error_text);
		retryButton = (Button) ll.findViewById(R.id.licensing_access_again);
		cancelButton = (Button) ll.findViewById(R.id.licensing_access_cancel);

		ll.setBackgroundDrawable(background);
		messageText.setText(text);

		retryButton.setOnClickListener(new ServerConnectionErrorRetryListener(this));
		cancelButton.setOnClickListener(new ServerConnectionErrorCancelListener(this));
		popup.setContentView(ll);
		popup.setFocusable(false);
	}

	/**
	 * The resource string must contain 'V' at index 1 or later, or substring throws. The character
	 * before 'V' and the 'V' itself are replaced by the code with a space on each side, so
	 * "Error:V" with code 42 becomes "Error 42 ".
	 */
	void showServerException(int errorCode) {
		String str = owner.context.getResources().getText(R.string.server_exception).toString();
		int splitPoint = str.indexOf('V');
		String newStr = str.substring(0, splitPoint - 1) + " " + errorCode + " " + str.substring(splitPoint + 1);
		text = new SpannableStringBuilder().append(newStr);

		LayoutInflater inflator = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflator.inflate(R.layout.text_ok_dialog, null);

		messageText = (TextView) ll.findViewById(R.id.set_text);
		okButton = (Button) ll.findViewById(R.id.btn_text_ok);

		ll.setBackgroundDrawable(background);
		messageText.setText(text);

		okButton.setOnClickListener(new ServerExceptionOkListener(this));
		popup.setContentView(ll);
		popup.setFocusable(false);
	}

	/**
	 * Prepares the second connection error, which has only a Retry button.
	 */
	void showLicensingSecondConnectionError() {
		text = new SpannableStringBuilder().append(owner.context.getResources().getText(
				R.string.licensing_second_connection_error));

		LayoutInflater inflator = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflator.inflate(R.layout.licensing_second_connection_error_dialog, null);

		messageText = (TextView) ll.findViewById(R.id.licensing_second_connection_error_text);
		retryButton = (Button) ll.findViewById(R.id.licensing_access_again);

		ll.setBackgroundDrawable(background);
		messageText.setText(text);

		retryButton.setOnClickListener(new SecondConnectionErrorRetryListener(this));
		popup.setContentView(ll);
		popup.setFocusable(false);
	}

	/**
	 * Wraps the text at maxWidth minus the view's horizontal padding and sets the window to
	 * maxWidth wide. The height is twice the sum of line height, vertical padding, wrapped text
	 * height and button vertical padding. With 40, 20, 120 and 24 that gives 408. The return value
	 * is the wrapped text height alone.
	 */
	private int sizePopupWindow(PopupWindow p, View anchorView, CharSequence text, TextView tv) {
		float maxLineWidth = 0.f;
		int width = tv.getPaddingLeft() + tv.getPaddingRight();
		int height = tv.getPaddingTop() + tv.getPaddingBottom();

		// A throwaway button, used only to measure a button's vertical padding
		Button button = new Button(owner.context);
		button.setText("只是要知道高度");
		int buttonHeight = button.getPaddingTop() + button.getPaddingBottom();

		width = maxWidth - width;
		// Line spacing multiplier 1 and extra 0, with font padding included.
		StaticLayout sl = new StaticLayout(text, tv.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
		for (int i = 0; i < sl.getLineCount(); i++)
			maxLineWidth = Math.max(maxLineWidth, sl.getLineWidth(i));

		p.setWidth(maxWidth);
		// The doubled sum leaves room for the button row under the text.
		p.setHeight((tv.getLineHeight() + height + sl.getHeight() + buttonHeight) * 2);
		return sl.getHeight();
	}

	/**
	 * Moves y up by the text height plus the top padding: y 500, height 120 and padding 10 give
	 * 370. Sizing happens first, but nothing is shown if the anchor or its window is not visible.
	 */
	void showAtPosition(int x, int y) {
		int height = sizePopupWindow(popup, anchor, text, messageText);
		y = y - (height + messageText.getPaddingTop());
		if (anchor.getVisibility() != View.VISIBLE || anchor.getWindowVisibility() != View.VISIBLE)
			return;
		try {
			if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM)
				y -= popup.getHeight();

			if ((gravity & Gravity.RIGHT) == Gravity.RIGHT)
				x -= popup.getWidth();

			// NO_GRAVITY makes x and y plain coordinates in the anchor's window, to which the
			// stored offsets are added.
			popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x + offsetX, y + offsetY);
		} catch (Exception e) {
			// Any exception from showing is printed and dropped, so the popup simply does not
			// appear.
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless the popup is showing, so calling it twice is harmless.
	 */
	void dismissPopup() {
		if (popup.isShowing()) {
			messageText.setOnTouchListener(null);
			popup.dismiss();
		}
	}

}

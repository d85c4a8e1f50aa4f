/*
 * Shows licensing and trial messages in a popup bubble over the keyboard view. Each show method
 * first sets the bubble's content. It then records the keyboard's position in the window into
 * location and posts message 0, carrying the bubble, with a 100 ms delay. When that message runs,
 * LicensingDialogHandler reads location and places the bubble there. handleTouch cancels any such
 * pending message and dismisses every bubble in the list, which holds only the one made in the
 * constructor.
 */
package com.valnebex.keyboard;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinKeyboardView;
import com.normenex.boshiamyime.integrated.R;

import java.util.ArrayList;
import java.util.List;

public class LicensingDialog {
	String TAG = "LicensingDialog";
	/** 儲存所有的 MessagePopup 的 List */
	private List bubbles = new ArrayList();
	/**
	 * Filled by getLocationInWindow as {x, y} before each delayed show, and read by
	 * LicensingDialogHandler when it places the bubble.
	 */
	int[] location = new int[2];
	/** handler 延遲顯示 MessagePopup */
	Handler handler = new LicensingDialogHandler(this);
	Context context;
	LatinIME ime;
	private int pendingIndex;
	private View view;
	MessagePopup bubble;
	
	public LicensingDialog(LatinIME ime, LatinKeyboardView keyboardView) {
		context = keyboardView.getContext();
		this.ime = ime;
		this.view = keyboardView;
		// Insets the bubble by a twentieth of the keyboard width, for example 36 pixels on a
		// 720-pixel keyboard; a view that has not been laid out yet has width 0, which gives 0.
		int xPos = keyboardView.getWidth() / 20;
		
		bubble = new MessagePopup(this, context, keyboardView,
				R.drawable.dialog_bubble_step02, xPos, 0);
		// 將所有 MessagePopup 都放到 List 內
		bubbles.add(bubble);
	}
	
	public void showOldKeyLicense() {
		bubble.showOldKeyLicense();
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		// handleTouch removes what-0 messages, so a touch within these 100 ms keeps the bubble
		// from appearing at all.
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}
	
	public void showServerException(int errorCode) {
		
		bubble.showServerException(errorCode);
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}
	
	public void showTrialExpired() {
		
		bubble.showTrialExpired();
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}

	public void showInvalidUser() {
		
		bubble.showInvalidUser();
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}

	public void showOldVersionError() {
		
		bubble.showText(context.getResources().getText(R.string.old_version_error).toString());
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}

	public void showEmptyUserAccount() {
		
		bubble.showEmptyUserAccount();
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}

	public void showLicensingConnectionError() {
		
		bubble.showLicensingConnectionError();
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}

	public void showServerConnectionError() {
		
		bubble.showServerConnectionError();
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}

	public void showAuthenticated() {
		
		bubble.showText(context.getResources().getText(R.string.authenticate_ok).toString());
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}

	public void showFirstTrial(long timeRemaining) {
		
		bubble.showText(context.getResources().getText(R.string.first_trial).toString());
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}
	
	public void showTrialRemaining(long timeRemaining) {
		
		String msg = context.getResources().getText(R.string.have_tried).toString();
		// Puts the count in place of the first 'V' in the resource text, with one space on each
		// side. For example, "V days left" with 3 becomes " 3  days left". The text must contain a
		// 'V'; otherwise indexOf returns -1 and substring throws.
		int splitIndex = msg.indexOf('V');
		String fullMsg = msg.substring(0, splitIndex) +
				" " + timeRemaining + " " + msg.substring(splitIndex + 1);
		
		bubble.showText(fullMsg);
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}

	public void showLicensingSecondConnectionError() {
		
		bubble.showLicensingSecondConnectionError();
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}

	public void showApplicationError() {
		
		bubble.showApplicationError();
		
		// 取得鍵盤在視窗中的位置 (x, y)
		view.getLocationInWindow(location);
		
		pendingIndex = -1;
				
		handler.sendMessageDelayed(handler.obtainMessage(
				0, bubbles.get(0)), 100);				
	}

	/**
	 * Dismisses every bubble in the list and removes the keyboard view's touch listener.
	 */
	void dismissAll() {
		for (int i=0; i<bubbles.size(); i++) {
			((MessagePopup) bubbles.get(i)).dismissPopup();
		}
		
		view.setOnTouchListener(null);
	}

	/**
	 * 關閉所有提示
	 */
	public boolean handleTouch() {
		
		// 清除 handler 中未處理完的訊息
		handler.removeMessages(0);
		
		// Pending show messages are cleared first, so a delayed show cannot reopen a bubble after
		// this dismissal.
		dismissAll();
		// Returning true reports the touch as consumed.
		return true;
	}
	
}

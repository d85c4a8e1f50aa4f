/*
 * Drives the settings activity and the input method service under Robolectric to check the account
 * choice, the license retrieval and the buttons of the licensing bubbles. Accounts go into the
 * shadow AccountManager before the settings activity is built, and choose then works the account
 * dialog the way a user would. The license test relies on state that outlives one activity: the
 * static authDialog and licenseResult of the settings class, and the account cached in
 * AccountHelper. Because of that, a result set in one activity is seen by an activity built fresh
 * afterwards.
 */
package com.valnebex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinKeyboardView;
import com.normenex.boshiamyime.integrated.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account choice, the license retrieval and the bubbles' buttons, as settings and the input method join them. */
@RunWith(RobolectricTestRunner.class)
public class AccountsAndBubblesTest {

  /**
   * Accounts are added first so that the activity, built and taken through setup afterwards, finds
   * them all; every account gets the type com.google.
   */
  private static LatinIMESettings openSettings(String... accounts) {
    Context context = RuntimeEnvironment.getApplication();
    for (String name : accounts) {
      shadowOf(AccountManager.get(context)).addAccount(new Account(name, "com.google"));
    }
    return Robolectric.buildActivity(com.normenex.boshiamyime.integrated.LatinIMESettings.class).setup().get();
  }

  /**
   * The index is a zero-based row of the dialog list, so 1 picks the second account added. The
   * looper is idled after the preference click so the dialog exists before it is fetched. It is
   * idled again after the positive click so whatever that click posted has run before the caller
   * reads the summary.
   */
  private static void choose(LatinIMESettings settings, int index) {
    settings.authAccountPref.getOnPreferenceClickListener().onPreferenceClick(settings.authAccountPref);
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getListView().setItemChecked(index, true);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void accountSummaryIsTheDeviceAccountAndFollowsTheChoice() {
    LatinIMESettings settings = openSettings("first@gmail.com", "second@gmail.com");
    // No choice has been made yet, so the summary is the first account added.
    assertEquals("first@gmail.com", settings.authAccountPref.getSummary());
    choose(settings, 1);
    assertEquals("second@gmail.com", settings.authAccountPref.getSummary());
  }

  @Test
  public void retrieveChecksTheChosenAccountAndKeepsAnAuthenticatedOne() throws Exception {
    LatinIMESettings settings = openSettings("first@gmail.com", "second@gmail.com");
    choose(settings, 1);
    assertEquals("second@gmail.com", AccountHelper.getInstance().getCachedAccount());
    settings.retrieveLicensePref.getOnPreferenceClickListener().onPreferenceClick(settings.retrieveLicensePref);
    // No server runs: the check ends in its connection error.
    for (int i = 0; i < 100 && !LatinIMESettings.authDialog.isShowing(); i++) {
      // The check finishes off the main thread. Up to 100 rounds of 50 ms sleep plus a looper idle
      // give it about five seconds to show its dialog.
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // With no server reachable, the result code the test expects is 2001, and the dialog text must
    // be the server_connection_error string.
    assertEquals(2001, LatinIMESettings.licenseResult);
    assertEquals(settings.getString(R.string.server_connection_error),
        shadowOf(LatinIMESettings.authDialog).getMessage().toString());

    // A result that names the account as authenticated keeps it for the next time.
    LatinIMESettings.licenseResult = 1;
    settings.showLicenseResult();
    LatinIMESettings next = Robolectric.buildActivity(
        com.normenex.boshiamyime.integrated.LatinIMESettings.class).setup().get();
    assertEquals("second@gmail.com", next.authAccountPref.getSummary());
  }

  @Test
  public void bubbleButtonsReachTheRunningIme() {
    // create is enough for onCreateInputView, and the bubble is tied to the keyboard view found
    // inside that input view.
    LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
    View input = ime.onCreateInputView();
    LicensingDialog dialog = new LicensingDialog(ime, (LatinKeyboardView) input.findViewById(R.id.keyboard));

    // The buttons are looked up again in the popup's content view after each show call, because
    // each bubble inflates its own buttons.
    dialog.showEmptyUserAccount();
    // getNextStartedActivity removes the intent it returns, so each assertion reads only the
    // activity started by the click just before it.
    dialog.bubble.popup.getContentView().findViewById(R.id.goto_setting).performClick();
    assertEquals(com.normenex.boshiamyime.integrated.LatinIMESettings.class.getName(),
        shadowOf(ime).getNextStartedActivity().getComponent().getClassName());
    dialog.bubble.popup.getContentView().findViewById(R.id.goto_create_account).performClick();
    assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(ime).getNextStartedActivity().getAction());

    dialog.showTrialExpired();
    dialog.bubble.popup.getContentView().findViewById(R.id.licensing_yes).performClick();
    assertEquals(com.normenex.boshiamyime.integrated.LatinIMESettings.class.getName(),
        shadowOf(ime).getNextStartedActivity().getComponent().getClassName());

    // For the old-key bubble, the only thing checked after yes is that the input view is not
    // shown.
    dialog.showOldKeyLicense();
    dialog.bubble.popup.getContentView().findViewById(R.id.licensing_yes).performClick();
    assertTrue(!ime.isInputViewShown());
  }
}

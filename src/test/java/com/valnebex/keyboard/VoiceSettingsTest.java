/*
 * Checks the warning shown when voice input is turned on from the settings list, and how its
 * buttons decide the stored mode. Voice is turned on through the list preference's setValue, and
 * the warning is then read as the latest AlertDialog. VoiceInputController.getInstance gives the
 * controller state that the test compares with the preference. One test changes the default
 * locale, which is shared by the whole JVM, so it is put back after every test.
 */
package com.valnebex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.android.inputmethod.voice.VoiceInputController;
import com.normenex.boshiamyime.integrated.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest {
  /**
   * Captured when the test instance is built, before any test changes the locale.
   */
  private final Locale defaultLocale = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault(defaultLocale);
  }

  /**
   * Returns the controller itself so that a test can destroy the activity before opening another.
   */
  private static ActivityController<? extends LatinIMESettings> controller() {
    return Robolectric.buildActivity(com.normenex.boshiamyime.integrated.LatinIMESettings.class).setup();
  }

  private static LatinIMESettings open() {
    return controller().get();
  }

  /** Turns voice mode on as the list does, and returns the warning that shows. */
  private static AlertDialog turnOn(LatinIMESettings settings) {
    settings.voiceModePref.setValue("1");
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private static void click(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void warningShowsOnceAndPutsTheUnsupportedLocaleFirst() {
    // zh_TW is the default locale and no supported-locale list is set yet, so the warning must
    // begin with the not-supported paragraph followed by a blank line.
    Locale.setDefault(Locale.TAIWAN);
    ActivityController<? extends LatinIMESettings> first = controller();
    LatinIMESettings settings = first.get();
    AlertDialog warning = turnOn(settings);
    assertTrue(warning.isShowing());
    assertTrue(VoiceInputController.getInstance(settings).isWarningDialogShowing());
    assertTrue(shadowOf(warning).getMessage().toString()
        .startsWith(settings.getString(R.string.voice_warning_locale_not_supported) + "\n\n"));
    click(warning, DialogInterface.BUTTON_POSITIVE);
    // Already on: choosing on again shows nothing new.
    settings.voiceModePref.setValue("1");
    // Setting 1 again while voice is already on shows no new dialog: the latest one is still the
    // first, and it is now closed.
    assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
    assertFalse(warning.isShowing());

    // A listed locale leaves the unsupported paragraph out.
    Settings.Secure.putString(settings.getContentResolver(),
        "latin_ime_voice_input_supported_locales", "en_US zh_TW");
    // Voice is turned off and the first activity destroyed so that the next activity starts from
    // off and asks again.
    settings.voiceModePref.setValue(settings.voiceModeOffValue);
    first.destroy();
    LatinIMESettings other = open();
    AlertDialog second = turnOn(other);
    // A new dialog must appear. Because zh_TW is now in the supported list, its message starts
    // with the may-not-understand text instead of the not-supported paragraph.
    assertNotSame(warning, second);
    assertTrue(shadowOf(second).getMessage().toString()
        .startsWith(other.getString(R.string.voice_warning_may_not_understand)));
  }

  @Test
  public void okKeepsVoiceOnWhileCancelAndDismissTurnItOff() {
    LatinIMESettings settings = open();
    VoiceInputController controller = VoiceInputController.getInstance(settings);
    // The summaries are indexed by mode: entry 0 goes with off and entry 1 with the value 1.
    String[] summaries = settings.getResources().getStringArray(R.array.voice_input_modes_summary);

    // The positive button keeps the value 1, turns the controller on and leaves no warning
    // showing.
    click(turnOn(settings), DialogInterface.BUTTON_POSITIVE);
    assertEquals("1", settings.voiceModePref.getValue());
    assertTrue(controller.isVoiceModeOn());
    assertFalse(controller.isWarningDialogShowing());
    assertEquals(summaries[1], settings.voiceModePref.getSummary());

    // Voice is set back to off first so that turning it on shows the warning again. The negative
    // button then reverts the value to off.
    settings.voiceModePref.setValue(settings.voiceModeOffValue);
    click(turnOn(settings), DialogInterface.BUTTON_NEGATIVE);
    assertEquals(settings.voiceModeOffValue, settings.voiceModePref.getValue());
    assertFalse(controller.isVoiceModeOn());
    assertEquals(summaries[0], settings.voiceModePref.getSummary());

    AlertDialog warning = turnOn(settings);
    // Dismissing the dialog without pressing a button acts like cancel: the value returns to off
    // and the controller is off.
    warning.dismiss();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(settings.voiceModeOffValue, settings.voiceModePref.getValue());
    assertFalse(controller.isVoiceModeOn());
    assertEquals(summaries[0], settings.voiceModePref.getSummary());
  }
}

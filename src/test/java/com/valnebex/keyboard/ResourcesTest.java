/*
 * Checks that the settings screen, the theme screen, the background picker and the licensing
 * bubbles inflate with the expected entries, texts and defaults, and that attribute ids agree
 * between R and Styleable. KEYS, SPINNERS and MODES are parallel arrays. Index i names a list
 * preference key, the theme-screen spinner that sets the same value, and the string array holding
 * that list's summaries. The order is portrait height, portrait size, landscape height, landscape
 * size. The size test links the two screens by storing each spinner value through the list
 * preference and reading back the summary at the same position.
 */
package com.valnebex.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.inputmethod.latin.LatinKeyboardView;
import com.normenex.boshiamyime.integrated.R;
import com.normenex.boshiamyime.integrated.Styleable;
import com.valnebex.keyboard.theme.BackgroundPickerActivity;
import com.valnebex.keyboard.theme.ThemeSelectionActivity;
import com.valnebex.keyboard.theme.option.SizeOption;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

  private static final String[] KEYS = {"portrait_key_height", "portrait_key_size",
      "landscape_key_height", "landscape_key_size"};
  private static final int[] SPINNERS = {R.id.portraitHeightSpinner, R.id.portraitSizeSpinner,
      R.id.landscapeKeyboardHeightSpinner, R.id.landscapeSizeSpinner};
  /**
   * modes(c, i) reads MODES[i], so keeping this order matched to KEYS and SPINNERS is what lets
   * entry j of a spinner be compared with summary j.
   */
  private static final int[] MODES = {R.array.portrait_key_height_modes,
      R.array.portrait_key_size_modes, R.array.landscape_key_height_modes,
      R.array.landscape_key_size_modes};

  /**
   * A fresh activity is built on every call, so it shows whatever values were stored before it was
   * opened.
   */
  private static LatinIMESettings openSettings() {
    return Robolectric.buildActivity(com.normenex.boshiamyime.integrated.LatinIMESettings.class)
        .setup().get();
  }

  private static String[] modes(Context c, int i) {
    return c.getResources().getStringArray(MODES[i]);
  }

  /**
   * Runs the tasks waiting on the main looper, such as the summary updates that follow a value
   * change.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void settingsOpenWithEveryEntryAndListSummaries() {
    LatinIMESettings s = openSettings();
    // Each key must exist in the inflated screen. The key is passed as the assertion message so
    // that a failure names the missing entry.
    for (String key : new String[] {"quick_fixes", "test_edit_box", "about_normenex",
        "authentication_account_key", "update_category", "purchase_full_version",
        "retrieve_license"}) {
      assertNotNull(key, s.findPreference(key));
    }
    assertEquals("語音輸入已關閉", s.findPreference("voice_mode").getSummary());
    assertEquals("自動決定是否顯示設定鍵", s.findPreference("settings_key").getSummary());
    // With nothing stored, each of the four size lists shows the third entry of its modes array as
    // its summary.
    for (int i = 0; i < 4; i++) {
      assertEquals(modes(s, i)[2], s.findPreference(KEYS[i]).getSummary());
    }

    ((ListPreference) s.findPreference("portrait_key_height")).setValue("1.2");
    ((ListPreference) s.findPreference("landscape_key_size")).setValue("0.7");
    // The summary updates after setValue are run before they are read. The value 1.2 must map to
    // the highest portrait key height, and 0.7 to the smallest landscape text size.
    idle();
    assertEquals("直向按鍵高度：最高", s.findPreference("portrait_key_height").getSummary());
    assertEquals("橫向字體大小：最小", s.findPreference("landscape_key_size").getSummary());
  }

  @Test
  public void themeScreenOpensWithLabelsCheckBoxesImagesAndMenu() {
    ThemeSelectionActivity a = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
    // Idling lets the spinners lay out their selected rows, which selectedText reads.
    idle();
    assertEquals("QWERTY 鍵盤", selectedText(a, R.id.layoutSpinner));
    assertEquals(a.getString(R.string.key_with_google_keyboard), selectedText(a, R.id.standaloneSpinner));
    // Every size spinner starts on the standard option.
    for (int id : SPINNERS) {
      assertEquals("標準", selectedText(a, id));
    }
    assertFalse(((CheckBox) a.findViewById(R.id.numberCheckBox)).isChecked());
    assertFalse(((CheckBox) a.findViewById(R.id.keyRectCheckBox)).isChecked());
    assertNotNull(((ImageView) a.findViewById(R.id.portrait_background)).getDrawable());
    assertNotNull(((ImageView) a.findViewById(R.id.landscape_background)).getDrawable());
    // The looper is advanced by 100 ms so that delayed work runs before the action bar menu is
    // read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    Toolbar bar = a.getWindow().getDecorView()
        .findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
    MenuItem item = bar.getMenu().getItem(0);
    assertEquals(R.id.keyboard_show_or_hide, item.getItemId());
    assertTrue(item.isVisible() && item.getIcon() != null);
  }

  /**
   * Reads the text of the spinner's selected row. The row must be a TextView that is already laid
   * out, which is why callers idle first.
   */
  private static String selectedText(ThemeSelectionActivity a, int spinnerId) {
    return ((TextView) ((Spinner) a.findViewById(spinnerId)).getSelectedView()).getText().toString();
  }

  /** Every value the theme screen can store is an entry of the settings list, in the same order. */
  @Test
  public void themeSizesAreSettingsEntries() {
    ThemeSelectionActivity a = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
    idle();
    for (int id : SPINNERS) {
      Spinner sp = a.findViewById(id);
      // Choosing the last option of each spinner stores it, so a settings activity opened after
      // the idle must show the last summary of the matching list.
      sp.setSelection(sp.getCount() - 1);
    }
    idle();

    LatinIMESettings s = openSettings();
    for (int i = 0; i < 4; i++) {
      Spinner sp = a.findViewById(SPINNERS[i]);
      ListPreference p = (ListPreference) s.findPreference(KEYS[i]);
      // The value of each spinner option is then set on the list preference in turn. Summary j
      // must equal modes entry j, so spinner option j and list entry j always name the same value.
      assertEquals(KEYS[i], modes(s, i)[sp.getCount() - 1], p.getSummary());
      for (int j = 0; j < sp.getCount(); j++) {
        p.setValue(((SizeOption) sp.getItemAtPosition(j)).getValue());
        idle();
        assertEquals(KEYS[i], modes(s, i)[j], p.getSummary());
      }
    }
  }

  @Test
  public void backgroundPickerOpensWithPlaceholderBarAndButton() {
    // The pickup_background_for extra tells the picker which orientation's background it is
    // choosing.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundPickerActivity.class)
        .putExtra("pickup_background_for", "background_for_portrait");
    BackgroundPickerActivity a = Robolectric.buildActivity(BackgroundPickerActivity.class, intent)
        .setup().get();
    ImageView image = a.findViewById(R.id.candidatePageBox);
    // Before any image is picked, the box already shows a bitmap. The brightness bar runs from 0
    // to 300 and starts at 120.
    assertTrue(image.getDrawable() instanceof BitmapDrawable);
    SeekBar bar = a.findViewById(R.id.brightnessSeekBar);
    assertEquals(300, bar.getMax());
    assertEquals(120, bar.getProgress());
    assertEquals("使用這張背景", ((Button) a.findViewById(R.id.confirmBackground)).getText().toString());
  }

  @Test
  public void everyBubbleInflatesWithItsTextAndButtons() {
    Context c = RuntimeEnvironment.getApplication();
    // No input method is passed. Only the bubble contents are inspected, and no button is clicked.
    LicensingDialog d = new LicensingDialog(null, new LatinKeyboardView(c, null));
    String yes = "是", no = "否", ok = "確定", retry = "重試", cancel = "取消";
    // Each row holds a show call followed by the texts its bubble must contain: the message first,
    // then the button labels in layout order, between one and three of them.
    Object[][] cases = {
        {(Runnable) d::showTrialExpired, c.getString(R.string.trial_expired), yes, no},
        {(Runnable) d::showInvalidUser, c.getString(R.string.invalid_user), ok},
        {(Runnable) d::showEmptyUserAccount, c.getString(R.string.empty_useraccount_error), "前往設定", "新增帳號", "離開"},
        {(Runnable) d::showOldKeyLicense, c.getString(R.string.old_key_license), yes, no},
        {(Runnable) d::showApplicationError, c.getString(R.string.application_error), yes, no},
        {(Runnable) d::showLicensingConnectionError, c.getString(R.string.licensing_connection_error), retry, cancel},
        {(Runnable) d::showLicensingSecondConnectionError, c.getString(R.string.licensing_second_connection_error), retry},
        {(Runnable) d::showServerConnectionError, c.getString(R.string.server_connection_error), retry, cancel},
        {(Runnable) () -> d.showServerException(2005), "授權伺服器發生錯誤（錯誤碼： 2005 ），請稍後再試。", ok},
        {(Runnable) d::showOldVersionError, c.getString(R.string.old_version_error), ok},
        {(Runnable) d::showAuthenticated, c.getString(R.string.authenticate_ok), ok},
        {(Runnable) () -> d.showFirstTrial(30), c.getString(R.string.first_trial), ok},
        {(Runnable) () -> d.showTrialRemaining(12), "您正在試用碼表輸入法，試用期還剩 12 天。", ok},
    };
    // One LicensingDialog serves every case. Each show call must leave only its own texts in the
    // popup, so any view left over from the previous bubble would make the list comparison fail.
    for (Object[] k : cases) {
      ((Runnable) k[0]).run();
      List<String> texts = new ArrayList<>();
      collectTexts(d.bubble.popup.getContentView(), texts);
      // subList(1, k.length) drops the Runnable and leaves only the expected texts.
      assertEquals(Arrays.asList(k).subList(1, k.length), texts);
    }
  }

  /**
   * Walks the views depth-first in child order. A TextView, which includes a Button, adds its text
   * and is not descended into. A ViewGroup is descended into. Any other view adds nothing.
   */
  private static void collectTexts(View v, List<String> out) {
    if (v instanceof TextView) {
      out.add(((TextView) v).getText().toString());
    } else if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        collectTexts(((ViewGroup) v).getChildAt(i), out);
      }
    }
  }

  @Test
  public void attributeIdsInRMatchStyleable() {
    // Each Styleable index must point at the matching R.attr id. For example,
    // Styleable.LatinKeyboardBaseView[LatinKeyboardBaseView_keyTextSize] must equal
    // R.attr.keyTextSize.
    assertArrayEquals(Styleable.LatinKeyboardBaseView, R.styleable.LatinKeyboardBaseView);
    int[] ids = {R.attr.keyboardViewStyle, R.attr.keyBackground, R.attr.keyTextSize,
        R.attr.labelTextSize, R.attr.keyTextColor, R.attr.keyPreviewLayout, R.attr.keyPreviewOffset,
        R.attr.keyPreviewHeight, R.attr.keyHysteresisDistance, R.attr.verticalCorrection,
        R.attr.popupLayout, R.attr.shadowColor, R.attr.shadowRadius, R.attr.backgroundDimAmount,
        R.attr.keyTextStyle, R.attr.symbolColorScheme};
    // This array runs parallel to ids, so the two must keep the same order and length.
    int[] indexes = {Styleable.LatinKeyboardBaseView_keyboardViewStyle,
        Styleable.LatinKeyboardBaseView_keyBackground, Styleable.LatinKeyboardBaseView_keyTextSize,
        Styleable.LatinKeyboardBaseView_labelTextSize, Styleable.LatinKeyboardBaseView_keyTextColor,
        Styleable.LatinKeyboardBaseView_keyPreviewLayout,
        Styleable.LatinKeyboardBaseView_keyPreviewOffset,
        Styleable.LatinKeyboardBaseView_keyPreviewHeight,
        Styleable.LatinKeyboardBaseView_keyHysteresisDistance,
        Styleable.LatinKeyboardBaseView_verticalCorrection,
        Styleable.LatinKeyboardBaseView_popupLayout, Styleable.LatinKeyboardBaseView_shadowColor,
        Styleable.LatinKeyboardBaseView_shadowRadius,
        Styleable.LatinKeyboardBaseView_backgroundDimAmount,
        Styleable.LatinKeyboardBaseView_keyTextStyle,
        Styleable.LatinKeyboardBaseView_symbolColorScheme};
    for (int i = 0; i < ids.length; i++) {
      assertEquals(Styleable.LatinKeyboardBaseView[indexes[i]], ids[i]);
    }
  }
}

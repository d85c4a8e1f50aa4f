/*
 * Preference screen for the input method: it inflates the preference layout, keeps list summaries
 * in step with stored values, pushes key height and text size scales to KeyScale, and asks the
 * running input method to reload its keyboards. onCreate must run before the other methods,
 * because it builds the static license checker and the about and auth dialogs that
 * updateAboutSummary and showLicenseResult write to. Every shared preference change comes back
 * through onSharedPreferenceChanged, which also starts the voice warning flow: showDialog(0),
 * onCreateDialog, then onDismiss, which reverts voice mode unless the warning was accepted.
 */
package com.valnebex.keyboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.AutoText;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.voice.SettingsUtil;
import com.android.inputmethod.voice.VoiceInputController;
import com.android.vending.licensing.AESObfuscator;
import com.normenex.boshiamyime.integrated.R;
import com.valnebex.keyboard.config.OrientationUtil;
import com.valnebex.w.license.LicenseChecker;

import java.util.Locale;

/**
 * Registered as the shared preference listener in onCreate, and as the dismiss listener of the
 * voice warning dialog in onCreateDialog.
 */
public class LatinIMESettings extends PreferenceActivity
  implements DialogInterface.OnDismissListener, SharedPreferences.OnSharedPreferenceChangeListener
{
  /**
   * Cleared by showVoiceWarning and read in onDismiss; if it is still false when the warning
   * closes, voice mode is set back to the off value.
   */
  boolean voiceWarningAccepted = false;
  private ListPreference portraitKeyHeightPref;
  private ListPreference landscapeKeyHeightPref;
  private ListPreference portraitKeySizePref;
  private ListPreference landscapeKeySizePref;
  private ListPreference settingsKeyPref;
  private CheckBoxPreference quickFixesPref;
  ListPreference voiceModePref;
  private EditTextPreference testEditBoxPref;
  String voiceModeOffValue;
  /**
   * Every cached scale starts at 1.0, so a stored value of 1.0 sends no reload on the first
   * refresh, while a stored 1.2 records the new scale and sends one reload.
   */
  private float portraitKeyHeightScale = 1.0F;
  private float landscapeKeyHeightScale = 1.0F;
  private float portraitKeySizeScale = 1.0F;
  private float landscapeKeySizeScale = 1.0F;
  /**
   * Holds whether voice mode was on before the latest preference change, so
   * onSharedPreferenceChanged can spot an off-to-on switch.
   */
  private boolean voiceModeEnabled;
  VoiceInputController voiceInputController;
  protected Preference aboutPref;
  protected Preference purchaseFullVersionPref;
  protected Preference retrieveLicensePref;
  /**
   * Static fields below are shared by every instance of this activity and are rebuilt on each
   * onCreate; updateAboutSummary and showLicenseResult depend on them.
   */
  static String aboutTitle;
  static String aboutMessage;
  protected Preference authAccountPref;
  /**
   * Stays empty below Eclair, where no main account lookup runs, unless an earlier instance
   * already set it.
   */
  static String accountName = "";
  static AlertDialog aboutDialog;
  static AlertDialog authDialog;
  /**
   * showLicenseResult switches on this value to choose which message to show.
   */
  static int licenseResult;
  static LicenseChecker licenseChecker;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The preference XML must be inflated first, or each findPreference call that follows finds
    // nothing.
    addPreferencesFromResource(R.xml.prefs);

    this.quickFixesPref = ((CheckBoxPreference)findPreference("quick_fixes"));
    this.voiceModePref = ((ListPreference)findPreference("voice_mode"));
    this.settingsKeyPref = ((ListPreference)findPreference("settings_key"));

    SharedPreferences sp = getPreferenceManager().getSharedPreferences();
    // Paired with the unregister call in onDestroy.
    sp.registerOnSharedPreferenceChangeListener(this);
    this.voiceModeOffValue = this.getString(R.string.voice_mode_off);

    // A missing voice_mode key defaults to the off value and so reads as disabled.
    this.voiceModeEnabled = (!sp.getString("voice_mode", this.voiceModeOffValue).equals(this.voiceModeOffValue));

    this.voiceInputController = VoiceInputController.getInstance(this);

    this.portraitKeyHeightPref = ((ListPreference)findPreference("portrait_key_height"));
    this.landscapeKeyHeightPref = ((ListPreference)findPreference("landscape_key_height"));
    this.portraitKeySizePref = ((ListPreference)findPreference("portrait_key_size"));
    this.landscapeKeySizePref = ((ListPreference)findPreference("landscape_key_size"));

    this.testEditBoxPref = ((EditTextPreference)findPreference("test_edit_box"));
    this.testEditBoxPref.setOnPreferenceClickListener(new ReloadKeyboardsListener(this));

    this.aboutPref = getPreferenceManager().findPreference("about_normenex");
    aboutTitle = getResources().getString(R.string.about_title);
    aboutMessage = getResources().getString(R.string.about_message);
    AccountHelper.getInstance();
    AccountHelper.setContext(getApplicationContext());
    // The main account is looked up only on Eclair or later; on older levels accountName keeps its
    // current static value.
    if (WrapNewBase.checkVersion(Build.VERSION_CODES.ECLAIR))
    {
      accountName = Wrap5New.getMainAccount(getApplicationContext());
    }
    this.authAccountPref = getPreferenceManager().findPreference("authentication_account_key");
    this.authAccountPref.setSummary(accountName);
    AccountHelper.getInstance().setCachedAccount(accountName);
    this.authAccountPref.setOnPreferenceClickListener(new AccountChooserListener(this));

    String productModel = Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE + "," + Build.PRODUCT + "," + Build.FINGERPRINT;
    String deviceId = Settings.Secure.getString(getContentResolver(), "android_id") + Build.ID;
    licenseChecker = new LicenseChecker(getApplicationContext(), new AESObfuscator(LatinIME.SALT, getPackageName(), deviceId), accountName, deviceId, productModel);

    this.aboutPref.setOnPreferenceClickListener(new ShowDialogListener(this));
    this.purchaseFullVersionPref = getPreferenceManager().findPreference("purchase_full_version");
    // The purchase and retrieve-license preferences may be absent from the XML, so a listener is
    // attached only when one is found.
    if (this.purchaseFullVersionPref != null) {
      this.purchaseFullVersionPref.setOnPreferenceClickListener(new PurchasePreferenceListener(this));
    }
    this.retrieveLicensePref = getPreferenceManager().findPreference("retrieve_license");
    if (this.retrieveLicensePref != null) {
      this.retrieveLicensePref.setOnPreferenceClickListener(new LicenseRequestListener(this));
    }
    // Both dialogs must exist before updateAboutSummary runs, because it rewrites the about
    // dialog's message.
    aboutDialog = new AlertDialog.Builder(this)
      .setIcon(R.drawable.icon)
      .setTitle(aboutTitle)
      .setMessage(aboutMessage)
      .setPositiveButton("關閉", new AboutCloseListener(this))
      .create();
    authDialog = new AlertDialog.Builder(this)
      .setIcon(R.drawable.icon)
      .setTitle("授權資訊")
      .setPositiveButton("關閉", new AuthCloseListener(this))
      .create();
    updateAboutSummary();
  }

  protected void onResume()
  {
    super.onResume();
    AutoText.getSize(getListView());

    updateAboutSummary();

    // Without voice support the voice preference is removed from the screen instead of being
    // summarised.
    if (!LatinIME.VOICE_INSTALLED) {
      PreferenceScreen root = getPreferenceScreen();
      root.removePreference(this.voiceModePref);
    }
    else {
      updateVoiceModeSummary();
    }
    // Each update refreshes its summary on every resume, but reloads keyboards only when the
    // stored value differs from the cached scale.
    updateSettingsKeySummary();
    updatePortraitKeyHeight();
    updatePortraitKeySize();
    updateLandscapeKeyHeight();
    updateLandscapeKeySize();
  }

  protected void onStart() {
    super.onStart();
    // Anything but granted leads either to a rationale dialog or to a direct request.
    if (ContextCompat.checkSelfPermission(this, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED)
    {
      // The rationale dialog's buttons either continue to the permission request or close the
      // screen through their listeners.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.GET_ACCOUNTS"))
      {
        new AlertDialog.Builder(this)
          .setMessage("請允許存取你的聯絡人權限，否則無法取得Google帳號進行授權帳號的認證")
          .setPositiveButton("前往", new ContactsPermissionListener(this))
          .setNegativeButton("拒絕", new FinishDialogListener(this))
          .show();
      }
      else {
        // Request code 1 asks for contacts, accounts and microphone together; when both checks
        // fail and no rationale is due, a second request with code 2 follows in this same onStart.
        ActivityCompat.requestPermissions(this, new String[] { 
          "android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS", 
          "android.permission.RECORD_AUDIO" }, 1);
      }
    }

    if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
        new AlertDialog.Builder(this)
          .setMessage("請允許存取你的麥克風，否則無法進行語音輸入")
          .setPositiveButton("前往", new RecordAudioPermissionListener(this))
          .setNegativeButton("拒絕", new FinishActivityListener(this))
          .show();
      }
      else {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.RECORD_AUDIO" }, 2); }
    }
  }

  protected void onDestroy()
  {
    // Unregistering before super.onDestroy stops further change callbacks from reaching a
    // destroyed activity.
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }

  // Replaces the status text after "狀態：" in the about message and updates the about summary.
  final void updateAboutSummary() {
    // When the package name equals the one tested here, the about dialog gets the market message
    // and nothing else changes; for any other package on first run, the method returns without
    // touching anything.
    if ((getApplicationContext().getPackageName().equals("com.normenex.boshiamyime")) || (licenseChecker.isFirstRun()))
    {
      if (!getApplicationContext().getPackageName().equals("com.normenex.boshiamyime")) {
        return; }
      aboutDialog.setMessage(getResources().getString(R.string.market_about_message));
      return;
    }

    if (licenseChecker.isLicensed()) {
      this.aboutPref.setSummary("正式版");
      aboutMessage = getResources().getString(R.string.about_message);
      // The status label is three characters long, so i + 3 is just past it, and the seven
      // characters after it are replaced; with the label at index 10, the text keeps characters 0
      // to 12, inserts the status, and resumes at 20.
      int i = aboutMessage.indexOf("狀態：");
      aboutMessage = aboutMessage.substring(0, i + 3) + "正式版" + aboutMessage.substring(i + 3 + 7);
      aboutDialog.setMessage(aboutMessage);
      // Once licensed, the update category is emptied and removed from the screen.
      PreferenceCategory pc = (PreferenceCategory)getPreferenceManager().findPreference("update_category");

      if (pc != null) {
        pc.removeAll();
        getPreferenceScreen().removePreference(pc);
      }
    } else {
      aboutMessage = getResources().getString(R.string.about_message);
      int i;
      // A license status of -4 or a version mismatch is shown as an invalid license, whatever the
      // trial state.
      if ((licenseChecker.getLicenseStatus() == -4) || (licenseChecker.isVersionMismatch())) {
        i = aboutMessage.indexOf("狀態：");
        aboutMessage = aboutMessage.substring(0, i + 3) + "無效授權" + aboutMessage.substring(i + 3 + 7);
        aboutDialog.setMessage(aboutMessage);
        this.aboutPref.setSummary("無效授權");
      } else {
        // Read before the expiry check, but only the branch for an unexpired trial uses it.
        long daysLeft = licenseChecker.getRemainingDays();
        i = aboutMessage.indexOf("狀態：");
        if (licenseChecker.isExpired()) {
          aboutMessage = aboutMessage.substring(0, i + 3) + "試用版（已過期） " + aboutMessage.substring(i + 3 + 7);
          aboutDialog.setMessage(aboutMessage);
          this.aboutPref.setSummary("試用版（已過期） ");
        } else {
          // With 12 days left, the summary and the about message both read 試用版（剩餘  12 天）.
          String status = "試用版（剩餘  " + daysLeft + " 天）";
          aboutMessage = aboutMessage.substring(0, i + 3) + status + aboutMessage.substring(i + 3 + 7);
          aboutDialog.setMessage(aboutMessage);
          this.aboutPref.setSummary(status);
        }
      }
    }
  }

  /**
   * Cases 1 and 2 show the result, mark the auth message as shown and save the account; -4, 2001
   * and 2003 only show a message; case 3 offers a purchase and saves the account.
   */
  final void showLicenseResult() {
    switch (licenseResult) {
    case 1:
      authDialog.setMessage(getResources().getString(R.string.authenticate_ok));
      authDialog.show();
      licenseChecker.markAuthMessageShown();
      AccountHelper.getInstance().saveAccount(accountName);
      break;
    case -4:
      authDialog.setMessage(getResources().getString(R.string.invalid_user));
      authDialog.show();
      break;
    case 2:
      long daysLeft = licenseChecker.getRemainingDays();
      // More than 29 days left gives the first-trial text; at 29 or fewer, the count is inserted
      // into the have_tried text.
      if (daysLeft  > 29L) {
        authDialog.setMessage(getResources().getText(R.string.first_trial).toString());
      } else {
        String s = getResources().getText(R.string.have_tried).toString();
        // The character 'V' marks where the day count is inserted.
        int i = s.indexOf('V');
        // The 'V' itself is dropped: with 10 days left, "aVb" becomes "a 10 b".
        s = s.substring(0, i) + " " + daysLeft + " " + s.substring(i + 1);
        authDialog.setMessage(s);
      }
      authDialog.show();
      licenseChecker.markAuthMessageShown();
      AccountHelper.getInstance().saveAccount(accountName);
      break;
    case 2001:
      authDialog.setMessage(getResources().getString(R.string.server_connection_error));
      authDialog.show();
      break;
    case 2003:
      authDialog.setMessage(getResources().getString(R.string.old_version_error));
      authDialog.show();
      break;
    default:
      // Here the character just before 'V' is dropped as well, followed by the result code with a
      // space on each side, so "x: V." with code 500 becomes "x 500 .".
      String s = getResources().getText(R.string.server_exception).toString();
      int i = s.indexOf('V');
      s = s.substring(0, i - 1) + " " + licenseResult + " " + s.substring(i + 1);
      authDialog.setMessage(s);
      authDialog.show();
      break;
    // Although it follows default, this label still matches 3, because a switch picks by value
    // rather than by position; as the last group it needs no break.
    case 3:
      new AlertDialog.Builder(this)
        .setIcon(R.drawable.icon)
        .setTitle("授權資訊")
        .setMessage(getResources().getString(R.string.trial_expired_setting))
        .setPositiveButton("立即購買", new PurchaseDialogListener(this))
        .setNegativeButton("稍候", new NoOpClickListener(this))
        .create()
        .show();
      AccountHelper.getInstance().saveAccount(accountName);
    }
  }

  /**
   * The warning appears only when voice_mode changes from off to on; a change to any key refreshes
   * every summary and scale.
   */
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
  {
    if ((key.equals("voice_mode")) && 
      (!this.voiceModeEnabled) && (
      (!prefs.getString("voice_mode", this.voiceModeOffValue).equals(this.voiceModeOffValue)))) {
      showVoiceWarning();
    }

    // Updated after the check so the next change is compared against the new state.
    this.voiceModeEnabled = (!prefs.getString("voice_mode", this.voiceModeOffValue).equals(this.voiceModeOffValue));

    updateVoiceModeSummary();
    updateSettingsKeySummary();
    updatePortraitKeyHeight();
    updatePortraitKeySize();
    updateLandscapeKeyHeight();
    updateLandscapeKeySize();
  }
  /**
   * Relies on the entries array being in the same order as the preference's values, since the
   * value's index picks the summary.
   */
  private void updateSettingsKeySummary() {
    CharSequence[] entries = getResources().getStringArray(R.array.settings_key_modes);
    int index = this.settingsKeyPref.findIndexOfValue(this.settingsKeyPref.getValue());
    this.settingsKeyPref.setSummary(entries[index]);
  }

  /**
   * The value is parsed as a float scale; when it differs from the cache, KeyScale is changed only
   * while in portrait, but a reload is always requested. Switching from 1.0 to 1.2 while in
   * landscape caches 1.2, leaves KeyScale alone, and still sends the reload.
   */
  private void updatePortraitKeyHeight() {
    CharSequence[] entries = getResources().getStringArray(R.array.portrait_key_height_modes);
    int index = this.portraitKeyHeightPref.findIndexOfValue(this.portraitKeyHeightPref.getValue());
    this.portraitKeyHeightPref.setSummary(entries[index]);

    float value = Float.parseFloat(this.portraitKeyHeightPref.getValue());
    if (this.portraitKeyHeightScale != value) {
      this.portraitKeyHeightScale = value;
      if (OrientationUtil.isPortrait(this)) {
        KeyScale.setHeightScale(value);
      }
      // The reload command goes through the input method manager with a null view and null data.
      InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.sendAppPrivateCommand(null, "reloadKeyboards", null);
    }
  }

  /**
   * Same flow as the portrait height, but this applies the value as the text size scale.
   */
  private void updatePortraitKeySize() {
    CharSequence[] entries = getResources().getStringArray(R.array.portrait_key_size_modes);
    int index = this.portraitKeySizePref.findIndexOfValue(this.portraitKeySizePref.getValue());
    this.portraitKeySizePref.setSummary(entries[index]);

    float value = Float.parseFloat(this.portraitKeySizePref.getValue());
    if (this.portraitKeySizeScale != value) {
      this.portraitKeySizeScale = value;
      if (OrientationUtil.isPortrait(this)) {
        KeyScale.setTextSizeScale(value);
      }
      InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.sendAppPrivateCommand(null, "reloadKeyboards", null);
    }
  }

  /**
   * Mirror of the portrait height update: KeyScale is changed only when the screen is not in
   * portrait.
   */
  private void updateLandscapeKeyHeight() {
    CharSequence[] entries = getResources().getStringArray(R.array.landscape_key_height_modes);
    int index = this.landscapeKeyHeightPref.findIndexOfValue(this.landscapeKeyHeightPref.getValue());
    this.landscapeKeyHeightPref.setSummary(entries[index]);

    float value = Float.parseFloat(this.landscapeKeyHeightPref.getValue());
    if (this.landscapeKeyHeightScale != value) {
      this.landscapeKeyHeightScale = value;
      if (!OrientationUtil.isPortrait(this)) {
        KeyScale.setHeightScale(value);
      }
      InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.sendAppPrivateCommand(null, "reloadKeyboards", null);
    }
  }

  /**
   * Landscape counterpart of updatePortraitKeySize; the text size scale is applied only outside
   * portrait.
   */
  private void updateLandscapeKeySize() {
    CharSequence[] entries = getResources().getStringArray(R.array.landscape_key_size_modes);
    int index = this.landscapeKeySizePref.findIndexOfValue(this.landscapeKeySizePref.getValue());
    this.landscapeKeySizePref.setSummary(entries[index]);

    float value = Float.parseFloat(this.landscapeKeySizePref.getValue());
    if (this.landscapeKeySizeScale != value) {
      this.landscapeKeySizeScale = value;
      if (!OrientationUtil.isPortrait(this)) {
        KeyScale.setTextSizeScale(value);
      }
      InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.sendAppPrivateCommand(null, "reloadKeyboards", null);
    }
  }

  /**
   * Dialog id 0 is built by onCreateDialog; managed dialogs are created once and then reused, so
   * the message choice and warningDialogShown run only on first creation.
   */
  private void showVoiceWarning() {
    this.voiceWarningAccepted = false;
    showDialog(0);
  }

  /**
   * Summaries come from voice_input_modes_summary, indexed by the position of the current value.
   */
  private void updateVoiceModeSummary() {
    CharSequence[] entries = getResources().getStringArray(R.array.voice_input_modes_summary);
    int index = this.voiceModePref.findIndexOfValue(this.voiceModePref.getValue());
    this.voiceModePref.setSummary(entries[index]);
  }

  protected Dialog onCreateDialog(int id) {
    AlertDialog ad = null;
    switch (id) {
    case 0:
      DialogInterface.OnClickListener listener = new ConfirmDialogListener(this);
      AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.voice_warning_title).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);

      // The locale list comes from a settings string, with an English list as the default; after
      // splitting on whitespace, a default locale such as en_US that is listed skips the
      // locale-not-supported text.
      String supportedLocales = SettingsUtil.getSettingsString(getContentResolver(), "latin_ime_voice_input_supported_locales", "en en_US en_GB en_AU en_CA en_IE en_IN en_NZ en_SG en_ZA ");

      if (LatinIME.asList(supportedLocales.split("\\s+")).contains(Locale.getDefault().toString()))
        builder.setMessage(getString(R.string.voice_warning_may_not_understand) + 
          "\n\n" + getString(R.string.voice_hint_dialog_message));
      else {
        builder.setMessage(getString(R.string.voice_warning_locale_not_supported) + 
          "\n\n" + getString(R.string.voice_warning_may_not_understand) + "\n\n" + getString(R.string.voice_hint_dialog_message));
      }
      ad = builder.create();
      // Dismissing the dialog, by any button or by back, reaches onDismiss.
      ad.setOnDismissListener(this);
      this.voiceInputController.warningDialogShown();
      break;
    // Any other id is logged and yields no dialog.
    default:
      Log.e("LatinIMESettings", "unknown dialog " + id);
      ad = null;
    }

    return ad;
  }

  /**
   * Resetting the value persists it, which fires onSharedPreferenceChanged again, this time with
   * voice mode off.
   */
  public void onDismiss(DialogInterface dialog) {
    this.voiceInputController.warningDialogDismissed();
    if (!this.voiceWarningAccepted)
      this.voiceModePref.setValue(this.voiceModeOffValue);
  }

  /**
   * Tells the voice input controller whether voice input is on, based on the current preference
   * value compared with the off value.
   */
  final void applyVoiceInputState()
  {
    boolean enabled = !this.voiceModePref.getValue().equals(this.voiceModeOffValue);
    if (enabled)
      this.voiceInputController.voiceInputEnabled();
    else
      this.voiceInputController.voiceInputDisabled();
  }
}

package com.valnebex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;

import com.android.inputmethod.latin.LatinIME;
import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.PreferenceObfuscator;
import com.normenex.boshiamyime.integrated.R;
import com.valnebex.w.license.stub.LicenseServerStandIn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseSettingsTest {
	/**
	 * One hour in milliseconds. It places the stored date one hour on either side of the 30-day
	 * mark.
	 */
	private static final long HOUR = 3600 * 1000L;

	/**
	 * Runs before every test so that retrieval always has a device account to check.
	 */
	@Before
	public void addGoogleAccount() {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("user@example.com", "com.google"));
	}

	/**
	 * Stopping here shuts the server down even when a test fails before reaching its own stop
	 * call.
	 */
	@After
	public void stopServer() {
		LicenseServerStandIn.stop();
	}

	private static LatinIMESettings open() {
		return Robolectric.buildActivity(com.normenex.boshiamyime.integrated.LatinIMESettings.class).setup().get();
	}

	private static CharSequence aboutSummary(LatinIMESettings settings) {
		return settings.findPreference("about_normenex").getSummary();
	}

	/** Clicks "Retrieve license" and gives the message of the result dialog. */
	private static String retrieve(LatinIMESettings settings) throws InterruptedException {
		Preference pref = settings.findPreference("retrieve_license");
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
		// The click must show a progress dialog at once. The loop then waits until a newer dialog
		// replaces it as the latest one, for up to 600 rounds of 50 ms, about 30 seconds.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		for (int i = 0; i < 600 && ShadowDialog.getLatestDialog() == progress; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		// The dialog that replaces the progress dialog is taken to be an AlertDialog, and its
		// message is returned so it can be compared with string resources.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void retrieveLicenseShowsRefusalAndAboutEntryKeepsIt() throws Exception {
		LicenseServerStandIn.start();
		LatinIMESettings settings = open();
		assertEquals(settings.getString(R.string.invalid_user), retrieve(settings));
		assertEquals("無效授權", aboutSummary(settings));
		LicenseServerStandIn.stop();
		assertEquals("無效授權", aboutSummary(open()));
	}

	@Test
	public void firstRunShowsNoStatusAndUnreachableServerStoresNone() throws Exception {
		LatinIMESettings settings = open();
		// On a first run the about entry has no summary, and aboutMessage holds the plain
		// about_message text.
		assertNull(aboutSummary(settings));
		assertEquals(settings.getString(R.string.about_message), LatinIMESettings.aboutMessage);
		assertEquals(settings.getString(R.string.server_connection_error), retrieve(settings));
		// An unreachable server stores no status: neither this activity nor a fresh one gains a
		// summary.
		assertNull(aboutSummary(settings));
		assertNull(aboutSummary(open()));
	}

	@Test
	public void aboutEntryCountsTrialDaysFromStoredDate() {
		Application app = RuntimeEnvironment.getApplication();
		// Key data is built from android_id joined to Build.ID, together with LatinIME.SALT and
		// the package name, so that the settings screen can decode the values written here.
		String deviceId = Settings.Secure.getString(app.getContentResolver(), "android_id") + Build.ID;
		PreferenceObfuscator store = new PreferenceObfuscator(
				app.getSharedPreferences("com.valnebex.w.license.BosLicenseChecker", 0),
				new AESObfuscator(LatinIME.SALT, app.getPackageName(), deviceId));
		// The stored time is written in UTC in the form yyyyMMddHHmmss.
		SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = new Date().getTime();

		store.putString("licenseStatus", "0");
		// This date is 30 days minus one hour ago, just short of 30 full days, so the entry shows
		// one day left. The expected text has two spaces before the 1.
		store.putString("fistAuthenticationTime", utc.format(new Date(now - 30 * 24 * HOUR + HOUR)));
		store.commit();
		assertEquals("試用版（剩餘  1 天）", aboutSummary(open()));

		// This date is 30 days plus one hour ago, so the summary switches to the expired text,
		// which ends in a space.
		store.putString("fistAuthenticationTime", utc.format(new Date(now - 30 * 24 * HOUR - HOUR)));
		store.commit();
		assertEquals("試用版（已過期） ", aboutSummary(open()));
	}
}

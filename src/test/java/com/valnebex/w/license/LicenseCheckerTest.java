package com.valnebex.w.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.vending.licensing.AESObfuscator;
import com.sun.net.httpserver.HttpServer;
import com.valnebex.keyboard.AccountHelper;
import com.valnebex.w.license.stub.LicenseServerStandIn;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
	private HttpServer forger;

	private LicenseChecker checker(String deviceId) {
		Context app = RuntimeEnvironment.getApplication();
		return new LicenseChecker(app, new AESObfuscator(new byte[] {7, 1, 9}, app.getPackageName(), deviceId),
				"", deviceId, "maker,model");
	}

	@After
	public void stopServers() {
		LicenseServerStandIn.stop();
		if (forger != null) forger.stop(0);
	}

	@Test
	public void verifyLicenseReportsRefusalThenStoredStatus() throws Exception {
		AccountHelper.setContext(RuntimeEnvironment.getApplication());
		AccountHelper.getInstance().setCachedAccount("user@example.com");
		StringBuilder calls = new StringBuilder();
		LicenseCallback callback = new LicenseCallback() {
			public void onLicensed(int code) { calls.append("licensed ").append(code).append(';'); }
			public void onUnlicensed(int code) { calls.append("unlicensed ").append(code).append(';'); }
		};
		LicenseServerStandIn.start();
		assertEquals(-4, checker("device").verifyLicense(callback));
		LicenseServerStandIn.stop();

		LicenseChecker later = checker("device");
		assertFalse(later.isFirstRun());
		assertEquals(-4, later.verifyLicense(callback)); // from the store: no server is running
		// Each verifyLicense call reports once, through onUnlicensed, with the same code it
		// returns, so the two calls leave two entries.
		assertEquals("unlicensed -4;unlicensed -4;", calls.toString());
		assertEquals("user@example.com", AccountHelper.getInstance().getAccount());
		// the store is bound to the device: read under another device id it holds nothing
		assertTrue(checker("other device").isFirstRun());
	}

	@Test
	public void rejectsEmptyAccountAndUnsignedValidAnswer() throws Exception {
		LicenseChecker checker = checker("device");
		assertEquals(2004, checker.authenticate(""));

		forger = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		forger.createContext("/", exchange -> {
			byte[] body = "VALID,1,AAAA".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		forger.start();
		// The forged answer is not signed, so authenticate gives 2002 and stores nothing:
		// isFirstRun stays true and isLicensed false.
		assertEquals(2002, checker.authenticate("user@example.com"));
		assertTrue(checker.isFirstRun());
		assertFalse(checker.isLicensed());
	}
}

package com.valnebex.w.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.vending.licensing.Obfuscator;
import com.android.vending.licensing.PreferenceObfuscator;
import com.android.vending.licensing.util.Base64;
import com.android.vending.licensing.util.Base64DecoderException;
import com.valnebex.keyboard.AccountHelper;
import com.valnebex.keyboard.WrapNewBase;
import com.valnebex.keyboard.config.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class LicenseChecker {
	/**
	 * Replaced by the account chosen in verifyLicense or by the argument passed to authenticate.
	 */
	private String 				userKey ;
	private String 				appId ;
	private PreferenceObfuscator 				licenseStore ;
	private Context  		context ;
	private PublicKey 		publicKey ;  //RSA public key of the license server
	/**
	 * Static, and overwritten by every constructor with the installed version name, which is null
	 * if the package lookup fails. It is sent as the ver form field.
	 */
	public static String appVersion = "100";
	private String channel ;
	
	/**
	 * constructor
	 * @param context - a Android application context
	 * @param policy - obfuscator used by the local license preference store
	 * @param u - user Key  , used to identify what user is verifying for licensing
	 * @param childAppId - sub application ID , sent to the server and used when verifying its signature
	 * @param channel - distribution channel , sent to the server
	 */
	public LicenseChecker(Context context , Obfuscator policy, String u,String childAppId,String channel){
		this.context = context ;
		userKey = u;
		this.appId = childAppId;
		this.channel = channel;
		appVersion = getAppVersionName(context);
		final SharedPreferences preferences = context.getSharedPreferences(
				"com.valnebex.w.license.BosLicenseChecker", Context.MODE_PRIVATE);
		licenseStore = new PreferenceObfuscator(preferences, policy);
		// A key parsing failure is only printed and publicKey stays null. encrypt then returns an
		// empty string and verifySignature returns false.
		try {
			publicKey = parsePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAz5U7yePvgrQEWLSgaw3pThnD5MIEm2tjajgdRK03QJTj+1AJkpDaG1kO6W3tSQnWFdcs2YbEz7X3ise2VutnB0OSSoUCTFvzLIceNQ9tCAN2B0kwjy3JNFzZ2I3JOBZHPscRTgVcaAMISzjnrDn9M6nl/Uq+4BDjzhZnY5NFnPPOZmgf77I04BSR8XSpzkFEn9kU+ls1ruAHaBUahmU1v3SFRTG4iEkRbGQpq6KqVAS9h36IC5/m7l/rAUHOwzGgMsfWydacdzJ8+CHDRTovXedmiyn1oWhGy3+01T5u+P09hb1n99hE0nBtWaUlBErn6xLTuqEUw3LPLrKlvIyZvwIDAQAB");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Returns -1 when no first authentication time is stored; otherwise returns whole days since
	 * that UTC time, truncated toward zero.
	 */
	private long getElapsedDays() {
		
		String  dateTimeString = licenseStore.getString("fistAuthenticationTime", null);
		if(dateTimeString == null){//null means not exists record in SharedPreferences
			return -1;
		}
		long elapsedDays = 0;
		Date currentDate = new Date();

		GregorianCalendar GMT0 = new GregorianCalendar( TimeZone.getTimeZone("UTC") );
		// Characters 0-3 are the year, 4-5 the month (made zero-based for Calendar), 6-7 the day
		// and 8-13 hour, minute and second. A string shorter than 14 characters throws, and
		// milliseconds keep the value from when the calendar was created.
		GMT0.set(Calendar.YEAR, Integer.parseInt(dateTimeString.substring(0,4)));
		GMT0.set(Calendar.MONTH, Integer.parseInt(dateTimeString.substring(4,6))-1);
		GMT0.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateTimeString.substring(6,8)));
		GMT0.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateTimeString.substring(8,10)));
		GMT0.set(Calendar.MINUTE, Integer.parseInt(dateTimeString.substring(10,12)));
		GMT0.set(Calendar.SECOND, Integer.parseInt(dateTimeString.substring(12,14)));
		
		long fistAuthenticationTime = GMT0.getTimeInMillis();
				
		// Divides by 86 400 000 ms per day, so for example 45 hours elapsed gives 1 day.
		elapsedDays = (currentDate.getTime() - fistAuthenticationTime) / (1000*3600*24);
		
		  
		return elapsedDays;
		
	}
	
	/**
	 * With no record, elapsed is -1 and 30-(-1)=31 exceeds 30, so the result is clamped to 30.
	 * After 12 days it returns 18, and past day 30 it goes negative.
	 */
	public long getRemainingDays() {
		long remainingDays = 0;
		long totalDays = 30;
		long elapsedDays = getElapsedDays();
				
		if(totalDays - elapsedDays > totalDays)
			remainingDays = totalDays ;
		else
			remainingDays = totalDays - elapsedDays ;
		
		return remainingDays;
	}
	/**
	 * 检查授权许可
	 * check Authentication
	 * @param callback  - 授权认证过程完成后的回调
	 *                  - a callback that receives the checking result
	 */
	public int verifyLicense(LicenseCallback callback){
		int errorCode = 0 ;

		// First run means no licenseStatus is stored yet, and only then is the server contacted. A
		// request that stores nothing (transport failure, bad signature, or an error other than
		// -4) leaves it a first run, so the next call tries again.
		if(isFirstRun()){
			// A non-empty cached account takes precedence over fetching the Google account, and
			// the cached account is saved after authentication in both cases.
			if(!"".equals(AccountHelper.getInstance().getCachedAccount())){
				userKey = AccountHelper.getInstance().getCachedAccount();
			}else{
				userKey = AccountHelper.getInstance().fetchGoogleAccount();
			}
			errorCode =this.authenticate(userKey);
			AccountHelper.getInstance().saveAccount(AccountHelper.getInstance().getCachedAccount());
		}else{
			errorCode = resolveLocalStatus();
		}
		
		// Both 1 and 2 count as licensed. Code 3 (period over), -4, the 200x codes, 9999 and any
		// other server error code go to onUnlicensed.
		switch(errorCode){
		case 1: //have be ever Authenticated before
		case 2: //not valid now but in free-check days
			callback.onLicensed(errorCode);
			break;
		default:
			callback.onUnlicensed(errorCode);
		}

		return errorCode ;
	}
	
	public boolean isLicensed (){
		// Only a stored status of 1 counts as licensed; with no record, the default -1 yields
		// false.
		return Integer.parseInt(licenseStore.getString("licenseStatus", "-1")) == 1 ;
	}
	
	public boolean isExpired(){
		// With no stored time, classifyAuthDate receives null and throws on its first substring
		// call.
		String timeString = licenseStore.getString("fistAuthenticationTime",null);
		int errorCode = classifyAuthDate(timeString);
		return errorCode == 3 ;
	}
	
	public int getLicenseStatus(){
		// Returns 9999 when nothing is stored, the same code sendAuthRequest returns when a
		// request fails unexpectedly.
		return Integer.parseInt(licenseStore.getString("licenseStatus", "9999"));
	}
	public boolean isVersionMismatch(){
		// Negates WrapNewBase.checkVersion(5); when this is true, authenticate returns 2003 before
		// sending anything.
		return ! WrapNewBase.checkVersion(5);
	}
	private int resolveLocalStatus() {
		// Only reached when isFirstRun is false, so a status is stored. Statuses 1 and -4 are
		// final. Any other stored status, such as 0, is re-graded by date on each call and moves
		// from 2 to 3 once 30 days have passed.
		int errorCode = Integer.parseInt(licenseStore.getString("licenseStatus", null));
		if(errorCode == 1 || errorCode == -4 )
			return  errorCode ;
		else{
			String timeString = licenseStore.getString("fistAuthenticationTime",null);
			errorCode = classifyAuthDate(timeString);
			return errorCode ;
		}
	}

	/**
	 *  resolve user have been expired ?
	 * @param timeString - first authentication time, UTC, formatted as yyyyMMddHHmmss
	 * @return 2 while at most 30 days have passed since then, else 3 (expired)
	 */
	private int classifyAuthDate(String timeString) {
		Date currentDate = new Date();
		
		GregorianCalendar GMT0 = new GregorianCalendar( TimeZone.getTimeZone("UTC") );
		GMT0.set(Calendar.YEAR, Integer.parseInt(timeString.substring(0,4)));
		GMT0.set(Calendar.MONTH, Integer.parseInt(timeString.substring(4,6))-1);
		GMT0.set(Calendar.DAY_OF_MONTH, Integer.parseInt(timeString.substring(6,8)));
		GMT0.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeString.substring(8,10)));
		GMT0.set(Calendar.MINUTE, Integer.parseInt(timeString.substring(10,12)));
		GMT0.set(Calendar.SECOND, Integer.parseInt(timeString.substring(12,14)));
		
		long fistAuthenticationTime = GMT0.getTimeInMillis();

		// Compares seconds since first authentication with 2 592 000 (30 days). Exactly 30 days
		// still returns 2, one second later returns 3, and a time in the future gives a negative
		// difference and 2.
		long diff = (currentDate.getTime()-fistAuthenticationTime) / 1000;
        long oneMonth = 30 * 24 * 3600;

		return  diff > oneMonth ? 3 : 2;
	}

	public boolean isFirstRun(){
		String status = licenseStore.getString("licenseStatus", null);
		return status == null;
	}
	/**
	 * 
	 * @param userKey - user key to authenticate on the server
	 * @return 2003 on version mismatch, 2004 on an empty user key, else the result of the server request
	 */
	public int authenticate(String userKey){
		// The field is set before the checks, so even a call rejected with 2003 or 2004 replaces
		// the checker's key.
		this.userKey = userKey;
		if(this.isVersionMismatch() ){
			return 2003;
		}
		if( "".equals(this.userKey)){
			return 2004;
		}
		
		// The plaintext is userKey,appId,channel. RSA with PKCS#1 padding limits it to the modulus
		// length minus 11 bytes, and a longer input makes encrypt return an empty string.
		String authInformation = this.userKey+ "," + appId + "," + this.channel;
		
		String result=encrypt(authInformation);
		return sendAuthRequest("http://license-server.example/AndroidServer/agent.php",appVersion,result);
	}
	
	private int sendAuthRequest(final String url,final String version ,final String q){
		HttpUtil httpUtil = new HttpUtil();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The form carries ver (the version name) and data (the Base64 ciphertext).
        params.add(new BasicNameValuePair("ver", version));
        
        params.add(new BasicNameValuePair("data", q));
        
        try {
			String response = httpUtil.post(url, params);
			// HttpUtil may return null or an empty string. LicenseResponse then throws (a null
			// dereference, or parsing an empty code), which reaches the generic catch and returns
			// 9999.
			LicenseResponse lr = new LicenseResponse(response);
			if(lr.getStatus().equals("VALID")){//Valid
				
				// The signed text is status + date + appId: "0", the 14-digit time and the app ID
				// for status 0, or "1LICENSE" and the app ID for a full license. Nothing is stored
				// unless the signature verifies.
				boolean verify = this.verifySignature(lr.getLicenseStatus() + lr.getDate() + this.appId, lr.getSignature());
				if( verify == false)//signature not match !!
					return 2002 ;
				
				// Status and time are committed before grading, so later runs skip the network and
				// go through resolveLocalStatus.
				this.licenseStore.putString("licenseStatus", lr.getLicenseStatus());
				this.licenseStore.putString("fistAuthenticationTime", lr.getDate());
				this.licenseStore.commit();
				
				int licenseStatus = Integer.parseInt( lr.getLicenseStatus() );
				if( licenseStatus == 1)
					return licenseStatus;
				else {
					// Status 0 is graded by the returned date, giving 2 within 30 days and 3
					// after.
					return this.classifyAuthDate(lr.getDate());
				}
			}
			else if (lr.getStatus().equals("ERROR")){
				// Only error -4 is stored, as licenseStatus "-4" because LicenseResponse copies
				// the error code into it. resolveLocalStatus then returns -4 on every later run.
				if(lr.getErrorCode().equals("-4")){
					//Import server time record to local .
					this.licenseStore.putString("licenseStatus", lr.getLicenseStatus());
					this.licenseStore.putString("fistAuthenticationTime", lr.getDate());
					this.licenseStore.commit();
				}
				return Integer.parseInt(lr.getErrorCode());
			}
		} catch (UnknownHostException  e) {
			return 2001 ;
		} catch (SocketException  e) {
			return 2001 ;
		} catch (ConnectTimeoutException  e) {
			return 2001 ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		
		return 9999 ;
	}
	
	/**
	 * 使用PublicKey verify the message .
	 * @param message - signed text
	 * @param signature - Base64-encoded SHA1withRSA signature
	 * @return true if the signature matches
	 */
	public boolean verifySignature(String message,String signature){
		Signature sig;
		boolean result = false;
		try {
			// Any exception, such as malformed Base64 in the signature, leaves the result false.
			sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(message.getBytes("utf-8"));
			result  = sig.verify(Base64.decode(signature));
		} catch (Exception e) {
		}
		return result;
	}
	
	//========================================
	private String encrypt(String S) {
		Cipher cipher;
		String result="";
		try {
			// A fresh SecureRandom makes the padding, and so the ciphertext, differ on each call
			// for the same input. If any listed exception occurs, the result stays empty.
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, this.publicKey, new SecureRandom());
			byte[] decbuf = cipher.doFinal(S.getBytes("utf-8"));
			result = Base64.encode(decbuf);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Generates a PublicKey instance from a string containing the
	 * Base64-encoded public key.
	 *
	 * @param encodedPublicKey Base64-encoded public key
	 * @throws IllegalArgumentException if encodedPublicKey is invalid
	 */
	private static PublicKey parsePublicKey(String encodedPublicKey) {
	  try {
		// NoSuchAlgorithmException is rethrown as RuntimeException. A Base64 or key-spec failure
		// is logged and then rethrown as IllegalArgumentException.
		byte[] ab_pubkey = Base64.decode(encodedPublicKey);
		 
	    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	    return keyFactory.generatePublic(new X509EncodedKeySpec(ab_pubkey));
	  } catch (NoSuchAlgorithmException e) {
	    throw new RuntimeException(e);
	  } catch (Base64DecoderException e) {
	    Log.e("BosLicenseChecker", "Could not decode from Base64.");
	    throw new IllegalArgumentException(e);
	  } catch (InvalidKeySpecException e) {
	    Log.e("BosLicenseChecker", "Invalid key specification.");
	    throw new IllegalArgumentException(e);
	  }
	}
	
	public static String getAppVersionName(Context context) {
	    String versionName = null;
	    try {
	        //获取packagemanager的实例
	        PackageManager packageManager = context.getPackageManager();
	        //getPackageName()是当前应用的包名
	        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
	        versionName = packInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        // version name stays null
	    }
	    return versionName;
	}
	
	public void markAuthMessageShown(){
		// hasShownAuthMessage only checks that this key exists; the stored text is never compared.
		licenseStore.putString("haveShowedAuthenictionMessage", "yes,HaveShowedAuthenicationMessage");
		licenseStore.commit();
	}
	public boolean hasShownAuthMessage(){
		String messageString = licenseStore.getString("haveShowedAuthenictionMessage",null);
		return messageString != null ;
	}
	
}

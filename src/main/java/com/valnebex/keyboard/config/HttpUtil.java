/*
 * Sends a UTF-8 form-encoded POST and returns the response body as a string. UnknownHostException,
 * SocketException and ConnectTimeoutException pass through to the caller, which LicenseChecker
 * turns into its own result code. Any other exception returns null. A status other than 200
 * returns an empty string after the status line is logged.
 */
package com.valnebex.keyboard.config;

import android.util.Log;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	String TAG = "InternetUtil";
	/**
	 * Each call builds a fresh DefaultHttpClient, so no connection or settings carry over from one
	 * call to the next.
	 */
	public String post(String url,List<NameValuePair> params) throws UnknownHostException, SocketException, ConnectTimeoutException {
		String resultText="";
		HttpResponse httpResponse = null;
        DateFormat outputFormatter = new SimpleDateFormat("hh:mm:ss");
        int timeoutConnection = 10000;
        int timeoutSocket = 10000;
		HttpPost httpPost = null;
        
		try {
			 Date date = new Date();
			 httpPost = new HttpPost(url);
			 httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			 DefaultHttpClient httpClient = null;
             httpClient = new DefaultHttpClient(); 

            // The connection attempt and each socket read give up after 10 000 ms instead of
            // blocking indefinitely.
            HttpConnectionParams.setConnectionTimeout(
            httpClient.getParams(), timeoutConnection);
            HttpConnectionParams.setSoTimeout(
            httpClient.getParams(), timeoutSocket);
            
            httpResponse = httpClient.execute(httpPost); 
            
            if(httpResponse.getStatusLine().getStatusCode() == 200) { 
               resultText = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8); 
            } else {
               Log.v(TAG,"Error:"+httpResponse.getStatusLine().toString()); 
            } 
            
		} catch (UnknownHostException  e) {
			throw e;
		} catch (SocketException  e) {
			throw e;
		} catch (ConnectTimeoutException  e) {
			throw e;
		} catch (Exception e1) {
			e1.printStackTrace();
			resultText = null;
		} 
		return resultText ;
	}
	
}

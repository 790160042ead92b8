/*
 * Provides HTTP helpers built on Apache HttpClient: a SOAP-style POST of an XML body, a plain GET,
 * and a reader that turns a response stream into a String. Both fetch methods return the raw
 * entity stream, which the caller must read and close; InputStream2String does both. Any failure
 * while sending a request is rethrown as MyPartsException carrying
 * MPFPConstants.NETWORK_UNAVAILABLE.
 */
package com.gallebex.mpfp.data;

import android.util.Log;

import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpSoapPost {
	/**
	 * Replaces only spaces, so "a b&c" becomes "a+b&c".
	 */
	static String encode(String input) {
		return input.replace(" ", "+");
	}

	public static InputStream getInputStreamFromUrl(String url, String data,
			String actionName) throws Exception {
		InputStream inputStream;

		try {
			Log.d(Globals.LOG_TAG, "Posting HTTP Data to URL: " + url + "\n"
					+ data);

			// A new client is created on every call; no connection state is kept between requests.
			HttpClient httpclient = new DefaultHttpClient();

			StringEntity se = new StringEntity(data, "UTF-8");
			se.setContentType("text/xml");

			HttpPost postRequest = new HttpPost(url);

			postRequest.setEntity(se);
			// The action name is wrapped in double quotes, so Foo is sent as "Foo" including the
			// quotes.
			postRequest.addHeader("SOAPAction", "\"" + actionName + "\"");

			// The status code is not inspected, so an error response's body comes back like any
			// other.
			HttpResponse response = httpclient.execute(postRequest);
			HttpEntity entity = response.getEntity();

			inputStream = entity.getContent();

			Log.d(Globals.LOG_TAG, "Received response: " + url + "\n");

		} catch (Exception e) {

			Log.d(Globals.LOG_TAG, "Exception while Posting HTTP Data"
					+ e.getMessage() + "," + e.toString() + ","
					+ e.getLocalizedMessage());
			throw new MyPartsException(MPFPConstants.NETWORK_UNAVAILABLE,
					e.getMessage());
		}

		return inputStream;

	}

	public static InputStream getInputStreamFromUrl(String url)
			throws Exception {

		InputStream inputStream;
		try {

			HttpGet httpGet = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();

		} catch (Exception e) {

			Log.d(Globals.LOG_TAG, e.getMessage());
			// Unlike the POST variant, this also records the network error in
			// MPFPGlobals.lastErrMsg.
			MPFPGlobals.lastErrMsg = MPFPConstants.NETWORK_UNAVAILABLE;

			throw new MyPartsException(MPFPConstants.NETWORK_UNAVAILABLE,
					e.getMessage());

		}

		return inputStream;
	}

	/**
	 * Reads line by line and appends '\n' after each line, so the result always ends in a newline
	 * and CRLF endings become LF. Once more than 2,000,000 characters have built up it throws.
	 * That exception, like any other Exception, is caught below and rethrown as
	 * MyPartsException("Out of Memory", ""). The finally block closes the reader and, with it, the
	 * stream.
	 */
	public static String InputStream2String(InputStream is) throws Exception {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is), 4096);
		StringBuilder sb = new StringBuilder();
		String line, myStrResponse;

		try {
			Log.d(Globals.LOG_TAG, "HTTP Response step 1: ");

			while ((line = rd.readLine()) != null) {
				sb.append(line + '\n');

				if (sb.length() > 2000000) {
					throw new MyPartsException(
							"Out of Memory due to large data", "");
				}

			}

			Log.d(Globals.LOG_TAG, "HTTP Response step 2: ");

			myStrResponse = sb.toString();

		} catch (OutOfMemoryError o) {
			throw new MyPartsException(
					"Out of Memory due to large amount of Data", "");
		} catch (Exception e) {
			throw new MyPartsException("Out of Memory", "");

		} finally {
			rd.close();
		}

		if (myStrResponse != null)

			Log.d(Globals.LOG_TAG, "HTTP Response : " + myStrResponse);

		else if (myStrResponse == null)
			Log.d(Globals.LOG_TAG, "HTTP Response is null");

		return myStrResponse;

	}

}

/*
 * Obtains a user token. A partner credential is built by SHA-256 hashing the password joined by a
 * colon to the current UTC timestamp, then Base64-encoding the digest. The credential is sent with
 * the partner, buyer and seller ids as a GET query. The parsed TokenResponse goes to
 * MPFPGlobals.tokenObject and its URL-encoded user token to Globals.token, and the navigation
 * requests read both.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.restmodel.TokenResponse;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.kobjects.base64.Base64;

public class TokenRequest {

	/**
	 * Requests the token from server for transactions
	 */
	public static String getToken(Context context) throws MyPartsException, Exception {
		
		Log.d("MYPLACE4PARTS", "Token Request");
		
		SimpleDateFormat ISO8601UTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		ISO8601UTC.setTimeZone(TimeZone.getTimeZone("UTC"));
		// One timestamp string is used for both the hash and requestedTimestamp; computing it
		// twice could make the two differ across a second boundary.
		String now = ISO8601UTC.format(new Date());

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			Log.d("MYPLACE4PARTS","No Such Algorithm Exception in Get Token: " + e.getMessage());
		}

		String mdBase = Globals.password + ":" + now;
		// String.getBytes() with no argument uses the platform default charset.
		md.update(mdBase.getBytes());

		byte[] mdDigest = md.digest();
		String partnerCredential = Base64.encode(mdDigest);

		String data = getRESTQueryString(partnerCredential, now);

		// tokenObject is replaced by whatever getDataObject returns, even before its contents are
		// checked.
		MPFPGlobals.tokenObject = (TokenResponse) RESTApi.getDataObject(Globals.codUrl + MPFPConstants.Token + "?" + data, TokenResponse.class, context);

		String token;
		// Null is returned when either the response or its application area is missing, and
		// Globals.token then keeps its earlier value.
		if (MPFPGlobals.tokenObject != null) {
			if (MPFPGlobals.tokenObject.getApplicationArea() != null) {
				Globals.token = URLEncoder.encode(MPFPGlobals.tokenObject.getApplicationArea().getUserToken());
				Log.d("MYPLACE4PARTS", "Token Received");
				token = Globals.token;
			} else {
				token = null;
			}
		} else {
			token = null;
		}
		return token;
	}

	/**
	 * Builds the query string for getting a token
	 */
	private static String getRESTQueryString(String partnerCredential, String now) {
		String data = "partnerId=" + Globals.partnerId;
		data += "&buyerId=" + Globals.buyerId;
		data += "&sellerId=" + Globals.sellerId;
		data += "&requestedTimestamp=" + now;
		data += "&partnerCredential=" + partnerCredential; 

		// The assembled string is handed whole to encodeForTokenRequest rather than encoded
		// parameter by parameter.
		return RESTApi.encodeForTokenRequest(data);
	}
}

package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.restpartlist.QuoteType;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This class provides methods for sending POD Quote request to REST Web Service
 * and returns the parsed QuotesResponse as a Map
 */

public class PODQuoteRequest {

	/**
	 * 
	 * @param quoteType
	 *            consists of data to be sent to POD Quote Web Service
	 * @return Map built from the QuotesResponse
	 */	
	public static Map makePODQuoteRequest(QuoteType quoteType, Context context) throws Exception {

		Log.d("MYPLACE4PARTS", "POD Quote Request: "+quoteType);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token=Globals.token;

		pairs.add(new BasicNameValuePair("userToken", token));
		pairs.add(new BasicNameValuePair("version",
				MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		pairs.add(new BasicNameValuePair("quoteType",getQuoteTypeAsJSON(quoteType)));	
		MPFPGlobals.partsListMap=RESTApi.getPartList(Globals.podUrl+MPFPConstants.Quote, pairs, QuotesResponse.class,null,context);
		return MPFPGlobals.partsListMap;
	}

	/*
	 * Converts QuoteType to JSON String
	 */
	private static String getQuoteTypeAsJSON(QuoteType quoteType) {


		ObjectMapper objectMapper = new ObjectMapper();
		String result = null;
		try {
			result = objectMapper.writeValueAsString(quoteType);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return URLEncoder.encode(result);
	}

}

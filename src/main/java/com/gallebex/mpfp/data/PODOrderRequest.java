/*
 * Sends an order to the POD service. putPODOrder posts the token, the app version and the
 * OrderType to Globals.podUrl plus MPFPConstants.Order, after getItemsList has serialised the
 * OrderType to JSON and URL-encoded it. The reply is cast to PODOrderResponse and returned without
 * being stored in MPFPGlobals, unlike the navigation requests.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.podorder.OrderType;
import com.gallebex.mpfp.podorder.PODOrderResponse;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 
 * This class provides methods for sending POD Order request to REST Web Service
 * and returns response as PODOrderResponse
 * 
 */

public class PODOrderRequest {

	/**
	 * 
	 * @param orderType
	 *            consists of data to be sent to POD Order Web Service
	 * @return PODOrderResponse
	 */
	public static PODOrderResponse putPODOrder(OrderType orderType, Context context) throws Exception {

		Log.d("MYPLACE4PARTS", "POD Order Request: "+orderType);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userToken", Globals.token));
		// MPFPGlobals.tokenObject must be set before this call; otherwise reading the version
		// throws NullPointerException.
		pairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		pairs.add(new BasicNameValuePair("orderType", getItemsList(orderType)));

		PODOrderResponse partList = (PODOrderResponse) RESTApi.makeHttpPost(Globals.podUrl+MPFPConstants.Order, pairs, PODOrderResponse.class,context);
		return partList;
	}


	private static String getItemsList(OrderType orderType) {


		ObjectMapper objectMapper = new ObjectMapper();
		String result = null;
		try {
			// The whole OrderType object graph is written as JSON; errors are printed, not
			// rethrown.
			result = objectMapper.writeValueAsString(orderType);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Form-encoding with the platform default charset keeps the JSON intact as the orderType
		// parameter value.
		return URLEncoder.encode(result);
	}



}

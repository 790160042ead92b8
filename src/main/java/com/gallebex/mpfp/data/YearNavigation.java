/*
 * Requests the year list with no prior selection. It posts catalog index 0, level 0 and an empty
 * JSON selection to the navigation endpoint, then stores the NavigationResponse in
 * MPFPGlobals.yearResponse and returns it. It reads Globals.token and MPFPGlobals.tokenObject, so
 * getToken has to have set them first.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YearNavigation {

	/**
	 * Posts the year to get the POJO
	 */
	public static NavigationResponse getNavigationResponse(String catalogID, Context context) throws Exception {

		NavigationResponse yearResponse = null;

		Log.d("MYPLACE4PARTS", "Year Navigation");

		// Blocks whichever thread calls this for one second before the request is built.
		Thread.sleep(1000);

		List <NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userToken", Globals.token));
		pairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		pairs.add(new BasicNameValuePair("catalogId", catalogID));
		pairs.add(new BasicNameValuePair("catalogIndexId", String.valueOf(0)));
		pairs.add(new BasicNameValuePair("requestedIndexLevel", String.valueOf(0)));
		// An empty JSON object stands for no selection; once encoded, "{}" becomes %7B%7D.
		pairs.add(new BasicNameValuePair("indexSelectionItems", URLEncoder.encode("{}")));

		yearResponse =(NavigationResponse)RESTApi.makeHttpPost(Globals.codUrl+ MPFPConstants.Navigation, pairs, NavigationResponse.class, context);

		// Each call replaces the shared year response with the new result.
		MPFPGlobals.yearResponse = yearResponse;

		return yearResponse;

	}
}

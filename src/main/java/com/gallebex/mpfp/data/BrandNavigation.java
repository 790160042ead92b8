/*
 * Posts a top-level navigation request for one catalog to Globals.codUrl plus the Navigation path,
 * with index 0, level 0 and no selection. It keeps the parsed reply in MPFPGlobals.brandResponse
 * as well as returning it.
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

public class BrandNavigation {

	public static NavigationResponse getNavigationResponse(String catalogItemID, Context mContext) throws Exception{
		Log.d("MYPLACE4PARTS", "Brand Navigation");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userToken", Globals.token));
		// The version comes from MPFPGlobals.tokenObject, which has to be populated before this
		// call.
		params.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		params.add(new BasicNameValuePair("catalogId",catalogItemID));
		params.add(new BasicNameValuePair("catalogIndexId", String.valueOf(0)));
		params.add(new BasicNameValuePair("requestedIndexLevel", String.valueOf(0)));
		// An empty JSON object, URL-encoded to %7B%7D, stands for no selection.
		params.add(new BasicNameValuePair("indexSelectionItems", URLEncoder.encode("{}")));
	
		MPFPGlobals.brandResponse = (NavigationResponse) RESTApi.makeHttpPost(Globals.codUrl + MPFPConstants.Navigation, params, NavigationResponse.class, mContext);
		return MPFPGlobals.brandResponse ;
	}

}

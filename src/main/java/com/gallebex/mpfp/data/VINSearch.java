/*
 * Looks up a vehicle by VIN. It builds a JSON query with a single IndexInputItem holding the VIN
 * and URL-encodes it. The query is posted to the navigation endpoint together with the token,
 * version, catalog id and index ids. The resulting NavigationResponse is stored in
 * MPFPGlobals.VINResponse and also returned. Unlike the year and specific-conditions requests, the
 * catalog index id comes from the caller, and it reads the same token state, so getToken must have
 * succeeded first.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restquery.IndexInputItem;
import com.gallebex.mpfp.restquery.VINIndexSelection;
import com.gallebex.mpfp.restquery.VINRestQuery;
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

public class VINSearch {

	/**
	 * Posts the JSON for VIN request to get POJO
	 */
	public static NavigationResponse getNavigationResponse(String catalogID, 
			String VINNumber, String VINName, int catIndexId, Context context) throws Exception{
		
		NavigationResponse VINResponse = null;
		
		Log.d("MYPLACE4PARTS", "VIN Search: " + VINNumber);
		
		List <NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userToken", Globals.token));
		pairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		pairs.add(new BasicNameValuePair("catalogId", catalogID));
		// The caller chooses which catalog index the VIN is resolved against; the requested level
		// stays 0.
		pairs.add(new BasicNameValuePair("catalogIndexId", String.valueOf(catIndexId)));
		pairs.add(new BasicNameValuePair("requestedIndexLevel", String.valueOf(0)));
		pairs.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(VINNumber, VINName)));
		
		// The shared VIN result is overwritten with whatever the post returns.
		VINResponse =(NavigationResponse)RESTApi.makeHttpPost(Globals.codUrl+ MPFPConstants.Navigation, pairs, NavigationResponse.class, context);
		
		MPFPGlobals.VINResponse = VINResponse;

		return VINResponse;
		
	}
	
	private static String getIndexSelectionItem(String VINValue, String VINName){
		
		// The VIN string fills both of the first two constructor arguments, and VINName fills the
		// third.
		IndexInputItem inputVIN = new IndexInputItem(VINValue, VINValue, VINName);
		inputVIN.setIndexId(0);
		
		VINIndexSelection idxSelection = new VINIndexSelection();
		idxSelection.setIndexId(0);
		List<IndexInputItem> idxIPItem = new ArrayList<IndexInputItem>();
		idxIPItem.add(inputVIN);
		idxSelection.setIndexInputItem(idxIPItem);
		

		// No index level selection is set: the query has one selection containing only the VIN
		// input item.
		VINRestQuery query = new VINRestQuery();
		List<VINIndexSelection> indexSelection = new ArrayList<VINIndexSelection>();
		indexSelection.add(idxSelection);
		query.setIndexSelection(indexSelection);
		
		ObjectMapper objectMapper = new ObjectMapper();
		String output = null;
		try {
			// A Jackson failure prints its stack trace and leaves output null.
			output = objectMapper.writeValueAsString(query);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The serialised JSON is percent-encoded before it goes into the form pairs.
		return URLEncoder.encode(output);
	}

}

/*
 * Asks the navigation service for the first index level of catalog index 4, filtered by one
 * interchange value. getNavigationItems builds the form parameters and calls getIndexSelectionItem
 * to turn the value into a nested RestQuery (one Selection at level 0 of index 0), serialise it
 * with Jackson and URL-encode it. The parsed NavigationResponse is stored in
 * MPFPGlobals.interchangeOptionResponse before being returned, so later readers of that global see
 * the latest result.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restpart.IndexLevelSelection;
import com.gallebex.mpfp.restpart.IndexSelection;
import com.gallebex.mpfp.restpart.RestQuery;
import com.gallebex.mpfp.restpart.SelectItems;
import com.gallebex.mpfp.restpart.Selection;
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
 * This class provides the methods to handle the search Filter navigation for Interchange , using one part 
 * ***/
public class InterchangeOptionNavigation {

	public static NavigationResponse getNavigationItems(String catId,String interchange , Context context) throws Exception {

		Log.d("MYPLACE4PARTS", "Interchange Search: "+interchange);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Globals.token and MPFPGlobals.tokenObject must already be set; a null tokenObject throws
		// NullPointerException on the next line, before any request is sent.
		pairs.add(new BasicNameValuePair("userToken", Globals.token));
		pairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		pairs.add(new BasicNameValuePair("catalogId", catId));
		pairs.add(new BasicNameValuePair("catalogIndexId", String.valueOf(4)));
		pairs.add(new BasicNameValuePair("requestedIndexLevel", String.valueOf(0)));
		pairs.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(interchange)));

		MPFPGlobals.interchangeOptionResponse = (NavigationResponse) RESTApi.makeHttpPost(Globals.codUrl+MPFPConstants.Navigation, pairs , NavigationResponse.class,context);

		return MPFPGlobals.interchangeOptionResponse;
	}

	/*
	 * This method return the json string of the selected Interchange object
	 * */	
	private static String getIndexSelectionItem(String interchange) {	

		String result = null; 
		List<Selection> selectedInterchange = new ArrayList<Selection>();
		
		// The interchange text is the only input that varies; the null and 0 arguments are the
		// same on every call.
		Selection selection = new Selection(null, 0, interchange);
		selectedInterchange.add(selection);
		
		SelectItems selectionInterchange= new SelectItems();		
		selectionInterchange.setSelection(selectedInterchange);

		IndexLevelSelection itemInterchange = new IndexLevelSelection();
		itemInterchange.setIndexLevelId(0);
		itemInterchange.setSelectItems(selectionInterchange);		
		
		List<IndexLevelSelection> indexLevelSelection = new ArrayList<IndexLevelSelection>();		
		indexLevelSelection.add(itemInterchange);
		
		IndexSelection idxSelection = new IndexSelection();
		idxSelection.setIndexId(0);
		idxSelection.setIndexLevelSelection(indexLevelSelection);
		
		RestQuery query = new RestQuery();
		List<IndexSelection> indexSelection = new ArrayList<IndexSelection>();
		indexSelection.add(idxSelection);

		query.setIndexSelection(indexSelection);
		ObjectMapper objectMapper = new ObjectMapper();
		// Jackson failures are only printed, not rethrown, so this method declares no checked
		// exceptions.
		try {
			result = objectMapper.writeValueAsString(query);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The one-argument encode form-encodes with the platform default charset, e.g. {"a":1}
		// becomes %7B%22a%22%3A1%7D, so the JSON travels as a single parameter value.
		result = URLEncoder.encode(result);
		
		return result;
	}	

}

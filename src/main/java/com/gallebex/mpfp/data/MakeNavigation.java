/*
 * Fetches the Make choices for a chosen year by posting to the navigation service for level 1 of
 * catalog index 0, with the year sent as the selection at level 0. getIndexSelectionItem wraps the
 * year in SelectedItem, SelectItems, IndexLevelSelection, IndexSelection and RestQuery layers,
 * serialises the result with Jackson and URL-encodes it. The returned NavigationResponse is also
 * kept in MPFPGlobals.makeResponse. Callers must pass a non-null selectedYear, because its value
 * is logged before anything else runs.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restquery.IndexInputItem;
import com.gallebex.mpfp.restquery.IndexLevelSelection;
import com.gallebex.mpfp.restquery.IndexSelection;
import com.gallebex.mpfp.restquery.RestQuery;
import com.gallebex.mpfp.restquery.SelectItems;
import com.gallebex.mpfp.restquery.SelectedItem;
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
 * This class provides the methods to handle the search Filter navigation for Make, using the selected Year
 * ***/
public class MakeNavigation {

	public static NavigationResponse getNavigationResponse(String catId,NavigationItem selectedYear , Context context) throws Exception {

		Log.d("MYPLACE4PARTS", "Make Navigation: "+selectedYear.getValue());
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userToken", Globals.token));		
		pairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		pairs.add(new BasicNameValuePair("catalogId", catId));
		// Index 0 with requestedIndexLevel 1 asks for the options of the next level, given the
		// level-0 choice (the year); ModelNavigation uses the same index with level 2.
		pairs.add(new BasicNameValuePair("catalogIndexId", String.valueOf(0)));
		pairs.add(new BasicNameValuePair("requestedIndexLevel", String.valueOf(1)));
		pairs.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(selectedYear)));

		MPFPGlobals.makeResponse = (NavigationResponse) RESTApi.makeHttpPost(Globals.codUrl+MPFPConstants.Navigation, pairs,NavigationResponse.class,context);		

		return MPFPGlobals.makeResponse;
	}

	/*
	 * This method return the json string of the selected Year object
	 * */	
	private static String getIndexSelectionItem(NavigationItem year) {	

		String result = null; 

		// SelectedItem is built from the whole NavigationItem the user picked, not just its value.
		SelectedItem selectedYear = new SelectedItem(year);

		List<SelectedItem> selection = new ArrayList<SelectedItem>();

		selection.add(selectedYear);

		SelectItems selectItems = new SelectItems();		
		selectItems.setSelection(selection);

		IndexLevelSelection item = new IndexLevelSelection();
		item.setIndexLevelId(0);
		item.setSelectItems(selectItems);

		IndexSelection idxSelection = new IndexSelection();
		idxSelection.setIndexId(0);
		// An empty IndexInputItem list is set explicitly, unlike in the interchange query, so the
		// serialised IndexSelection carries an input-item list with no entries.
		List<IndexInputItem> idxipitem = new ArrayList<IndexInputItem>();
		idxSelection.setIndexInputItem(idxipitem);

		List<IndexLevelSelection> indexLevelSelection = new ArrayList<IndexLevelSelection>();		
		indexLevelSelection.add(item);
		idxSelection.setIndexLevelSelection(indexLevelSelection);

		RestQuery query = new RestQuery();
		List<IndexSelection> indexSelection = new ArrayList<IndexSelection>();
		indexSelection.add(idxSelection);		
		query.setIndexSelection(indexSelection);

		ObjectMapper objectMapper = new ObjectMapper();
		// Serialisation errors are printed and swallowed; the encoded string is then sent as the
		// indexSelectionItems form value.
		try {
			result = objectMapper.writeValueAsString(query);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		result = URLEncoder.encode(result);

		return result;
	}	
	
}

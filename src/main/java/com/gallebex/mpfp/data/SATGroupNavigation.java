/*
 * Requests the level 1 navigation entries under one chosen category from the catalog navigation
 * endpoint, optionally narrowed to a single brand. getNavigationResponse assembles the form fields
 * and gets the indexSelectionItems value from getIndexSelectionItem. That helper builds a
 * RestQuery object graph, serializes it to JSON with Jackson and URL-encodes the result. The
 * parsed NavigationResponse is stored in MPFPGlobals.SATGroupResponse before it is returned, so
 * other code can read the latest result from that shared field. MPFPGlobals.tokenObject must
 * already be set, because its version is read on every call.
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

public class SATGroupNavigation {
	
	public static NavigationResponse getNavigationResponse(String selectedCatalog, NavigationItem brand, NavigationItem category, Context context) throws Exception
	{
		// Exactly one of the two log branches runs. When brand is non-null the second branch also
		// reads category, so category must then be non-null as well.
		if(brand == null)
		{
			Log.d("MYPLACE4PARTS", "SATGroup Navigation: All Brands");
		}
		if(brand != null)
		{
			Log.d("MYPLACE4PARTS", "SATGroup Navigation: "+brand.getValue()+", "+category.getValue());
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add( new BasicNameValuePair("userToken", Globals.token));
		nameValuePairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		nameValuePairs.add( new BasicNameValuePair("catalogId", selectedCatalog));
		// Both values are sent as the string "1": the request asks for level 1 of index 1, while
		// the JSON query below fills only level 0.
		nameValuePairs.add( new BasicNameValuePair("catalogIndexId", String.valueOf(1)));
		nameValuePairs.add( new BasicNameValuePair("requestedIndexLevel", String.valueOf(1)));
		nameValuePairs.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(brand, category)) );	


		// The cast relies on makeHttpPost returning an instance of the class passed as its third
		// argument. The shared field is overwritten on each call.
		MPFPGlobals.SATGroupResponse = (NavigationResponse)RESTApi.makeHttpPost(Globals.codUrl+MPFPConstants.Navigation, nameValuePairs, NavigationResponse.class, context);
		return MPFPGlobals.SATGroupResponse;
	}
	
	private static String getIndexSelectionItem(NavigationItem brand, NavigationItem category)
	{
		// Builds the nesting RestQuery, then IndexSelection (index 1), then IndexLevelSelection
		// (level 0), then SelectItems, then the single category. The brand, when present, goes
		// into the separate indexInputItem list instead of a level.
		SelectedItem selectedCategory =  new SelectedItem(category);
		List<IndexInputItem> idxPItem =  null;
		List<SelectedItem> selectedCategoryList = new ArrayList<SelectedItem>();
		selectedCategoryList.add(selectedCategory);
		SelectItems selectionCategoryList = new SelectItems();
		selectionCategoryList.setSelection(selectedCategoryList);
		
		IndexLevelSelection itemCategory =  new IndexLevelSelection();
		itemCategory.setIndexLevelId(0);
		itemCategory.setSelectItems(selectionCategoryList);
		
		List<IndexLevelSelection> indexLevelSelection =  new ArrayList<IndexLevelSelection>();
		indexLevelSelection.add(itemCategory);
		
		IndexSelection idxSelection =  new IndexSelection();
		idxSelection.setIndexId(1);
		
		idxPItem = new ArrayList<IndexInputItem>();
		
		// A brand with an empty value is treated like no brand. For example, a value of "" leaves
		// idxPItem empty, and that empty list is still set on the selection.
		if(brand != null && brand.getValue().length() > 0)
		{
			IndexInputItem selectedBrand =  new IndexInputItem(brand, "BrandId");
			selectedBrand.setIndexId(0);
			idxPItem.add(selectedBrand);
		}
		idxSelection.setIndexInputItem(idxPItem);
		idxSelection.setIndexLevelSelection(indexLevelSelection);
			
		
		RestQuery query = new RestQuery(); 
		
		List<IndexSelection> indexSelection =  new ArrayList<IndexSelection>();
		indexSelection.add(idxSelection);
		query.setIndexSelection(indexSelection);
		
		ObjectMapper objectMapper = new ObjectMapper();   
		String output = null;
		try {
			output = objectMapper.writeValueAsString(query);
		} catch (JsonGenerationException e) {
			
			e.printStackTrace();
		} catch (JsonMappingException e) {
			
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// Jackson errors are only printed, not rethrown. The one-argument encode uses the platform
		// default charset and turns JSON such as {"a":1} into %7B%22a%22%3A1%7D, so it can travel
		// as a form value.
		return URLEncoder.encode(output);
	}
}

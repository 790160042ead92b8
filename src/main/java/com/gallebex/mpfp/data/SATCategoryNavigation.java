/*
 * Fetches SAT category navigation from the COD service, optionally narrowed to one brand. The
 * request fixes catalogIndexId to 1 and requestedIndexLevel to 0. A brand with a non-empty value
 * adds a URL-encoded RestQuery that selects that brand at level 0 of index 0. Otherwise an encoded
 * empty JSON object is sent, meaning all brands. The response from RESTApi.makeHttpPost is stored
 * in MPFPGlobals.SATCategoryResponse and returned.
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

public class SATCategoryNavigation {

	/**
	 * Method to Get SAT category navigation data from CODService
	 */
	public static NavigationResponse getNavigationResponse(String catalogId, NavigationItem brand, Context context) throws Exception {
		NavigationResponse SATCategoryResponse;

		if(brand == null)
			Log.d("MYPLACE4PARTS","SATCategory Navigation: All Brands");
		if(brand != null)
			Log.d("MYPLACE4PARTS","SATCategory Navigation: "+brand.getValue());
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
	    paramList.add(new BasicNameValuePair("userToken", Globals.token));
        paramList.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
        paramList.add(new BasicNameValuePair("catalogId", catalogId));
		// Both values are sent as strings, "1" and "0".
		paramList.add(new BasicNameValuePair("catalogIndexId", String.valueOf(1)));
        paramList.add(new BasicNameValuePair("requestedIndexLevel", String.valueOf(0)));
      
        // When a brand is given, getValue() must not be null; a brand with an empty value is
        // treated the same as no brand.
        if(brand != null && brand.getValue().length() != 0)
		   paramList.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(brand)));
        else
		   paramList.add(new BasicNameValuePair("indexSelectionItems", URLEncoder.encode("{}")));
		
        // The result is cast to NavigationResponse, the class passed for parsing.
        SATCategoryResponse = (NavigationResponse) RESTApi.makeHttpPost(Globals.codUrl+MPFPConstants.Navigation,paramList,NavigationResponse.class,context);
		// Every call overwrites the global, so later readers see only the latest brand's
		// categories.
		MPFPGlobals.SATCategoryResponse = SATCategoryResponse;
		return MPFPGlobals.SATCategoryResponse;

	}
	
	
	/**
	 * Helper Method-Creating Index selection item based on user selection parameters to filter SATCategories,
	 * returned as URL-encoded RestQuery JSON
	 */
	private static String getIndexSelectionItem(NavigationItem brand) {

		// The brand becomes the only selection, at level 0 of index 0.
		SelectedItem selectedBrand =new SelectedItem(brand);
		List<SelectedItem> selectedBrandList = new ArrayList<SelectedItem>();
		
		selectedBrandList.add(selectedBrand);
		
		SelectItems selectionBrandList = new SelectItems();
		selectionBrandList.setSelection(selectedBrandList);
        
		IndexLevelSelection itemBrand = new IndexLevelSelection();
		itemBrand.setIndexLevelId(0);
		itemBrand.setSelectItems(selectionBrandList);
        
		List<IndexLevelSelection> indexLevelSelectionList = new ArrayList<IndexLevelSelection>();
		indexLevelSelectionList.add(itemBrand);
		
		IndexSelection idxSelection = new IndexSelection();
		idxSelection.setIndexId(0);
		
		// The input item list is set to an empty list rather than left unset.
		List<IndexInputItem> idxIPItem = new ArrayList<IndexInputItem>();
		
		idxSelection.setIndexInputItem(idxIPItem);
		
		idxSelection.setIndexLevelSelection(indexLevelSelectionList);

		RestQuery query = new RestQuery();

		List<IndexSelection> finalList = new ArrayList<IndexSelection>();

		finalList.add(idxSelection);
		query.setIndexSelection(finalList);
		
		
		
		/****** JSON fromation of Query **********/
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonInString = null;
		try {
			// If serialisation fails the exception is only printed and jsonInString stays null.
			jsonInString = objectMapper.writeValueAsString(query);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The single-argument URLEncoder.encode uses the platform default charset.
		return  URLEncoder.encode(jsonInString);
		
	}

}

/*
 * Runs a part-number search. getNavigationItems sends token, version, catalog and an index
 * selection to the pod service's Parts endpoint through RESTApi.getPartList, storing that result
 * in MPFPGlobals.partsListMap. It returns MPFPGlobals.partInquiryResponse rather than the stored
 * map, so callers get whatever that global holds after the call. getIndexSelectionItem builds a
 * RestQuery whose index 2 has the part number as the only selection at level 0. It serialises the
 * query with Jackson and URL-encodes it.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.restpart.IndexLevelSelection;
import com.gallebex.mpfp.restpart.IndexSelection;
import com.gallebex.mpfp.restpart.RestQuery;
import com.gallebex.mpfp.restpart.SelectItems;
import com.gallebex.mpfp.restpart.Selection;
import com.gallebex.mpfp.restpartlist.PODProductNavigationResponse;
import com.gallebex.mpfp.restpartlist.PartList;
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

public class PartNumberNavigation {

	/**
	 * Method to Get data from the part list service for a part number search
	 */
	public static PODProductNavigationResponse getNavigationItems(Context mContext,String catalogId, String partnumber,Context context) throws Exception {
        Log.d("MYPLACE4PARTS","Part Number Search: "+partnumber);
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
	    paramList.add(new BasicNameValuePair("userToken", Globals.token));
        paramList.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
        paramList.add(new BasicNameValuePair("catalogId", catalogId));
		paramList.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(partnumber)));
	  	// Passes null where the part-list search passes "HARDPART_PARTLIST", and the URL is fixed
	  	// to Globals.podUrl plus MPFPConstants.Parts.
	  	MPFPGlobals.partsListMap = RESTApi.getPartList(Globals.podUrl+MPFPConstants.Parts, paramList, PartList.class,null,context);
		
		return MPFPGlobals.partInquiryResponse;
	}

	/**
	 * Helper Method-Creating Index selection item based on user selection parameters to filter PartLookup Search 
	 */
	private static String getIndexSelectionItem(String partnumber) {

		List<Selection> selectedPartNumberList = new ArrayList<Selection>();
	    // The part number is the single selection; no other selection or input item is sent.
	    Selection selectedPartNumber = new Selection(null,0,partnumber);
		selectedPartNumberList.add(selectedPartNumber);
		SelectItems selectionPartNumberList = new SelectItems();
		selectionPartNumberList.setSelection(selectedPartNumberList);
        
		IndexLevelSelection itemPartNumber = new IndexLevelSelection();
		itemPartNumber.setIndexLevelId(0);
		itemPartNumber.setSelectItems(selectionPartNumberList);
        List<IndexLevelSelection> indexLevelSelectionList = new ArrayList<IndexLevelSelection>();
	    indexLevelSelectionList.add(itemPartNumber);
		
		IndexSelection idxSelection = new IndexSelection();
		// Uses index 2 and sets no index input items, unlike the vehicle search, which uses index
		// 0 with year, make, model and engine inputs.
		idxSelection.setIndexId(2);
		idxSelection.setIndexLevelSelection(indexLevelSelectionList);
		
		RestQuery query = new RestQuery();
		List<IndexSelection> finalList = new ArrayList<IndexSelection>();
		
		finalList.add(idxSelection);
		query.setIndexSelection(finalList);

		/****** JSON fromation of Query **********/
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonInString = null;
		try {
			// On failure the exception is printed and jsonInString stays null for the encode call.
			jsonInString = objectMapper.writeValueAsString(query);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return  URLEncoder.encode(jsonInString);
	}
}

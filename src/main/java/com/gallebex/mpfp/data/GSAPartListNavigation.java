/*
 * Fetches one page of a part list for an interchange value by posting to the caller's request URL,
 * and keeps the returned map in MPFPGlobals.partsListMap. The selection is a single level (ID 1)
 * in index 4 holding the interchange, plus any search input items. It is serialized with Jackson
 * and URL-encoded.
 */
package com.gallebex.mpfp.data;

import android.content.Context;

import com.gallebex.mpfp.restpartlist.PartList;
import com.gallebex.mpfp.restquery.IndexInputItem;
import com.gallebex.mpfp.restquery.IndexLevelSelection;
import com.gallebex.mpfp.restquery.IndexSelection;
import com.gallebex.mpfp.restquery.RestQuery;
import com.gallebex.mpfp.restquery.SelectItems;
import com.gallebex.mpfp.restquery.SelectedItem;
import com.gallebex.mpfp.restquery.Selection;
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

public class GSAPartListNavigation {

	public static Map getNavigationItems(String catalogId, String interchange, int nextRecord, String request, Context mContext, List<IndexInputItem> searchList) throws Exception{
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userToken", Globals.token));
		params.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		params.add(new BasicNameValuePair("catalogId",catalogId));
		params.add(new BasicNameValuePair("indexSelectionItems",getIndexSelectionItem(interchange, searchList)));
		// Paging is by record number: nextRecord 40 sends start=40, and count always comes from
		// MPFPGlobals.partListPageSize.
		params.add(new BasicNameValuePair("start",String.valueOf(nextRecord)));
		params.add(new BasicNameValuePair("count",String.valueOf(MPFPGlobals.partListPageSize)));
		
		MPFPGlobals.partsListMap = RESTApi.getPartList(request,params  , PartList.class,"GSA_PART_LIST",mContext); 
		return MPFPGlobals.partsListMap;
	}
	
	private static String getIndexSelectionItem(String interchange, List<IndexInputItem> idxIPItem){
		List<Selection> selectedInterchange = new ArrayList<Selection>();
		Selection select= new Selection(0, null, interchange, interchange);
		selectedInterchange.add(select);
		List<SelectedItem> selectedItems = new ArrayList<SelectedItem>();
		// The interchange serves as both the server item ID and the value, at item level 0 inside
		// level selection 1.
		SelectedItem selectedItem = new SelectedItem(0,interchange,interchange, null);
		selectedItems.add(selectedItem);
		SelectItems selectionInterchange = new SelectItems();
		selectionInterchange.setSelection(selectedItems);
		IndexLevelSelection itemInterchange = new IndexLevelSelection();
		itemInterchange.setIndexLevelId(1);
		itemInterchange.setSelectItems(selectionInterchange);
		List<IndexLevelSelection> indexLevelSelection = new ArrayList<IndexLevelSelection>();
		indexLevelSelection.add(itemInterchange);
		IndexSelection idxSelection = new IndexSelection();
		// searchList has to be an ArrayList or null for this cast to succeed. Input items are set
		// only when Utils.isValidArrayList accepts the list; otherwise the field is left unset,
		// unlike the other builders, which always set an empty list.
		if(Utils.isValidArrayList((ArrayList<?>) idxIPItem)){
			idxSelection.setIndexInputItem(idxIPItem);
		}
		// Index 4 has no matching catalogIndexId parameter; only catalogId is sent.
		idxSelection.setIndexId(4);
		idxSelection.setIndexLevelSelection(indexLevelSelection);
		RestQuery query = new RestQuery();
		List<IndexSelection> indexSelection = new ArrayList<IndexSelection>();
		indexSelection.add(idxSelection);
		query.setIndexSelection(indexSelection);
		ObjectMapper objectMapper = new ObjectMapper();
		String output = null;
		// Serialization errors are printed, not thrown, so output may still be null below.
		try {
			output = objectMapper.writeValueAsString(query);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return URLEncoder.encode(output);
	}

}

/*
 * Requests one page of parts for a part inquiry. getNavigationItems sends the catalog, the query
 * JSON from getIndexSelectionItem, a start offset and MPFPGlobals.partListPageSize (as count) to a
 * URL supplied by the caller. It stores the Map returned by RESTApi.getPartList in
 * MPFPGlobals.partsListMap, the same global that PODQuoteRequest writes, so whichever call
 * finishes last decides its contents. The query places every part string at level 0 of index 1,
 * optionally with extra IndexInputItem entries.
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

/**
 * This class provides the methods to request the part list for a part inquiry, using one or more parts 
 * ***/
public class PartInquiryNavigation {

	@SuppressWarnings("rawtypes")
	public static Map getNavigationItems(String catId,List<String> partInquiryList, int startIndex,String url , Context context, List<IndexInputItem> indexInputItems) throws Exception {

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userToken", Globals.token));
		pairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		pairs.add(new BasicNameValuePair("catalogId", catId));		
		pairs.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(partInquiryList,indexInputItems)));		
		// The start offset comes from the caller and count comes from the global page size, so
		// every page this method requests has the same size limit.
		pairs.add(new BasicNameValuePair("start", String.valueOf(startIndex)));
		pairs.add(new BasicNameValuePair("count", String.valueOf(MPFPGlobals.partListPageSize)));	

		MPFPGlobals.partsListMap=RESTApi.getPartList(url, pairs, PartList.class,"PARTINQUIRY_PARTLIST",context);
		return MPFPGlobals.partsListMap;

	}

	/*
	 * This method return the json string of the selected part inquiry items
	 * */	
	
	private static String getIndexSelectionItem(List<String> partInquiryList,List<IndexInputItem> items) {	

		String result = null; 
		List<SelectedItem> selectedItems = new ArrayList<SelectedItem>();
		// Each part string adds three SelectedItems: the part itself, "1.0" and an empty string.
		// Two parts therefore yield six items in that repeating order; an empty list yields none,
		// and a null list throws NullPointerException.
		for(String partInquiry : partInquiryList){

			SelectedItem item=new SelectedItem(0,partInquiry,partInquiry,null);
			selectedItems.add(item);
			SelectedItem item2=new SelectedItem(0,"1.0","1.0",null);
			selectedItems.add(item2);
			SelectedItem item3=new SelectedItem(0,"","",null);
			selectedItems.add(item3);
		}


		SelectItems selectionInterchange= new SelectItems();		
		selectionInterchange.setSelection(selectedItems);

		IndexLevelSelection itemInterchange = new IndexLevelSelection();
		itemInterchange.setIndexLevelId(0);
		itemInterchange.setSelectItems(selectionInterchange);		

		List<IndexLevelSelection> indexLevelSelection = new ArrayList<IndexLevelSelection>();		
		indexLevelSelection.add(itemInterchange);

		IndexSelection idxSelection = new IndexSelection();
		// The cast requires items to be an ArrayList or null. Input items are set only when
		// Utils.isValidArrayList accepts the list; otherwise the field is left untouched.
		if(Utils.isValidArrayList((ArrayList<?>) items)){
			idxSelection.setIndexInputItem(items);
		}
		// This query uses index 1, where Make and Model navigation use index 0.
		idxSelection.setIndexId(1);
		idxSelection.setIndexLevelSelection(indexLevelSelection);

		RestQuery query = new RestQuery();
		List<IndexSelection> indexSelection = new ArrayList<IndexSelection>();
		indexSelection.add(idxSelection);

		query.setIndexSelection(indexSelection);
		ObjectMapper objectMapper = new ObjectMapper();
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

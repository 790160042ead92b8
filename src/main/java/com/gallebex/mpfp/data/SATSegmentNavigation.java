/*
 * Requests the level 2 navigation entries under a chosen category and set of groups, optionally
 * narrowed to one brand. getNavigationResponse builds the form fields and takes the
 * indexSelectionItems value from getIndexSelectionItem. That helper serializes a RestQuery in
 * which level 0 holds the category and level 1 holds every group, then URL-encodes the JSON. The
 * response is posted to the shared navigation endpoint, stored in MPFPGlobals.SATSegmentResponse
 * and returned. It mirrors the group request one level deeper: that request selected only level 0
 * and asked for level 1.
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

public class SATSegmentNavigation {
	
	public static NavigationResponse getNavigationResponse(String selectedCatalog, NavigationItem brand, NavigationItem category, List<NavigationItem> groups, Context context) throws Exception
	{
		if(brand == null)
		{
			Log.d("MYPLACE4PARTS", "SATSegment Navigation: All Brands");
		}
		// With a brand present, the log line reads both category and groups, so both must be
		// non-null in that case. groups is also iterated unconditionally when the query is built.
		if(brand != null)
		{
			Log.d("MYPLACE4PARTS", "SATSegment Navigation: "+brand.getValue()+", "+category.getValue()+", "+groups.toString());
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add( new BasicNameValuePair("userToken", Globals.token));
		nameValuePairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		
		nameValuePairs.add( new BasicNameValuePair("catalogId", selectedCatalog));
		nameValuePairs.add( new BasicNameValuePair("catalogIndexId", String.valueOf(1)));
		// Level 2 is one beyond the highest level the query selects. For example, the category at
		// level 0 and the groups at level 1 ask for the entries at level 2.
		nameValuePairs.add( new BasicNameValuePair("requestedIndexLevel", String.valueOf(2)));
		nameValuePairs.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(brand, category, groups)) );	

		// The cast expects makeHttpPost to return a NavigationResponse. The shared field is
		// overwritten on every call.
		MPFPGlobals.SATSegmentResponse = (NavigationResponse) RESTApi.makeHttpPost(Globals.codUrl+MPFPConstants.Navigation, nameValuePairs, NavigationResponse.class, context) ;
		return MPFPGlobals.SATSegmentResponse;
	}
	
	private static String getIndexSelectionItem(NavigationItem brand, NavigationItem category, List<NavigationItem> groups)
	{
		SelectedItem selectedCategory =  new SelectedItem(category);
		List<SelectedItem> selectedGroups = new ArrayList<SelectedItem>();
		// The groups keep their list order in the level 1 selection. An empty list yields a level
		// with no selected items rather than a missing level.
		for(NavigationItem item: groups)
		{
			SelectedItem grp =  new SelectedItem(item);
			selectedGroups.add(grp);
		}
		
		List<IndexInputItem> idxPItem =  null;
		List<SelectedItem> selectedCategoryList = new ArrayList<SelectedItem>();
		selectedCategoryList.add(selectedCategory);
		SelectItems selectionCategoryList = new SelectItems();
		selectionCategoryList.setSelection(selectedCategoryList);
		
		SelectItems selectionGroupsList = new SelectItems();
		selectionGroupsList.setSelection(selectedGroups);
		
		
		IndexLevelSelection itemCategory =  new IndexLevelSelection();
		itemCategory.setIndexLevelId(0);
		itemCategory.setSelectItems(selectionCategoryList);
		
		IndexLevelSelection itemGroup =  new IndexLevelSelection();
		itemGroup.setIndexLevelId(1);
		itemGroup.setSelectItems(selectionGroupsList);
		
		List<IndexLevelSelection> indexLevelSelection =  new ArrayList<IndexLevelSelection>();
		indexLevelSelection.add(itemCategory);
		indexLevelSelection.add(itemGroup);
		
		IndexSelection idxSelection =  new IndexSelection();
		idxSelection.setIndexId(1);
		
		idxPItem = new ArrayList<IndexInputItem>();
		// The brand becomes an input item keyed "BrandId" only when its value is non-empty.
		// Otherwise the input list stays empty but is still set on the selection.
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
		// Jackson errors are only printed. The JSON is URL-encoded with the platform default
		// charset before it is sent as a form field.
		return URLEncoder.encode(output);
	}
}

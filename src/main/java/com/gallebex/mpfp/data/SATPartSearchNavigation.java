/*
 * Fetches one page of parts for a brand, category and group selection, optionally narrowed further
 * by segments and by input items the caller supplies. getNavigationItems sends the token, version,
 * catalog, paging values and the URL-encoded JSON query from getIndexSelectionItem to the web
 * service named by WSName, through RESTApi.getPartList. The returned map replaces
 * MPFPGlobals.partsListMap and is also returned, so that shared field holds the most recent page
 * fetched here. The query uses the same index 1 structure as the group and segment requests, with
 * up to three levels filled.
 */
package com.gallebex.mpfp.data;

import android.content.Context;

import com.gallebex.mpfp.restmodel.NavigationItem;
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

public class SATPartSearchNavigation {
	
	public static Map getNavigationItems(String selectedCatalog, NavigationItem brand, NavigationItem category, List<NavigationItem> groups, List<NavigationItem> segments, int PageIndex, String WSName, Context context,List<IndexInputItem> input) throws Exception
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add( new BasicNameValuePair("userToken", Globals.token));
		nameValuePairs.add( new BasicNameValuePair("version",MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		nameValuePairs.add(new BasicNameValuePair("catalogId", selectedCatalog) );
		nameValuePairs.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(brand, category, groups, segments,input)) );
		// start is passed through unchanged from PageIndex, and count is the global page size. For
		// example, PageIndex 20 with a page size of 20 sends start=20 and count=20.
		nameValuePairs.add(new BasicNameValuePair("start", String.valueOf(PageIndex)) );
		nameValuePairs.add(new BasicNameValuePair("count", String.valueOf(MPFPGlobals.partListPageSize)) );
		
		// PartList.class and the "SATPARTLIST" string are handed to getPartList together with the
		// service name. The raw Map it returns is stored in the global without a type check.
		MPFPGlobals.partsListMap = RESTApi.getPartList(WSName, nameValuePairs, PartList.class, "SATPARTLIST", context);
		return MPFPGlobals.partsListMap;
	}
	
	private static String getIndexSelectionItem(NavigationItem brand, NavigationItem category, List<NavigationItem> groups, List<NavigationItem> segments,List<IndexInputItem> input)
	{
		SelectedItem selectedCategory =  new SelectedItem(category);
		List<SelectedItem> selectedGroups = new ArrayList<SelectedItem>();
		// groups must be non-null because it is iterated directly. An empty list still adds a
		// level 1 selection, one that has no items.
		for(NavigationItem item: groups)
		{
			SelectedItem group =  new SelectedItem(item);
			selectedGroups.add(group);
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
		
		
		// Level 2 is added only for a non-empty segments list. A null list and an empty list
		// therefore behave the same: the query then carries just levels 0 and 1.
		if(segments != null && segments.size() > 0)
		{
			List<SelectedItem> selectedSegments = new ArrayList<SelectedItem>();
			for(NavigationItem item: segments)
			{
				SelectedItem segment =  new SelectedItem(item);
				selectedSegments.add(segment);
			}
			
			SelectItems selectionSegmentsList = new SelectItems();
			selectionSegmentsList.setSelection(selectedSegments);
			
			IndexLevelSelection itemSegment =  new IndexLevelSelection();
			itemSegment.setIndexLevelId(2);
			itemSegment.setSelectItems(selectionSegmentsList);
			
			indexLevelSelection.add(itemSegment);
		}
		
		
		IndexSelection idxSelection =  new IndexSelection();
		idxSelection.setIndexId(1);
		
		
		idxPItem = new ArrayList<IndexInputItem>();
		// When the brand is present with a non-empty value, it is always the first input item. The
		// caller's input items follow it in their list order.
		if(brand != null && brand.getValue().length() > 0)
		{
			IndexInputItem selectedBrand =  new IndexInputItem(brand, "BrandId");
			selectedBrand.setIndexId(0);
			idxPItem.add(selectedBrand);
		}
		// The cast requires input to be null or an ArrayList; any other List implementation throws
		// ClassCastException here, before the validity check runs.
		if(Utils.isValidArrayList((ArrayList) input)){
			for(IndexInputItem temp:input){
				idxPItem.add(temp);
			}
			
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
		// Jackson errors are only printed. The JSON is then URL-encoded with the platform default
		// charset for use as the indexSelectionItems form value.
		return URLEncoder.encode(output);	
	}
}

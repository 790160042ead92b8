/*
 * Requests one page of part-list results for a vehicle and category selection. getNavigationItems
 * builds form parameters (token, version, catalog, index selection, start offset and page size),
 * calls RESTApi.getPartList, and keeps the result in MPFPGlobals.partsListMap. The index selection
 * is either a stored recent query or one built by getIndexSelectionItem. That method assembles a
 * RestQuery with a single index 0 entry. The entry holds YEAR, MAKE, MODEL and ENGINE inputs plus
 * any extra inputs, and level selections for product groups (1), segments (2) and spec conditions
 * (0). It then serialises the query to JSON with Jackson and URL-encodes it.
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

public class PartListNavigation {

	/**
	 * Method to Get data from the part list service for Part List Screen Utility
	 */
	@SuppressWarnings("rawtypes")
	public static Map getNavigationItems(String catalogId,NavigationItem selectedYear,
			 NavigationItem selectedMake,NavigationItem selectedModel,
			 NavigationItem selectedEngine,NavigationItem selectedCategory,
			 ArrayList<NavigationItem> selectedGroups,ArrayList<NavigationItem> selectedSegments,
			 ArrayList<SelectedItem> selectedSpecConds, int currentStartIndex, boolean fromRecentNavigations, String recentSearchQuery, String url,Context context, List<IndexInputItem> indexInputItems) throws Exception {
       
		// MPFPGlobals.tokenObject must already be set, since its version is read while building
		// the list.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
	    paramList.add(new BasicNameValuePair("userToken", Globals.token));
        paramList.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
        paramList.add(new BasicNameValuePair("catalogId", catalogId));
		// A replayed recent search encodes its stored query here, while a fresh selection arrives
		// already encoded by getIndexSelectionItem; either way the value is encoded once.
		if (!fromRecentNavigations)
		paramList.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(selectedYear,selectedMake,selectedModel,selectedEngine,selectedGroups,selectedSegments,selectedSpecConds,indexInputItems)));
		else
		paramList.add(new BasicNameValuePair("indexSelectionItems", URLEncoder.encode(recentSearchQuery)));
		// start is the result offset chosen by the caller; count always comes from
		// MPFPGlobals.partListPageSize, so paging means calling again with a larger start.
		paramList.add(new BasicNameValuePair("start",String.valueOf(currentStartIndex)));
		paramList.add(new BasicNameValuePair("count", String.valueOf(MPFPGlobals.partListPageSize)));
	  	// The global is replaced on every call and the same map is returned, so readers of
	  	// partsListMap see the most recent page.
	  	MPFPGlobals.partsListMap = RESTApi.getPartList(url,paramList,PartList.class,"HARDPART_PARTLIST",context);
		
		return MPFPGlobals.partsListMap;
	}

	/**
	 * Helper Method-Creating Index selection item based on user selection parameters to filter PartLookup Search 
	 */
	public static String getIndexSelectionItem(NavigationItem selectedYear,NavigationItem selectedMake,NavigationItem selectedModel,NavigationItem selectedEngine,ArrayList<NavigationItem> selectedProductGroups,ArrayList<NavigationItem> selectedSegments,ArrayList<SelectedItem> selectedSpecConds,List<IndexInputItem> indexInputItems) {
		
		IndexInputItem yearInputItem = new IndexInputItem(selectedYear, "YEAR");
		IndexInputItem makeInputItem = new IndexInputItem(selectedMake, "MAKE");
		IndexInputItem modelInputItem = new IndexInputItem(selectedModel, "MODEL");
		IndexInputItem engineInputItem = new IndexInputItem(selectedEngine, "ENGINE");
		
		// All four vehicle inputs use index id 0, matching the single IndexSelection built below.
		yearInputItem.setIndexId(0);
		makeInputItem.setIndexId(0);
		modelInputItem.setIndexId(0);
		engineInputItem.setIndexId(0);
		
		/**
		 * for Indexlevel Selection of Index=0 and which contains Product Groups Indexlevel=1 and Segments having Indexlevel=2
		 */
		List<IndexLevelSelection> indexLevelSelectionList = new ArrayList<IndexLevelSelection>();
		
		List<SelectedItem> selectedProductGroupsList = new ArrayList<SelectedItem>();
		SelectedItem selectedProductGroup ;
		// selectedProductGroups is iterated without a null check, so it must not be null; an empty
		// list still adds a level 1 entry with no selections.
		for(NavigationItem selectedProductGroupItem : selectedProductGroups) {
			selectedProductGroup = new SelectedItem(selectedProductGroupItem);
			selectedProductGroupsList.add(selectedProductGroup);
		}
        
		SelectItems selectionGroupsList = new SelectItems();
        selectionGroupsList.setSelection(selectedProductGroupsList);
      
        IndexLevelSelection itemGroup = new IndexLevelSelection();
        itemGroup.setIndexLevelId(1);
        itemGroup.setSelectItems(selectionGroupsList);
	   
        indexLevelSelectionList.add(itemGroup);
		
		// Segments add a level 2 entry only when at least one is selected.
		if(selectedSegments != null && selectedSegments.size()>0){
				SelectedItem selectedSegment ;
				List<SelectedItem> selectedSegmentList = new ArrayList<SelectedItem>();
				IndexLevelSelection itemSegement ;
				for(NavigationItem selectedSegmentItem : selectedSegments) {
					 selectedSegment = new SelectedItem(selectedSegmentItem);
					 selectedSegmentList.add(selectedSegment);
				}
		        
				SelectItems selectionSegmentsList = new SelectItems();
				selectionSegmentsList.setSelection(selectedSegmentList);
		     
				itemSegement = new IndexLevelSelection();
				itemSegement.setIndexLevelId(2);
				itemSegement.setSelectItems(selectionSegmentsList);
			   
				indexLevelSelectionList.add(itemSegement);
		}
		
		
		/**
		 * for Indexlevel Selection of Index=0 and which contains Fitment Conditions / Installation Conditions
		 */
		
		if(selectedSpecConds != null && selectedSpecConds.size() > 0){
		
			SelectedItem selectedCondCode ;
			List<SelectedItem> selectedCondCodes = new ArrayList<SelectedItem>();
			
			// Spec conditions are already SelectedItem objects and are placed into the new list
			// unchanged.
			for(SelectedItem specConCode : selectedSpecConds ) {
				selectedCondCode = specConCode;
				selectedCondCodes.add(selectedCondCode);
			}
			
			SelectItems selectedCondCodesList = new SelectItems();
			selectedCondCodesList.setSelection(selectedCondCodes);
			
			IndexLevelSelection itemCondCode ;
			itemCondCode = new IndexLevelSelection();
			// Conditions go at level 0 alongside the group and segment levels in the same list.
			itemCondCode.setIndexLevelId(0);
			itemCondCode.setSelectItems(selectedCondCodesList);
		   
			indexLevelSelectionList.add(itemCondCode);
		}
  
		
		IndexSelection idxSelection = new IndexSelection();
		idxSelection.setIndexId(0);
		List<IndexInputItem> idxPItem = new ArrayList<IndexInputItem>();
		// Inputs keep this order: year, make, model, engine, then any extra items.
		idxPItem.add(yearInputItem);
		idxPItem.add(makeInputItem);
		idxPItem.add(modelInputItem);
		idxPItem.add(engineInputItem);
		// The cast requires indexInputItems to be an ArrayList or null; any other List type throws
		// ClassCastException here.
		if(Utils.isValidArrayList((ArrayList<IndexInputItem>) indexInputItems)){
			for(IndexInputItem parameter: indexInputItems){
				idxPItem.add(parameter);
			}
		}
		
		idxSelection.setIndexInputItem(idxPItem);
		idxSelection.setIndexLevelSelection(indexLevelSelectionList);
		

		RestQuery query = new RestQuery();
		List<IndexSelection> finalList = new ArrayList<IndexSelection>();
		
		finalList.add(idxSelection);
		query.setIndexSelection(finalList);

		/****** JSON fromation of Query **********/
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonInString = null;
		try {
			// A serialisation failure is only printed, leaving jsonInString null for the encode
			// call below.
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

/*
 * Requests engine choices for a chosen year, make and model: catalog index 0 and requested level
 * 3, with the first three levels selected. The make is copied and its server item ID replaced by
 * indexLvlId before the selection is built. getIndexSelectionItem nests one SelectedItem for each
 * of levels 0 to 2 in an IndexSelection with ID 0, then serializes the RestQuery with Jackson and
 * URL-encodes the result. The reply is kept in MPFPGlobals.engineResponse.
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

public class EngineNavigation {

	public static NavigationResponse getNavigationResponse(String catalogItemID, NavigationItem year, NavigationItem selectedMake, NavigationItem selectedModel, 
			String indexLvlId,Context mContext) throws Exception{
		// Working on a copy leaves the caller's selectedMake with its own server item ID, while
		// the request carries indexLvlId instead.
		NavigationItem engineMake = new NavigationItem(selectedMake.getNavigationId(), selectedMake.getServerItemId(), selectedMake.getItemValue(), selectedMake.getValue());
		engineMake.setServerItemId(indexLvlId);
		Log.d("MYPLACE4PARTS", "Engine Navigation: " + year.getValue()+", " + selectedMake.getValue() +", " + selectedModel.getValue());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userToken", Globals.token));
		// The version comes from MPFPGlobals.tokenObject, which must be set before this call.
		params.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		params.add(new BasicNameValuePair("catalogId",catalogItemID));
		params.add(new BasicNameValuePair("catalogIndexId", String.valueOf(0)));
		// Level 3 is one past the three levels selected below, 0 to 2.
		params.add(new BasicNameValuePair("requestedIndexLevel", String.valueOf(3)));
		params.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(year, engineMake, selectedModel)));
		
		MPFPGlobals.engineResponse = (NavigationResponse) RESTApi.makeHttpPost(Globals.codUrl + MPFPConstants.Navigation, params, NavigationResponse.class, mContext);
		return MPFPGlobals.engineResponse;
		
	}
	
	private static String getIndexSelectionItem(NavigationItem year,NavigationItem make,NavigationItem model){
		// Items are built straight from the NavigationItems, and unlike CategoryNavigation, this
		// code does no trimming of values.
		SelectedItem selectedYear = new SelectedItem(year);
		SelectedItem selectedMake = new SelectedItem(make);
		SelectedItem selectedModel = new SelectedItem(model);
		List<SelectedItem> selectedYearList = new ArrayList<SelectedItem>(); 
		selectedYearList.add(selectedYear);
		List<SelectedItem> selectedMakeList = new ArrayList<SelectedItem>();
		selectedMakeList.add(selectedMake);
		List<SelectedItem> selectedModelList = new ArrayList<SelectedItem>();
		selectedModelList.add(selectedModel);
		SelectItems selectionYearList = new SelectItems();
		selectionYearList.setSelection(selectedYearList);
		SelectItems selectionMakeList = new SelectItems();
		selectionMakeList.setSelection(selectedMakeList);
		SelectItems selectionModelList = new SelectItems();
		selectionModelList.setSelection(selectedModelList);
		IndexLevelSelection itemYear = new IndexLevelSelection();
		// Level IDs 0, 1 and 2 line up with year, make and model, the same order
		// CategoryNavigation uses.
		itemYear.setIndexLevelId(0);
		itemYear.setSelectItems(selectionYearList);
		IndexLevelSelection itemMake = new IndexLevelSelection();
		itemMake.setIndexLevelId(1);
		itemMake.setSelectItems(selectionMakeList);
		IndexLevelSelection itemModel = new IndexLevelSelection();
		itemModel.setIndexLevelId(2);
		itemModel.setSelectItems(selectionModelList);
		List<IndexLevelSelection> indexLevelSelection = new ArrayList<IndexLevelSelection>();
		indexLevelSelection.add(itemYear);
		indexLevelSelection.add(itemMake);
		indexLevelSelection.add(itemModel);
		IndexSelection idxSelection = new IndexSelection();
		// Index 0 matches the catalogIndexId of 0 sent with the request.
		idxSelection.setIndexId(0);
		ArrayList<IndexInputItem> idxIPItem = new ArrayList<IndexInputItem>();
		idxSelection.setIndexInputItem(idxIPItem);
		idxSelection.setIndexLevelSelection(indexLevelSelection);
		RestQuery query = new RestQuery();
		List<IndexSelection> indexSelection = new ArrayList<IndexSelection>();
		indexSelection.add(idxSelection);
		query.setIndexSelection(indexSelection);
		ObjectMapper objectMapper = new ObjectMapper();
		String output = null;
		// Serialization errors are printed rather than thrown, which leaves output null for the
		// encode step.
		try {
			output = objectMapper.writeValueAsString(query);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Encoded with the platform default charset, as in the other navigation builders.
		return URLEncoder.encode(output);
	}

}

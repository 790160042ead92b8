/*
 * Requests category navigation (catalog index 1, level 0) for a vehicle picked as year, make,
 * model and engine, and keeps the reply in MPFPGlobals.categoryResponse. The selection is either
 * built from the four items by getIndexSelectionItem or, for a recent navigation, taken whole from
 * serverQuery. getIndexSelectionItem nests one SelectedItem for each of levels 0 to 3 inside an
 * IndexSelection with ID 1, then serializes the RestQuery with Jackson and URL-encodes the JSON.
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

public class CategoryNavigation {
	
	public static NavigationResponse getNavigationResponse(String catalogItemID, NavigationItem year, NavigationItem selectedMake, NavigationItem selectedModel, NavigationItem selectedEngine, 
			String serverQuery, boolean isFromRecentNavs, Context mContext) throws Exception{
		// In the recent-navigation path the four items are never touched, here or below, so they
		// may be null.
		if (!isFromRecentNavs) {
			Log.d("MYPLACE4PARTS", "Category Navigation: " + year.getValue()+", " + selectedMake.getValue()+", " + selectedModel.getValue()+", " + selectedEngine.getValue());
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userToken", Globals.token));
		// The version comes from MPFPGlobals.tokenObject, which must already be set.
		params.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		params.add(new BasicNameValuePair("catalogId",catalogItemID));
		params.add(new BasicNameValuePair("catalogIndexId", String.valueOf(1)));
		params.add(new BasicNameValuePair("requestedIndexLevel", String.valueOf(0)));
		
		if (!isFromRecentNavs) {
			params.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(year, selectedMake, selectedModel, selectedEngine)));
		} else {
			// serverQuery is sent unchanged, so it has to be in the same URL-encoded JSON form
			// that getIndexSelectionItem returns.
			params.add(new BasicNameValuePair("indexSelectionItems", serverQuery));
		}
	
		MPFPGlobals.categoryResponse = (NavigationResponse) RESTApi.makeHttpPost(Globals.codUrl + MPFPConstants.Navigation, params, NavigationResponse.class, mContext);
		return MPFPGlobals.categoryResponse;
			
	}

public static String getIndexSelectionItem(NavigationItem year,NavigationItem make,NavigationItem model,NavigationItem engine){
	// Values are trimmed, and each item's first argument matches the level ID of the
	// IndexLevelSelection that holds it, from 0 for year through 3 for engine.
	SelectedItem selectedYear = new SelectedItem(0, year.getServerItemId(), year.getValue().trim(), null);
	SelectedItem selectedMake = new SelectedItem(1, make.getServerItemId(), make.getValue().trim(), null);
	SelectedItem selectedModel = new SelectedItem(2, model.getServerItemId(), model.getValue().trim(), null);
	SelectedItem selectedEngine = new SelectedItem(3, engine.getServerItemId(), engine.getValue().trim(), null);
	List<SelectedItem> selectedYearList = new ArrayList<SelectedItem>(); 
	selectedYearList.add(selectedYear);
	List<SelectedItem> selectedMakeList = new ArrayList<SelectedItem>();
	selectedMakeList.add(selectedMake);
	List<SelectedItem> selectedModelList = new ArrayList<SelectedItem>();
	selectedModelList.add(selectedModel);
	List<SelectedItem> selectedEngineList = new ArrayList<SelectedItem>();
	selectedEngineList.add(selectedEngine);
	SelectItems selectionYearList = new SelectItems();
	selectionYearList.setSelection(selectedYearList);
	SelectItems selectionMakeList = new SelectItems();
	selectionMakeList.setSelection(selectedMakeList);
	SelectItems selectionModelList = new SelectItems();
	selectionModelList.setSelection(selectedModelList);
	SelectItems selectionEngineList = new SelectItems();
	selectionEngineList.setSelection(selectedEngineList);
	IndexLevelSelection itemYear = new IndexLevelSelection();
	itemYear.setIndexLevelId(0);
	itemYear.setSelectItems(selectionYearList);
	IndexLevelSelection itemMake = new IndexLevelSelection();
	itemMake.setIndexLevelId(1);
	itemMake.setSelectItems(selectionMakeList);
	IndexLevelSelection itemModel = new IndexLevelSelection();
	itemModel.setIndexLevelId(2);
	itemModel.setSelectItems(selectionModelList);
	IndexLevelSelection itemEngine = new IndexLevelSelection();
	itemEngine.setIndexLevelId(3);
	itemEngine.setSelectItems(selectionEngineList);
	List<IndexLevelSelection> indexLevelSelection = new ArrayList<IndexLevelSelection>();
	indexLevelSelection.add(itemYear);
	indexLevelSelection.add(itemMake);
	indexLevelSelection.add(itemModel);
	indexLevelSelection.add(itemEngine);
	IndexSelection idxSelection = new IndexSelection();
	// Index 1 here matches the catalogIndexId of 1 sent with the request.
	idxSelection.setIndexId(1);
	ArrayList<IndexInputItem> idxIPItem = new ArrayList<IndexInputItem>();
	// The input-item list is always set, and always empty.
	idxSelection.setIndexInputItem(idxIPItem);
	idxSelection.setIndexLevelSelection(indexLevelSelection);
	RestQuery query = new RestQuery();
	List<IndexSelection> indexSelection = new ArrayList<IndexSelection>();
	indexSelection.add(idxSelection);
	query.setIndexSelection(indexSelection);
	ObjectMapper objectMapper = new ObjectMapper();
	String output = null;
	// Serialization errors are printed rather than thrown, which leaves output null when it
	// reaches the encode step.
	try {
		output = objectMapper.writeValueAsString(query);
	} catch (JsonGenerationException e) {
		e.printStackTrace();
	} catch (JsonMappingException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	// The one-argument URLEncoder.encode uses the platform default charset and escapes JSON
	// punctuation, so {" becomes %7B%22.
	return URLEncoder.encode(output);
}

}

/*
 * Requests level 2 navigation entries for a vehicle, described by year, make, model and engine,
 * together with a set of selected groups. getNavigationResponse sends the token, version and
 * catalog fields plus the URL-encoded JSON built by getIndexSelectionItem, and posts them to the
 * shared navigation endpoint. It stores the NavigationResponse in MPFPGlobals.segmentResponse
 * before returning it. The query uses index 0, puts the four vehicle values into the input item
 * list and puts only the groups into level 1; level 0 is left unselected.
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

public class SegmentNavigation {
	
	public static NavigationResponse getNavigationResponse(String selectedCatalog, NavigationItem selectedYear, NavigationItem make, NavigationItem model, NavigationItem engine, 
			List<NavigationItem> categories, List<NavigationItem> groups, Context context) throws Exception
	{
		// The log line reads all four vehicle items and the groups list, so none of them may be
		// null.
		Log.d("MYPLACE4PARTS", "Segment Navigation: "+selectedYear.getValue()+", "+make.getValue()+", "+model.getValue()+", "+engine.getValue()+", , "+groups.toString());
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add( new BasicNameValuePair("userToken", Globals.token));
		nameValuePairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		nameValuePairs.add( new BasicNameValuePair("catalogId", selectedCatalog));
		// The form field catalogIndexId is the fixed value 1, while the serialized IndexSelection
		// below uses the fixed index id 0.
		nameValuePairs.add( new BasicNameValuePair("catalogIndexId", String.valueOf(1)));
		nameValuePairs.add( new BasicNameValuePair("requestedIndexLevel", String.valueOf(2)));
		nameValuePairs.add( new BasicNameValuePair("indexSelectionItems",getIndexSelectionItem( selectedYear,  make,  model, engine, groups)));
		
		MPFPGlobals.segmentResponse = (NavigationResponse)RESTApi.makeHttpPost(Globals.codUrl+MPFPConstants.Navigation, nameValuePairs, NavigationResponse.class,context);
		return MPFPGlobals.segmentResponse;
	}
	
	private static String getIndexSelectionItem(NavigationItem year, NavigationItem make, NavigationItem model, NavigationItem engine, List<NavigationItem> groups)
	{
		
		// Each vehicle value is wrapped together with its key string. They enter the input list in
		// the order YEAR, MAKE, MODEL, ENGINE.
		IndexInputItem selectedYear =  new IndexInputItem(year, "YEAR");
		IndexInputItem selectedMake =  new IndexInputItem(make, "MAKE");
		IndexInputItem selectedModel =  new IndexInputItem(model, "MODEL");
		IndexInputItem selectedEngine =  new IndexInputItem(engine, "ENGINE");
		
		
		List<SelectedItem> selectedGroups = new ArrayList<SelectedItem>();
		for(NavigationItem item: groups)
		{
			SelectedItem grp =  new SelectedItem(item);
			selectedGroups.add(grp);
		}
		
		SelectItems selectionGroupsList = new SelectItems();
		selectionGroupsList.setSelection(selectedGroups);
		
		// Only level 1 is selected here, with no level 0 category entry. The requested level 2 is
		// one above this selection.
		IndexLevelSelection itemGroup =  new IndexLevelSelection();
		itemGroup.setIndexLevelId(1);
		itemGroup.setSelectItems(selectionGroupsList);
		
		List<IndexLevelSelection> indexLevelSelection =  new ArrayList<IndexLevelSelection>();
		indexLevelSelection.add(itemGroup);
		
		IndexSelection idxSelection =  new IndexSelection();
		// Index 0 here, against index 1 in the brand-based queries, keeps the vehicle selections
		// on a different index.
		idxSelection.setIndexId(0);
		
		List<IndexInputItem> idxPItem =  new ArrayList<IndexInputItem>();
		idxPItem.add(selectedYear);
		idxPItem.add(selectedMake);
		idxPItem.add(selectedModel);
		idxPItem.add(selectedEngine);
		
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
		// charset for the indexSelectionItems field.
		return URLEncoder.encode(output);	
	}
}

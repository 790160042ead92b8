/*
 * Sends a specific-conditions navigation request for a chosen year, make, model and engine, plus
 * the selected groups and optionally segments. The parsed SpecCondsResponse is stored in
 * MPFPGlobals.specCndtnsResponse and also returned. Both public overloads post the same six form
 * pairs; the shorter one passes null segments, so only index level 0 is sent.
 * getIndexSelectionItem turns the selections into a RestQuery object tree, serialises it to JSON
 * with Jackson and URL-encodes it. The token and version come from Globals.token and
 * MPFPGlobals.tokenObject, so a successful TokenRequest.getToken must run first, or reading the
 * version throws a NullPointerException.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restquery.IndexInputItem;
import com.gallebex.mpfp.restquery.IndexLevelSelection;
import com.gallebex.mpfp.restquery.IndexSelection;
import com.gallebex.mpfp.restquery.RestQuery;
import com.gallebex.mpfp.restquery.SelectItems;
import com.gallebex.mpfp.restquery.SelectedItem;
import com.gallebex.mpfp.restspeccond.SpecCondsResponse;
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

public class SpecificConditionsNavigation {

	/**
	 * Post the JSON query
	 */
	public static SpecCondsResponse getNavigationResponse(String catalogID, NavigationItem year,
			NavigationItem make, NavigationItem model, NavigationItem engine, List<NavigationItem> categories,
			List<NavigationItem> groups, List<NavigationItem> segments, Context context)
					throws Exception {

		SpecCondsResponse specCndtnsResponse = null;

		// Every argument is dereferenced here, so a null year, make, model, engine, categories,
		// groups or segments throws a NullPointerException before any request is sent.
		Log.d("MYPLACE4PARTS", "Specific Conditions Navigation: " + year.getValue() + ", " + make.getValue() + ", " + model.getValue()
				+ ", " + engine.getValue() + ", " + categories.toString() + ", " + groups.toString() + ", " + segments.toString());

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userToken", Globals.token));
		pairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		pairs.add(new BasicNameValuePair("catalogId", catalogID));
		// The catalog index is fixed at 2 here, whereas YearNavigation sends 0 and VINSearch takes
		// it from the caller.
		pairs.add(new BasicNameValuePair("catalogIndexId", String.valueOf(2)));
		pairs.add(new BasicNameValuePair("requestedIndexLevel", String.valueOf(0)));
		// getIndexSelectionItem already URL-encodes the JSON, so this pair carries the encoded
		// string.
		pairs.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(year, make, model, engine, groups, segments)));
		specCndtnsResponse = (SpecCondsResponse) RESTApi.makeHttpPost(Globals.codUrl + MPFPConstants.Navigation, pairs, SpecCondsResponse.class, context);

		// Whatever makeHttpPost returned replaces the previous shared result on every call.
		MPFPGlobals.specCndtnsResponse = specCndtnsResponse;
		return specCndtnsResponse;
	}

	/**
	 * The same request without segments: null is passed for them, so the JSON holds only the
	 * groups at index level 0.
	 */
	public static SpecCondsResponse getNavigationResponse(String catalogID, NavigationItem year,
			NavigationItem make, NavigationItem model, NavigationItem engine, List<NavigationItem> categories,
			List<NavigationItem> groups, Context context)
					throws Exception {

		SpecCondsResponse specCndtnsResponse = null;

		Log.d("MYPLACE4PARTS", "Specific Conditions Navigation: " + year.getValue() + ", " + make.getValue() + ", " + model.getValue()
				+ ", " + engine.getValue() + ", " + categories.toString() + ", " + groups.toString());

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userToken", Globals.token));
		pairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		pairs.add(new BasicNameValuePair("catalogId", catalogID));
		pairs.add(new BasicNameValuePair("catalogIndexId", String.valueOf(2)));
		pairs.add(new BasicNameValuePair("requestedIndexLevel", String.valueOf(0)));
		// Passing null here takes the branch that skips index level 1 in getIndexSelectionItem.
		pairs.add(new BasicNameValuePair("indexSelectionItems", getIndexSelectionItem(year, make, model, engine, groups, null)));
		specCndtnsResponse = (SpecCondsResponse) RESTApi.makeHttpPost(Globals.codUrl + MPFPConstants.Navigation, pairs, SpecCondsResponse.class, context);

		MPFPGlobals.specCndtnsResponse = specCndtnsResponse;
		return specCndtnsResponse;
	}
	
	/**
	 * Builds the URL-encoded JSON index selection
	 * @param year - the selected year
	 * @param make - the selected make
	 * @param model - the selected model
	 * @param engine - the selected engine
	 * @param groups - the selected groups (index level 0)
	 * @param segments - the selected segments (index level 1), may be null
	 * @return the encoded JSON query
	 */
	private static String getIndexSelectionItem(NavigationItem year, NavigationItem make, NavigationItem model,
			NavigationItem engine, List<NavigationItem> groups, List<NavigationItem> segments) {

		// Each vehicle attribute becomes an IndexInputItem tagged with its kind, and all four get
		// index id 0, the same id the IndexSelection gets below.
		IndexInputItem selectedYear = new IndexInputItem(year, "YEAR");
		IndexInputItem selectedMake = new IndexInputItem(make, "MAKE");
		IndexInputItem selectedModel = new IndexInputItem(model, "MODEL");
		IndexInputItem selectedEngine = new IndexInputItem(engine, "ENGINE");

		selectedYear.setIndexId(0);
		selectedMake.setIndexId(0);
		selectedModel.setIndexId(0);
		selectedEngine.setIndexId(0);


		// groups go into index level 0
		List<SelectedItem> selectedList = new ArrayList<SelectedItem>();
		// groups must be non-null. An empty list still yields a level-0 entry, just with an empty
		// selection.
		for (NavigationItem item : groups) {
			SelectedItem list = new SelectedItem(item);
			selectedList.add(list);
		}
		SelectItems selectionList = new SelectItems();
		selectionList.setSelection(selectedList);
		IndexLevelSelection itemGroup = new IndexLevelSelection();
		itemGroup.setIndexLevelId(0);
		itemGroup.setSelectItems(selectionList);
		List<IndexLevelSelection> indexLevelSelection = new ArrayList<IndexLevelSelection>();
		indexLevelSelection.add(itemGroup);
		
		// Level 1 is added only for a non-empty list, so null and empty segments give the same
		// JSON. For example, two groups and one segment give an indexLevelSelection of size 2,
		// with level ids 0 and 1.
		if(segments != null && segments.size() > 0){
			// segments go into index level 1
			List<SelectedItem> selectedSegments = new ArrayList<SelectedItem>();
			for (NavigationItem item : segments){
				SelectedItem segment = new SelectedItem(item);
				selectedSegments.add(segment);
			}
			SelectItems selectionSegmentsList = new SelectItems();
			selectionSegmentsList.setSelection(selectedSegments);
			IndexLevelSelection itemSegment = new IndexLevelSelection();
			itemSegment.setIndexLevelId(1);
			itemSegment.setSelectItems(selectionSegmentsList);
			indexLevelSelection.add(itemSegment);
		}
		

		IndexSelection idxSelection = new IndexSelection();
		idxSelection.setIndexId(0);
		// Jackson writes list elements in insertion order, so the JSON array lists year, make,
		// model, engine in that order.
		List<IndexInputItem> idxPItem = new ArrayList<IndexInputItem>();
		idxPItem.add(selectedYear);
		idxPItem.add(selectedMake);
		idxPItem.add(selectedModel);
		idxPItem.add(selectedEngine);
		idxSelection.setIndexInputItem(idxPItem);
		idxSelection.setIndexLevelSelection(indexLevelSelection);

		// The query wraps a single IndexSelection that holds both the input items and the level
		// selections.
		RestQuery query = new RestQuery();
		List<IndexSelection> indexSelection = new ArrayList<IndexSelection>();
		indexSelection.add(idxSelection);
		query.setIndexSelection(indexSelection);

		ObjectMapper objectMapper = new ObjectMapper();
		String output = null;
		// On any Jackson error the stack trace is printed and output keeps its null value.
		try {
			output = objectMapper.writeValueAsString(query);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Percent-encodes the JSON for the form body; for example, a brace becomes %7B and a
		// double quote becomes %22.
		return URLEncoder.encode(output);
	}
}

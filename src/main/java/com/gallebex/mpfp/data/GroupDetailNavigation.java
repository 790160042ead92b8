/*
 * Fetches the groups that sit under one selected navigation group from the COD group/vehicle
 * endpoint. getGroupsResponse gathers the session token, the version from MPFPGlobals.tokenObject
 * and the catalog id. It adds a URL-encoded JSON query built by getIndexSelectionItem, posts
 * everything through RESTApi.makeHttpPost and caches the parsed GroupsResponse in
 * MPFPGlobals.groupDetailResponse before returning it. Globals.token, Globals.codUrl and
 * MPFPGlobals.tokenObject must already be set.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.resthistory.GroupsResponse;
import com.gallebex.mpfp.restmodel.NavigationItem;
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

public class GroupDetailNavigation {
	public static GroupsResponse getGroupsResponse(String catalogId,
			NavigationItem groupItem, Context context) throws Exception {

		if (groupItem == null)
			Log.d(Globals.LOG_TAG, "Group details Navigation: ");

		if (groupItem != null)
			Log.d(Globals.LOG_TAG, "Group details Navigation: ");

		// Differs from the GroupsListNavigation request only in requestedIndexLevel 1 and a
		// one-group selection in place of an empty one.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userToken", Globals.token));
		// Throws a NullPointerException if tokenObject or its application area has not been loaded
		// yet.
		params.add(new BasicNameValuePair("version",
				MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		params.add(new BasicNameValuePair("catalogId", catalogId));
		params.add(new BasicNameValuePair("catalogIndexId", String
				.valueOf(10)));
		params.add(new BasicNameValuePair("requestedIndexLevel", String
				.valueOf(1)));
		params.add(new BasicNameValuePair("indexSelectionItems",
				getIndexSelectionItem(groupItem)));

		// Each call overwrites the shared groupDetailResponse, so other readers see only the most
		// recent group's result.
		MPFPGlobals.groupDetailResponse = (GroupsResponse) RESTApi.makeHttpPost(
				Globals.codUrl
						+ MPFPConstants.CodGrpVehicle,
				params, GroupsResponse.class, context);

		return MPFPGlobals.groupDetailResponse;
	}

	/**
	 * Nests the selection as RestQuery, then one IndexSelection with index 1, then one
	 * IndexLevelSelection at level 0, then a SelectItems holding a single SelectedItem built from
	 * the group. It serialises this with Jackson and URL-encodes it so the whole query fits in one
	 * form value.
	 */
	private static String getIndexSelectionItem(NavigationItem seletectGroup) {

		SelectedItem slectedGroup = new SelectedItem(seletectGroup);

		List<SelectedItem> selectedGroupList = new ArrayList<SelectedItem>();
		selectedGroupList.add(slectedGroup);

		SelectItems selectionGroupList = new SelectItems();
		selectionGroupList.setSelection(selectedGroupList);

		IndexLevelSelection itemCategory = new IndexLevelSelection();
		itemCategory.setIndexLevelId(0);
		itemCategory.setSelectItems(selectionGroupList);

		List<IndexLevelSelection> indexLevelSelection = new ArrayList<IndexLevelSelection>();
		indexLevelSelection.add(itemCategory);

		IndexSelection idxSelection = new IndexSelection();
		idxSelection.setIndexId(1);

		List<IndexInputItem> idxPItem = new ArrayList<IndexInputItem>();
		// No input items are given, so only the level selection narrows the query.
		idxSelection.setIndexInputItem(idxPItem);
		idxSelection.setIndexLevelSelection(indexLevelSelection);

		RestQuery query = new RestQuery();
		List<IndexSelection> indexSelection = new ArrayList<IndexSelection>();
		indexSelection.add(idxSelection);
		query.setIndexSelection(indexSelection);

		String result = null;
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

		// The one-argument encode uses the platform default charset and turns spaces into '+'.
		result = URLEncoder.encode(output);
		return result;

	}

}

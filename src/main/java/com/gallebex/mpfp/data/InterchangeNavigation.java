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

public class InterchangeNavigation {

	/**
	 * Fetches one page of interchange parts from the URL the caller passes in. The request carries
	 * the token, the version, the catalog id, a URL-encoded selection of the given strings, and
	 * start/count paging. RESTApi.getPartList parses the result under the tag
	 * "INTERCHANGE_PARTLIST", and the returned map is cached in MPFPGlobals.partsListMap.
	 */
	public static Map getNavigationItems(String catalogId,
			List<String> interchangeList, int startIndex, String URL,
			Context context, List<IndexInputItem> indexInputItems
			) throws Exception {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userToken", Globals.token));
		params.add(new BasicNameValuePair("version",
				MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		params.add(new BasicNameValuePair("catalogId", catalogId));
		params.add(new BasicNameValuePair("indexSelectionItems",
				getIndexSelectionItem(interchangeList, indexInputItems)));
		// startIndex is passed through unchanged, while the page size always comes from
		// MPFPGlobals.partListPageSize.
		params.add(new BasicNameValuePair("start", String.valueOf(startIndex)));
		params.add(new BasicNameValuePair("count",
				String.valueOf(MPFPGlobals.partListPageSize)));

		// Each call replaces the shared partsListMap, so only the last page fetched is kept there.
		MPFPGlobals.partsListMap = (Map) RESTApi.getPartList(URL, params,
				PartList.class, "INTERCHANGE_PARTLIST", context);

		return MPFPGlobals.partsListMap;
	}

	/**
	 * Every string becomes a SelectedItem with id 0, the string in both the second and third
	 * arguments, and null last. indexInputItems must be null or an ArrayList, because any other
	 * List type fails the cast below with a ClassCastException.
	 */
	private static String getIndexSelectionItem(List<String> interchangeList,
			List<IndexInputItem> indexInputItems

	) {

		SelectedItem slectedInterchange;
		List<SelectedItem> selectedInterchangeList = new ArrayList<SelectedItem>();
		for (String category : interchangeList) {
			slectedInterchange = new SelectedItem(0, category, category, null);
			selectedInterchangeList.add(slectedInterchange);
		}

		SelectItems selectionInterchange = new SelectItems();
		selectionInterchange.setSelection(selectedInterchangeList);

		IndexLevelSelection itemInterchange = new IndexLevelSelection();
		itemInterchange.setIndexLevelId(1);
		itemInterchange.setSelectItems(selectionInterchange);

		List<IndexLevelSelection> indexLevelSelection = new ArrayList<IndexLevelSelection>();
		indexLevelSelection.add(itemInterchange);

		IndexSelection idxSelection = new IndexSelection();

		// The caller's input items are attached only when Utils.isValidArrayList accepts them;
		// otherwise the query has no input items.
		if (Utils.isValidArrayList((ArrayList) indexInputItems)) {
			idxSelection.setIndexInputItem((List<IndexInputItem>) indexInputItems);
		}

		// Index 4 with level 1, unlike the group queries, which use index 1 at level 0.
		idxSelection.setIndexId(4);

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

		// URL-encoded with the platform default charset so it travels as the single
		// indexSelectionItems value.
		result = URLEncoder.encode(output);
		return result;

	}

}

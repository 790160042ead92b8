/*
 * Fetches the top-level group list for a catalog from the COD group/vehicle endpoint, sends no
 * selection, and caches the parsed GroupsResponse in MPFPGlobals.groupsResponse.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.resthistory.GroupsResponse;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GroupsListNavigation {
	public static GroupsResponse getGroupsResponse(String catalogId,
			Context context) throws Exception {
		Log.d(Globals.LOG_TAG, "Group List Navigation");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userToken", Globals.token));
		params.add(new BasicNameValuePair("version",
				MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		params.add(new BasicNameValuePair("catalogId", catalogId));
		params.add(new BasicNameValuePair("catalogIndexId", String
				.valueOf(10)));
		// Level 0 with an empty selection. GroupDetailNavigation queries the same index 10 at
		// level 1 with one chosen group.
		params.add(new BasicNameValuePair("requestedIndexLevel", String
				.valueOf(0)));
		// The empty JSON object "{}" is sent URL-encoded, as %7B%7D.
		params.add(new BasicNameValuePair("indexSelectionItems", URLEncoder
				.encode("{}")));

		MPFPGlobals.groupsResponse = (GroupsResponse) RESTApi
				.makeHttpPost(Globals.codUrl
						+ MPFPConstants.CodGrpVehicle, params,
						GroupsResponse.class, context);

		return MPFPGlobals.groupsResponse;

	}

}

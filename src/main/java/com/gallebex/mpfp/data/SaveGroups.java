/*
 * Sends a saved history selection to the save/codgrpvehicle endpoint and returns the parsed
 * GroupsResponse, also keeping it in MPFPGlobals.pushGroupResponse. Unlike the navigation
 * requests, Jackson serializes the selection object as it stands, with no RestQuery wrapping. The
 * JSON is then URL-encoded into the saveHistorySelection form field.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.seldenix.mpfp.datacache.SaveHistorySelection;
import com.gallebex.mpfp.resthistory.GroupsResponse;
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

public class SaveGroups {
	
	public static GroupsResponse getGroupsResponse(String selectedCatalog, SaveHistorySelection selection, Context context) throws Exception
	{
		Log.d("MYPLACE4PARTS", "Group List Navigation");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add( new BasicNameValuePair("userToken", Globals.token));
		nameValuePairs.add(new BasicNameValuePair("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion()));
		nameValuePairs.add( new BasicNameValuePair("catalogId", selectedCatalog));
		nameValuePairs.add( new BasicNameValuePair("saveHistorySelection", getSaveSelection(selection)));
		
		// Only userToken, version, catalogId and saveHistorySelection are sent, with no index or
		// level fields. The cast expects makeHttpPost to return the class it was given.
		MPFPGlobals.pushGroupResponse = (GroupsResponse)RESTApi.makeHttpPost(Globals.codUrl+"save/codgrpvehicle", nameValuePairs, GroupsResponse.class, context);
		return MPFPGlobals.pushGroupResponse;
	}
	
	private static String getSaveSelection(SaveHistorySelection selection)
	{
		ObjectMapper objectMapper = new ObjectMapper();   
		String output = null;
		try {
			output = objectMapper.writeValueAsString(selection);
		} catch (JsonGenerationException e) {
			
			e.printStackTrace();
		} catch (JsonMappingException e) {
			
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// Jackson errors are only printed. The encoding uses the platform default charset.
		return URLEncoder.encode(output);
	}
}

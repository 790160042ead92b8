/*
 * Requests the documents of a given type and search option from the DOD service and returns their
 * items. The query string carries the application version, the global user token, the document
 * type and the search option. RESTApi sends it to Globals.dodUrl plus the document path and
 * decodes the reply into a DodResponse, which is then unwrapped down to its item list.
 */
package com.gallebex.mpfp.dod;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.QueryParam;
import com.gallebex.mpfp.data.QueryStringParams;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.List;

public class DodDocumentNavigation {
	
	public static List<DocumentListItem>  getDocumentList(String documentType, String searchOption, Context context)   throws Exception {
		Log.d("MYPLACE4PARTS","DOD Document Navigation: "+documentType+", "+searchOption);
		
		String params = getRESTQueryString (documentType, searchOption);
		
		DodResponse docsList = (DodResponse) RESTApi.getDataObject(Globals.dodUrl + MPFPConstants.Document+"?"+params, DodResponse.class, context);
		
		// The decoded reply must contain a documents list, or this chain of getters throws.
		return docsList.getDocumentsList().getDocumentListItem();
	}
	
	private static String getRESTQueryString(String documentType, String searchOption) {
		QueryParam qp;
		
		QueryStringParams params = new QueryStringParams();
		
		qp = new QueryParam("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion(), false);
		params.add(qp);
		
		String token = Globals.token;
     
        params.add(new QueryParam("userToken", token, false));
        params.add(new QueryParam("documentType", documentType, true));
        params.add(new QueryParam("searchOption", searchOption, true));
        
        return params.getQueryString();

	}
	

}

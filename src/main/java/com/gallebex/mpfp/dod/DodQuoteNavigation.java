/*
 * Fetches the navigation data for one document from the DOD service and returns it decoded as a
 * PODProductNavigationResponse. The public method builds a query string holding the application
 * version, the global user token, and the document type, id and sequence number. It appends that
 * string to Globals.dodUrl plus the navigation path, and RESTApi performs the request and decodes
 * the body.
 */
package com.gallebex.mpfp.dod;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.QueryParam;
import com.gallebex.mpfp.data.QueryStringParams;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.restpartlist.PODProductNavigationResponse;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

public class DodQuoteNavigation {
	
	public static PODProductNavigationResponse  getQuoteNavigation(String documentType, String documentId, String sequenceNumber, Context context)   throws Exception {
		Log.d("MYPLACE4PARTS","DOD Navigation: "+documentType+", "+documentId);
		
		String params = getRESTQueryString (documentType, documentId, sequenceNumber);
		 
		PODProductNavigationResponse productList = (PODProductNavigationResponse) RESTApi.getDataObject(Globals.dodUrl + MPFPConstants.Navigation+"?"+params, PODProductNavigationResponse.class, context);
		
		return productList;
	}
	
	private static String getRESTQueryString(String documentType, String documentId, String sequenceNumber) {
		QueryParam qp;
		
		QueryStringParams params = new QueryStringParams();
		
		// The version is read through MPFPGlobals.tokenObject, so that object must be set before
		// this is called.
		qp = new QueryParam("version", MPFPGlobals.tokenObject.getApplicationArea().getVersion(), false);
		params.add(qp);
		
		String token = Globals.token;
     
        params.add(new QueryParam("userToken", token, false));
        params.add(new QueryParam("documentType", documentType, true));
        params.add(new QueryParam("documentId", documentId, true));
        params.add(new QueryParam("sequenceNumber", sequenceNumber, true));
        
        
        return params.getQueryString();
	}
	

}

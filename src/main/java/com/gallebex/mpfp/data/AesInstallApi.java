/*
 * Runs the install and upgrade check against a remote service and keeps its bookkeeping in shared
 * preferences through DbWrapper. getResponse picks the production, test or beta URL from the PIN
 * prefix, builds the query with either the saved token or the passcode, and stores the parsed
 * reply in MPFPGlobals.aesResponse, which checkUpgrades logs. checkUpgrades ranks the minimum and
 * current versions in Globals against the built-in 1.1.1. The day stamp, the cache stamps and the
 * cache status are all read and written as strings under fixed preference keys, so the writers and
 * readers here must agree on their formats.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.seldenix.mpfp.datacache.DbWrapper;
import com.gallebex.mpfp.aesinstall.AesInstallResponse;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AesInstallApi {

	private static final String cache_file = "mpfpcache";
	/**
	 * Becomes true the first time a query is built with the passcode instead of a token; it is
	 * private and only ever set to true here, so it then stays true for the life of the process.
	 */
	private static boolean installApi = false;
	
	public static String getPIN(Context mContext) {
		String pin = new DbWrapper().getSharedPrefValue( mContext, "PIN" );
		// If decryption throws, the trace is printed and the stored value is returned as read,
		// undecrypted.
		try {
			pin = Encryption.decrypt(mContext, pin);
			Log.d("MYPLACE4PARTS", "decrypted pin");
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return pin;
	}
	
	public static boolean isInstallCalled() {
		return installApi;
	}
	
	public static int checkUpgrades(AesInstallResponse aesResponse){
		int upgradeVersion=0;
		Log.d("MYPLACE4PARTS", "aesResponse is = " + MPFPGlobals.aesResponse);
	    // Minimum is checked first, so it wins: with minimum 1.0.0 and current 1.2.0 the result is
	    // 1, with minimum 1.2.0 it is 2, and with both at or below 1.1.1 it stays 0.
	    if(isVersionNewer(Globals.droidCellMinimum)){
	    	upgradeVersion=2;
	    }else if(isVersionNewer(Globals.droidCellCurrent)){
	    	upgradeVersion=1;
	    }
		return upgradeVersion;
	}
	
	/**
	 * Compares each dot part against "1.1.1", first part first: the first part that differs
	 * decides, so "1.2.0" is newer and "1.0.2" is not. The response needs at least three parts or
	 * indexing fails.
	 */
	public static boolean isVersionNewer( String responseVersion ){
		boolean isNew=false;
		String[] versionList= responseVersion.split("\\.");
		String[] appVersionList="1.1.1".split("\\.");
		for(int i=0;i<appVersionList.length;i++){
			String value= appVersionList[i];
			String values= versionList[i];
			int j= 0;
			int k= 0;
			if( Utils.isValidString(value) ) {
				j =  Integer.parseInt(value);
			}
			if( Utils.isValidString(values) ) {
				k =  Integer.parseInt(values);
			}
			// Parts that are zero on both sides are skipped, and equal nonzero parts fall through
			// to the next part, so identical versions end false.
			if(j!=0 || k!=0){
				if( j < k ){
					return true;
				}
				if( j > k ){
					return false;
				}
				isNew=false;
			}
		}
	  return isNew;
	}

	public static AesInstallResponse getResponse( String pin, Context mContext) throws MyPartsException, Exception {
		Log.d("MYPLACE4PARTS", "aesInstall Request: ");
		String url = Globals.PROD_AES_INSTALL_URL;
		// The prefix test is case-insensitive, and when a prefix matches, the rest of the PIN is
		// lowercased too: TEST:AbC goes to the test URL as abc, while an unprefixed PIN keeps its
		// case.
		if(pin.toLowerCase().startsWith("test:")) {
			url = Globals.TEST_AES_INSTALL_URL;
			pin = pin.toLowerCase().replaceFirst("test:", "");
		} else if (pin.toLowerCase().startsWith("beta:")) {
			url = Globals.BETA_AES_INSTALL_URL;
			pin = pin.toLowerCase().replaceFirst("beta:", "");
		}
		SimpleDateFormat ISO8601UTC = new SimpleDateFormat("dd/MM/yyyy");
		String now = ISO8601UTC.format(new Date());
		new DeviceInfo();
		String make = MPFPGlobals.make;
		String model = MPFPGlobals.model;
		String data = AesInstallApi.getRESTQueryString( now, make, model, pin );
		// The reply is kept in MPFPGlobals.aesResponse as well as returned, so it can be read
		// later without another request.
		MPFPGlobals.aesResponse = (AesInstallResponse) RESTApi.aesUpdate(url+"?"+data, AesInstallResponse.class, mContext);
		return MPFPGlobals.aesResponse;
	}
	
	private static String getRESTQueryString(String now, String make, String model, String pin) {
		QueryStringParams params = new QueryStringParams();
		
		// A saved token takes precedence; the passcode is sent only when the token is null or
		// empty, and only that path sets installApi.
		if( Globals.token != null && Globals.token.length() != 0 ) {
			params.add( new QueryParam( "userToken", Globals.token, false) );			
		} else {
			params.add( new QueryParam( "passcode",  pin, true) );
			installApi = true;
		}
		params.add( new QueryParam( "device", "droidCell", false) );
		// Sends the same 1.1.1 that isVersionNewer compares against.
		params.add( new QueryParam( "version", "1.1.1", false));
		return params.getQueryString();
	}

	public static AesInstallResponse getResponse(Context mContext) throws MyPartsException, Exception{
		return getResponse(getPIN( mContext), mContext);
	}

	public static void updateTimeStamp(Context mContext) {
		SimpleDateFormat ISO8601UTC = new SimpleDateFormat("yyyy-MM-dd");
		String now = ISO8601UTC.format(new Date());
		DbWrapper dbWrapper = new DbWrapper();
		dbWrapper.addSharedPref( mContext, "AESINSTALLTIMESTAMP", now );
	}

	public static boolean checkIfCalledToday(Context mContext) {
		DbWrapper dbWrapper = new DbWrapper();
		String calledOn = dbWrapper.getSharedPrefValue( mContext, "AESINSTALLTIMESTAMP" );
		// Uses the same yyyy-MM-dd pattern as updateTimeStamp, and the check is a plain string
		// match, so both patterns must stay identical.
		SimpleDateFormat ISO8601UTC = new SimpleDateFormat("yyyy-MM-dd");
		String now = ISO8601UTC.format(new Date());
		
		return calledOn.equals(now);
	}
	
	public static boolean needCacheUpdate(Context mContext, AesInstallResponse aesResponse) {
		boolean updateCache = false;
		// A cache update is needed when checkCache yields any cache URL, or when the stored STATUS
		// is anything other than true, compared case-insensitively.
		if (checkCache(mContext, aesResponse) || !(getCacheStatus(mContext))) {
			updateCache = true;
		}
		return updateCache;
	}
	
	public static boolean checkCache(Context mContext, AesInstallResponse aesResponse) {
		long ymme_cache_download = 0;
		long cg_cache_download = 0;
		boolean download = false;
		DbWrapper dbWrapper = new DbWrapper();
		String ymme_date = dbWrapper.getSharedPrefValue( mContext, "YMMEDATE");
		// Stamps are stored as millisecond counts; a value that Utils.isValidString rejects leaves
		// 0, the epoch, which is then what getCacheURL receives.
		if (Utils.isValidString(ymme_date)) {
			ymme_cache_download = Long.valueOf(ymme_date);
		}
		String cg_date = dbWrapper.getSharedPrefValue( mContext, "CGDATE");

		if (Utils.isValidString(cg_date)) {
			cg_cache_download = Long.valueOf(cg_date);
		}
		
		String cache_ymme_url = Utils.getCacheURL("YMMEDATE", new Date(ymme_cache_download));
		String cache_cgs_url = Utils.getCacheURL("CGDATE", new Date(cg_cache_download));
		
		// The result is true if either URL is non-empty, and false when both are null or empty.
		if (((cache_ymme_url != null) && cache_ymme_url.length() > 0) || ((cache_cgs_url != null) && cache_cgs_url.length() > 0)) {
			download = true;
		}
		return download;
	}
	
	static String format = "yyyy-MM-dd' 'HH:mm:ss";
	public static String getCacheDownloadedDate(Context mContext, AesInstallResponse aesResponse, String cacheName) {
		long download = 0;
		DbWrapper dbWrapper = new DbWrapper();
		String cache_date = dbWrapper.getSharedPrefValue( mContext, cacheName );
		if (Utils.isValidString(cache_date)) {
			download = Long.valueOf(cache_date);
		}
		SimpleDateFormat ISO8601UTC = new SimpleDateFormat(format);
		String downloadedDate = ISO8601UTC.format(new Date(download));
		// The stored milliseconds are formatted in the default time zone, then URL-encoded with
		// the one-argument URLEncoder.encode, so the space becomes + and each colon becomes %3A.
		return URLEncoder.encode(downloadedDate);
	}
	
	public static long getCacheUpdatedOn(Context mContext, AesInstallResponse aesResponse, String cacheName) {
		long download = 0;
		DbWrapper dbWrapper = new DbWrapper();
		String cache_date = dbWrapper.getSharedPrefValue( mContext, cacheName );
		if (Utils.isValidString(cache_date)) {
			download = Long.valueOf(cache_date);
		}
		return download;
	}
	
	public static void updateCacheDownloaded(Context mContext, AesInstallResponse aesResponse) {
		DbWrapper dbWrapper = new DbWrapper();
		// Both stamps get the same Globals.cacheUpdateOn value as a decimal string, which
		// checkCache and getCacheUpdatedOn parse back with Long.valueOf.
		dbWrapper.addSharedPref( mContext, "YMMEDATE", String.valueOf( Globals.cacheUpdateOn ) );
		dbWrapper.addSharedPref( mContext, "CGDATE", String.valueOf( Globals.cacheUpdateOn ) );
	}
	
	public static void setCacheStatus(Context mContext, String status) {
		DbWrapper dbWrapper = new DbWrapper();
		dbWrapper.addSharedPref( mContext, "STATUS", status );
	}

	public static Boolean getCacheStatus(Context mContext) {
		boolean cacheStatus = false;
		DbWrapper dbWrapper = new DbWrapper();
		String status = dbWrapper.getSharedPrefValue( mContext, "STATUS" );
		if (status.equalsIgnoreCase("true")) {
			cacheStatus = true;
		}
		return cacheStatus;
	}
}

/*
 * Holds the constants and mutable static state that the data layer shares across the whole
 * process. This covers catalog ids, date patterns, fixed endpoints, server URLs and session
 * credentials filled in at runtime, per-catalog part counts, and UI and cache flags. The mutable
 * fields are plain statics, neither volatile nor guarded, so every class reads and writes the same
 * single copy. getFormattedAddress turns the business information held in MPFPGlobals.aesResponse
 * into a four-line display string.
 */
package com.gallebex.mpfp.data;

import android.util.Log;

import com.gallebex.mpfp.aesinstall.BusinessInformation;
import com.gallebex.mpfp.util.MPFPGlobals;

public class Globals {
	public static final String CATALOG_GSA = "7";
	public static final String CATALOG_ACCESSORIES = "50";
	public static final String CATALOG_PARTS = "11";
	public static final String CATALOG_PART_INQUIRY = "99";
	public static final boolean MOBILE = true;
	public static final String auth_url = "http://203.0.113.10:9080/PartsMobile/partsmobile";
	public static final String TOTAL_PARTS_HEADER = "x-total-parts";

	public static final String METHOD_NAME = "Token";
	public static final String date = "dd/MM/yyyy";
	public static final float version = 0.1F;

	public static final String DEVICE = "droidCell";
	/**
	 * Session credentials assigned at runtime; they stay null until something sets them.
	 */
	public static String partnerId, sellerId, password, licenseType,
			buyerId;

	// Server properties
	public static String podUrl, dodUrl, codUrl, cacheYmmeUrl, cacheCgsUrl;

	public static final String mobileGroup = "Mobile VIN Scans";

	// AES Install Details
	public static final String deviceType = "AndroidCell";
	/**
	 * Produces UTC timestamps with a literal T and Z, such as 2000-01-31T08:05:09Z, and is meant
	 * to be used together with timeZone.
	 */
	public static final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final String aesInstallDateFormat = "yyyy-MM-dd";
	public static final String timeZone = "UTC";
	public static final String BUILD_NUMBER = "1";
	public static final String VERSION = "1.1.1";
	public static String droidCellCurrent, droidCellMinimum;
	public static final String APKNAME = "MyPlaceForParts" +".apk";
	// Favorite group Id
	public static long FAVORITE_GROUP_ID, TRANSIENT_GROUP_ID, selectedGroupId,
			cacheUpdateOn;
	/**
	 * Running part counts for each catalog, all starting at zero.
	 */
	public static int numTotalHPParts = 0, numTotalSATParts = 0,
			numTotalINTParts = 0, numTotalGSAParts = 0;
	public static boolean isPartListLoading = false;
	public static boolean allowDODOrders, allowDODLists, allowDODQuotes;
	public static final int MAX_PART_LIST_SIZE = 500;

	public static final boolean DEBUG = true;
	public static final int DEBUG_LEVEL = Log.DEBUG;
	public static final String LOG_TAG = "MYPLACE4PARTS";
	/**
	 * Stays null until login sets it; the navigation classes send it as the userToken form
	 * parameter on every request.
	 */
	public static String token = null;
	public static boolean debugOn = false;

	public static BusinessInformation bi = new BusinessInformation();

	public static final String algorithm = "SHA-256";

	public static final String auth_file = "mpfp_authinfo";
	public static final String passcode_file = "mpfp_passcode";
	public static String NAMESPACE_COD = "http://aes.cod.partsvendor.example/codv1";
	public static String NAMESPACE_POD = "http://aes.pod.partsvendor.example/podv1";

	public static String TEST_AES_INSTALL_URL = "http://test.aes.servlet.partsvendor.example/aesInstall/mobile";
	public static String BETA_AES_INSTALL_URL = "http://beta.aes.servlet.partsvendor.example/aesInstall/mobile";
	public static String PROD_AES_INSTALL_URL = "https://aes.servlet.partsvendor.example/aesInstall/mobile";

	public static boolean appIdle = false;
	public static int screenDensity = 0;
	public static int groupId = 0;
	public static boolean cacheUpdateInProgress = false;

	/**
	 * Needs MPFPGlobals.aesResponse and its business information to be non-null, or a
	 * NullPointerException is thrown. A null name, address, city or state is appended as the text
	 * "null". The result is the name, address1, "city, state" and the formatted phone, one per
	 * line.
	 */
	public static String getFormattedAddress()

	{
		String formattedAddress = "";
		formattedAddress += MPFPGlobals.aesResponse.getBusinessInformation()
				.getBusinessName();
		formattedAddress += "\n";
		formattedAddress += MPFPGlobals.aesResponse.getBusinessInformation()
				.getAddress1();
		formattedAddress += "\n";
		formattedAddress += MPFPGlobals.aesResponse.getBusinessInformation()
				.getCity()
				+ ", "
				+ MPFPGlobals.aesResponse.getBusinessInformation().getState();
		formattedAddress += "\n";
		formattedAddress += formatPhoneNumber(MPFPGlobals.aesResponse
				.getBusinessInformation().getPhoneNum());
		return formattedAddress;

	}

	/**
	 * Splits the number as 3-3-rest, so "1234567890" becomes "(123) 456-7890" and "123456" becomes
	 * "(123) 456-". A null value or one shorter than 6 characters returns an empty string.
	 */
	private static String formatPhoneNumber(String phoneNumber) {
		String formattedPhoneNumber = "";
		if (phoneNumber != null && phoneNumber.length() >= 6) {
			formattedPhoneNumber = "(" + phoneNumber.substring(0, 3) + ") ";
			formattedPhoneNumber += phoneNumber.substring(3, 6) + "-"
					+ phoneNumber.substring(6);

		}

		return formattedPhoneNumber;
	}
}

/*
 * Holds the app's shared values in one place: preference and request keys, colors, text sizes,
 * intent request codes, query names, response statuses with their user messages, service path
 * pieces and number and date formats. Only a few strings are built from others when the class
 * initializes, by joining a status to a message with SPLIT_SEPARATOR or a path piece to a suffix.
 * Fields marked static final with a literal value are compile-time constants and are copied into
 * the classes that read them, so changing one means recompiling those readers. The fields that are
 * not final are shared mutable state that any code can reassign at runtime.
 */
package com.gallebex.mpfp.util;

public class MPFPConstants {

	public static final boolean isUsingOnlyPhone = false;
	public static final String allowDODQuotes = "allowDODQuotes";
	public static final String allowDODOrders = "allowDODOrders";
	public static final String allowDODLists = "allowDODLists";
	public static final int BreadCrumbsMinChar = 80;
	public static final int BreadCrumbsMaxChar = 100;
	public static final int MINWIDTH = 480;
	/**
	 * Most color strings are six hex digits after the hash; whiteSmokeColor has eight, with a
	 * leading alpha pair ahead of the color digits.
	 */
	public static final String cartTextColor = "#026702";
	public static final String desTextColor = "#1C9BE8";
	public static final String whiteSmokeColor = "#fff5f5f5";
	public static final String cartOffColor = "#383838";
	public static final int TabBar1 = 1010101;
	public static final int TabBar2 = 2020202;
	public static final int AutoExpandMaxSize = 3;
	public static final int SWIPE_MIN_DISTANCE = 50;
	public static final int SWIPE_MAX_OFF_PATH = 150;
	public static final int SWIPE_THRESHOLD_VELOCITY = 100;
	public static final String BREAD_CRUMBS_SEPARATOR = " : ";
	public static final String BreadCrumbsShowEllipses = "...";
	public static final String BreadCrumbsShowMoreChar = " + ";
	public static final String BreadCrumbsNewLineChar = "\n";
	public static final String font = "times.ttf";
	public static final int LABELSIZE = 9;
	public static final int PRICESIZE = 10;
	public static final int MINSIZE = 18;
	public static final int defaultCopyTextTag = 101;
	public static final int copiedTextTag = 202;

	// Intent Request Codes
	public static final int VOICERECOG_REQ = 2;
	/**
	 * These request codes, 2, 3 and 4, must stay different from each other so the code handling a
	 * returned result can tell which request it answers.
	 */
	public static final int BARCODE_REQ = 3;
	public static final int VINSCAN_DETAIL = 4;
	public static final String VR_RESULTS = "VR RESULTS";
	public static final String BrandId = "BrandId";
	public static final String BRAND_Img = "BRAND";
	public static final String THUMB_Img = "THUMB";
	public static final String cacheUpdatedOn = "cacheUpdatedOn";
	public static final String cacheYMMEUrl = "cacheYmmeURL";

	public static final String cacheCGSUrl = "cacheCgsURL";
	public static final int indexId0 = 0;
	public static final int indexId1 = 1;
	public static final int indexId2 = 2;
	public static final int catIndexId0 = 0;
	public static final int catIndexId1 = 1;
	public static final int catIndexId2 = 2;
	public static final int catIndexId3 = 3;
	public static final int catIndexId4 = 4;
	public static final int catIndexId5 = 5;
	public static final int catIndexId9 = 9;
	public static final int catIndexId10 = 10;
	/**
	 * The T and Z are quoted, so they are written as literal letters and not read as pattern
	 * fields; the Z here does not format or parse a time zone offset.
	 */
	public static final String insertDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	public static final String FIELD_SEPARATOR = "-";

	public static final int indexLevelId0 = 0;
	public static final int indexLevelId1 = 1;
	public static final int reqIndexLevelId0 = 0;
	public static final int reqIndexLevelId1 = 1;
	public static final int reqIndexLevelId2 = 2;
	public static final int reqIndexLevelId3 = 3;
	/**
	 * This and the query names below are not final, so they are read at runtime and can be
	 * reassigned by any code; readers see the current value, not the literal shown here.
	 */
	public static String ALL = "All";
	public static final String blankString = "";
	public static final String openBrace = "(";
	public static final String closingBrace = ")";
	public static final String currencySign = "$";
	public static String QUOTE_QUERY = "Quote";
	public static String ORDER_QUERY = "Order";
	public static String HELD_QUERY = "HELD";
	public static String ARCHIVED_QUERY = "ARCHIVED";
	public static String GENERALLIST_QUERY = "General List";
	public static String STOCKLIST_QUERY = "Stock List";
	/**
	 * The sequence numbers are strings, not ints, so they are compared as text.
	 */
	public static String quotesSeqNumber = "0";
	public static String ordersSeqNumber = "1";
	public static String listsSeqNumber = "2";
	/**
	 * As a decimal format pattern this groups thousands and always shows two decimals: 1234.5
	 * becomes "1,234.50" and 0.5 becomes "0.50".
	 */
	public static String amountFormat = "###,##0.00";

	// Request Constants
	public static final String FALSE = "false";

	public static final String TRUE = "true";
	// Response Statuses
	public static String SUCCESS = "SUCCESS";
	public static String FAILURE = "FAILURE";
	public static String EXCEPTION = "EXCEPTION";
	public static String NULL_VALUE = "NULL_VALUE";
	public static String MY_PARTS_EXCEPTION = "MY_PARTS_EXCEPTION";
	public static String LIST_LENGTH_IS_ZERO = "LIST_LENGTH_IS_ZERO";
	public static String MSG_ZERO_RESULTS = "No records were found";
	public static String MSG_PROBLEM_WITH_NETWORK_OR_WEBSERVICE = "Some Problems in Network Or Web-Services,try again...";
	public static String MSG_TOKEN_REJECTED = "Token Request Rejected";
	/**
	 * SPLIT_SEPARATOR is declared further down, but it is a final String with a literal value, so
	 * this forward reference gets "#@#", giving "EXCEPTION#@#Some Problems in Network Or
	 * Web-Services,try again...". If SPLIT_SEPARATOR lost its final modifier, this line would read
	 * it before it is set and join "null" instead.
	 */
	public static String MSG_EXCEPTION_WITH_PROBLEM = EXCEPTION
			+ MPFPConstants.SPLIT_SEPARATOR + MSG_PROBLEM_WITH_NETWORK_OR_WEBSERVICE;
	/**
	 * The result is built once, at class initialization, as "SUCCESS#@#SUCCESS"; reassigning
	 * SUCCESS later does not change it.
	 */
	public static String MSG_SUCCESSFUL_WITH_SPLIT_SEPARATOR = SUCCESS
			+ MPFPConstants.SPLIT_SEPARATOR + SUCCESS;
	/**
	 * The result is "LIST_LENGTH_IS_ZERO#@#No records were found", a status and its message that
	 * can be split apart again on "#@#".
	 */
	public static String MSG_LIST_LENGTH_IS_ZERO = LIST_LENGTH_IS_ZERO
			+ MPFPConstants.SPLIT_SEPARATOR + MSG_ZERO_RESULTS;
	/**
	 * FORMAT_MANUFACTURER_CODE and FORMAT_PART_NUMBER are different selector values, 1 and 2;
	 * MANUFACTURER_CODE_LENGTH is a length of 3.
	 */
	public static int FORMAT_MANUFACTURER_CODE = 1;
	public static int FORMAT_PART_NUMBER = 2;
	public static int MANUFACTURER_CODE_LENGTH = 3;

	public static final int YEAR_NUM_COLS = 4;
	/**
	 * This has no initializer, so it holds null until code assigns it.
	 */
	public static String WEBSERVICE_ERROR;
	public static final String AndroidCell = "AndroidCell";
	public static final String AndroidTab = "AndroidTab";
	public static String DEVICE_CONNECTIVITY;

	/**
	 * This literal has no characters that are special in a regular expression, so it can be passed
	 * to String.split as it stands.
	 */
	public static final String SPLIT_SEPARATOR = "#@#";

	/**
	 * The upgrade levels grow in strictness from 0 to 2, so a comparison such as "level >=
	 * UPGRADE_RECOMMENDED" covers both the recommended and the mandatory cases.
	 */
	public static final int NO_UPGRADE_NEEDED = 0;
	public static final int UPGRADE_RECOMMENDED = 1;
	public static final int UPGRADE_MANDATORY = 2;

	public static final String droidCellCurrent = "droidCell.current";
	public static final String droidCellMinimum = "droidCell.minimum";

	public static final String BLANK_SPACE = " ";
	public static final String COMMA = ",";

	/**
	 * These message fields have no initializer, so each holds null until code assigns it.
	 */
	public static String SERVER_NOT_REACHABLE;
	public static String SERVER_ERROR;
	public static String NETWORK_UNAVAILABLE;
	public static String PARSEDISPMSG;
	public static String PARSEDETMSG;

	public static final String VERSION_CHECK_PREF = "VersionCheck";
	public static final String STATUS_PREF = "STATUS";
	public static final String AESResponse = "AESResponse";
	public static final String AES_INSTALL_TIMESTAMP_PREF = "AESINSTALLTIMESTAMP";
	public static final String CG_DATE_PREF = "CGDATE";
	public static final String YMME_DATE_PREF = "YMMEDATE";
	public static final String EULA_REATTEMPT = "EULA_REATTEMPT";
	public static final String EULA_TIMESTAMP = "EULA TIMESTAMP";

	public static final String saved = "saved";
	public static final String save = "save";
	public static final String saveGrp = "save/codgrpvehicle";
	public static final String serviceType = "B2B";
	public static final String podUrl = "podURL";

	public static final String codUrl = "codURL";
	public static final String dodUrl = "dodURL";

	public static final String logLocation = "logLocation";
	public static final String debugOn = "debugOn";

	public static final String RESCAN = "RESCAN";
	public static final String NO_VIN = "NO_VIN";
	public static final String PIN = "PIN";
	public static final String FORCE_UPDATE_HEADER = "forceUpd";
	public static final String INTERCHANGE = "INTERCHANGE";
	// Search Category
	public static final String HARDPARTS_SEARCH = "HARDPART";
	public static final String SAT_SEARCH = "SAT";
	public static final String PARTNUMBER_SEARCH = "PARTNUMBER";

	public static final String CODNavigationResponse = "CODNavigationResponse";
	public static String PODProductNavigationResponse = "PODProductNavigationResponse";
	public static String CODProductNavigationResponse = "CODProductNavigationResponse";

	public static String CODListDetailResponse = "CODListDetailResponse";
	public static String PODQuoteResponseType = "PODQuoteResponseType";
	public static String PODOrderResponseType = "PODOrderResponseType";

	public static String Token = "token";
	public static String Navigation = "navigation";
	public static String Parts = "parts";
	public static String Quote = "quote";
	public static String Order = "order";
	public static String Document = "document";
	/**
	 * Parts is declared above and is not final, so it is read at initialization in textual order
	 * and this becomes "parts/page"; moving this line above Parts would make it "null/page".
	 */
	public static String PartsPerPage = MPFPConstants.Parts + "/page";
	public static String Download = "/download/";

	public static String apkfile = "MyPlaceForParts.apk";
	public static String CodGrpVehicle = "codgrpvehicle";

	/**
	 * The same phrase is repeated many times, making one long fixed text.
	 */
	public static final String extPartDescMsg = "Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description, Extended Part Description ";

}

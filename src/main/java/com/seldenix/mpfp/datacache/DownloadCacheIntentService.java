/*
 * Downloads the YMME and category/group cache dumps on a background IntentService worker thread
 * and rebuilds the local cache tables from them. onHandleIntent marks an update as running in
 * Globals and sets the stored cache status to "false". It then runs getCache for "YMMEDATE" and
 * "CGDATE", replays and clears the queued DbWrapper.historyCache entries, and sets the status back
 * to "true" only if both dumps were fetched. getCache builds the request URL, fetches the body
 * through RESTApi.doHttpGet, and splits it into lines. Each line goes to parseYmmeRecord or
 * parseCgRecord, which share the same quote-aware '|' tokenizer, and the resulting list goes to
 * DbWrapper as a full replacement.
 */
package com.seldenix.mpfp.datacache;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.gallebex.mpfp.data.AesInstallApi;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <code>DownloadCacheIntentService</code> class - Downloads the full YMME and category/group caches
 * and stores them in the database.
 */
public class DownloadCacheIntentService extends IntentService {

	/**
	 * Both parsers use this quote character, so a '|' between quotes stays part of the field
	 * instead of splitting it.
	 */
	private final char DEFAULT_QUOTE_CHARACTER = '"';
	private final char DEFAULT_SEPARATOR_CHARACTER = '|';

	public DownloadCacheIntentService(String name) {
		super(name);
	}
	
	public DownloadCacheIntentService() {
		super("DownloadCacheIntentService");
	}

  @Override
	protected void onHandleIntent(Intent intent) {
  	
  	// Both the flag and the status are set before any download, so other code sees the cache as
  	// incomplete for the whole run.
  	Globals.cacheUpdateInProgress = true;
  	AesInstallApi.setCacheStatus(getApplicationContext(), "false");
  	
  	// The non-short-circuit & makes the CGDATE download run even when the YMMEDATE one returns
  	// false.
  	boolean done = getCache("YMMEDATE") & getCache("CGDATE");
  	
  	// History entries are replayed only after both caches are loaded. Fields are separated by a
  	// literal "|||"; empty trailing fields are kept, so "A|||B|||0|||NO_VIN|||" gives 5 fields.
  	for (HistoryCache item : DbWrapper.historyCache)
		{
			DbWrapper dbWrapper = new DbWrapper();
			String[] data = item.data.split("\\|\\|\\|", -1);
			if (item.type.equals("vehicle"))
			{
				// A vehicle entry needs at least four fields, and data[2] must be an integer for
				// parseInt. When the entry does not have exactly five fields, the last argument is
				// "".
				if (data.length == 5)
				{
					dbWrapper.addVeh(getApplicationContext(), data[0], data[1], Integer.parseInt(data[2]), data[3], data[4]);
				}
				else
				{
					dbWrapper.addVeh(getApplicationContext(), data[0], data[1], Integer.parseInt(data[2]), data[3], "");
				}
			}
			else if (item.type.equals("navigation"))
			{
				// A navigation entry needs at least seven fields. When it does not have exactly
				// eight, the eighth argument is "", and the last argument is always 0.
				if (data.length == 8)
				{
					dbWrapper.addNav(getApplicationContext(), data[0], data[1], data[2], data[3], data[4], data[5], data[6], data[7], 0);
				}
				else
				{
					dbWrapper.addNav(getApplicationContext(), data[0], data[1], data[2], data[3], data[4], data[5], data[6], "", 0);
				}
			}
		}
  	// The queue is cleared after the replay so the same entries are not added again on the next
  	// run.
  	DbWrapper.historyCache.clear();
  	
  	Globals.cacheUpdateInProgress = false;
  	// A dump that could not be fetched leaves STATUS "false", so the next start downloads again.
  	if (!done) return;
  	AesInstallApi.setCacheStatus(getApplicationContext(), "true");
  	AesInstallApi.updateCacheDownloaded(getApplicationContext(), MPFPGlobals.aesResponse);
	}
  
  private boolean getCache(String type) {
    Log.d("MYPLACE4PARTS", "In Download Intent Service for " + type + ", " + (new Date().toLocaleString()));
    
    // The base URL depends on the stored updated-on time for this type, which is passed as epoch
    // milliseconds to Date.
    String url = Utils.getCacheURL(type, new Date(AesInstallApi.getCacheUpdatedOn(getApplicationContext(), MPFPGlobals.aesResponse, type)));
    // When no valid URL comes back, nothing is downloaded and the method still returns true, so
    // this type counts as done.
    if (Utils.isValidString(url)) {
      // remove trailing '/'
      if (url.endsWith("/")) {
        url = url.substring(0, url.length() - 1);
      }
      url = url + "?userToken=" + Globals.token + "&date=" + AesInstallApi.getCacheDownloadedDate(getApplicationContext(), MPFPGlobals.aesResponse, type);

      String response = RESTApi.doHttpGet(url, getApplicationContext());
      // log the url without the user token
      Utils.logD("Cache url : " + url.substring(0, url.indexOf("?userToken=")));
      
      Log.d("MYPLACE4PARTS", "In Download Intent Service. Download complete " + type + ", " + (new Date().toLocaleString()));
      
      // An invalid response returns false, which keeps the status at "false" in onHandleIntent.
      if (Utils.isValidString(response)) {
        // Lines are split on "\n" only, and the parsers strip any '\r'. Blank lines are skipped
        // below, so a trailing newline adds no record.
        String[] data = response.split("\n");
        
        ArrayList<YmmeFCData> ymmeList = new ArrayList<YmmeFCData>();
        ArrayList<CgsFCData> cgsList = new ArrayList<CgsFCData>();

        // Type is matched case-insensitively. Any other type downloads the body but parses and
        // stores nothing.
        if (type.equalsIgnoreCase("YMMEDATE")) {
          for (String nextLine : data) {
            if (nextLine.trim().length() > 0) {
              YmmeFCData y = parseYmmeRecord(nextLine);
                ymmeList.add(y);
            }
          }
        } else if (type.equalsIgnoreCase("CGDATE")) {
          for (String nextLine : data) {
            if (nextLine.trim().length() > 0) {
              CgsFCData c = parseCgRecord(nextLine);
                cgsList.add(c);
            }
          }
        }

        // Now that we have the data, push into db.
        DbWrapper dbWrapper = new DbWrapper();
        if (type.equalsIgnoreCase("YMMEDATE")) {
          dbWrapper.fullCacheYMME(ymmeList, getApplicationContext());
        } else if (type.equalsIgnoreCase("CGDATE")) {
          dbWrapper.fullCacheCGS(cgsList, getApplicationContext());
        }
        
        Log.d("MYPLACE4PARTS", "Getting out of Download Intent Service for " + type + ", " + (new Date().toLocaleString()));
        
      } else return false;
    }
    return true;
  }
  
  /**
   * Tokenizes one '|' line, then splits a vehicle class suffix off the make (token 2). For
   * example, "FORD TRUCK" cuts at indexOf("TRUCK") - 1 and trims, giving make "FORD" and type
   * "TRUCK". A make with neither suffix gets type "CAR".
   */
  private YmmeFCData parseYmmeRecord(String nextLine) {
    if (nextLine != null) {
      String s = nextLine.replace("\r", "");
      List<String> tokensOnThisLine = new ArrayList<String>();
      StringBuffer sb = new StringBuffer();
      // Track whether we are inside a quoted field.
      boolean inQuotes = false;
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if (c == DEFAULT_QUOTE_CHARACTER) {
          // A doubled quote inside a quoted field is an escaped quote: keep one of them.
          if (inQuotes && s.length() > i + 1 && s.charAt(i + 1) == DEFAULT_QUOTE_CHARACTER) {
            sb.append(s.charAt(i + 1));
            i++;
          }
          else {
            if (inQuotes) {
              inQuotes = false;
            }
            else {
              inQuotes = true;
            }
              // The inQuotes toggle above has already happened even when the quote is appended as
              // text here.
              if (i > 2 && s.charAt(i - 1) != DEFAULT_SEPARATOR_CHARACTER && s.length() > i + 1
                  && s.charAt(i + 1) != DEFAULT_SEPARATOR_CHARACTER) {
                // A quote not next to a separator is kept as text.
                sb.append(c);
            }
          }

        } else if (c == DEFAULT_SEPARATOR_CHARACTER && !inQuotes) {
          tokensOnThisLine.add(sb.toString());
          sb = new StringBuffer();
        } else {
          sb.append(c);
        }
      }
      // The last field has no separator after it, so it is added after the loop. Input with n
      // separators always yields n+1 tokens, counting empty ones.
      tokensOnThisLine.add(sb.toString());
      
      Log.d("MYPLACE4PARTS", "** " + tokensOnThisLine.toString());
      
			String make, type;
			make = type = "";
			if (tokensOnThisLine.size() > 1)
			{
				make = tokensOnThisLine.get(2);
				if (make.endsWith("TRUCK"))
				{
					make = make.substring(0, make.indexOf("TRUCK") - 1)
							.trim();
					type = "TRUCK";
				}
				else if (make.endsWith("MEDIUM DUTY"))
				{
					make = make.substring(0, make.indexOf("MEDIUM DUTY") - 1)
							.trim();
					type = "MEDIUM DUTY";
				}
				else
				{
					type = "CAR";
				}
			}
      // The record needs at least ten tokens. Arguments take tokens 0–5 in order, then tokens 8
      // and 9, then tokens 6 and 7.
      YmmeFCData y = new YmmeFCData(tokensOnThisLine.get(0), tokensOnThisLine.get(1), make, tokensOnThisLine.get(3), type,
          tokensOnThisLine.get(4), tokensOnThisLine.get(5), tokensOnThisLine.get(8), tokensOnThisLine.get(9), tokensOnThisLine.get(6), tokensOnThisLine.get(7));
      return y;
    }
    return null;
  }

  /**
   * Uses the same tokenizer as parseYmmeRecord and maps the first four tokens directly, so each
   * line needs at least four fields.
   */
  private CgsFCData parseCgRecord(String line) {
    if (line != null) {
      line = line.replace("\r", "");
      List<String> tokensOnThisLine = new ArrayList<String>();
      StringBuffer sb = new StringBuffer();
      // Track whether we are inside a quoted field.
      boolean inQuotes = false;
      for (int i = 0; i < line.length(); i++) {
        char c = line.charAt(i);
        if (c == DEFAULT_QUOTE_CHARACTER) {
          // A doubled quote inside a quoted field is an escaped quote: keep one of them.
          if (inQuotes && line.length() > i + 1 && line.charAt(i + 1) == DEFAULT_QUOTE_CHARACTER) {
            sb.append(line.charAt(i + 1));
            i++;
          }
          else {
            if (inQuotes) {
              inQuotes = false;
            }
            else {
              inQuotes = true;
            }
              if (i > 2 && line.charAt(i - 1) != DEFAULT_SEPARATOR_CHARACTER && line.length() > i + 1
                  && line.charAt(i + 1) != DEFAULT_SEPARATOR_CHARACTER) {
                // A quote not next to a separator is kept as text.
                sb.append(c);
            }
          }

        } else if (c == DEFAULT_SEPARATOR_CHARACTER && !inQuotes) {
          tokensOnThisLine.add(sb.toString());
          sb = new StringBuffer();
        } else {
          sb.append(c);
        }
      }
      tokensOnThisLine.add(sb.toString());

      CgsFCData c = new CgsFCData(tokensOnThisLine.get(0), tokensOnThisLine.get(1), tokensOnThisLine.get(2), tokensOnThisLine.get(3));
      return c;
    }
    return null;
  }

}

/*
 * Loads navigation data from JSON text files in the app's assets into the local navigation-item
 * store. Each asset is opened and read into a string in populateData, parsed into NavigationItem
 * objects by getNavigationItemListFromJson, and written under a parent id by populate(Context,
 * int, ArrayList). The no-argument-list populate(Context) runs the whole load: it clears the table
 * once, then imports a fixed sequence of assets, each paired with a literal parent id. Every step
 * makes its own NavigationItemHandler, so no state is kept between calls.
 */
package com.seldenix.mpfp.datacache;

import android.content.Context;

import com.gallebex.mpfp.data.HttpSoapPost;
import com.gallebex.mpfp.restmodel.NavigationItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class PopulateCache {
	/**
	 * Stores one parsed list under parentId through a fresh NavigationItemHandler; populateData
	 * calls this once per asset.
	 */
	public static void populate(Context context, int parentId, ArrayList<NavigationItem> navigationItems){
		NavigationItemHandler navigationItemHandler = new NavigationItemHandler(context);
		navigationItemHandler.addNavigationItems(parentId, navigationItems);
	}
	
	/**
	 * Parses a JSON array into NavigationItem objects, returning null when the mapper throws.
	 */
	public static ArrayList<NavigationItem> getNavigationItemListFromJson(String json){
		ArrayList<NavigationItem> res = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			// The anonymous TypeReference keeps the element type past erasure, so each array
			// element becomes a NavigationItem rather than a generic map; the cast relies on the
			// mapper building an ArrayList for a Collection target.
			res = (ArrayList<NavigationItem>) mapper.readValue(json, new TypeReference<Collection<NavigationItem>>() {});
		} catch (JsonParseException e) {
			// Each catch only prints the trace, leaving res null for the caller.
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	    
	    return res;
	}
	
	/**
	 * Reads the named asset as text, parses it and stores the items under parentId, so an asset's
	 * items always land under the id passed alongside it.
	 */
	public static void populateData(Context context, String fileName, int parentId){
		InputStream is = null;
		String txt = "";
		// txt keeps this initial value if the asset cannot be opened or read, and is still handed
		// to the parser below.
		try {
			is = context.getAssets().open(fileName);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// Reading is skipped when open failed, so no stream call is made on a null reference.
		if(is != null){
			try {
				txt = HttpSoapPost.InputStream2String(is);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Parsing and storing run even after an open or read failure; nothing here stops on bad
		// input.
		ArrayList<NavigationItem> yyears = getNavigationItemListFromJson(txt);
		PopulateCache.populate(context, parentId, yyears);
	}
	
	/**
	 * Rebuilds the navigation table from the bundled assets in one pass.
	 */
	public static void populate(Context context){
		NavigationItemHandler navigationItemHandler = new NavigationItemHandler(context);
		// Clearing first means the table holds only what the loads below add in this run.
		navigationItemHandler.clearTable();
		
		// Exceptions from opening, reading and parsing are caught inside populateData, so one bad
		// asset does not stop the loads that follow.
		populateData(context, "year.txt", 0);
		
		// Parent ids from here on are literal constants; nothing in this class reads them back
		// from stored rows or checks that a matching parent exists.
		populateData(context, "2014Make.txt", 1);
		populateData(context, "2013Make.txt", 2);
		populateData(context, "2012Make.txt", 3);
		populateData(context, "2011Make.txt", 4);
		populateData(context, "2010Make.txt", 5);

		// Each asset in this block is stored under its own literal id, one call per file name.
		populateData(context, "2014AcuraModel.txt", 54);
		populateData(context, "2014ChevroletModel.txt", 55);
		populateData(context, "2014FordModel.txt", 56);
		populateData(context, "2014NissanDatsunModel.txt", 57);
		populateData(context, "2014SubaruModel.txt", 58);
		populateData(context, "2013AcuraModel.txt", 59);
		populateData(context, "2013AstonMartinModel.txt", 60);
		populateData(context, "2013AudiModel.txt", 61);
		populateData(context, "2013BentleyModel.txt", 62);
		populateData(context, "2013BMWModel.txt", 63);
		populateData(context, "2012AcuraModel.txt", 105);
		populateData(context, "2012AstonMartinModel.txt", 106);
		populateData(context, "2012AudiModel.txt", 107);
		populateData(context, "2012BentleyModel.txt", 108);
		populateData(context, "2012BMWModel.txt", 109);
		populateData(context, "2011AcuraModel.txt", 156);
		populateData(context, "2011AstonMartinModel.txt", 157);
		populateData(context, "2011AudiModel.txt", 158);
		populateData(context, "2011BentleyModel.txt", 159);
		populateData(context, "2011BMWModel.txt", 160);
		populateData(context, "2010AcuraModel.txt", 207);
		populateData(context, "2010AlfaRomeoModel.txt", 208);
		populateData(context, "2010AstonMartinModel.txt", 209);
		populateData(context, "2010AudiModel.txt", 210);
		populateData(context, "2010BentleyModel.txt", 211);
	
		// File names are passed to the asset manager exactly as written, including spaces and
		// underscores, so they must match the asset names character for character.
		populateData(context, "2014AcuraRLXEngine.txt", 263);
		populateData(context, "2014ChevroletCorvetteEngine.txt", 264);
		populateData(context, "2014ChevroletImplaEngine.txt", 265);
		populateData(context, "2014FordMustangEngine.txt", 266);
		populateData(context, "2014FordTransitConnectEngine.txt", 267);
		populateData(context, "2014NissanDatsunGT-REngine.txt", 268);
		populateData(context, "2014SubaruForesterEngine.txt", 269);
		populateData(context, "2013AcuraTSXEngine.txt", 270);
		populateData(context, "2013AcuraTLEngine.txt", 271);
		populateData(context, "2013AcuraZDXEngine.txt", 272);
		populateData(context, "2013AcuraILXEngine.txt", 273);
		populateData(context, "2013AcuraMDXEngine.txt", 274);
		populateData(context, "2013AstonMartinDB9Engine.txt", 276);
		populateData(context, "2013AudiA3Engine.txt", 277);
		populateData(context, "2013AudiA4Engine.txt", 278);
		populateData(context, "2013AudiS4Engine.txt", 279);
		populateData(context, "2013AudiA5Engine.txt", 280);
		populateData(context, "2013AudiS5Engine.txt", 281);
		populateData(context, "2013BentleyCONTINENTALEngine.txt", 293);
		populateData(context, "2013BentleyMULSANNEEngine.txt", 294);
		populateData(context, "2013BMW128 SeriesEngine.txt", 295);
		populateData(context, "2013BMW135 SeriesEngine.txt", 296);
		populateData(context, "2013BMW328 SeriesEngine.txt", 297);
		populateData(context, "2013BMW335 SeriesEngine.txt", 298);
		populateData(context, "2013BMW528iEngine.txt", 299);
		populateData(context, "2012AcuraRLEngine.txt", 318);
		populateData(context, "2012AcuraTSXEngine.txt", 319);
		populateData(context, "2012AcuraTLEngine.txt", 320);
		populateData(context, "2012AcuraZDXEngine.txt", 321);
		populateData(context, "2012AcuraMDXEngine.txt", 322);
		populateData(context, "2012AstonMartinDB9Engine.txt", 324);
		populateData(context, "2012AstonMartinDBSEngine.txt", 325);
		populateData(context, "2012AstonMartinV8VANTAGEEngine.txt", 326);
		populateData(context, "2012AstonMartinVIRAGEEngine.txt", 327);
		populateData(context, "2012AstonMartinRAPIDEEngine.txt", 328);
		populateData(context, "2012AudiA3Engine.txt", 332);
		populateData(context, "2012AudiA4Engine.txt", 333);
		populateData(context, "2012AudiS4Engine.txt", 334);
		populateData(context, "2012AudiA5Engine.txt", 335);
		populateData(context, "2012AudiS5Engine.txt", 336);
		populateData(context, "2012BentleyCONTINENTALEngine.txt", 344);
		populateData(context, "2012BentleyMULSANNEEngine.txt", 345);
		populateData(context, "2012BMW128 SeriesEngine.txt", 346);
		populateData(context, "2012BMW135 SeriesEngine.txt", 347);
		populateData(context, "2012BMW328 SeriesEngine.txt", 348);
		populateData(context, "2012BMW335 SeriesEngine.txt", 349);
		populateData(context, "2012BMW528iEngine.txt", 350);
		populateData(context, "2011AcuraRLEngine.txt", 367);
		populateData(context, "2011AcuraTSXEngine.txt", 368);
		populateData(context, "2011AcuraTLEngine.txt", 369);
		populateData(context, "2011AcuraZDXEngine.txt", 370);
		populateData(context, "2011AcuraMDXEngine.txt", 371);
		populateData(context, "2011_ASTON MARTIN_DB9_Engine.txt", 373);
		populateData(context, "2011_ASTON MARTIN_DBS_Engine.txt", 374);
		populateData(context, "2011_ASTON MARTIN_V8 VANTAGE_Engine.txt", 375);
		populateData(context, "2011_ASTON MARTIN_RAPIDE_Engine.txt", 376);
		populateData(context, "2011_ASTON MARTIN_V12 VANTAGE_Engine.txt", 377);
		populateData(context, "2011_AUDI_A3_Engine.txt", 379);
		populateData(context, "2011_AUDI_A4_Engine.txt", 380);
		populateData(context, "2011_AUDI_S4_Engine.txt", 381);
		populateData(context, "2011_AUDI_A5_Engine.txt", 382);
		populateData(context, "2011_AUDI_S5_Engine.txt", 383);
		populateData(context, "2011_BENTLEY_CONTINENTAL_Engine.txt", 384);
		populateData(context, "2011_BENTLEY_MULSANNE_Engine.txt", 385);
		populateData(context, "2011_BMW_128 Series_Engine.txt", 386);
		populateData(context, "2011_BMW_135 Series_Engine.txt", 387);
		populateData(context, "2011_BMW_328 Series_Engine.txt", 388);
		populateData(context, "2011_BMW_335 Series_Engine.txt", 389);
		populateData(context, "2011_BMW_528i_Engine.txt", 390);
		populateData(context, "2010_ACURA_RL_Engine.txt", 405);
		populateData(context, "2010_ACURA_TSX_Engine.txt", 406);
		populateData(context, "2010_ACURA_TL_Engine.txt", 407);
		populateData(context, "2010_ACURA_ZDX_Engine.txt", 408);
		populateData(context, "2010_ACURA_MDX_Engine.txt", 409);
		populateData(context, "2010_ALFA ROMEO_8C COMPETIZIONE_Engine.txt", 411);
		populateData(context, "2010_ASTON MARTIN_DB9_Engine.txt", 412);
		populateData(context, "2010_ASTON MARTIN_DBS_Engine.txt", 413);
		populateData(context, "2010_ASTON MARTIN_V8 VANTAGE_Engine.txt", 414);
		populateData(context, "2010_ASTON MARTIN_RAPIDE_Engine.txt", 415);
		populateData(context, "2010_AUDI_A3_Engine.txt", 416);
		populateData(context, "2010_AUDI_A4_Engine.txt", 417);
		populateData(context, "2010_AUDI_S4_Engine.txt", 418);
		populateData(context, "2010_AUDI_A5_Engine.txt", 419);
		populateData(context, "2010_AUDI_S5_Engine.txt", 420);
		populateData(context, "2010_BENTLEY_AZURE_Engine.txt", 428);
		populateData(context, "2010_BENTLEY_BROOKLANDS_Engine.txt", 429);
		populateData(context, "2010_BENTLEY_CONTINENTAL_Engine.txt", 430);

		// These two assets follow the same open, parse and store path as every other call.
		populateData(context, "cat.txt", 431);
		populateData(context, "Category.txt", 432);
		
		// File names containing spaces and ampersands are passed unchanged to the asset manager.
		populateData(context, "Belts & Cooling_All Groups.txt", 566);
		populateData(context, "Brakes & Wheel Bearings_Groups.txt", 567);
		populateData(context, "Chassis And Steering_Group.txt", 568);
		populateData(context, "Drive Train_Group.txt", 569);
		populateData(context, "Electrical_Group.txt", 570);
		populateData(context, "Engine_Group.txt", 571);
		populateData(context, "Exhaust & Clutch_Group.txt", 572);
		populateData(context, "Fuel & Emission_Group.txt", 573);
		populateData(context, "Heating & Air Conditioning_Group.txt", 574);
		populateData(context, "Ignition & Engine Filters_Group.txt", 575);
		populateData(context, "Vision Manuals & Miscs_Group.txt", 576);

		navigationItemHandler.getNavigationItems();
	}
}

/*
 * Static helpers that turn server navigation and part-list responses into lists for the screens,
 * filter those lists by typed text, and build quote and order request objects from search strings,
 * part lists and cart entries. Part lists join each quote line with the catalog product at the
 * same position and mark lines already in the cart. Those cart checks compare a key built from
 * part number, line code and description against the shared order list in MPFPGlobals. Other
 * helpers handle clipboard, toasts, logging, request strings, cache URLs and the forced-upgrade
 * dialog. The globals and MPFPConstants strings are shared static state, so setStrings must run
 * before code reads those messages.
 */
package com.gallebex.mpfp.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.seldenix.mpfp.R;
import com.gallebex.mpfp.common.SegmentItem;
import com.gallebex.mpfp.common.SegmentObject;
import com.gallebex.mpfp.partorder.Order;
import com.gallebex.mpfp.podorder.OrderLineType;
import com.gallebex.mpfp.podorder.OrderLinesType;
import com.gallebex.mpfp.podorder.OrderProductType;
import com.gallebex.mpfp.podorder.OrderType;
import com.gallebex.mpfp.restcodpartlist.ProductType;
import com.gallebex.mpfp.restmodel.IndexSelection;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restpartlist.AdditionalChargesType;
import com.gallebex.mpfp.restpartlist.Attributes;
import com.gallebex.mpfp.restpartlist.CODListDetailResponse;
import com.gallebex.mpfp.restpartlist.CODNavigationResponse;
import com.gallebex.mpfp.restpartlist.CustomerPurchaseOrderIdType;
import com.gallebex.mpfp.restpartlist.DigAssetMap;
import com.gallebex.mpfp.restpartlist.DocumentIdsType;
import com.gallebex.mpfp.restpartlist.DocumentReferenceIdsType;
import com.gallebex.mpfp.restpartlist.FreightTermType;
import com.gallebex.mpfp.restpartlist.FreightTermsType;
import com.gallebex.mpfp.restpartlist.HeaderType;
import com.gallebex.mpfp.restpartlist.HostPartyType;
import com.gallebex.mpfp.restpartlist.LineCodes;
import com.gallebex.mpfp.restpartlist.LocationType;
import com.gallebex.mpfp.restpartlist.LocationsType;
import com.gallebex.mpfp.restpartlist.MethodType;
import com.gallebex.mpfp.restpartlist.MethodsType;
import com.gallebex.mpfp.restpartlist.NoteType;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.PODProductNavigationResponse;
import com.gallebex.mpfp.restpartlist.PartyType;
import com.gallebex.mpfp.restpartlist.PaymentTermsType;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.restpartlist.ProductAttributeType;
import com.gallebex.mpfp.restpartlist.QuoteLineType;
import com.gallebex.mpfp.restpartlist.QuoteLinesType;
import com.gallebex.mpfp.restpartlist.QuoteProductType;
import com.gallebex.mpfp.restpartlist.QuoteSubLineType;
import com.gallebex.mpfp.restpartlist.QuoteSublinesType;
import com.gallebex.mpfp.restpartlist.QuoteType;
import com.gallebex.mpfp.restpartlist.SuppliersType;
import com.gallebex.mpfp.restpartlist.TransportationTermCodeType;
import com.gallebex.mpfp.restspeccond.SpecCondsResponse;
import com.gallebex.mpfp.tabitem.interchange.PLObject;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;
import com.gallebex.mpfp.util.MPFPIds;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.http.NameValuePair;

/**
 * Utility functions for the application.
 */
@SuppressLint("NewApi")
public class Utils {

	/**
	 * Returns true only when the date stored under "aesInstallTimeStamp" equals today's date as
	 * yyyy-MM-dd in the device's default time zone. A missing preference reads as "", which never
	 * equals a formatted date, so the result is false.
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean checkIfCalledToday(Context context){
		
		SharedPreferences prefs=context.getSharedPreferences("mpfp_passcode", Context.MODE_PRIVATE);
		String date=prefs.getString("aesInstallTimeStamp", "");
		Log.d("MYPLACE4PARTS", "date: "+date);
		SimpleDateFormat ISO8601UTC = new SimpleDateFormat("yyyy-MM-dd");
        String now= ISO8601UTC.format(new Date());
        if (date.equals(now))
        	return true;
        else
        	return false;
	}
	
	/**
	 * Joins the pairs as name=value separated by "&" without URL-encoding them. For example, (a,1)
	 * and (b,2) give "a=1&b=2", and an empty list gives "".
	 */
	public static String getStringFromList(List<NameValuePair> data) {
		String value = "";
		boolean first = true;
		for (NameValuePair item : data){
			if (!first)
				value += "&";
			first = false;
			value +=item.getName()+"="+item.getValue();
		}
		return value;
	}

	/**
	 * Matches case-insensitively: a one-character text must be the item's first character, and a
	 * longer text may appear anywhere in it. So "b" keeps "Brakes" but not "Cables", while "ab"
	 * keeps "Cables". An empty text reaches the contains branch and keeps every item, and a text
	 * longer than a value never matches it.
	 */
	public static List<NavigationItem> filter(List<NavigationItem> list, String txt) {
		List<NavigationItem> resultList = new ArrayList<NavigationItem>();
		for (int i = 0; i < list.size(); i++) {
			if (txt.length() <= list.get(i).getValue().length()) {
				if (txt.length() == 1) {
					if (txt.equalsIgnoreCase(list.get(i).getValue().subSequence(0, txt.length()).toString()))
						resultList.add(list.get(i));
				} else {
					if (list.get(i).getValue().toLowerCase().contains(txt.toLowerCase()))
						resultList.add(list.get(i));
				}
			}
		}
		return resultList; 
	}
	/**
	 * Keeps input order and does not move selected items to the front. An item whose value equals
	 * a selected string, ignoring case, is added once for every matching string, so repeated
	 * strings add it more than once. Only unselected items go through the same prefix and
	 * substring text rules as filter.
	 */
	public static List<NavigationItem> filterCategories(List<NavigationItem> list, List<String> selectedList, String txt) {
		List<NavigationItem> resultList = new ArrayList<NavigationItem>();
		for (int i = 0; i < list.size(); i++) {
			boolean isSelected = false;
			if (selectedList!=null && selectedList.size()>0) {
				for (String s: selectedList) {
					if (list.get(i).getValue().equalsIgnoreCase(s)) {
						isSelected = true;
						/* Add it to the result list as well. */
						resultList.add(list.get(i));
					}
				}
			}
			
			if (!isSelected) {
				if (txt.length() <= list.get(i).getValue().length()) {
					if (txt.length() == 1) {
						if (txt.equalsIgnoreCase(list.get(i).getValue().subSequence(0, txt.length()).toString()))
							resultList.add(list.get(i));
					} else {
						if (list.get(i).getValue().toLowerCase().contains(txt.toLowerCase()))
							resultList.add(list.get(i));
					}
				}
			}
		}
		return resultList; 
	}
	/**
	 * Applies the same rules as filter: a single character matches as a prefix, a longer text
	 * matches as a substring, and an empty text keeps everything.
	 */
	public static List<NavigationItem> filterData(List<NavigationItem> list, String txt) {
		List<NavigationItem> resultList = new ArrayList<NavigationItem>();
		for (int i = 0; i < list.size(); i++) {
			if (txt.length() <= list.get(i).getValue().length()) {
				if (txt.length() == 1) {
					if (txt.equalsIgnoreCase(list.get(i).getValue().subSequence(0, txt.length()).toString()))
						resultList.add(list.get(i));
				} else {
					if (list.get(i).getValue().toLowerCase().contains(txt.toLowerCase()))
						resultList.add(list.get(i));
				}
			}
		}
		return resultList; 
	}
	
	/**
	 * Builds one result list per segment, in input order. selectedList is read by the same
	 * position, so when it is non-empty it needs an entry for every segment. Each entry in a
	 * segment's list is marked selected and added once for every matching selected item.
	 * Unselected entries are added when the text matches or when the text is null. A segment with
	 * a null list produces an empty inner list.
	 */
	public static ArrayList<ArrayList<SegmentObject>> filterSegmentData(List<SegmentItem> list, ArrayList<ArrayList<NavigationItem>> selectedList, String txt) {
		
		ArrayList<ArrayList<SegmentObject>> resultList = new ArrayList<ArrayList<SegmentObject>>();
		
		int index = 0;
		for (SegmentItem segmentItem : list) {
			ArrayList<SegmentObject> result = new ArrayList<SegmentObject>();
			
			if (segmentItem.getSegmentList()!=null) {
				for (NavigationItem navItem : segmentItem.getSegmentList()) {
					SegmentObject item = new SegmentObject(navItem.getNavigationId(), navItem.getValue(), false);
					boolean isSelected = false;
					if (selectedList!=null && selectedList.size()>0) {
						 // The inner list is taken from the same position as the segment, so the
						 // selection lists must be in the same order as the segments.
						 for ( NavigationItem selectedItem : selectedList.get(index)) {
							 if (selectedItem!=null) 
								 if (item.getId() == selectedItem.getNavigationId()) {
									isSelected = true;
									item.setState(isSelected);
									result.add(item);
							}
						 }
					}
					
					// A null text skips filtering, so every unselected entry is kept.
					if (!isSelected){
						if (txt!=null) {
							if (txt.length() <= item.getItem().length()) {
								if (txt.length() == 1) {
									// Uses the same one-character prefix rule as filter. The
									// contains check keeps an entry from being added twice.
									if (txt.equalsIgnoreCase(item.getItem().subSequence(0, txt.length()).toString()))
										if (!result.contains(item))
											result.add(item);
								} else {
									String itemVal = item.getItem();
									if (itemVal.toLowerCase().contains(txt.toLowerCase())) 
										if (!result.contains(item))
											result.add(item);
								}
							}
						} else {
							if (!result.contains(item))
								result.add(item);
						}
					}
				}
			}
			
			/* Selected items first, then the rest. */
			ArrayList<SegmentObject> sortedList = new ArrayList<SegmentObject>();
			// Selected entries may have been added once per matching selection. The contains
			// checks here drop those repeats, because they are the same object added more than
			// once.
			if (selectedList!=null && selectedList.size()>0) {
				for (SegmentObject so : result ) {
					if (so.isState()) {
						if (!sortedList.contains(so))
							sortedList.add(so);
					}
				}
				for (SegmentObject so : result ) {
					if (!so.isState()) {
						if (!sortedList.contains(so))
							sortedList.add(so);
					}
				}
				resultList.add(sortedList);
			} else {
				resultList.add(result);
			}
			index++;
		}
		Log.d("MYPLACE4PARTS", " resultList "+resultList.toString());
		return resultList; 
	}
	
	/**
	 * Returns all of listA, including any repeats, followed by the entries of listB that are not
	 * already present. Equality is whatever NavigationItem.equals defines.
	 */
	public static List<NavigationItem> createUniqueUnion(List<NavigationItem> listA, List<NavigationItem> listB) {
		List<NavigationItem> resultList = new ArrayList<NavigationItem>();
		for (int i = 0; i < listA.size(); i++) {
			resultList.add(listA.get(i));
		}
		for (int i = 0; i < listB.size(); i++) {
			if (!resultList.contains(listB.get(i)))
				resultList.add(listB.get(i));
		}
		return resultList; 
	}
	
	/**
	 * Selected items come first, in their given order. Matching items from list are added after
	 * them only if not already present, so a selected item that also matches the text is not
	 * repeated.
	 */
	public static List<NavigationItem> filterData(List<NavigationItem> list, List<NavigationItem> selectedList, String txt) {
		List<NavigationItem> resultList = new ArrayList<NavigationItem>();
		for (int i = 0; i < selectedList.size(); i++) {
			resultList.add(selectedList.get(i));
		}
		for (int i = 0; i < list.size(); i++) {
			if (txt.length() <= list.get(i).getValue().length()) {
				if (txt.length() == 1) {
					if (txt.equalsIgnoreCase(list.get(i).getValue().subSequence(0, txt.length()).toString()))
						if (!resultList.contains(list.get(i)))
							resultList.add(list.get(i));
				} else {
					if (list.get(i).getValue().toLowerCase().contains(txt.toLowerCase()))
						if (!resultList.contains(list.get(i)))
							resultList.add(list.get(i));
				}
			}
		}
		return resultList; 
	}
	
	/**
	 * Copies the manufacturer, model and build fingerprint from android.os.Build.
	 */
	public static DeviceInfo getDeviceInfo() {
		DeviceInfo d = new DeviceInfo();
		d.setMake(Build.MANUFACTURER);
		d.setModel(Build.MODEL);
		d.setSoftware(Build.FINGERPRINT);
		return d;
	}
	
	/* Encode the data to be used in xml parsing special characters. */
	public static String encodeData(String data) {
		if (data == null || data.length() == 0)
			return data;
		// "&" must be replaced first; doing it later would turn "&lt;" into "&amp;lt;". Example:
		// "a<b&c" becomes "a&lt;b&amp;c". Null and empty input are returned unchanged.
		data = data.replaceAll("&", "&amp;");
		data = data.replaceAll("<", "&lt;");
		data = data.replaceAll(">", "&gt;");
		return data;
	}
	
	/* Decode html entities in the data. */
	public static String decodeData(String data) {
		// Unlike encodeData, null or empty input becomes "" rather than being returned as is.
		// Html.fromHtml resolves entities and also drops markup, so "a&amp;b" becomes "a&b".
		if (data == null || data.length() == 0)
			return "";
		else {
			return Html.fromHtml(data).toString();
		}
	}
	
	/**
	 *  Extract only the xml document ending with the given root tag from the data.
	 */
	public static String extractXMLData(String data, String root_tag) {
		String end_pattern = "</"+root_tag+">";
		String start_pattern = "<?xml";
		int index_start = -1;
		int index_end = -1;
		index_start = data.indexOf(start_pattern, 2);
		// If no declaration is found, index_start is -1 and substring throws. A missing end tag
		// likewise gives -1 at the next step, and the second substring then throws unless the
		// closing tag is longer than the remaining data.
		data = data.substring(index_start);
		index_end = data.indexOf(end_pattern);
		data = data.substring(0, index_end + end_pattern.length());
		return data;
		
	}
	
	/**
	 *  Decode values present in the data.
	 * @param data
	 */
	public static ArrayList<NavigationItem> cleanEncodedData(List<NavigationItem> data) {
		if (data == null || data.size() == 0)
			return null;
		ArrayList<NavigationItem> list = new ArrayList<NavigationItem>();
		for (int i = 0; i < data.size(); i++) {
			NavigationItem item = data.get(i);
			item.setValue(decodeData(item.getValue()));
			list.add(item);
		}
		
		return list;
	}
	
	/**
	 *  Decode values present in the data.
	 * @param parts
	 */
	public static List<ProductType> encodedData(List<ProductType> parts) {
		if (parts == null || parts.size() == 0)
			return null;
		List<ProductType> list = new ArrayList<ProductType>();
		for (ProductType product : parts) {
			Attributes attributes = product.getAttributes();
			if (attributes!=null) {
				List<ProductAttributeType> productAttributeTypes = attributes.getAttribute();
				if (productAttributeTypes!=null) {
					for (ProductAttributeType productAttributeType : productAttributeTypes) {
						if (productAttributeType!=null) {
							String val = productAttributeType.getValue();
							productAttributeType.setValue(decodeData(val));
						}
					}
				}
			}
			product.setDescription(decodeData(product.getDescription()));
			product.setAttributes(attributes);
			list.add(product);
		}
		
		return list;
	}
	
	/**
	 * The search text is used as both the server id and the display value.
	 */
	public static NavigationItem getNavItemFromSearchString(String str){
		NavigationItem navigationItem = new NavigationItem();
		navigationItem.setServerItemId(str);
		navigationItem.setValue(str);
		return navigationItem;
	}
	
	/**
	 * Splits the text on commas into one quote line per token, and splits each token on "+" into
	 * its pieces. checkFormat sorts each piece into manufacturer code or part number. When two
	 * pieces are of the same kind, the later one wins.
	 */
	public static QuoteType getPartsBasketFromSearchString(String str){
		QuoteType quoteType = new QuoteType();
		QuoteLinesType lines = new QuoteLinesType();
		ArrayList<QuoteLineType> line = new ArrayList<QuoteLineType>();
		String[] list = str.split(",");
		for(int i=0;i<list.length;i++){
			String manufacturerCode = "";
			String partNumber = "";
			
			if(list[i].contains("+")){
				String[] substring = list[i].split("\\+");
				for(int j=0;j<substring.length;j++){
					if(checkFormat(substring[j])==MPFPConstants.FORMAT_MANUFACTURER_CODE){
						manufacturerCode = substring[j];
					}
					else if(checkFormat(substring[j])==MPFPConstants.FORMAT_PART_NUMBER){
						partNumber = substring[j];
					}
				}
			}
			else{
				if(checkFormat(list[i])==MPFPConstants.FORMAT_MANUFACTURER_CODE){
					manufacturerCode = list[i];
				}
				else if(checkFormat(list[i])==MPFPConstants.FORMAT_PART_NUMBER){
					partNumber = list[i];
				}
			}
			
			
			// Each line has brand id zero and line number zero, and holds exactly one line code,
			// which is "" when the token had no manufacturer code.
			QuoteProductType o = new QuoteProductType();
			o.setPartNumber(partNumber);
			o.setBrandId(BigInteger.ZERO);
			LineCodes lineCodes = new LineCodes();
			ArrayList<String> lineCode1 = new ArrayList<String>();
			List<String> item = new ArrayList<String>();
			item.add(manufacturerCode);
			lineCode1.addAll(item);
			lineCodes.setLineCode(lineCode1);
			o.setLineCodes(lineCodes);
			
			QuoteLineType l = new QuoteLineType();
			l.setOrderItem(o);
			l.setLineNumber(BigInteger.ZERO);
			line.add(l);
		}
		lines.setLine(line);
		quoteType.setLines(lines);
		return quoteType;
	}
	
	/**
	 * A value counts as a manufacturer code only when its length equals MANUFACTURER_CODE_LENGTH
	 * and every character is a letter. Any other value, including one with a digit, is treated as
	 * a part number.
	 */
	static int checkFormat(String value){
		boolean flg=true;
		if(value.length()==MPFPConstants.MANUFACTURER_CODE_LENGTH){
			flg = isAlpha(value);
		}
		else{
			flg=false;
		}
		return flg?MPFPConstants.FORMAT_MANUFACTURER_CODE:MPFPConstants.FORMAT_PART_NUMBER;
	}
	
	/**
	 * Uses Character.isLetter, so letters from any script pass. An empty string returns true.
	 */
	static boolean isAlpha(String value){
		for (int i=0;i<value.length();i++){
			if (!Character.isLetter(value.charAt(i))){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Copies part number, line codes, description and brand id from each part-list line into a new
	 * quote line with line number zero. The brand is copied only when it is non-empty, so it is
	 * left unset otherwise.
	 */
	public static QuoteType getQuoteTypefromPartList(List<PartListItem> list){
		
		QuoteType quoteType = new QuoteType();
		QuoteLinesType lines = new QuoteLinesType();
		ArrayList<QuoteLineType> line = new ArrayList<QuoteLineType>();
		for(int i=0;i<list.size();i++){  
			QuoteProductType o = new QuoteProductType();
			QuoteLineType l = new QuoteLineType();
			o.setPartNumber(list.get(i).getLine().getOrderItem().getPartNumber());
			o.setLineCodes(list.get(i).getLine().getOrderItem().getLineCodes());
			o.setDescription(list.get(i).getLine().getOrderItem().getDescription());
			
			if(list.get(i).getLine().getOrderItem().getBrand()!=null && list.get(i).getLine().getOrderItem().getBrand().length()>0){
			  o.setBrand(list.get(i).getLine().getOrderItem().getBrand());
			}      
			
			o.setBrandId(list.get(i).getLine().getOrderItem().getBrandId());
			l.setOrderItem(o);
			l.setLineNumber(BigInteger.ZERO);
			line.add(l);
		}
		lines.setLine(line);
		quoteType.setLines(lines);
		return quoteType;
	}
	
	/**
	 * Builds an order whose header carries only the document ids holding the purchase order
	 * number, the order message as a note, and freight terms. All other header fields are null.
	 * Each cart entry becomes one order line built from a clone of its stored quote line.
	 */
	public static OrderType getOrderTypefromPartList(Order[] list, String deliveryMethod, String orderMessage, String purchaseOrderNumber){
				
		OrderType orderType = new OrderType();
		HeaderType header = null;
		String language= null;
		String currency= null;
		String dimensionalUOM= null;
		String weightUOM= null;
		XMLGregorianCalendar documentDateTime= null;
		DocumentReferenceIdsType documentReferenceIds= null;
		XMLGregorianCalendar promisedShipDate= null;
		TransportationTermCodeType transportationTermCode=null;
		BigDecimal extendedPrice=null;
		AdditionalChargesType additionalCharges= null;
		BigDecimal totalAmount=null;
		PaymentTermsType paymentTerms=null;
		PartyType billToParty= null;
		PartyType shipToParty=null;
		PartyType soldToParty=null;
		PartyType shipFromParty= null;
		HostPartyType hostParty=null;
		
		// The freight terms hold a single term with a single supplier that has a single method,
		// carrying the chosen delivery method.
		FreightTermsType freightTerms=new FreightTermsType();
		ArrayList<FreightTermType> freightTerm=new ArrayList<FreightTermType>();
		FreightTermType f=new FreightTermType();
		SuppliersType s=new SuppliersType();
		MethodsType methods=new MethodsType();
		ArrayList<MethodType> method=new ArrayList<MethodType>();
		MethodType m=new MethodType();
		m.setTransportationMethod(deliveryMethod);
		method.add(m);
		methods.setMethod(method);
		s.setMethods(methods);
		f.setSuppliers(s);
		freightTerm.add(f);
		freightTerms.setFreightTerm(freightTerm);
		
		NoteType note=new NoteType();
		note.setNoteTxt(orderMessage);
		
		DocumentIdsType documentIds = new DocumentIdsType();
		CustomerPurchaseOrderIdType customerPurchaseOrderIdType = new
				CustomerPurchaseOrderIdType();
		customerPurchaseOrderIdType.setCustomerDocumentId(purchaseOrderNumber);
		documentIds.setCustomerPurchaseOrderId(customerPurchaseOrderIdType);
		
		header = new HeaderType(language, currency, dimensionalUOM, weightUOM, documentDateTime,
				documentIds, documentReferenceIds, note, promisedShipDate,
				transportationTermCode, freightTerms, extendedPrice,
				additionalCharges, totalAmount, paymentTerms, billToParty,
				shipToParty, soldToParty, shipFromParty, hostParty);
		orderType.setHeader(header);
		
		
		OrderLinesType olines = new OrderLinesType();
		ArrayList<OrderLineType> oline=new ArrayList<OrderLineType>();
		
		for(int i=0;i<list.length;i++){
			OrderProductType op= new OrderProductType();
			PLObject item=  list[i].getPlObject();  
			OrderLineType ol= new OrderLineType();
		
			QuoteProductType o;
			/* Work on a copy so the cart line itself is not modified. */
			QuoteLineType l = null;
			// If cloning fails, l stays null and that cart entry is left out of the order without
			// any error.
			try {
				l = (QuoteLineType) item.getLine().clone();
			} catch (CloneNotSupportedException e) {
			}
			if (l != null) {
				o= l.getOrderItem();
				String uom="";
				
				// The unit of measure comes from the stored line, and an empty unit is used when
				// it has none. The quantity itself is the one the user ordered.
				OrderQuantityType orderQty = l.getOrderQuantity();
				if (orderQty!=null)
					uom = orderQty.getUom();
				
				OrderQuantityType orderQuantity = new OrderQuantityType(item.getOrderedQty(), uom);
				LocationsType locs = null;
				List<LocationType> locationList = null;
				LocationsType	 selectedLocs = l.getLocations(); 
				// Only the location chosen in the cart, at the stored location index, is sent.
				// When locations exist but their list is null, an empty LocationsType wrapping
				// null is sent. When the line has no locations at all, null is sent.
				if (selectedLocs!=null) {
					List<LocationType> selLocList = selectedLocs.getLocation();
					if (selLocList!=null) {
						LocationType loc = selLocList.get(item.getLocationIndex());
						locationList = new ArrayList<LocationType>();
						locationList.add(loc);
					}
					locs =new LocationsType(locationList);
				}
				op.setPartNumber(o.getPartNumber());
				op.setPartId(o.getPartId());
				op.setDescription(o.getDescription());
				op.setBrandId(o.getBrandId());
				op.setDigAssets(o.getDigAssets());
				op.setLineCodes(o.getLineCodes());
				op.setUrl(o.getUrl());

				ol.setOrderItem(op);
				ol.setPrices(l.getPrices());
				ol.setLineNumber(l.getLineNumber());
				ol.setOrderQuantity(orderQuantity);
				ol.setLocations(locs);
				oline.add(ol);
				Log.d("MYPLACE4PARTS", "LINE  :"+"\n"+oline.toString());
				Log.d("MYPLACE4PARTS", "LINE THIS IS OLD :"+"\n"+item.getLine().toString());
				Log.d("MYPLACE4PARTS", "LINE THIS IS NEW :"+"\n"+l.toString());
			}
		}
		
		olines.setLine(oline);
		orderType.setLines(olines);
		
		
		return orderType;
	
	}
	
	/**
	 * Copies the identifying fields of each product into a quote line with line number zero,
	 * keeping input order.
	 */
	public static QuoteType getQuoteTypefromGSAProduct(List<ProductType> list){
		
		QuoteType quoteType = new QuoteType();
		QuoteLinesType lines = new QuoteLinesType();
		ArrayList<QuoteLineType> line = new ArrayList<QuoteLineType>();
		for(int i=0;i<list.size();i++){
			QuoteProductType o = new QuoteProductType();
			QuoteLineType l = new QuoteLineType();
			o.setPartNumber(list.get(i).getPartNumber());
			o.setLineCodes(list.get(i).getLineCodes());
			o.setDescription(list.get(i).getDescription());
			o.setUrl(list.get(i).getUrl());
			o.setPartId(list.get(i).getPartId());
			o.setBrandId(list.get(i).getBrandId());
			o.setBrand(list.get(i).getBrand());
			l.setOrderItem(o);
			l.setLineNumber(BigInteger.ZERO);
			line.add(l);
		}
		lines.setLine(line);
		quoteType.setLines(lines);
		return quoteType;
	}
	
	/**
	 * Same joining as getStringFromList, except that the pair named exactly "userToken" gets
	 * newToken in place of its stored value.
	 */
	public static String getStringFromListWithNewToken(List<NameValuePair> data, String newToken) {
		String value = "";
		boolean first = true;
		for (NameValuePair item : data){
			if (!first)
				value += "&";
			first = false;
			if (item.getName().equals("userToken"))
				value +=item.getName()+"="+newToken;
			else
				value +=item.getName()+"="+item.getValue();
		}
		return value;
	}
	
	/**
	 * isQuote picks which response is read from the map: the quote response's quote, or the
	 * product navigation response's products. Returns null if that entry or its data area is
	 * missing.
	 */
	public static QuoteType getQuoteType (Map map, boolean isQuote) {
		QuoteType p = null;
		if (isQuote) {
			PODQuotesResponse podQuoteResp = (PODQuotesResponse) map.get(MPFPConstants.PODQuoteResponseType);
			if (podQuoteResp!=null && podQuoteResp.getDataArea()!=null) {
				p = podQuoteResp.getDataArea().getQuote();
			}
		} else {
			
			PODProductNavigationResponse podResp = (PODProductNavigationResponse) map.get(MPFPConstants.PODProductNavigationResponse);
			if (podResp!=null && podResp.getDataArea()!=null) {
				p = podResp.getDataArea().getProducts();
			}
		} 
		return p;
	}
	
	/**
	 * Pairs each quote line with the catalog product at the same position in the detail response.
	 * So the product list needs at least as many entries as there are lines, and get(index) throws
	 * otherwise. A line keeps a null product when neither the part id nor the part number matches.
	 * Sub-lines follow their parent line in the result and are checked against the parent's
	 * product.
	 */
	public static List<PartListItem> getPartList(Map map, boolean isQuote){
		QuoteType p=null;
		List<PartListItem> parts = new ArrayList<PartListItem>();
		if(map != null){
			p = getQuoteType(map, isQuote);
			CODListDetailResponse codDtls = (CODListDetailResponse) map.get(MPFPConstants.CODListDetailResponse);
			List<Product> products = null;
			if (codDtls!=null && codDtls.getProducts()!=null) {
				products = codDtls.getProducts().getProduct();
			}
			if (p!=null && Utils.isValidArrayList((ArrayList)products)) {
				// Builds the shared digital-asset map from the products before any PartListItem is
				// made.
				DigAssetMap.createMap(products);
				QuoteLinesType l = p.getLines();
				if (l!=null) {
					List<QuoteLineType> lines = l.getLine();
					int index = 0;
					for(QuoteLineType item : lines){
						Product product = null;
						if (item.getOrderItem().getPartId().equalsIgnoreCase(products.get(index).getPartNumber()) || products.get(index).getPartNumber().contains(item.getOrderItem().getPartNumber()))
							product = products.get(index);
						PartListItem pItem = new PartListItem(item, product);
						
						// If this part is already in the cart, the cart's ordered quantity and
						// location index are copied onto it so the list shows the cart's state.
						PLObject ob = isPartAdded(pItem);
						if(ob!=null){
							pItem.setAddedToCart(true);
							pItem.setOrderedQty(ob.getOrderedQty());
							pItem.setLocationIndex(ob.getLocationIndex());
						}
						parts.add(pItem);
						String brand=item.getOrderItem().getBrand();
						BigInteger brandId=item.getOrderItem().getBrandId();
						OrderQuantityType orderQuantityType=item.getOrderQuantity();
						QuoteSublinesType subLines=item.getSublines();
						if(subLines!=null){
							List<QuoteSubLineType> subLine = subLines.getSubLine();
							for(QuoteSubLineType sLine : subLine){
								// A sub-line with no quantity, or a quantity of zero, takes the
								// parent line's quantity object. The object is shared, not copied.
								if(sLine.getOrderQuantity()==null || BigInteger.ZERO.equals(sLine.getOrderQuantity().getValue())){
									sLine.setOrderQuantity(orderQuantityType);
								}
								String b=sLine.getOrderItem().getBrand();
								BigInteger id=sLine.getOrderItem().getBrandId();
								if(!isValidString(b)){
								}
								if(id==BigInteger.ZERO){
								}
								Product prod = null;
								if (sLine.getOrderItem().getPartId().equals(products.get(index).getPartNumber()) || products.get(index).getPartNumber().contains(sLine.getOrderItem().getPartNumber())) 
									prod = products.get(index);
								
								/* Sub lines take the brand of their parent line. */
								sLine.getOrderItem().setBrand(brand);
								sLine.getOrderItem().setBrandId(brandId);
								
								PartListItem subLinePart = new PartListItem(sLine, prod);
								PLObject sOb = isPartAdded(subLinePart);
								if(sOb!=null){
									subLinePart.setAddedToCart(true);
									subLinePart.setOrderedQty(sOb.getOrderedQty());
									subLinePart.setLocationIndex(sOb.getLocationIndex());
								}
								parts.add(subLinePart);
							}
						}
						index++;
					}	
				}
			}
		}
		return parts;
	}
	
	/**
	 * Each id is followed by ":", including the last, so "A" and "B" give "A:B:". An empty list
	 * gives "".
	 */
	public static String getListOfItemCodes(ArrayList<NavigationItem> items) {
		String value ="";
		for (NavigationItem item : items) {
			value += item.getServerItemId()+":";
		}
		return value;
	}
	
/**
 * Same format as getListOfItemCodes, but with the display values.
 */
public static String getListOfItemValues(ArrayList<NavigationItem> items) {
	String value ="";
	for (NavigationItem item : items) {
		value += item.getValue()+":";
	}
	return value;
}
	
	/**
	 * Flattens the navigation items of every index selection into one list. Returns an empty list,
	 * never null, when there are no selections.
	 */
	public static List<NavigationItem> getNavigationItemsList(NavigationResponse data) {
		List<IndexSelection> indexSelection = null;
		if (data  !=null && data.getIndexSelections()!=null)
			indexSelection = data.getIndexSelections().getIndexSelection();
		List<NavigationItem> list = new ArrayList<NavigationItem>();
		if (indexSelection != null) {
			for(IndexSelection item : indexSelection) {
				if (item.getNavigationItems()!=null)
					list.addAll(item.getNavigationItems().getNavigationItem());
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Makes one SegmentItem per index selection that has navigation items, with values decoded in
	 * place by cleanEncodedData. A selection whose item list is empty gets a null segment list.
	 */
	public static List<SegmentItem> getSegmentItemsList(NavigationResponse data) {
		List<IndexSelection> indexSelection = null;
		if (data  !=null && data.getIndexSelections()!=null)
			indexSelection = data.getIndexSelections().getIndexSelection();
		List<SegmentItem> segmentList = new ArrayList<SegmentItem>();
		if (indexSelection != null) {
			for (IndexSelection item : indexSelection) {
				List<NavigationItem> segments = new ArrayList<NavigationItem>();
				if (item.getNavigationItems()!=null) {
					segments.addAll(item.getNavigationItems().getNavigationItem());
					List<NavigationItem> SegmentList = cleanEncodedData(segments);
					SegmentItem segmentItem =new SegmentItem(item.getIndexLevelSelectionId(), item.getIndexLevelServerItemId(), item.getIndexLevelValue(), SegmentList);
					segmentList.add(segmentItem);
				}
			}
			return segmentList;
		} else {
			return segmentList;
		}
	}
	
		/**
		 * Flattens every selection's items the same way as getNavigationItemsList. Unlike it,
		 * there is no null check on getNavigationItems.
		 */
		public static List<com.gallebex.mpfp.restspeccond.NavigationItem> getSpecConds(SpecCondsResponse data) {
		List<com.gallebex.mpfp.restspeccond.IndexSelection> indexSelections = null;
		if (data  !=null && data.getIndexSelections()!=null)
			indexSelections = data.getIndexSelections().getIndexSelection();
		List<com.gallebex.mpfp.restspeccond.NavigationItem> specCndtns = new ArrayList<com.gallebex.mpfp.restspeccond.NavigationItem>();
		if (indexSelections != null) {
			for(com.gallebex.mpfp.restspeccond.IndexSelection item : indexSelections) {
				
					specCndtns.addAll(item.getNavigationItems().getNavigationItem());
			}
			return specCndtns;
		} else {
			return specCndtns;
		}
	}
	
	/**
	 * Key shaped as part number, a space, the line codes in parentheses, and the description with
	 * no separator before it. For example, part "123", line codes shown as "AB" and description
	 * "Pad" give "123 (AB)Pad". The parentheses are left out when there are no line codes.
	 */
	public static String getPartUniqueKeyForGSA(ProductType productType) {
		String val = "";
		
		if (productType !=null) {
			val = productType.getPartNumber();
			LineCodes lineCodes = productType.getLineCodes();
			if (lineCodes!=null) {
				val = val+" " + "("+lineCodes.lineCodeAsString()+")";
			}
			val += productType.getDescription();
		}	
		return val;
	}
	
	/**
	 * Formats the current moment to millisecond precision, so every call gives a new value.
	 */
	public static String getInsertDate(){
        Date d=new Date();
        // The trailing 'Z' is written as a literal character; the time itself is formatted in
        // UTC.
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String s = formatter.format(d);
        return s;
	}
	
	@SuppressLint("NewApi")
	public static boolean copyVin(Context context, String vin, int tag) {
		if (tag == 202) {
			showToast(context, context.getString(R.string.already_copied));
		} else if (Utils.isValidString(vin)) {
			// Below API level 11, the older text clipboard service is used, because ClipData is
			// not available there.
			if(Build.VERSION.SDK_INT < 11){
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(vin);
			} else{
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("text label", vin);
				clipboard.setPrimaryClip(clip);
			}
			showToast(context, context.getString(R.string.copy_vin));
			return true;
		} else {
			return false;
		}
		return false;
	}
	
	/**
	 * Returns the Wi-Fi MAC address reported by the current connection info, or "" when none is
	 * reported.
	 */
	public static String getUniqueDeviceId(Context c) {
		WifiManager wifiMan = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String macAddr = wifiInf.getMacAddress();
		if (macAddr==null)
			macAddr = "";
		String unique = macAddr;
		return unique;
	}
	
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	
	public static void logE(String msg) {
		Log.e("MYPLACE4PARTS", msg);
	}
	
	public static void logI(String msg) {
		Log.i("MYPLACE4PARTS", msg);
	}
	
	public static void logD(String msg) {
		Log.d("MYPLACE4PARTS", msg);
	}
	
	public static String getCurrentTime() {
		return System.currentTimeMillis()+"";
	}
	
	/**
	 * Whitespace-only strings count as invalid.
	 */
	public static boolean isValidString(String str) {
		return (str!=null && str.trim().length()>0);
	}
	
	public static boolean isValidArrayList(ArrayList<?> list) {
		return (list != null && list.size()>0);
	}
	
	/**
	 * If the given date is before the stored cache update time, returns a cached URL: the YMME one
	 * for type "YMMEDATE" in any case, and the CGS one for any other type. Otherwise returns null.
	 * A null date throws.
	 */
	public static String getCacheURL(String type, Date date) {
		if (date.before(new Date(Globals.cacheUpdateOn))) {
			if(type.equalsIgnoreCase("YMMEDATE"))
				return Globals.cacheYmmeUrl;
			else
				return Globals.cacheCgsUrl;
		} else {
			return null;
		}
	}
	
	/**
	 * The type argument is ignored; the single shared update time is returned for every type.
	 */
	public long getLastUpdatedOn(String type) {
		return Globals.cacheUpdateOn;
	}
	
	/**
	 * Makes sure the URL ends in "/". Unless the pin starts with "test:" or "beta:", ignoring
	 * case, every "test." and "beta." substring is removed. For example, "svc.test.host" with a
	 * normal pin becomes "svc.host/". An empty URL stays empty, because lastIndexOf returns -1,
	 * which equals length minus 1.
	 */
	public static String getUrl(String url, String pin) {
		String value;
		if (url.lastIndexOf('/') == url.length()-1)
			value = url;
		else
			value = url+"/";
		if (!(pin.toLowerCase().startsWith("test:")) && !(pin.toLowerCase().startsWith("beta:")))
			value = value.replace("test.", "").replace("beta.", "");
		return value;
	}
	
	/**
	 * The dialog cannot be cancelled and has only the OK button, so the user's only way on is
	 * opening the store listing.
	 */
	public static void doForceUpgrade(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setMessage(context.getString(R.string.version_confirmation));
		builder.setPositiveButton(context.getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.launchPlayStore(context);
						dialog.dismiss();
					}
				});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	
	/**
	 * Opens the app's store listing and then finishes the caller. The context must be an Activity
	 * for the cast to work. If no app can handle the store URI, only a toast is shown and the
	 * activity keeps running.
	 */
	public static void launchPlayStore(Context context) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse("market://details?id=com.seldenix.mpfp"));
		    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    context.startActivity(i);
		    ((Activity)context).finish();
		} catch (ActivityNotFoundException e) {
			showToast(context, context.getString(R.string.could_not_open_market));
		}
	}
	
	/**
	 * Unlike filter, a single character matches anywhere in the text, not only at the start;
	 * matching always ignores case.
	 */
	public static List<String> filterShortHand(List<String> list, String txt) {
		List<String> resultList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i);
			if (txt.length() <= s.length()) {
				if (s.toLowerCase().contains(txt.toLowerCase())) {
					resultList.add(s);
				}
			}
		}
		return resultList; 
	}
	
	/**
	 * Flattens the navigation items of the CODNavigationResponse in the map and stores them in the
	 * global filter list chosen by tag. That list is first reset to a new empty list so results
	 * from an earlier call do not remain. An unknown tag updates no global. The index selections
	 * are returned, or an empty list when they are absent.
	 */
	public static List<IndexSelection> getFilter (Map map, String tag) {
		List<IndexSelection> items = new ArrayList<IndexSelection>();
		List<NavigationItem> navigationItems = new ArrayList<NavigationItem>();
		CODNavigationResponse codNavigationResponse = (CODNavigationResponse) map.get("CODNavigationResponse");
		if (codNavigationResponse !=null && codNavigationResponse.getIndexSelections()!=null) {
			items = codNavigationResponse.getIndexSelections().getIndexSelection();
			// Each selection is assumed to have non-null navigation items.
			if (Utils.isValidArrayList((ArrayList)items)) {
				for (IndexSelection selection : items) {
					navigationItems.addAll(selection.getNavigationItems().getNavigationItem());
				}
			}
		}
		if (tag.equalsIgnoreCase("INTERCHANGE_PARTLIST")) {
			MPFPGlobals.intFilterList = new ArrayList<NavigationItem>();
			if (Utils.isValidArrayList((ArrayList)navigationItems)) {
				MPFPGlobals.intFilterList = navigationItems;
			}
		} else if (tag.equalsIgnoreCase("SATPARTLIST")) {
			MPFPGlobals.satFilterList = new ArrayList<NavigationItem>();
			if (Utils.isValidArrayList((ArrayList)navigationItems)) {
				MPFPGlobals.satFilterList = navigationItems;
			}
		} else if (tag.equalsIgnoreCase("HARDPART_PARTLIST")) {
			MPFPGlobals.hpFilterList = new ArrayList<NavigationItem>();
			if (Utils.isValidArrayList((ArrayList)navigationItems)) {
				MPFPGlobals.hpFilterList = navigationItems;
			}
		}else if (tag.equalsIgnoreCase("GSA_PART_LIST")) {
			MPFPGlobals.gsaFilterList = new ArrayList<NavigationItem>();
			if (Utils.isValidArrayList((ArrayList)navigationItems)) {
				MPFPGlobals.gsaFilterList = navigationItems;
			}
		}else if (tag.equalsIgnoreCase("PARTINQUIRY_PARTLIST")) {
			MPFPGlobals.partInqFilterList = new ArrayList<NavigationItem>();
			if (Utils.isValidArrayList((ArrayList)navigationItems)) {
				MPFPGlobals.partInqFilterList = navigationItems;
			}
		}
		return items;
	}
	
	/**
	 * Searches the shared order list in order and returns the cart object of the first order whose
	 * key equals this item's key, ignoring case. Returns null when nothing matches or the cart is
	 * empty.
	 */
	public static PLObject isPartAdded(PartListItem item) {
		if (MPFPGlobals.orderList!=null && MPFPGlobals.orderList.getOrderList()!=null && MPFPGlobals.orderList.getOrderList().length > 0) {
			for(Order o : MPFPGlobals.orderList.getOrderList()){
				if(o.getPlObject().getPartUniqueKey().equalsIgnoreCase(Utils.getPartUniqueKey(item)))
					return o.getPlObject();
			}	
		}
		return null;
	}
	
	/**
	 * Gives the part number followed by the line codes in parentheses, or "" when there is no
	 * order item. The item's line must not be null.
	 */
	public static String getPartNumberLineCode(PartListItem item) {
		String val = "";
		QuoteProductType orderItem = item.getLine().getOrderItem();
		if (orderItem !=null) {
			val = orderItem.getPartNumber();
			LineCodes lineCodes = orderItem.getLineCodes();
			if (lineCodes!=null) {
				val = val+" " + "("+lineCodes.lineCodeAsString()+")";
			}
		}	
		return val;
	}
	
	/**
	 * Adds the description straight after getPartNumberLineCode, giving the same shape as
	 * getPartUniqueKeyForGSA. This is what isPartAdded compares against each cart entry's stored
	 * key.
	 */
	public static String getPartUniqueKey(PartListItem item) {
		String val = getPartNumberLineCode(item);
		QuoteProductType orderItem = item.getLine().getOrderItem();
		if (orderItem!=null){
			val+= orderItem.getDescription();
		}	
			
		return val;
	}
	
	/**
	 * Copies localized messages into static fields of MPFPConstants and MPFPIds. Code that reads
	 * those fields sees the values from the last call, so this must run before them.
	 */
	public static void setStrings(Context context) {
		Resources res = context.getResources();
		if (res==null)
			res = context.getResources();
		MPFPConstants.NETWORK_UNAVAILABLE = res.getString(R.string.network_error);
		MPFPConstants.SERVER_ERROR = res.getString(R.string.server_error);
		MPFPConstants.SERVER_NOT_REACHABLE = res.getString(R.string.server_not_reachable);
		MPFPConstants.DEVICE_CONNECTIVITY = res.getString(R.string.device_connectivity);
		MPFPConstants.PARSEDISPMSG = res.getString(R.string.parse_display_msg);
		MPFPConstants.PARSEDETMSG = res.getString(R.string.parse_detailed_msg);
		MPFPConstants.WEBSERVICE_ERROR = res.getString(R.string.webservice_error);
		MPFPIds.HELD_ORDERS =  res.getString(R.string.held_orders);
		MPFPIds.ARCHIVED_ORDERS= res.getString(R.string.archived_orders);
		
	} 
}

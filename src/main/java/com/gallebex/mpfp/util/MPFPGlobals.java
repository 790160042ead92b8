/*
 * Holds the app's shared state as public static fields and provides static helpers for display
 * sizing, breadcrumb and title text, price padding and filtering of part lists. The class has no
 * instance members, so every field is one value shared by all screens in the process, and most
 * lists and responses stay null until some caller assigns them. The part-list helpers judge
 * availability from the first ItemStatusChange of each line, whose target value must equal "OK".
 * getAvailablePart converts PartListItem entries into PLObject rows, reads the cart held in
 * orderList through isPartAdded, and trims each product's digital assets to one thumbnail and one
 * brand image. getAllGSAParts trims GSAObject assets the same way.
 */
package com.gallebex.mpfp.util;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.seldenix.mpfp.R;
import com.seldenix.mpfp.datacache.CGSNavigation;
import com.seldenix.mpfp.datacache.ServerGroup;
import com.seldenix.mpfp.datacache.Vehicle;
import com.gallebex.mpfp.aesinstall.AesInstallResponse;
import com.gallebex.mpfp.common.FilterObject;
import com.gallebex.mpfp.common.GSAObject;
import com.gallebex.mpfp.common.SegmentItem;
import com.gallebex.mpfp.data.PartListItem;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.dod.DocumentListItem;
import com.gallebex.mpfp.partorder.Order;
import com.gallebex.mpfp.partorder.OrderList;
import com.gallebex.mpfp.podorder.OrderLineType;
import com.gallebex.mpfp.restcodpartlist.ProductType;
import com.gallebex.mpfp.resthistory.CatGroup;
import com.gallebex.mpfp.resthistory.GroupSegment;
import com.gallebex.mpfp.resthistory.GroupsResponse;
import com.gallebex.mpfp.resthistory.Specs;
import com.gallebex.mpfp.restmodel.IndexSelection;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restmodel.TokenResponse;
import com.gallebex.mpfp.restpartlist.DigAssetType;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.PODProductNavigationResponse;
import com.gallebex.mpfp.restpartlist.PartList;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.restpartlist.ProductAttributeType;
import com.gallebex.mpfp.restpartlist.QuoteLineType;
import com.gallebex.mpfp.restpartlist.QuoteType;
import com.gallebex.mpfp.restquery.SelectedItem;
import com.gallebex.mpfp.restspeccond.SpecCondsResponse;
import com.gallebex.mpfp.tabitem.interchange.PLObject;

import java.math.BigInteger;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MPFPGlobals 
{
	public static int partListPageSize = 10;
	public static boolean showThumbNails = true;

	public static boolean clearCache = false;
	public static Activity activity;
	public static Map<String, Object> partsListMap;
	public static String version;
	public static String make;
	public static String model;
	public static String passcode;

	/**
	 * Unlike most collection fields here, this map is created at class load, and its entries are
	 * kept in the natural order of their String keys.
	 */
	public static TreeMap<String, Product> dAssets = new TreeMap<String, Product>();
	public static Resources resource;
	public static TokenResponse tokenObject;
	public static NavigationItem selectedBrand;
	public static NavigationItem selectedModel;
	public static NavigationItem selectedYear;
	public static NavigationItem searchText;
	public static NavigationItem selectedEngine;
	public static NavigationItem selectedIntrchngOption;
	public static NavigationItem selectedPartCategory;

	public static NavigationItem selectedSATCategory;

	public static NavigationResponse interchangeOptionResponse;
	public static List<NavigationItem> gsaFilterList;
	public static List<NavigationItem> hpFilterList;
	public static List<NavigationItem> partInqFilterList;
	public static List<NavigationItem> satFilterList;
	public static List<NavigationItem> intFilterList;
	public static List<NavigationItem> interchangeOptionList;
	public static List<NavigationItem> selectedSATCategories;

	public static boolean isSATBack = false;

	public static List<IndexSelection> gsaFilter;
	public static List<IndexSelection> hpFilter;
	public static List<IndexSelection> partInqFilter;
	public static List<IndexSelection> satFilter;
	public static List<IndexSelection> intFilter;
	public static List<String> gsaFilterGroups;
	public static List<String> hpFilterGroups;
	public static List<String> satFilterGroups;
	public static List<String> intFilterGroups;


	public static List<FilterObject> selectedList;

	public static List<NavigationItem> BrandList;
	public static List<NavigationItem> aCatList;
	public static List<NavigationItem> bCatList;
	public static List<SegmentItem> aGroupList;
	public static List<SegmentItem> bGroupList;
	public static List<SegmentItem> aSegmentList;
	public static List<SegmentItem> bSegmentList;
	public static List<SegmentItem> aModelsList;
	public static List<NavigationItem> aMakeList;
	public static List<NavigationItem> aModelList;
	public static List<NavigationItem> aYearList;
	public static List<NavigationItem> aEngineList;
	public static List<com.gallebex.mpfp.restspeccond.NavigationItem> aSpecificConditionList;

	public static int currentTabBar;
	public static int width;
	public static int ScreenHeight;
	public static int ScreenWidth;// device screen size
	public static boolean isVINScan = false;
	public static boolean isRecentNav;

	public static boolean isHardPartBack = false;
	public static boolean isRecentNavsBack = false;

	public static boolean allBrandsSelected = false;
	public static boolean isGSABack = false;
	public static boolean isInterchangeBack = false;
	
	public static boolean isPartNumberBack = false;
	public static boolean isPartInquiryBack = false;
	public static boolean isDodQuotesBack = false;	
	public static boolean isDodOrdersBack = false;
	public static boolean isDodListsBack = false;	
	public static boolean isStockList = false;
	public static boolean isLinksBack = false;
	public static boolean isContactUsBack = false;
	public static boolean isHomeToChangeTab = false;
	public static boolean vrSupported = false;
	public static String vrCaller;
	public static boolean isHome = true;
	public static DocumentListItem selectedOrder;
	public static DocumentListItem selectedQuote;
	public static DocumentListItem selectedListsItem;
	public static List<PartListItem> selectedListsItemList;


	public static String orderSearchText;	 
	public static String quoteSearchText;

	public static boolean isMYCART = false;
	public static boolean isMyCartActivity = false;
	public static boolean isC2C = false;
	public static boolean newLookupPossible = false;

	public static boolean isTabBar1 = false;
	public static boolean isTabBar2 = false;
	public static String lastErrMsg = "";
	public static boolean groupToPart = false;
	public static int vinVehId;
	public static String selectedPartnumberValue;
	public static String selectedInterchangeValue;
	public static String selectedPartInquiryValue;



	public static List<com.gallebex.mpfp.tabitem.interchange.PLObject> intPartList;
	public static List<com.gallebex.mpfp.tabitem.interchange.PLObject> partInqPartList;
	public static List<com.gallebex.mpfp.tabitem.interchange.PLObject> satPartList;
	public static List<com.gallebex.mpfp.tabitem.interchange.PLObject> dodQuotesPartList;
	public static List<com.gallebex.mpfp.tabitem.interchange.PLObject> dodListsPartList;
	public static List<com.gallebex.mpfp.tabitem.interchange.PLObject> gsaPartList;
	public static List<com.gallebex.mpfp.tabitem.interchange.PLObject> hardPartPartList;

	public static boolean isRescan=false;
	public static AesInstallResponse aesResponse;

	public static String gsaSearchText;	

	public static Animation slide_in_from_left;
	public static Animation slide_in_from_right;
	public static Animation slide_out_to_left;
	public static Animation slide_out_to_right;

	public static NavigationResponse brandResponse;
	public static NavigationResponse categoryResponse;
	public static NavigationResponse segmentResponse;
	public static NavigationResponse groupResponse;
	public static NavigationResponse yearResponse;
	public static NavigationResponse modelResponse;
	public static NavigationResponse engineResponse;
	public static NavigationResponse makeResponse;
	public static SpecCondsResponse specCndtnsResponse;
	public static List<NavigationItem> vinDetails;

	public static NavigationResponse VINResponse;
	public static String VINValue;
	public static PartList partListResponse;
	public static PODProductNavigationResponse interchangeResponse;
	public static PODProductNavigationResponse partInquiryResponse;
	public static GroupsResponse groupsResponse;
	public static GroupsResponse groupDetailResponse;
	public static GroupsResponse pushGroupResponse;
	public static OrderList orderList;
	public static ArrayList<CatGroup> selectedCatGroups;
	public static ArrayList<GroupSegment> selectedGroupSegments;
	/**
	 * Each ActivitysIdList below is declared next to a LocalActivityManager for the same area, so
	 * code that changes one of a pair usually needs the other.
	 */
	public static ArrayList<String> partNumberActivitysIdList;
	public static LocalActivityManager partNumberLocalActivityManager;
	public static ArrayList<String> interchangeActivitysIdList;
	public static LocalActivityManager interchangeLocalActivityManager;
	public static ArrayList<String> GSAActivitysIdList;
	public static LocalActivityManager GSALocalActivityManager;
	public static ArrayList<String> recentNavsActivitysIdList;
	public static LocalActivityManager recentNavsLocalActivityManager;

	public static ArrayList<String> SATActivitysIdList;
	public static NavigationResponse SATCategoryResponse;
	public static NavigationResponse SATSegmentResponse;
	public static NavigationResponse SATGroupResponse;

	public static LocalActivityManager SATLocalActivityManager;

	public static ArrayList<String> linksActivitysIdList;
	public static LocalActivityManager linksLocalActivityManager;
	public static ArrayList<String> contactUsActivitysIdList;
	public static LocalActivityManager contactUsLocalActivityManager;


	public static ArrayList<String> hardPartActivitysIdList;
	public static LocalActivityManager hardPartLocalActivityManager;

	public static ArrayList<String> partInquiryActivitysIdList;
	public static LocalActivityManager partInquiryLocalActivityManager;

	public static ArrayList<String> dodQuotesActivitysIdList;
	public static LocalActivityManager dodQuotesLocalActivityManager;

	public static ArrayList<String> dodOrdersActivitysIdList;
	public static LocalActivityManager dodOrdersLocalActivityManager;
	public static ArrayList<Specs> selectedSpecs;
	public static ArrayList<SelectedItem> selectedSpecConds;
	public static ArrayList<ArrayList<CGSNavigation>> groupsChildData;
	public static ArrayList<Vehicle> groupsGroupData;
	public static  List<DocumentListItem> aDodStockList;

	public static ArrayList<String> dodListsActivitysIdList;
	public static LocalActivityManager dodListsLocalActivityManager;

	public static QuoteType selectedParts;
	public static List<DocumentListItem> aDodOrdersList;
	public static List<DocumentListItem> aDodQuotesList;
	public static List<DocumentListItem> aDodGeneralList;
	public static List<PartListItem> aPartInquiry_PartSearchList;
	public static List<PartListItem> aDodQuotesPartList;


		public static QuoteType selectedPartInquiryList;


	public static List<PartListItem> aDodOrderPartList;


	public static List<PartListItem> PODOrderPartList;
	public static List<PartListItem> aDodListsDetails;
	public static List<PartListItem> aSAT_PartSearchList;

	public static List<OrderLineType> orderLine;

	public static NavigationItem selectedMake;
	public static ServerGroup selectedGroup;
	public static List<NavigationItem> selectedSATGroups;
	public static List<NavigationItem> selectedSATSegments;

	public static List<PartListItem> aInterchange_PartSearchList;
	public static List<PartListItem> aPartNumber_PartSearchList;
	public static List<PartListItem> aHardPart_PartSearchList;
	public static List<PartListItem> aLists_PartSearchList;
	public static List<PartListItem> aGsaPartsList;
	public static int selectedTabIdGroup1;
	public static int selectedTabIdGroup2;	
	
    public static ArrayList<NavigationItem> selectedPartCategories;
    public static ArrayList<NavigationItem> selectedPartSegments;
    public static ArrayList<NavigationItem> selectedPartGroups;
    
    
  /**
   * Returns the smaller screen dimension whatever the orientation; for example, ScreenHeight 1920
   * and ScreenWidth 1080 give 1080. Both fields start at 0 until assigned, so the result is 0
   * before they are set.
   */
  public static  int getDisplaySize()
  {
	  if(ScreenHeight>ScreenWidth)
	  {	 
		  return ScreenWidth;
		  
	  }
	  return ScreenHeight;
	  
  }  		

    /**
     * Picks the singular resource for a count of 0 or 1 and the plural one above 1. The word goes
     * straight after the number inside the parentheses, so any space before it must come from the
     * string resource.
     */
    public static String	getGroupTitle(final Context context,String title,int itemCount)
    {
    	String text=context.getString(R.string.item);
		if(itemCount>1)
		{
			text=context.getString(R.string.items);
		} 
		return title+" "+"("+itemCount +text+")";	 
    }
    
	public static String convertLongToDate(long datetime)
	{
		// The long is formatted as epoch milliseconds, because DateFormat.format accepts a Number
		// and treats it as a Date; the LONG style and the locale come from the device defaults.
		DateFormat dataformat=DateFormat.getDateInstance(DateFormat.LONG);
		String date=dataformat.format(datetime);
		return date;
	}	  

	public static void dismissKeyboard(View view)
	{  
		// A null view is ignored, since the window token and the input method service are both
		// reached through the view.
		if(view != null)
		{
			InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


	/**
	 * Joins the item values with " + ", then removes the trailing separator. The list needs at
	 * least one item, because the removal relies on lastIndexOf finding " + ".
	 */
	public static String getBreadCrumbsMaximumLengthString(List<NavigationItem> items)
	{
		String text="";
		for(NavigationItem item:items)
		{
			text=text+item.getValue()+" + ";
		}

		StringBuilder sb = new StringBuilder(text);    
        // Removes only the last " + ", the one added after the final item; earlier separators stay
        // in place.
        sb.replace(text.lastIndexOf(" + "), text.lastIndexOf(" + ") + " + ".length(), "");
        
        text = sb.toString();
		
		// Text of 101 characters or more is cut to its first 80 plus "...", giving 83 characters,
		// while text of 81 to 100 characters is kept whole.
		if(text.length()>100)
			text=text.substring(0, 80)+"...";	

		return text;	
	}

	/**
	 * Same joining and truncation as getBreadCrumbsMaximumLengthString, but uses ProductType
	 * descriptions, and likewise needs at least one item.
	 */
	public static String getBreadCrumbsMaxLengthString(List<ProductType> items)
	{
		String text="";
		for(ProductType item:items)
		{
			text=text+item.getDescription()+" + ";
		}
		StringBuilder sb = new StringBuilder(text);    
        sb.replace(text.lastIndexOf(" + "), text.lastIndexOf(" + ") + " + ".length(), "");
        
        text = sb.toString();
   
		if(text.length()>100)
			text=text.substring(0, 80)+"...";		
		return text;	
	}

	public static String getBreadCrumbsMaxLenString(List<QuoteLineType> items)
	{
		String text="";
		for(QuoteLineType item:items)
		{
			// Any line with an empty description clears everything gathered so far, so only
			// descriptions after the last empty one remain; for example, "A", "", "B" yields "B".
			if(item.getOrderItem().getDescription().length()!=0)
				text=text+item.getOrderItem().getDescription()+" + ";
			else
			{
				text="";
			}	
		}
		// Guards the separator removal, which could not find " + " when the text is empty, such as
		// for an empty list or one whose last description is empty.
		if(text.length()!=0)
		{
			StringBuilder sb = new StringBuilder(text);    
			sb.replace(text.lastIndexOf(" + "), text.lastIndexOf(" + ") + " + ".length(), "");
	        
			text = sb.toString();
			
			if(text.length()>100)
				text=text.substring(0, 80)+"...";		
		}
		return text;	
	}

	public static Drawable getSelectAllImg(Context mContext)
	{
		 Drawable img = mContext.getResources().getDrawable(R.drawable.is_elected);
		 // A Drawable starts with zero bounds, so a fixed 25x25 pixel box is set before it is
		 // returned; it is in pixels, not dp.
		 img.setBounds(0, 0, 25, 25);
		 return img;
	}	
	
	public static Drawable getUnselectAllImg(Context mContext)
	{
		 // Same 25x25 pixel bounds as the select image, using a different drawable.
		 Drawable img = mContext.getResources().getDrawable(R.drawable.ic_delete);
		 img.setBounds(0, 0, 25, 25);
		 return img;
	}	

	public static SpannableString getUnderLineText(final String s)
	{
		SpannableString content = new SpannableString(s);
		// The span covers the whole string from index 0 to its length, so every character is
		// underlined.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		return content;
	}
	
	/**
	 * Removes, in place, the items whose first status change does not lead to "OK", and keeps
	 * items with no status information, then returns the same list object.
	 */
	public static List<PartListItem> truncateUnavailableParts(
			List<PartListItem> aTempPartsList) {
		
		int i=0;
		// Loops over a copy so that removing from the caller's list does not disturb the loop.
		for (PartListItem partListItem : new ArrayList<PartListItem>(aTempPartsList)) {
			if (partListItem.getLine().getItemStatusChanges()!=null && partListItem.getLine().getItemStatusChanges().getItemStatusChange()!=null) {
				// Only the first status change is checked; later entries do not affect the result.
				if(partListItem.getLine().getItemStatusChanges().getItemStatusChange().get(0).getTo().getValue().equals("OK")) {
					i=i+1;
				} else {
					// Here i is not advanced, because the removal shifts the next item into index
					// i. For example, with statuses OK, BAD, OK, index 1 is removed and the third
					// item then sits at index 1.
					aTempPartsList.remove(i);
				}
			} else {
				i=i+1;
			}
		}
		return aTempPartsList;
	}

	/**
	 * Counts a part as usable if it has no status changes, if its first change leads to "OK", or
	 * if its own status is 1. getAvailablePart uses the same test inline, and this method also
	 * screens donor parts when a brand image is borrowed.
	 */
	private static boolean isStatusOk(PartListItem pItem)
	{
		if(pItem.getLine().getItemStatusChanges()==null || pItem.getLine().getItemStatusChanges().getItemStatusChange()==null)
		{
			return true;
		}
		else if(pItem.getLine().getItemStatusChanges().getItemStatusChange().get(0).getTo().getValue().equals("OK"))
		{
			return true;
		}
		else if(pItem.getStatus()==1)
		{
			return true;
		}
		return false;
		}

	/**
	 * Stricter than truncateUnavailableParts: an item with no status information is left out here,
	 * and only items whose first change leads to "OK" are copied into a new list. The input list
	 * is not changed.
	 */
	public static List<PartListItem> getAvailableParts(
			List<PartListItem>	aTempPartsList) {
		List<PartListItem> aTempAllPartsList=new ArrayList<PartListItem>();
		for (PartListItem partListItem : aTempPartsList) {
			if(partListItem.getLine().getItemStatusChanges()!=null && partListItem.getLine().getItemStatusChanges().getItemStatusChange()!=null && partListItem.getLine().getItemStatusChanges().getItemStatusChange().get(0).getTo().getValue().equals("OK")) {
					aTempAllPartsList.add(partListItem);
				}
		}
		return aTempAllPartsList;
	}

	/**
	 * Copies at most the first maxPartListSize items into a new list; a size of 0 or less gives an
	 * empty list, and a shorter input is copied whole.
	 */
	public static List<PartListItem> getSubList(List<PartListItem> list, int maxPartListSize) {

		List<PartListItem> aTempAllParts = new ArrayList<PartListItem>(); 
		int i=0;
		for (PartListItem partListItem : list) {
			if(i<maxPartListSize) {
				aTempAllParts.add(partListItem);
				i = i + 1;
			} else {
				break;
			}
		}
		return aTempAllParts;
	}

	/**
	 * Adds one leading space to the cost price only when the list price string is longer, for
	 * example "12.50" with "9.99" gives " 9.99". The space is a single one whatever the difference
	 * in length.
	 */
	public static String getPaddedCostPrice(String listPrice, String costPrice) {
				
		String responseString = "";
		if (listPrice.length() > costPrice.length()) {
			responseString = " "+costPrice;
		} else {
			responseString = costPrice;
		}
		return responseString;
	}

	/**
	 * Mirror of getPaddedCostPrice: the list price gets one leading space only when the cost price
	 * string is longer, and equal lengths leave both unchanged.
	 */
	public static String getPaddedListPrice(String listPrice, String costPrice) {		
		String responseString = "";
		if (costPrice.length() > listPrice.length()) {
			responseString = " "+listPrice;
		} else {
			responseString = listPrice;
		}
		return responseString;
	}

	public static int dpToPx(int dp, Context context) {
	    float density = context.getResources().getDisplayMetrics().density;        
	    // Scales by the display density and rounds to the nearest pixel; for example, 36 dp at
	    // density 2.0 gives 72 px.
	    return Math.round((float)dp * density);
	}
	public static int getImageSize(ImageView iv) {
		int size = 60;
		// The view's tag must hold an integer in its string form, or parseInt throws
		// NumberFormatException.
		int code = Integer.parseInt(String.valueOf(iv.getTag()));
		// Tags 202, 303, 404, 505 and 606 map to 100, 36, 70, 36 and 40 dp. Tag 101 and any other
		// tag keep the 60 dp default, which is then converted to pixels.
		if (code == 101 || code == 202 || code == 303 || code == 404 || code == 505 || code == 606) {
			if (code == 202) {
				size = 100;
			} else if (code == 303) {
				size = 36;
			} else if (code == 404) {
				size = 70;
			} else if (code == 505) {
				size = 36;
			} else if (code == 606) {
				size = 40;
			}
		}
		return dpToPx(size, iv.getContext());
	}
	
	/**
	 * Builds one PLObject for each part that passes the isStatusOk test, copying text, quantities,
	 * prices, locations and the click URL. It trims the product's assets to at most one THUMB and
	 * one BRAND entry, and borrows a BRAND asset from a sibling part when the product has none.
	 */
	public static List<PLObject> getAvailablePart(List<PartListItem> pList) {
		List<PLObject> aTempAllPartsList=new ArrayList<PLObject>();		
		for(PartListItem partItem:pList){				
			if(partItem.getLine().getItemStatusChanges()==null || partItem.getLine().getItemStatusChanges().getItemStatusChange()==null
					|| partItem.getLine().getItemStatusChanges().getItemStatusChange().get(0).getTo().getValue().equals("OK") || partItem.getStatus()==1) {
				PLObject plObject=new PLObject();
				plObject.setLine(partItem.getLine());
				plObject.setDescription(partItem.getLine().getOrderItem().getDescription());
				if(partItem.getLine().getOrderItem().getAttributes().getAttribute()!=null && partItem.getLine().getOrderItem().getAttributes().getAttribute().size()>0) {
					for(ProductAttributeType attribute:partItem.getLine().getOrderItem().getAttributes().getAttribute()) {
						// The loop does not stop at the first match, so if several attributes are
						// named ExtendedDescription, the last one wins.
						if(attribute.getName().equalsIgnoreCase("ExtendedDescription")) {
							plObject.setExtendedDescription(attribute.getValue());
						}
					}
				}
				plObject.setPartnumber(partItem.getLine().getOrderItem().getPartNumber());
				if(partItem.getLine().getOrderQuantity()!=null)
					plObject.setOrderedQty(partItem.getLine().getOrderQuantity().getValue());
				// Takes only the first line code, so each part is expected to carry at least one.
				plObject.setLineCode(partItem.getLine().getOrderItem().getLineCodes().getLineCode().get(0));
				
				plObject.setListPrice(partItem.getListPrice());
				plObject.setCostPrice(partItem.getCostPrice());
				// Core pricing
				plObject.setCoreListPrice(partItem.getCoreListPrice());
				plObject.setCoreCostPrice(partItem.getCoreCostPrice());
				
				plObject.setAddedToCart(partItem.isAddedToCart());
				BigInteger qty = BigInteger.ZERO;
				OrderQuantityType orderqty = partItem.getLine().getOrderQuantity();
				if(orderqty != null)
				{
					qty = orderqty.getValue();
				}
				plObject.setOrderedQty(qty);

				plObject.setLocationIndex(partItem.getLocationIndex());
				plObject.setLocations(partItem.getLocationsAsString());

				//update quantity 
				if (isPartAdded(partItem)) {
					// A part already in the cart shows the quantity stored on the item instead of
					// the quantity from the server line.
					plObject.setOrderedQty(partItem.getOrderedQty());
				}
				
				Product product=partItem.getProduct();
				if(product!=null) {
					List<DigAssetType> aTempAssets=new ArrayList<DigAssetType>();
					
					boolean isBrandFound=false;
					boolean isImageFound=false;					
					
						// Keeps the first THUMB and the first BRAND asset that have a valid URL,
						// in the order found. Once both are kept, the next asset ends the loop.
						List<DigAssetType> assets=product.getDigAssets().getDigAsset();
						for(DigAssetType asset:assets)
						{
							String type = asset.getType().getValue();
							if(!isImageFound && type.equalsIgnoreCase("THUMB") && Utils.isValidString(asset.getUrl())) {
								isImageFound=true;
								aTempAssets.add(asset);
							}else if(!isBrandFound && type.equalsIgnoreCase("BRAND") && Utils.isValidString(asset.getUrl())) {
								isBrandFound=true;
								aTempAssets.add(asset);
							} else if(isBrandFound && isImageFound) {
								break;
							}
						
					}
					// Borrow the brand image from another part of the same brand
					if(isBrandFound==false)
					{
						// A donor must pass isStatusOk, have a brand id that compareTo finds
						// equal, and have a different unique key, compared without regard to case.
						// Only its first valid BRAND asset is taken, and the search ends at the
						// first donor that supplies one.
						for(PartListItem pItem:pList)
						{
							if(isStatusOk(pItem))
							{
								if((partItem.getLine().getOrderItem().getBrandId().compareTo( pItem.getLine().getOrderItem().getBrandId())) == 0 && !partItem.getPartUniqueKey().equalsIgnoreCase(pItem.getPartUniqueKey()))
								{
									if( pItem.getProduct()!=null && pItem.getProduct().getDigAssets()!=null &&  pItem.getProduct().getDigAssets().getDigAsset()!=null)
									{
										for(DigAssetType d : pItem.getProduct().getDigAssets().getDigAsset()){
											if(d.getType().getValue().equalsIgnoreCase("BRAND") && Utils.isValidString(d.getUrl()))
											{
												aTempAssets.add(d);
												isBrandFound=true;
												break;
											}
										}

									}
								}
								if(isBrandFound)
									break;
							}
						}
					}							
					
					// Replaces the asset list on the Product object from getProduct with the
					// trimmed list, so that product now holds at most one THUMB and one BRAND
					// entry.
					product.getDigAssets().setDigAsset(aTempAssets);
					plObject.setProduct(product);					
				}	
				plObject.setC2cURL(partItem.getLine().getOrderItem().getUrl());		
				aTempAllPartsList.add(plObject);					
			}			
		}
		
		return aTempAllPartsList;
	}
	
	/**
	 * Builds a new GSAObject for each input, with its state set to false, carrying over getProduct
	 * and a trimmed getProd. Asset trimming and brand borrowing work as in getAvailablePart, but
	 * the status of donor entries is not checked here.
	 */
	public static ArrayList<GSAObject> getAllGSAParts(final List<GSAObject> list) {
		ArrayList<GSAObject> aTempAllPartsList=new ArrayList<GSAObject>();		
		for(GSAObject gsaObject : list) {
			GSAObject gAObject = new GSAObject();
			gAObject.setProduct(gsaObject.getProduct());
			gAObject.setState(false);
			
			Product product=gsaObject.getProd();
			boolean isBrandFound=false;
			boolean isImageFound=false;
			if(product!=null) {
				List<DigAssetType> aTempAssets=new ArrayList<DigAssetType>();
				List<DigAssetType> assets=product.getDigAssets().getDigAsset();
				for(DigAssetType asset:assets) {
					final String type = asset.getType().getValue();
					if(!isImageFound && type.equalsIgnoreCase("THUMB") && Utils.isValidString(asset.getUrl())) {
						isImageFound=true;
						aTempAssets.add(asset);
					}else if(!isBrandFound && type.equalsIgnoreCase("BRAND") && Utils.isValidString(asset.getUrl())) {
						isBrandFound=true;
						aTempAssets.add(asset);
					} else if(isBrandFound && isImageFound) {
						break;
					}
				}
				
				// Borrow the brand image from another part of the same brand
				if(isBrandFound==false)
				{
					for(GSAObject pItem:list)
					{
						// Brand ids are taken from getProduct, while the assets come from getProd.
						// The entry itself is ruled out by comparing the keys from
						// Utils.getPartUniqueKeyForGSA without regard to case.
						if((gsaObject.getProduct().getBrandId().compareTo(pItem.getProduct().getBrandId()))== 0 && !Utils.getPartUniqueKeyForGSA(gsaObject.getProduct()).equalsIgnoreCase(Utils.getPartUniqueKeyForGSA(pItem.getProduct())) )
						{
							if( pItem.getProd()!=null && pItem.getProd().getDigAssets()!=null &&  pItem.getProd().getDigAssets().getDigAsset()!=null)
							{
								for(DigAssetType d : pItem.getProd().getDigAssets().getDigAsset())
								{
									if(d.getType().getValue().equalsIgnoreCase("BRAND") && Utils.isValidString(d.getUrl()))
									{
										aTempAssets.add(d);
										isBrandFound=true;
										break;
									}
								}
								if(isBrandFound)
									break;
							}
						}
					}
				}	


				
				// As in getAvailablePart, this overwrites the asset list on the shared Product
				// object, not on a copy made here.
				product.getDigAssets().setDigAsset(aTempAssets);
				gAObject.setProd(product);			
			}	
			aTempAllPartsList.add(gAObject);					
					
		}	
		return aTempAllPartsList;
	}
	
	/**
	 * Returns true if any order in orderList has a PLObject whose unique key matches the item's
	 * key, ignoring case. A null orderList, a null order array or an empty order array all give
	 * false.
	 */
	public static boolean isPartAdded(PartListItem item) {
		boolean isAdded = false;
		if (MPFPGlobals.orderList != null && MPFPGlobals.orderList.getOrderList() != null
				&& MPFPGlobals.orderList.getOrderList().length > 0) {
			Order[] orderArray = MPFPGlobals.orderList.getOrderList();
			for (Order order : orderArray) {
				if (order.getPlObject().getPartUniqueKey().equalsIgnoreCase(item.getPartUniqueKey())) {
					return true;
				}
			}
		}
		return isAdded;
	}
}

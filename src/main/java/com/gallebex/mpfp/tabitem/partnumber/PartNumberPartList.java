/*
 * Shows the parts found for the part number held in MPFPGlobals.selectedPartnumberValue, with
 * prices, images, stock location and cart controls for each part. On create, the ShowPartList task
 * fetches the quote through PartNumberNavigation and flattens each line and its sublines into
 * MPFPGlobals.aPartNumber_PartSearchList. It then binds that list to the ListView through
 * MyAdapter. Each row writes its list index into its partItem_POS_EditText, and the click handlers
 * parse that text back to find their item in the same global list. Many fields, such as
 * selectedPartListItem and selectedPosition, are scratch state shared by getView and the handlers.
 * Navigation, cart and lookup actions go to the MyPlaceForPartsMain found three parents up.
 */
package com.gallebex.mpfp.tabitem.partnumber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.common.ShowPartAvailablility;
import com.gallebex.mpfp.common.ShowPartItemDetails;
import com.gallebex.mpfp.custom.actionbar.MyActionItem;
import com.gallebex.mpfp.custom.actionbar.MyQuickAction;
import com.gallebex.mpfp.custom.actionbar.QuickActionBar;
import com.gallebex.mpfp.custom.actionbar.QuickActionBarActionItem;
import com.gallebex.mpfp.custom.numberpicker.NumberPicker;
import com.gallebex.mpfp.data.PartListItem;
import com.gallebex.mpfp.data.PartNumberNavigation;
import com.gallebex.mpfp.fileutils.ImageLoader;
import com.gallebex.mpfp.restpartlist.DigAssetMap;
import com.gallebex.mpfp.restpartlist.DigAssetType;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.PODProductNavigationResponse;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.restpartlist.QuoteLineType;
import com.gallebex.mpfp.restpartlist.QuoteLinesType;
import com.gallebex.mpfp.restpartlist.QuoteSubLineType;
import com.gallebex.mpfp.restpartlist.QuoteSublinesType;
import com.gallebex.mpfp.restpartlist.QuoteType;
import com.gallebex.mpfp.tabitem.interchange.InterchangeTab;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PartNumberPartList extends Activity {
	/**
	 * Static so that the static Refresh can reach the list. Each onCreate overwrites it, so
	 * Refresh always targets the last created instance.
	 */
	private static ListView mainDisplay;
	private RelativeLayout mainLayout;
	private TextView breadcrumbs;	
	private TextView partItem_availablility_TextView;
	private ImageView partItem_iconInCart_ImageView;
	private TextView partItem_qtyShowInCart_TextView;
	private EditText partItem_POS_EditText;
	private PartListItem selectedPartListItem;
	private int selectedPosition;
	private String selectedAvailablility;
	private String partDetailsUrl;
	private String[] selectedAvailablilityList;
	/**
	 * The open quantity popup and the open action bar are kept so that onConfigurationChanged can
	 * dismiss them. The handlers null each one after dismissing it.
	 */
	private MyQuickAction qa = null;
	private QuickActionBar mQuickAction = null;
	/**
	 * Holds the activity three getParent levels up. Handlers cast it to MyPlaceForPartsMain, so
	 * this activity must be hosted at exactly that depth inside it.
	 */
	private Context toastContext;
	private View selectedParentView;
	/**
	 * Kept so that the progress dialog's cancel button can cancel the running load.
	 */
	private AsyncTask showPartList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.partlist);
		// Needs all three parents to be non-null, or a NullPointerException is thrown here.
		toastContext = getParent().getParent().getParent();
		mainLayout = (RelativeLayout) findViewById(R.id.PartList_mainLayout);
		// Stays hidden until reloadData finds at least one row.
		mainLayout.setVisibility(View.GONE);
		mainDisplay = (ListView) findViewById(R.id.PartList_ListView);
		breadcrumbs = (TextView) findViewById(R.id.PartList_Breadcrumbs_textview);
		breadcrumbs.setOnClickListener(breadCrumbsListener);
		showPartList = new ShowPartList().execute();		
	}

	/**
	 * Parses the index that getView wrote into the row's position field and looks it up in the
	 * global list, storing both in shared fields. Text that is not an integer throws
	 * NumberFormatException. An index past the end of the current list throws
	 * IndexOutOfBoundsException.
	 */
	private PartListItem getSelectedPartItem(View v) {
		partItem_POS_EditText = (EditText) v.findViewById(R.id.partItem_POS_EditText);
		selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
		selectedPartListItem = MPFPGlobals.aPartNumber_PartSearchList
				.get(selectedPosition);
		return selectedPartListItem;
	}

	/**
	 * Builds and shows the action bar for a tapped row. The items appear in the order they are
	 * added: add to cart, then show cart, then the description item. The description item is added
	 * only when the part has a non-empty detail URL.
	 */
	private void mainPartItemLayoutOnClicked(final View v  ){		
		final View mainPartItemLayout = v;		
		selectedPartListItem = getSelectedPartItem(v);
		partDetailsUrl = selectedPartListItem.getLine().getOrderItem().getUrl();		
		Resources res = getResources();
		final String ADD_TO_CART = res.getString(R.string.add_to_cart);
		final String SHOW_CART = res.getString(R.string.show_cart);
		mQuickAction	= new QuickActionBar(v);
		QuickActionBarActionItem addToCartAction = null;
		QuickActionBarActionItem showCartbrandAction = null;
		QuickActionBarActionItem partbrandAction = null;
		QuickActionBarActionItem itemDescriptionAction = null;
		
		int brandActionCount	= 0;
			
		if ( partDetailsUrl != null && partDetailsUrl.length() > 0 ) {
			itemDescriptionAction =	new QuickActionBarActionItem();
			// The item's title is the trimmed part description, and tapping it opens the detail
			// page.
			itemDescriptionAction
					.setTitle(selectedPartListItem.getLine().getOrderItem().getDescription().toString().trim());
			itemDescriptionAction.setIcon(getResources().getDrawable(R.drawable.image_null));
			itemDescriptionAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field when the tap happens, so this opens whichever URL the most
					// recent row tap or description tap stored.
					if (partDetailsUrl != null	&& partDetailsUrl.length() > 0 ) {
						final MyPlaceForPartsMain myPlaceForPlaceForParts = (MyPlaceForPartsMain) toastContext; 
						String url = partDetailsUrl;
						Intent itemDetails								= new Intent(toastContext, ShowPartItemDetails.class);
						itemDetails.putExtra("URL", url);					
						myPlaceForPlaceForParts.startActivity(itemDetails);
					}
					// Nulled after dismissal so that onConfigurationChanged does not try to
					// dismiss it again.
					mQuickAction.dismiss();
					mQuickAction = null;
				}
			});
		}
		
		addToCartAction	= new QuickActionBarActionItem();
		addToCartAction.setTitle(ADD_TO_CART);
		addToCartAction.setIcon(getResources().getDrawable(R.drawable.add_to_cart));

		addToCartAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finds the cart layout inside the tapped row so that cartButtonOnClicked gets the
				// same view as a direct tap on the cart button. It walks two parents up from that
				// view to find the position field.
				RelativeLayout cartButtonLayout = (RelativeLayout) mainPartItemLayout.findViewById(R.id.partItem_cart_Layout);
				cartButtonOnClicked( cartButtonLayout );
				
				mQuickAction.dismiss();
				mQuickAction = null;
				
				
			}
		});

		showCartbrandAction = new QuickActionBarActionItem();
		showCartbrandAction.setTitle(SHOW_CART);
		showCartbrandAction.setIcon(getResources().getDrawable(R.drawable.show_cart_item));

		showCartbrandAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuickAction.dismiss();
				mQuickAction = null;
				final MyPlaceForPartsMain myPlaceForPlaceForParts = (MyPlaceForPartsMain) toastContext; 
				myPlaceForPlaceForParts.myCart();
			}
		});

		mQuickAction.addActionItem(addToCartAction);
		mQuickAction.addActionItem(showCartbrandAction);

		if	(itemDescriptionAction!= null) {
			mQuickAction.addActionItem(itemDescriptionAction);
		}

		if( brandActionCount != 0 ) {
			mQuickAction.addActionItem(partbrandAction);
		}
	
		mQuickAction.setAnimStyle(4);
		mQuickAction.show();		
	}

	/**
	 * Row adapter. The constructor argument textViewResourceId is used as the row layout for
	 * inflation, and 0 is passed to the superclass. imageLoader1 serves part thumbnails and
	 * imageLoader2 serves brand images.
	 */
	public class MyAdapter extends ArrayAdapter<PartListItem> {
		private Context mContext;
		private LayoutInflater inflater;
		private int layoutId;
		private ImageLoader imageLoader1;
		private ImageLoader imageLoader2;
		public MyAdapter(Context context, int textViewResourceId,
				List<PartListItem> objects) {
			super(context, 0, objects);
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutId = textViewResourceId;
			imageLoader1 = new ImageLoader(mContext);
			imageLoader2 = new ImageLoader(mContext);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView. Every row therefore starts
			// with fresh listeners and the layout's default cart icon and colours, which the
			// in-cart branch below depends on.
			View view = inflater.inflate(layoutId, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.partItem_mainLayout				= (LinearLayout) view.findViewById(R.id.partItem_mainLayout);
			holder.partItem_description_TextView	= (TextView) view.findViewById(R.id.partItem_description_TextView);		
			holder.partItem_partIcon_ImageButton	= (ImageButton) view.findViewById(R.id.partItem_partIcon_ImageButton);
			holder.partItem_brandIcon_ImageButton	= (ImageButton) view.findViewById(R.id.partItem_brandIcon_ImageButton);
			holder.partItem_partNumber_TextView		= (TextView) view.findViewById(R.id.partItem_partNumber_TextView);		
			holder.partItem_corePrice_TableRow		= (TableRow) view.findViewById(R.id.partItem_corePrice_TableRow);
			holder.partItem_coreListPrice_TextView	= (TextView) view.findViewById(R.id.partItem_coreListPrice_TextView);
			holder.partItem_coreCostPrice_TextView	= (TextView) view.findViewById(R.id.partItem_coreCostPrice_TextView);
			holder.partItem_listPrice_TextView		= (TextView) view.findViewById(R.id.partItem_listPrice_TextView);
			holder.partItem_costPrice_TextView		= (TextView) view.findViewById(R.id.partItem_costPrice_TextView);
			holder.partItem_cart_Layout				= (RelativeLayout) view.findViewById(R.id.partItem_cart_Layout);	
			holder.partItem_qtyShowInCart_TextView	= (TextView) view.findViewById(R.id.partItem_qtyShowInCart_TextView);
			holder.partItem_iconInCart_ImageView   	= (ImageView) view.findViewById(R.id.partItem_iconInCart_ImageView);		
			holder.partItem_availablility_Layout	= (RelativeLayout) view.findViewById(R.id.partItem_availablility_Layout);
			holder.partItem_availablility_TextView 	= (TextView) view.findViewById(R.id.partItem_availablility_TextView);
			holder.partItem_POS_EditText			= (EditText) view.findViewById(R.id.partItem_POS_EditText);
			holder.partItem_mainLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mainPartItemLayoutOnClicked( v );
				}
			});
			
			holder.partItem_cart_Layout.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					cartButtonOnClicked( v );
				}
			});		
			
			holder.partItem_availablility_Layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// v is the availability layout. Its grandparent is the row container that
					// holds the position field.
					selectedParentView = (View) v.getParent().getParent();
					partItem_POS_EditText = (EditText) selectedParentView.findViewById(R.id.partItem_POS_EditText);
					selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
					selectedPartListItem = MPFPGlobals.aPartNumber_PartSearchList.get(selectedPosition);
					selectedAvailablilityList = selectedPartListItem.getLocationsAsString();
									
					if ( selectedAvailablilityList != null && selectedAvailablilityList.length != 0 ) {
						partItem_availablility_TextView = (TextView) v.findViewById(R.id.partItem_availablility_TextView);
						selectedAvailablility = partItem_availablility_TextView.getText().toString();	 			
						// Finds the index of the first location string that contains the displayed
						// text. For example, with {"A: 3", "B: 0"} and the displayed text "B: 0",
						// selectedPos is 1. If no entry matches, no dialog is created.
						int selectedPos = 0;
						for (String availablility:selectedAvailablilityList ) {
							if ( availablility.contains(selectedAvailablility) ) {							
								// Built with the full location list, the TextView to update and
								// the matched index. No reference to the object is kept.
								ShowPartAvailablility showPartAvailablility	 = new ShowPartAvailablility(toastContext, selectedAvailablilityList, partItem_availablility_TextView, selectedPos, null );
								break;
							}
							selectedPos++;
						}
					}						
				}
			});
			
			// Overwrites the shared field during rendering. After scrolling it holds the last
			// rendered row, which is why the handlers re-read their item from the position field.
			selectedPartListItem =  (PartListItem)getItem(position);
			// US symbols keep a period as the decimal separator whatever the device locale is.
			final DecimalFormat df	=	new DecimalFormat( MPFPConstants.amountFormat, new DecimalFormatSymbols( Locale.US ));
			String description_text	= selectedPartListItem.getLine().getOrderItem().getDescription();
			// A description with a non-empty URL is drawn as an underlined link colour and opens
			// the detail page when tapped. A description without one is plain text.
			if ( selectedPartListItem.getLine().getOrderItem().getUrl() != null &&
					selectedPartListItem.getLine().getOrderItem().getUrl().length() > 0 ) {								
				holder.partItem_description_TextView.setTextColor( Color.parseColor("#1C9BE8"));
				holder.partItem_description_TextView.setText( MPFPGlobals.getUnderLineText(description_text));
				holder.partItem_description_TextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The grandparent of the description view is the row container that
						// getSelectedPartItem searches for the position field.
						selectedParentView = (View) v.getParent().getParent();
						selectedPartListItem = getSelectedPartItem(selectedParentView);
						partDetailsUrl	= selectedPartListItem.getLine().getOrderItem().getUrl();
						if ( partDetailsUrl != null && partDetailsUrl.length() > 0 ) {
							final MyPlaceForPartsMain myPlaceForPlaceForParts = (MyPlaceForPartsMain) toastContext; 
							String url = partDetailsUrl;
							Intent itemDetails			= new Intent(toastContext, ShowPartItemDetails.class);
							itemDetails.putExtra("URL", url);					
							myPlaceForPlaceForParts.startActivity(itemDetails);
						}			
						
					}
				});									
			} else {
				holder.partItem_description_TextView.setText(description_text);
			}
			
			// Looks up the part's digital assets and loads the first one whose type is THUMB
			// (case-insensitive) at the size from getImageSize. With no product or no assets, the
			// icon is hidden. If assets exist but none is THUMB, the icon stays visible with its
			// layout default.
			Product product = selectedPartListItem.getProduct();
			if (product != null) {
				List<DigAssetType> list = DigAssetMap
						.getDigAssets( selectedPartListItem.getProduct().getPartNumber());
				if (list != null && list.size() > 0) {
					for (DigAssetType assetItem : list) {
						if (assetItem.getType().getValue().equalsIgnoreCase("THUMB")) {
							Log.d("MYPLACE4PARTS", (product.getLineCodes() != null
									&& product.getLineCodes().getLineCode() != null
									&& product.getLineCodes().getLineCode().size() > 0
									? product.getLineCodes().getLineCode().get(0) : "") + " Image URL = " + assetItem.getUrl());
							int imageSize 	= MPFPGlobals.getImageSize(holder.partItem_partIcon_ImageButton);	
							imageLoader1.displayImage(
									holder.partItem_partIcon_ImageButton, assetItem.getUrl().toString(),	imageSize, imageSize);
							break;
						}
					}
					holder.partItem_brandIcon_ImageButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
				}
				else {
					holder.partItem_partIcon_ImageButton.setVisibility(View.GONE);
				}
			}
			else {
				holder.partItem_partIcon_ImageButton.setVisibility(View.GONE);
			}
			
			
			// Same lookup for the first BRAND asset, loaded into the brand icon with an empty file
			// name and brand. It is hidden under the same conditions as the thumbnail.
			if (product != null) {
				List<DigAssetType> list = DigAssetMap
						.getDigAssets( selectedPartListItem.getProduct().getPartNumber());
				if (list != null && list.size() > 0) {
					for (DigAssetType assetItem : list) {
						if (assetItem.getType().getValue().equalsIgnoreCase("BRAND")) {
							String fileName = "";
							String brand = "";
							int imageSize 	= MPFPGlobals.getImageSize(holder.partItem_brandIcon_ImageButton);
							imageLoader2.displayBrandImage(
									holder.partItem_brandIcon_ImageButton, null, assetItem.getUrl(), fileName, brand, imageSize,	imageSize);				    
							break;
						}
					}
					holder.partItem_brandIcon_ImageButton.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
						}
					});
				}
				else {
					holder.partItem_brandIcon_ImageButton.setVisibility(View.GONE);
				}
			}
			else {
				holder.partItem_brandIcon_ImageButton.setVisibility(View.GONE);
			}
			
			holder.partItem_partNumber_TextView.setText( selectedPartListItem.getPartNumberLineCode() );
			// The core price row is hidden only when both core prices are zero or less. For
			// example, a core list price of 0 and a core cost price of 5 still shows the row with
			// both values.
			if( selectedPartListItem.getCoreListPrice().compareTo( BigDecimal.ZERO ) <= 0 && selectedPartListItem.getCoreCostPrice().compareTo( BigDecimal.ZERO ) <= 0 ) {
				holder.partItem_coreListPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView.setText("");
				holder.partItem_corePrice_TableRow.setVisibility(View.GONE);
			}
			else {
				holder.partItem_coreListPrice_TextView.setText("$"+ df.format( selectedPartListItem.getCoreListPrice()));
				holder.partItem_coreCostPrice_TextView.setText("$"+ df.format( selectedPartListItem.getCoreCostPrice()));	
				holder.partItem_corePrice_TableRow.setVisibility(View.VISIBLE);
			}
			
			holder.partItem_listPrice_TextView.setText("$"+ df.format( selectedPartListItem.getListPrice()));
			holder.partItem_costPrice_TextView.setText("$"+ df.format( selectedPartListItem.getCostPrice()));
			// Stores the row's index as text. Every click handler parses this back to find the
			// row's PartListItem, so the index must match the global list's order.
			holder.partItem_POS_EditText.setText(position + "");
			selectedAvailablilityList = selectedPartListItem.getLocationsAsString();
			
			// There is no else branch; rows not in the cart keep the defaults from the fresh
			// inflation.
			if ( selectedPartListItem.isAddedToCart() ) {						
				holder.partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
				holder.partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);			
			} 
			
			holder.partItem_qtyShowInCart_TextView.setText( selectedPartListItem.getOrderedQty() + "");
			// Needs getLocationsAsString to be non-null and getLocationIndex to be within its
			// bounds, or this throws.
			holder.partItem_availablility_TextView.setText( selectedAvailablilityList[selectedPartListItem.getLocationIndex()] );
			return view;
		}
	}

	/**
	 * Plain holder for a row's views. A new one is filled on each getView call and is not attached
	 * to the view.
	 */
	public static class ViewHolder {
		public LinearLayout partItem_mainLayout;
		public TextView partItem_description_TextView;
		public ImageButton partItem_partIcon_ImageButton;		
		public ImageButton partItem_brandIcon_ImageButton;
		public TextView partItem_partNumber_TextView;
		public TableRow partItem_corePrice_TableRow;
		public TextView partItem_coreListPrice_TextView;
		public TextView partItem_coreCostPrice_TextView;
		public TextView partItem_listPrice_TextView;
		public TextView partItem_costPrice_TextView;
		public RelativeLayout partItem_cart_Layout;
		public TextView partItem_qtyShowInCart_TextView;
		public ImageView partItem_iconInCart_ImageView;
		public RelativeLayout partItem_availablility_Layout;
		public TextView partItem_availablility_TextView;
		public EditText partItem_POS_EditText;		

	}

	/**
	 * Opens the quantity popup for a row. v is the cart layout, which holds the quantity text and
	 * cart icon. Its grandparent is the row container with the position and availability views.
	 * These views are stored in fields that the two popup listeners update later.
	 */
	private void cartButtonOnClicked( View v ) {
		selectedParentView = (View) v.getParent().getParent();
		partItem_qtyShowInCart_TextView = (TextView) v.findViewById(R.id.partItem_qtyShowInCart_TextView);
		partItem_POS_EditText = (EditText) selectedParentView.findViewById(R.id.partItem_POS_EditText);		
		selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
		selectedPartListItem = MPFPGlobals.aPartNumber_PartSearchList.get( selectedPosition );
		partItem_iconInCart_ImageView = (ImageView) v.findViewById(R.id.partItem_iconInCart_ImageView);
		partItem_availablility_TextView = (TextView) selectedParentView.findViewById(R.id.partItem_availablility_TextView);
		selectedAvailablility	= partItem_availablility_TextView.getText().toString();
		selectedAvailablilityList = selectedPartListItem.getLocationsAsString();	 			
		// Captured in finals because getView can overwrite the shared fields while the popup is
		// open. Both listeners restore these values before they act.
		final PartListItem clickedPartListItem = selectedPartListItem;
		final String[] clickedAvailablilityList = selectedAvailablilityList;
		qa = new MyQuickAction( v );
		final MyActionItem numberPicker = new MyActionItem();
		// The picker starts at the quantity currently shown in the row.
		numberPicker.setNumber(partItem_qtyShowInCart_TextView.getText().toString());
		numberPicker.setIcon(null);								
		Resources res = getResources();
		final String ADD_TO_CART = res.getString(R.string.add_to_cart);
		final String EDIT = res.getString(R.string.edit);														
		// The button reads "add to cart" for items not yet in the cart and "edit" for items
		// already in it.
		if  (!selectedPartListItem.isAddedToCart() ) {
			numberPicker.setAddtocartTitle(ADD_TO_CART);
		} else {
			numberPicker.setAddtocartTitle(EDIT);
		}
		
		numberPicker.setRemoveItemInCartListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPartListItem = clickedPartListItem;
				selectedAvailablilityList = clickedAvailablilityList;
				String partNumLineCode		= selectedPartListItem.getLine().getOrderItem().getPartNumber()
						+  selectedPartListItem.getLine().getOrderItem().getLineCodes().lineCodeAsString();
				// setTotal runs before this item's quantity and cart flag are reset below.
				MyPlaceForPartsMain.setTotal();
				// Removing from the cart resets the quantity to the quote line's order quantity,
				// or to 1 when the line has none. The location is then chosen again for that
				// quantity.
				BigInteger qty	= BigInteger.ONE;
				// The quantity goes back to the quote line's order quantity, or to 1 when the line
				// has none.
				OrderQuantityType orderQuantity	=	selectedPartListItem.getLine().getOrderQuantity();
				if( orderQuantity != null ) {
					qty	= orderQuantity.getValue();
				}
				selectedPartListItem.setOrderedQty(qty);
				partItem_qtyShowInCart_TextView.setText( qty+ "" );		
				partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#383838"));
				partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_default);
				if ( selectedAvailablilityList != null && selectedAvailablilityList.length != 0 ) {
					// The location is chosen again for the reset quantity. The same index sets
					// both the displayed text and the item's stored location index.
					partItem_availablility_TextView.setText( selectedAvailablilityList[selectedPartListItem.getSuitableLocation( qty )] );
					selectedPartListItem.setLocationIndex(selectedPartListItem.getSuitableLocation( qty ));
				}
				selectedPartListItem.setAddedToCart(false);
				qa.dismiss();
				qa = null;				
			}
		});
					
		numberPicker.setAddToCartListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The NumberPicker is found by id inside the pressed button's parent view.
				final NumberPicker numberPicker = (NumberPicker) ((View) v.getParent()).findViewById(R.id.pref_num_picker);
				selectedPartListItem = clickedPartListItem;
				selectedAvailablilityList = clickedAvailablilityList;
				// The picked quantity decides the location through getSuitableLocation. The item
				// is then marked as in the cart with that quantity and location.
				BigInteger QtyShow	= BigInteger.valueOf(numberPicker
						.getNumber());	int selectedPos = selectedPartListItem.getSuitableLocation(QtyShow );
				selectedPartListItem.setAddedToCart(true);
				selectedPartListItem.setOrderedQty(QtyShow);
				selectedPartListItem.setLocationIndex(selectedPos);
				partItem_qtyShowInCart_TextView.setText( QtyShow.toString());		
				partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
				partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);
				// The availability text is not set directly here. Refresh makes getView redraw the
				// rows, so the new location index appears.
				Refresh();
				qa.dismiss();
				qa = null;
		}});	
		
		qa.addActionItem(numberPicker);
		qa.setAnimStyle(4);
		qa.show();
	}
	
	/**
	 * Binds a new adapter over the global list, and shows the layout only when the list has rows.
	 */
	public void reloadData(){		
		mainDisplay.setAdapter(new MyAdapter(this, R.layout.partslist_childview2, MPFPGlobals.aPartNumber_PartSearchList));
		if( mainDisplay.getCount()	> 0 ){
			mainLayout.setVisibility(View.VISIBLE);						
		}
	}
	
	/**
	 * Redraws the rows of the last created list. Before reloadData has set an adapter, getAdapter
	 * returns null and the resulting exception is caught and only logged. This happens, for
	 * example, when onPostResume runs while the load is still in progress.
	 */
	public static void Refresh(){
		try {
			if(	mainDisplay	!= null	) {
				@SuppressWarnings("unchecked")
				ArrayAdapter<PartListItem> mAdapter = (ArrayAdapter<PartListItem>) mainDisplay.getAdapter();			 		
				mAdapter.notifyDataSetChanged();
			}
		}
		catch(Exception e) {
			Log.d("MYPLACE4PARTS", "Exception in Refresh PartList" + e.getMessage());
		}	
	}
	
	/**
	 * Loads the part list. onPreExecute shows a progress dialog, doInBackground fetches and
	 * flattens the quote, and onPostExecute shows either the error or the list. Errors travel
	 * through MPFPGlobals.lastErrMsg, which is cleared at the start and again after it is shown.
	 */
	class ShowPartList extends AsyncTask {
		private ProgressDialog dialog;
		private AlertDialog errDialog;

		@Override
		protected void onPreExecute() {
			MPFPGlobals.lastErrMsg	= "";
			dialog = new ProgressDialog(toastContext);
			dialog.setTitle(R.string.progress_dialog_title);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			// The dialog cannot be dismissed by tapping outside it. Its cancel button cancels this
			// task and navigates back.
			dialog.setCancelable(false);
			dialog.setButton( getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showPartList.cancel(true);					
					goBack();
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Clears the existing list in place before fetching, so an adapter still bound to that
			// list sees it empty. The list is then replaced with a new one.
			if (MPFPGlobals.aPartNumber_PartSearchList != null) {
				MPFPGlobals.aPartNumber_PartSearchList.clear();
			}
			try {
				final List<PartListItem> parts = new ArrayList<PartListItem>();
				PODProductNavigationResponse data	=	PartNumberNavigation.getNavigationItems(toastContext, "50", MPFPGlobals.selectedPartnumberValue, toastContext);
				if( data != null ) {
					QuoteType products		=	data.getDataArea().getProducts();
					if( products != null ) {
						QuoteLinesType quoteLines	=	products.getLines();
						if( quoteLines != null ) {
							List<QuoteLineType> lines	=	quoteLines.getLine();	
							// Each line is followed by its own sublines. For example, L1 with
							// sublines S1 and S2, followed by L2, gives [L1, S1, S2, L2]. The rows
							// store these indices.
							for(QuoteLineType item : lines) {									
								PartListItem part = new PartListItem(item, null);	
								parts.add( part );								
								QuoteSublinesType subLines	=	item.getSublines();
								if( subLines != null ) {
									List<QuoteSubLineType> subLine	=	subLines.getSubLine();
									for( QuoteSubLineType sLine	:	subLine) {
										PartListItem subLinePart	=	new PartListItem(sLine, null);
										parts.add( subLinePart );
									}
								}
							}
						}						
					}
				}
				MPFPGlobals.aPartNumber_PartSearchList = parts;
				// An empty result is reported as an error using the zero_results text, so
				// onPostExecute shows the alert instead of the list.
				if( MPFPGlobals.aPartNumber_PartSearchList != null && MPFPGlobals.aPartNumber_PartSearchList.size() == 0) {
					String noRecords	=	getResources().getString(R.string.zero_results);
					MPFPGlobals.lastErrMsg	=	noRecords;
				}
				
			} catch (Exception e) {
				// Any failure during the fetch or the parsing becomes the error text shown to the
				// user.
				Log.d("MYPLACE4PARTS", "Exception in PartList" + e.getMessage()+","+ e.toString()+","+e.getLocalizedMessage());
				MPFPGlobals.lastErrMsg	=	e.toString();
			}		
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Error path: the message is cleared before it is shown, so the next load starts
			// clean. The alert cannot be cancelled, and pressing OK navigates back.
			if( MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0 ){
				MPFPGlobals.groupToPart	=	false;
				errDialog	=	new AlertDialog.Builder(toastContext).create();				
				Resources res 		= 	getResources();
				String errMsg		=	MPFPGlobals.lastErrMsg;
				MPFPGlobals.lastErrMsg	=	"";
				String okMsg			=	res.getString(R.string.ok_btn);
				errDialog.setTitle( R.string.alert_dialog_title );
				errDialog.setCancelable(false);
				errDialog.setMessage(errMsg);
				errDialog.setButton( okMsg,	
					new DialogInterface.OnClickListener() {
					public void onClick(	DialogInterface dialog, int	which) {
						errDialog.dismiss();
						goBack();
					}
				});		
				errDialog.setIcon(R.drawable.failure);	
				dialog.dismiss();
				errDialog.show();
			}
			else {
				reloadData();
				Log.d("MYPLACE4PARTS", "Part list size " + MPFPGlobals.aPartNumber_PartSearchList.size());
				dialog.dismiss();
			} super.onPostExecute(result);
		}
	}
	
	private OnClickListener breadCrumbsListener = new OnClickListener() {
		public void onClick(View v) {
			getBreadCrumbs();
		}
	};

	private String getBreadCrumbsText(){
		return MPFPGlobals.selectedPartnumberValue;
	}

	/**
	 * Splits the selected part number value on " : " and shows each piece as a choice. For
	 * example, "A : B : C" gives three items, and choosing B calls BreadCrumbs(3, 1) on the
	 * parent. That parent must be an InterchangeTab.
	 */
	private void getBreadCrumbs() {
		final String[] items	=	getBreadCrumbsText().split(" : ");
		AlertDialog.Builder builder		= 	new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);	
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InterchangeTab interchangeTab	=	(InterchangeTab)getParent(); 
				interchangeTab.BreadCrumbs( items.length, which );
		    }    
		});		
		builder.setPositiveButton(R.string.cancel_btn,
		    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
			 	}
		 });
		 // The negative button starts a new lookup on the main activity, which is reached through
		 // the same three parent levels as toastContext.
		 builder.setNegativeButton(R.string.new_lookup_menu,
				 	new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int id) {
				        	MyPlaceForPartsMain myPlaceForPlaceForParts = (MyPlaceForPartsMain) getParent().getParent().getParent(); 
				        	myPlaceForPlaceForParts.newLookUp();
				        }
				    });
            builder.show();
       } 
	
	/**
	 * Item id 0 is exit and id 1 is new lookup; onOptionsItemSelected switches on these ids.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.exit_menu).setIcon(R.drawable.menu_exit);
		menu.add(0, 1, 0, R.string.new_lookup_menu)	.setIcon(R.drawable.menu_newlookup);			
		return true;		
	}

    public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false only after Exit. New lookup and any other id return true.
		boolean exit				=	true;
    	MyPlaceForPartsMain myPlaceForPlaceForParts = (MyPlaceForPartsMain) toastContext; 
		switch (item.getItemId()) {
		case 0:
			myPlaceForPlaceForParts.Exit();
			exit					=	false;					
			break;
		case 1:
			myPlaceForPlaceForParts.newLookUp();
			break;			
		}
		return exit;			
	}

    /**
     * The back key is consumed on press and acted on at release in onKeyUp, so goBack runs once
     * for each back press.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retval;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			retval	=	true;
		} else {
			retval	=	super.onKeyUp(keyCode, event);
		}
		return retval;
	}
    
    /**
     * Back navigation is handed to the main activity instead of finishing this one.
     */
    private void goBack(){
    	MyPlaceForPartsMain mpfpTabHost = (MyPlaceForPartsMain) toastContext; 		
    	mpfpTabHost.onBackPressedIs();
    }
 
	/**
	 * Popups open during a configuration change are dismissed, and any exception while dismissing
	 * is ignored. The fields are not nulled here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
		try {
			if(mQuickAction != null)
			{
			  mQuickAction.dismiss();						
			}
			if(qa != null){
				qa.dismiss();
			}
		}
		catch(Exception e) {}	
	}
	
	/**
	 * Refreshes the underlined breadcrumb text and redraws the rows each time the activity
	 * resumes. The loading dialog is shown and dismissed within this same call.
	 */
	@Override
	protected void onPostResume() {
		final ProgressDialog progressDlg    = ProgressDialog.show( toastContext, "", getString(R.string.loading) );
		if(breadcrumbs != null) {
			breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));					
		}	
		Refresh();
		progressDlg.dismiss();
		super.onPostResume();
	}



}

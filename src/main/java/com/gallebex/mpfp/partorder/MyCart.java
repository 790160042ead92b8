/*
 * Shows the parts cart held in MPFPGlobals.orderList, lets the user select and delete lines,
 * change a line's quantity through a quick-action number picker, and place the order. reloadData
 * wraps each Order in a MyCartObject inside the static lists, and MyAdapter draws one row per
 * entry, writing the row index into a hidden EditText that every click handler parses back to find
 * the matching entry in lists and orderList. Click handlers store the touched row's views,
 * position and PLObject in activity fields, and addPart and the picker callbacks read them later.
 * Placing an order collects three popup values, and then PlacingOrder sends them in the
 * background, stores the response lines in MPFPGlobals.orderLine and shows them through
 * OrderAdapter. Navigation and dialogs go through the parent activity, cast to
 * MyPlaceForPartsMain.
 */
package com.gallebex.mpfp.partorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.common.ShowPartAvailablility;
import com.gallebex.mpfp.custom.actionbar.MyActionItem;
import com.gallebex.mpfp.custom.actionbar.MyQuickAction;
import com.gallebex.mpfp.custom.actionbar.QuickActionBar;
import com.gallebex.mpfp.custom.numberpicker.NumberPicker;
import com.gallebex.mpfp.data.PODOrderRequest;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.fileutils.ImageLoader;
import com.gallebex.mpfp.podorder.OrderLineType;
import com.gallebex.mpfp.podorder.OrderLinesType;
import com.gallebex.mpfp.podorder.OrderType;
import com.gallebex.mpfp.podorder.PODOrderResponse;
import com.gallebex.mpfp.podorder.PODOrderResponseDataAreaType;
import com.gallebex.mpfp.restpartlist.CustomerPurchaseOrderIdType;
import com.gallebex.mpfp.restpartlist.DigAssetMap;
import com.gallebex.mpfp.restpartlist.DigAssetType;
import com.gallebex.mpfp.restpartlist.DocumentIdsType;
import com.gallebex.mpfp.restpartlist.HeaderType;
import com.gallebex.mpfp.restpartlist.PricesType;
import com.gallebex.mpfp.restpartlist.PricingType;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.restpartlist.SupplierSalesOrderIdType;
import com.gallebex.mpfp.tabitem.interchange.PLObject;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCart extends Activity {

	/**
	 * Static, so it outlives this activity instance; reloadData rebuilds it from
	 * MPFPGlobals.orderList, so index i here is the same item as orderList index i and the row at
	 * position i.
	 */
	private static ArrayList<MyCartObject> lists = new ArrayList<MyCartObject>();
	/**
	 * Static list view; reloadData looks it up again if it is null.
	 */
	private static ListView mainDisplay;

	private ImageButton deleteButton;
	private ImageButton exitButton;
	private ImageButton newLookupButton;
	private Button back;
	private Button placeOrder;
	/**
	 * Holds getParent(); dialogs are built on it and navigation casts it to MyPlaceForPartsMain,
	 * so this activity only works when hosted by that parent.
	 */
	private Context toastContext;
	/**
	 * Overwritten by OrderAdapter.getView with the response line of the row being drawn.
	 */
	private OrderLineType orderLine;
	public OrderAdapter orderAdapter;

	private ArrayAdapter<MyCartObject> adapter;

	/**
	 * These three values are captured from the order popup just before PlacingOrder starts;
	 * doInBackground reads them to build the order.
	 */
	private String deliveryMethodVal;
	private String orderMessageVal;
	private String purchaseOrderNumberVal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cart);
		toastContext = (Context) this.getParent();

		// The adapter wraps the static lists directly, so reloadData's clear and add show up after
		// notifyDataSetChanged.
		adapter = new MyAdapter(this, R.layout.my_cart_chlidview, lists);

		mainDisplay = (ListView) findViewById(R.id.myCart_ListView);
		mainDisplay.setAdapter(adapter);
		deleteButton = (ImageButton) findViewById(R.id.myCart_delete_btn);
		back = (Button) findViewById(R.id.back_button);
		back.setOnClickListener(backListener);

		placeOrder = (Button) findViewById(R.id.placeorder_button);
		placeOrder.setOnClickListener(placeOrderListener);

		newLookupButton = (ImageButton) findViewById(R.id.myCart_newLookup_btn);
		newLookupButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				MyPlaceForPartsMain newlookup = (MyPlaceForPartsMain) toastContext;
				newlookup.newLookUp();
			}
		});

		exitButton = (ImageButton) findViewById(R.id.myCart_exit_btn);
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyPlaceForPartsMain exit = (MyPlaceForPartsMain) toastContext;
				exit.Exit();
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Cancels every flagged line in the global order list, then recomputes the total
				// and rebuilds lists; the rebuild also clears all selections because new
				// MyCartObjects start unselected.
				boolean isItemSeleted = false;
				for (MyCartObject m : lists) {
					if (m.state) {
						isItemSeleted = true;
						int selectedTabId = m.getItem().getSelectedTabID();
						String partId = m.getItem().getPlObject()
								.getPartUniqueKey();
						MPFPGlobals.orderList.cancelOrder(partId,
								selectedTabId);
					}
				}
				if (isItemSeleted) {
					MyPlaceForPartsMain.setTotal();
					reloadData();
				} else {
					// Nothing was flagged, so the user is asked to select lines first.
					ShowError();
				}
			}
		});

		reloadData();
	}

	final private OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			goBack();
		}
	};

	private void showMandatoryError() {
		AlertDialog errDlg = new AlertDialog.Builder(toastContext).create();
		errDlg.setTitle(R.string.alert_dialog_title);
		errDlg.setCancelable(false);
		errDlg.setMessage(getString(R.string.po_number_mandatory));
		errDlg.setButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		errDlg.setIcon(R.drawable.failure);
		errDlg.show();
	}

	/**
	 * Kept as a field so the progress dialog's cancel button can cancel the running task.
	 */
	private AsyncTask placingOrder;

	/**
	 * Raw AsyncTask with three stages: onPreExecute shows a blocking progress dialog,
	 * doInBackground sends the order, and onPostExecute shows either an error or the confirmation;
	 * results pass through lastErrMsg and documentIdsType rather than the return value.
	 */
	class PlacingOrder extends AsyncTask {
		/**
		 * Stays null unless the response carries an order header; onPostExecute uses it on the
		 * success path.
		 */
		private DocumentIdsType documentIdsType = null;
		private AlertDialog confDlg;
		private AlertDialog errDlg;
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// Cleared so onPostExecute reacts only to errors from this run.
			MPFPGlobals.lastErrMsg = "";
			
			//Display a loading dialog	
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.cancel_btn),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// cancel(true) interrupts the background work, and AsyncTask then
							// skips onPostExecute, so no result dialog appears.
							placingOrder.cancel(true);
							dialog.dismiss();
						}
					});
			
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				MPFPGlobals.lastErrMsg = "";
				// The order is built from the whole global cart plus the delivery method, message
				// and PO number taken from the popup.
				OrderType orderType = Utils.getOrderTypefromPartList(
						MPFPGlobals.orderList.getOrderList(),
						deliveryMethodVal, orderMessageVal,
						purchaseOrderNumberVal);
				Log.d("MYPLACE4PARTS", "" + orderType);

				List<OrderLineType> orderLine = new ArrayList<OrderLineType>();
				PODOrderResponse podOrderRes = PODOrderRequest.putPODOrder(
						orderType, toastContext);

				// Each level of the response is checked in turn; a missing data area, order or
				// header leaves documentIdsType null, which is then treated as a failure.
				if (podOrderRes != null) {
					PODOrderResponseDataAreaType podOrderDataArea = podOrderRes
							.getDataArea();
					if (podOrderDataArea != null) {
						OrderType order = podOrderDataArea.getOrder();
						if (order != null) {
							HeaderType header = order.getHeader();
							if (header != null) {
								documentIdsType = header.getDocumentIds();
							}

							OrderLinesType orderLines = order.getLines();
							if (orderLines != null) {
								// Stored globally because the confirmation list's OrderAdapter
								// reads its rows from MPFPGlobals.orderLine.
								MPFPGlobals.orderLine = orderLines.getLine();
							}
						}
					}
				}

				if (documentIdsType == null) {
					// Possible exception was thrown, just display the error
					// message.
					MPFPGlobals.lastErrMsg = getResources().getString(
							R.string.failed_order);
				}

			} catch (NumberFormatException e) {
				Log.d("MYPLACE4PARTS", "Exception in Placing Order"
						+ e.getMessage() + "," + e.toString() + ","
						+ e.getLocalizedMessage());
				// An error message already set during the call is kept; the exception text is used
				// only when none was recorded.
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
			} catch (Exception e) {
				Log.d("MYPLACE4PARTS", "Exception in Placing Order"
						+ e.getMessage() + "," + e.toString() + ","
						+ e.getLocalizedMessage());
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
			}
			// The return value is unused; the outcome is read from lastErrMsg and documentIdsType.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A non-empty message means failure; because a missing documentIdsType always sets a
			// message, the else branch is reached only with document ids present.
			if(MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0){
				// When the error matches the force-upgrade text, ignoring case, the progress
				// dialog is closed and the upgrade flow replaces the usual error dialog.
				if (MPFPGlobals.lastErrMsg
						.equalsIgnoreCase(toastContext
								.getString(R.string.force_upgrade_msg))) {
					if(null != dialog && dialog.isShowing())
						dialog.dismiss();	
					Utils.doForceUpgrade(toastContext);
				}else{
					errDlg = new AlertDialog.Builder(toastContext).create();
					errDlg.setTitle(R.string.alert_dialog_title);
					errDlg.setCancelable(false);
					errDlg.setMessage(MPFPGlobals.lastErrMsg);
					// Cleared once copied into the dialog so the next order attempt starts without
					// it.
					MPFPGlobals.lastErrMsg = "";
					errDlg.setButton(getString(R.string.ok_btn),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
		
									errDlg.dismiss();
								}
							});
		
					errDlg.setIcon(R.drawable.failure);
					dialog.dismiss();
					errDlg.show();
				}
			}else{
				SupplierSalesOrderIdType sId = documentIdsType
						.getOrderNumber();
				CustomerPurchaseOrderIdType poId = documentIdsType
						.getCustomerPurchaseOrderId();
				// A single space is the fallback when the response has no supplier order id or no
				// customer PO id.
				String tr = " ", pn = " ";
				if (sId != null) {
					tr = sId.getSupplierDocumentId();
				}
				if (poId != null) {
					pn = poId.getCustomerDocumentId();
				}
				String orderConf = getResources().getString(
						R.string.order_confirmation);
				String orderInfo = orderConf + "," + tr + "," + pn;
				LayoutInflater el = (LayoutInflater) toastContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View ev = el.inflate(R.layout.engine, null);
				ListView lv = (ListView )ev.findViewById(R.id.Engine_ListView);
				// The confirmation body lists each returned order line, drawn by OrderAdapter from
				// MPFPGlobals.orderLine.
				lv.setAdapter(new OrderAdapter(toastContext,R.layout.order_response_childview, MPFPGlobals.orderLine));
				confDlg = new AlertDialog.Builder(toastContext).create();
				// The supplier order number becomes the dialog title.
				confDlg.setTitle(tr);
				confDlg.setCancelable(false);
				confDlg.setView(ev);
				
				confDlg.setButton(getString(R.string.ok_btn),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming empties the global cart and moves the parent to a new
								// lookup.
								MPFPGlobals.orderList.clearOrderList();
								MyPlaceForPartsMain goNewLookUp = (MyPlaceForPartsMain) toastContext;
								goNewLookUp.newLookUp();
								confDlg.dismiss();
							}
						});
				confDlg.setIcon(getResources().getDrawable(
						R.drawable.ic_menu_info_details));
				dialog.dismiss();
				confDlg.show();
			}
			super.onPostExecute(result);
		}
	}

	final private OnClickListener placeOrderListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The order popup opens only when the cart list has at least one row.
			if (mainDisplay.getCount() > 0) {
				LayoutInflater li = (LayoutInflater) toastContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Inflate the layout and get the references to its views
				View dl_popup = li.inflate(R.layout.order_popup,
						(ViewGroup) findViewById(R.id.placeorder_popup));
				final Spinner deliveryMethodSp = (Spinner) dl_popup
						.findViewById(R.id.sp_del_method);
				final EditText orderMessage = (EditText) dl_popup
						.findViewById(R.id.orderMessage);
				final EditText purchaseOrderNumber = (EditText) dl_popup
						.findViewById(R.id.purchaseOrderNumber);
				Button close = (Button) dl_popup.findViewById(R.id.btn_close);
				final Button submit = (Button) dl_popup
						.findViewById(R.id.btn_submit);

				// Create the dialog box
				AlertDialog.Builder dialogBuild = new AlertDialog.Builder(
						toastContext);
				dialogBuild.setTitle(R.string.order).setView(dl_popup);
				final AlertDialog dialog = dialogBuild.create();

				dialog.show();
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Values are trimmed, so a PO number made only of spaces becomes empty
						// before the mandatory check.
						deliveryMethodVal = deliveryMethodSp
								.getSelectedItem().toString().trim();
						orderMessageVal = orderMessage
								.getText().toString().trim();
						purchaseOrderNumberVal = purchaseOrderNumber.getText()
								.toString().trim();

						if (Utils.isValidString(purchaseOrderNumberVal)) {
							// The started task is stored so the progress dialog's cancel button
							// can reach it.
							placingOrder = new PlacingOrder().execute();
							MPFPGlobals.dismissKeyboard(purchaseOrderNumber);
							dialog.dismiss();
						} else {
							showMandatoryError();
						}
					}
				});

				orderMessage
						.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean result = false;
								// The Next action on the message field moves focus to the PO
								// number field.
								if (actionId == EditorInfo.IME_ACTION_NEXT) {
									purchaseOrderNumber.requestFocus();
									result = true;
								}

								return result;
							}
						});

				purchaseOrderNumber
						.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean result = false;
								// The Done action on the PO field repeats the submit button's
								// validation and start logic.
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									deliveryMethodVal = deliveryMethodSp
											.getSelectedItem().toString().trim();
									orderMessageVal = orderMessage
											.getText().toString().trim();
									purchaseOrderNumberVal = purchaseOrderNumber
											.getText().toString().trim();

									if (Utils
											.isValidString(purchaseOrderNumberVal)) {
										placingOrder = new PlacingOrder()
												.execute();
										MPFPGlobals.dismissKeyboard(purchaseOrderNumber);
										dialog.dismiss();
									} else {
										showMandatoryError();
									}
									// The Done action is consumed even when validation fails, so
									// the keyboard does not act on it further.
									result = true;
								}

								return result;
							}
						});

			}
		}
	};

	private void ShowError() {
		AlertDialog errDlg = new AlertDialog.Builder(toastContext).create();
		errDlg.setTitle(R.string.alert_dialog_title);
		errDlg.setCancelable(false);
		errDlg.setMessage(getString(R.string.select_options));
		errDlg.setButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		errDlg.setIcon(R.drawable.failure);
		errDlg.show();
	}

	/**
	 * Holds the views of one confirmation row; a new one is created for every row drawn.
	 */
	public static class OrderHolder {
		public TextView description_tv;
		public TextView part_number;
		public TextView total;

		public TextView status;
		public TextView qty;
		public TextView lineCode;
		
	}

	/**
	 * Draws the order lines returned by the order service inside the confirmation dialog.
	 */
	private class OrderAdapter extends ArrayAdapter<OrderLineType> {
		private Context mContext;
		private LayoutInflater inflater;
		private int layoutId;
		public OrderAdapter(Context context, int layoutId,
				List<OrderLineType> orderLine) {
			// Zero is passed as the resource because getView inflates layoutId itself.
			super(context, 0, orderLine);

			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			final View view = inflater.inflate(layoutId, parent, false);
			OrderHolder orderHolder = new OrderHolder();
			orderHolder.description_tv = (TextView) view
					.findViewById(R.id.order_description_TextView);
			
			orderHolder.part_number = (TextView) view
					.findViewById(R.id.order_partno_TextView);
			orderHolder.lineCode = (TextView) view
					.findViewById(R.id.order_linecode_TextView);
			orderHolder.total = (TextView) view
					.findViewById(R.id.order_TotalPrice_TextView);
			orderHolder.status = (TextView) view
					.findViewById(R.id.order_status_TextView);
			orderHolder.qty = (TextView) view
					.findViewById(R.id.order_qty_TextView);
			
			// The line is read by position from MPFPGlobals.orderLine, the same list this adapter
			// is given in onPostExecute.
			orderLine = MPFPGlobals.orderLine.get(position);
			
			if (orderLine.getOrderItem().getDescription() != null
					&& orderLine.getOrderItem().getDescription().length() > 0) {
				orderHolder.description_tv.setText(orderLine.getOrderItem().getDescription()
						.toString());
			} else {
				orderHolder.description_tv.setText("");
			}	
			
			if (orderLine.getOrderItem().getPartNumber() != null
					&& orderLine.getOrderItem().getPartNumber().length() > 0) {
				orderHolder.part_number.setText(orderLine.getOrderItem().getPartNumber()
						.toString());
			} else {
				orderHolder.part_number.setText("");
			}
			
			// Only the first line code is shown, and only when the list exists and that entry is a
			// non-empty string.
			if (orderLine.getOrderItem().getLineCodes() != null
					&& orderLine.getOrderItem().getLineCodes().getLineCode() != null
					&& orderLine.getOrderItem().getLineCodes().getLineCode().size() > 0
					&& orderLine.getOrderItem().getLineCodes().getLineCode().get(0) != null
					&& ((String) orderLine.getOrderItem().getLineCodes().getLineCode().get(0)).length() > 0) {
				orderHolder.lineCode.setText(orderLine.getOrderItem().getLineCodes().getLineCode()
						.get(0).toString());
			} else {
				orderHolder.lineCode.setText("");
			}
			
			int orderStatus = orderLine.getOrderItem().getOrderStatus();
			// Status codes 1 through 5 map to fixed status strings; any other value shows the
			// unknown text.
			switch (orderStatus) {

			case 1:
				orderHolder.status.setText(R.string.shipped_complete);
				break;
			case 2:
				orderHolder.status.setText(R.string.partially_shipped);
				break;
			case 3:
				orderHolder.status.setText(R.string.price_change);
				break;
			case 4:
				orderHolder.status.setText(R.string.replaced);
				break;
			case 5:
				orderHolder.status.setText(R.string.not_found);
				break;
			default:
				orderHolder.status.setText(R.string.unknown);
				break;
			}

			// Quantity defaults to zero when the line has no quantity, which makes the total zero
			// as well.
			BigInteger qty = BigInteger.ZERO;
			if (orderLine.getOrderQuantity() != null
					&& orderLine.getOrderQuantity().getValue() != null) {
				qty = orderLine.getOrderQuantity().getValue();
			}
			orderHolder.qty.setText(qty.toString());
			BigDecimal listPrice = BigDecimal.ZERO;
			BigDecimal costPrice = BigDecimal.ZERO;
			BigDecimal coreListPrice = BigDecimal.ZERO;
			BigDecimal coreCostPrice = BigDecimal.ZERO;
			BigDecimal netPrice = BigDecimal.ZERO;
			BigDecimal tax = BigDecimal.ZERO;
				
			PricesType prices = orderLine.getPrices(); 
			if(prices != null ) {
				List<PricingType> pricing = prices.getPricing();
				if (pricing != null) {
					// Each pricing entry is matched by its type code, ignoring case; a later entry
					// with the same code overwrites an earlier one.
					for(PricingType priceing : pricing){					
						if(priceing.getPriceType().equalsIgnoreCase("LST"))
							listPrice = priceing.getUnitPrice();
						if(priceing.getPriceType().equalsIgnoreCase("RET"))
							costPrice = priceing.getUnitPrice();	
						if(priceing.getPriceType().equalsIgnoreCase("CR_2"))
							coreListPrice = priceing.getUnitPrice();
						if(priceing.getPriceType().equalsIgnoreCase("CR_1"))
							coreCostPrice = priceing.getUnitPrice();							
					}
				}
			}
			// The row total is (RET unit price + CR_1 unit price) × quantity; for example 12.50
			// and 3.00 with quantity 2 give 15.50 × 2 = 31.00.
			BigDecimal unitPrice = costPrice.add(coreCostPrice);	
			BigDecimal total = unitPrice.multiply(new BigDecimal(qty));

			// US symbols keep the decimal separator a dot whatever the device locale.
			DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat
					, new DecimalFormatSymbols(Locale.US));

			orderHolder.total.setText(getString(R.string.total) + " $" + df.format(total));
			return view;

		}

	}
	
	
	/**
	 * Draws one cart row per MyCartObject in lists and wires each row's click handlers.
	 */
	public class MyAdapter extends ArrayAdapter<MyCartObject> {
		private Context mContext;
		private LayoutInflater inflater;
		private int layoutId;
		private ImageLoader imageLoader1;
		private ImageLoader imageLoader2;

		public MyAdapter(Context context, int layoutId,
				List<MyCartObject> items) {
			super(context, 0, items);

			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
			imageLoader1 = new ImageLoader(mContext);
			imageLoader2 = new ImageLoader(mContext);			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A new row is inflated on every call, so the styling below starts from the layout
			// defaults each time.
			view = inflater.inflate(layoutId, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.myCart_mainLayout = (LinearLayout) view
					.findViewById(R.id.myCart_mainLayout);
			viewHolder.myCart_description_TextView = (TextView) view
					.findViewById(R.id.myCart_description_TextView);
			viewHolder.myCart_alternatePart_TextView = (TextView) view
					.findViewById(R.id.myCart_alternatePart_TextView);
			viewHolder.myCart_partIcon_ImageButton = (ImageButton) view
					.findViewById(R.id.myCart_partIcon_ImageButton);
			viewHolder.myCart_brandIcon_ImageButton = (ImageButton) view
					.findViewById(R.id.myCart_brandIcon_ImageButton);
			viewHolder.myCart_partNumber_TextView = (TextView) view
					.findViewById(R.id.myCart_partNumber_TextView);

			viewHolder.myCart_corePrice_TableRow = (TableRow)view
					.findViewById(R.id.myCart_corePrice_TableRow);
			viewHolder.myCart_coreListPrice_TextView = (TextView) view
					.findViewById(R.id.myCart_coreListPrice_TextView);
			viewHolder.myCart_coreCostPrice_TextView = (TextView) view
					.findViewById(R.id.myCart_coreCostPrice_TextView);
			
			viewHolder.myCart_listPrice_TextView = (TextView) view
					.findViewById(R.id.myCart_listPrice_TextView);
			viewHolder.myCart_costPrice_TextView = (TextView) view
					.findViewById(R.id.myCart_costPrice_TextView);
									
			viewHolder.myCart_cart_Layout = (RelativeLayout) view
					.findViewById(R.id.myCart_cart_Layout);
			viewHolder.myCart_qtyShowInCart_TextView = (TextView) view
					.findViewById(R.id.myCart_qtyShowInCart_TextView);
			viewHolder.myCart_iconInCart_ImageView = (ImageView) view
					.findViewById(R.id.myCart_iconInCart_ImageView);
			viewHolder.myCart_availablility_TextView = (TextView) view
					.findViewById(R.id.myCart_availablility_TextView);
			viewHolder.myCart_POS_EditText = (EditText) view
					.findViewById(R.id.myCart_POS_EditText);
			// A tap on the row reads the row index from its hidden EditText, flips that entry's
			// selected flag in lists, and redraws so the background changes.
			viewHolder.myCart_mainLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					selectedParentView = arg0;
					myCart_POS_EditText = (EditText) selectedParentView
							.findViewById(R.id.myCart_POS_EditText);
					selectedPosition = Integer.parseInt(myCart_POS_EditText
							.getText().toString());
					MyCartObject m = lists.get(selectedPosition);
					if (m.isState()) {
						m.setState(false);
					} else
						m.setState(true);
					refresh();
				}
			});
			viewHolder.myCart_cart_Layout.setOnClickListener(onCartClick);
			viewHolder.myCart_availablility_TextView
					.setOnClickListener(onTVAClick);
			viewHolder.myCart_TotalPrice_TextView = (TextView) view
					.findViewById(R.id.myCart_TotalPrice_TextView);
			// The shared selectedPLObject field is overwritten for each row drawn; the click
			// handlers look the part up again from the row index before they use it.
			selectedPLObject = getItem(position).getItem().getPlObject();
			MyCartObject m = getItem(position);
			// The background reflects whether the delete button will act on this line.
			if (m.isState()) {
				viewHolder.myCart_mainLayout
						.setBackgroundResource(R.drawable.partlist_row_selected);
			} else
				viewHolder.myCart_mainLayout
						.setBackgroundResource(R.drawable.part_list_row_defult);

			
			DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat
								, new DecimalFormatSymbols(Locale.US));
			viewHolder.myCart_TotalPrice_TextView.setText(getString(R.string.total)
						+ " $" + df.format(selectedPLObject.getTotal()));
			
			String description_text = selectedPLObject.getDescription();
			viewHolder.myCart_alternatePart_TextView.setText("");
			
			// A part with a non-empty C2C URL gets a coloured, clickable description.
			if (selectedPLObject.getC2cURL() != null
					&& selectedPLObject.getC2cURL().length() > 0) {
				viewHolder.myCart_description_TextView.setTextColor(Color.parseColor("#1C9BE8"));
				viewHolder.myCart_description_TextView.setText(description_text);
				viewHolder.myCart_description_TextView
						.setOnClickListener(onDescriptionClick);
			} else {
				viewHolder.myCart_description_TextView
						.setText(description_text);
			}
			
			Product product = selectedPLObject.getProduct();
			if (product != null) {
				// Brand assets are looked up by the product's part number; the loop displays the
				// first BRAND asset and stops there.
				List<DigAssetType> digitalAssets = DigAssetMap
						.getDigAssets(selectedPLObject.getProduct()
								.getPartNumber());

				if (digitalAssets != null && digitalAssets.size() > 0) {
					for (DigAssetType assetItem : digitalAssets) {
						if (assetItem.getType().getValue()
								.equalsIgnoreCase("BRAND")) {
							Log.d("MYPLACE4PARTS", (product.getLineCodes() != null
									&& product.getLineCodes().getLineCode() != null
									&& product.getLineCodes().getLineCode().size() > 0
									? product.getLineCodes().getLineCode().get(0) : "") + " Image URL = "
									+ assetItem.getUrl());
							
							String brandImgNm = "";
							String brandName = "";
							// When the line has a brand, the image name is the brand plus "_" plus
							// the brand id, for example "X" and 7 give "X_7".
							if(selectedPLObject.getLine() != null && selectedPLObject.getLine().getOrderItem() != null && selectedPLObject.getLine().getOrderItem().getBrand() != null) {
								brandName = selectedPLObject.getLine().getOrderItem().getBrand();
								brandImgNm = brandName + "_"
									+ selectedPLObject.getLine().getOrderItem().getBrandId().toString();
							}
							
							// The button's measured size is used for both the width and the height
							// of the brand image.
							int imageWidth = MPFPGlobals.getImageSize(viewHolder.myCart_brandIcon_ImageButton);
							imageLoader2.displayBrandImage(
									viewHolder.myCart_brandIcon_ImageButton,
									null,
									assetItem.getUrl(), brandImgNm, brandName, imageWidth,imageWidth);							
							break;
						}
					}
					
					viewHolder.myCart_brandIcon_ImageButton
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
				} else {
					// Without assets or a product, the icon is made invisible, which keeps its
					// space in the layout.
					viewHolder.myCart_brandIcon_ImageButton.setVisibility(ImageButton.INVISIBLE);
				}
			} else {
				viewHolder.myCart_brandIcon_ImageButton.setVisibility(ImageButton.INVISIBLE);
			}
			viewHolder.myCart_partNumber_TextView
					.setText(selectedPLObject.getPartNumberLineCode());

			BigDecimal coreListPrice = selectedPLObject.getCoreListPrice();
			BigDecimal coreCostPrice = selectedPLObject.getCoreCostPrice();
			
			// The core price row is hidden when both core prices are null or both are zero or
			// less; it is shown when either is above zero, for example list 5.00 with cost null
			// shows the row with cost 0.00; every other mix, such as list null with cost 0, falls
			// to the final else and hides it.
			if((coreListPrice == null && coreCostPrice == null) ||
			   ((coreListPrice != null && coreListPrice.compareTo(BigDecimal.ZERO) <= 0)
			     && (coreCostPrice != null && 0 >=coreCostPrice.compareTo(BigDecimal.ZERO)) )) {
				viewHolder.myCart_coreListPrice_TextView.setText("");					
				viewHolder.myCart_coreCostPrice_TextView.setText("");
				viewHolder.myCart_corePrice_TableRow.setVisibility(TableRow.GONE);
			}			
			else if((coreListPrice != null && coreListPrice.compareTo(BigDecimal.ZERO) > 0)
					 || (coreCostPrice != null && 0 < coreCostPrice.compareTo(BigDecimal.ZERO)) ) {				
				// Null or zero values print as zero; negative values are left as they are.
				if(coreListPrice == null || coreListPrice.compareTo(BigDecimal.ZERO) == 0)
					coreListPrice = BigDecimal.ZERO;

				if(coreCostPrice == null || coreCostPrice.compareTo(BigDecimal.ZERO) == 0)
					coreCostPrice = BigDecimal.ZERO;
				
				// Both formatted prices are passed to each padding helper so the two columns are
				// built from the same pair.
				viewHolder.myCart_coreListPrice_TextView.setText("$" + MPFPGlobals.getPaddedListPrice(df.format(coreListPrice), df.format(coreCostPrice)));					
				viewHolder.myCart_coreCostPrice_TextView.setText("$" + MPFPGlobals.getPaddedCostPrice(df.format(coreListPrice), df.format(coreCostPrice)));				
				viewHolder.myCart_corePrice_TableRow.setVisibility(TableRow.VISIBLE);
			} else {
				viewHolder.myCart_coreListPrice_TextView.setText("");
				viewHolder.myCart_coreCostPrice_TextView.setText("");
				viewHolder.myCart_corePrice_TableRow.setVisibility(TableRow.GONE);
			}
			viewHolder.myCart_listPrice_TextView.setText("$" + df.format(selectedPLObject.getListPrice()));
			viewHolder.myCart_costPrice_TextView.setText("$" + df.format(selectedPLObject.getCostPrice()));
			
			// The row index written here is what every click handler parses to find this line in
			// lists and orderList.
			viewHolder.myCart_POS_EditText.setText("" + position);
			selectedAvailablilityList = selectedPLObject
					.getLocations();

			// Lines already in the cart get the selected cart icon and coloured quantity; other
			// rows keep the layout defaults because each view is new.
			if (selectedPLObject.isAddedToCart()) {

				viewHolder.myCart_qtyShowInCart_TextView.setTextColor(Color
						.parseColor("#026702"));
				viewHolder.myCart_iconInCart_ImageView
						.setImageResource(R.drawable.shopping_cart_selected);
			}

			viewHolder.myCart_qtyShowInCart_TextView.setText("" + selectedPLObject.getOrderedQty());
			
			// The stored location index picks the availability text; an index beyond the array
			// also leaves the layout text in place.
			int locIndex = selectedPLObject.getLocationIndex();
			// A part with no locations keeps the availability text from the layout.
			if (selectedAvailablilityList != null
					&& locIndex < selectedAvailablilityList.length)
				viewHolder.myCart_availablility_TextView.setText(selectedAvailablilityList[locIndex]);
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}

	/**
	 * Holds the views of one cart row; MyAdapter creates a new one per row and does not attach it
	 * to the view.
	 */
	public static class ViewHolder {
		public LinearLayout myCart_mainLayout;
		public TextView myCart_description_TextView;
		public TextView myCart_alternatePart_TextView;
		public ImageButton myCart_partIcon_ImageButton;
		public ImageButton myCart_brandIcon_ImageButton;
		public TextView myCart_partNumber_TextView;

		public TableRow myCart_corePrice_TableRow;
		public TextView myCart_coreListPrice_TextView;
		public TextView myCart_coreCostPrice_TextView;
		
		public TextView myCart_listPrice_TextView;
		public TextView myCart_costPrice_TextView;
		
		public TextView myCart_TotalPrice_TextView;
		public RelativeLayout myCart_cart_Layout;
		public TextView myCart_qtyShowInCart_TextView;
		public ImageView myCart_iconInCart_ImageView;
		public TextView myCart_availablility_TextView;
		public EditText myCart_POS_EditText;
	}

	/**
	 * Fields from here down describe the last row the user touched; the click handlers fill them,
	 * and addPart and the quick-action callbacks read them afterwards.
	 */
	private TextView myCart_qtyShowInCart_TextView;

	private EditText myCart_POS_EditText;
	private TextView myCart_availablility_TextView;
	private PLObject selectedPLObject;
	private int selectedPosition;
	private ImageView myCart_iconInCart_ImageView;

	private QuickActionBar mQuickAction = null;
	private MyQuickAction qa = null;

	private String[] selectedAvailablilityList;
	private String selectedAvailablility;

	private View selectedParentView;

	public BigDecimal getTotal() {
		return null;
	}

	private String partDetailsUrl;
	/**
	 * Finds the tapped row from the description's grandparent, resolves its part and reads the
	 * part's C2C URL.
	 */
	private OnClickListener onDescriptionClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The description view's grandparent is assumed to be the row that holds the index
			// EditText.
			selectedParentView = (View) v.getParent().getParent();
			selectedPLObject = getSelectedPartItem(selectedParentView);
			partDetailsUrl = selectedPLObject.getC2cURL();
			if(partDetailsUrl != null && partDetailsUrl.length() > 0) {
				
			}
			
		}
	};
	
	/**
	 * Opens the location chooser for the tapped row, starting at the location whose text contains
	 * what the availability label currently shows.
	 */
	private OnClickListener onTVAClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedParentView = (View) v.getParent().getParent();
			myCart_POS_EditText = (EditText) selectedParentView
					.findViewById(R.id.myCart_POS_EditText);
			selectedPosition = Integer.parseInt(myCart_POS_EditText
					.getText().toString());
			selectedPLObject = MPFPGlobals.orderList.getOrderItemAt(
					selectedPosition).getPlObject();
			selectedAvailablilityList = selectedPLObject
					.getLocations();

			// A part with no locations has nothing to choose from, so the tap is ignored.
			if (selectedAvailablilityList == null
					|| selectedAvailablilityList.length == 0)
				return;
			myCart_availablility_TextView = (TextView) v;
			selectedAvailablility = myCart_availablility_TextView
					.getText().toString();

			int i = 0;
			// Returns at the first match; for example label "Main 4" against ["Main 4 in stock",
			// …] opens the chooser at index 0.
			for (String s : selectedAvailablilityList) {
				if (s.contains(selectedAvailablility)) {
					new ShowPartAvailablility(
							toastContext, selectedAvailablilityList,
							myCart_availablility_TextView, i,
							selectedPLObject);
					return;
				}
				i++;
			}
		}
	};
	private OnClickListener onCartClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CartButtonOnClicked(v);
		}
	};

	/**
	 * Records the tapped row's views, index and part into fields, then opens a quick action with a
	 * number picker seeded from the shown quantity.
	 */
	private void CartButtonOnClicked(View v) {
		selectedParentView = (View) v.getParent().getParent();
		myCart_qtyShowInCart_TextView = (TextView) v
				.findViewById(R.id.myCart_qtyShowInCart_TextView);
		myCart_POS_EditText = (EditText) selectedParentView
				.findViewById(R.id.myCart_POS_EditText);
		selectedPosition = Integer.parseInt(myCart_POS_EditText.getText()
				.toString());
		selectedPLObject = MPFPGlobals.orderList.getOrderItemAt(
				selectedPosition).getPlObject();

		myCart_iconInCart_ImageView = (ImageView) v
				.findViewById(R.id.myCart_iconInCart_ImageView);
		myCart_availablility_TextView = (TextView) selectedParentView
				.findViewById(R.id.myCart_availablility_TextView);
		selectedAvailablility = myCart_availablility_TextView.getText()
				.toString();

		selectedAvailablilityList = selectedPLObject
				.getLocations();
		qa = new MyQuickAction(v);

		MyActionItem numberPicker = new MyActionItem();
		numberPicker.setNumber(myCart_qtyShowInCart_TextView
				.getText().toString());
		numberPicker.setIcon(null);
		Resources res = getResources();
		String add_to_cart = res.getString(R.string.add_to_cart);
		String edit = res.getString(R.string.edit);

		// The picker button reads "add to cart" for a part not yet added and "edit" for one
		// already in the cart.
		if (!selectedPLObject.isAddedToCart()) {
			numberPicker.setAddtocartTitle(add_to_cart);
		} else {
			numberPicker.setAddtocartTitle(edit);
		}

		numberPicker
				.setRemoveItemInCartListener(new OnClickListener() {
					// after click remove button
					@Override
					public void onClick(View v) {
						// Removal cancels the order in the global list and removes the same index
						// from lists, which keeps the two lists aligned without a full reload.
						int selectedTabId = MPFPGlobals.orderList.getOrderItemAt(
								selectedPosition).getSelectedTabID();
						MPFPGlobals.orderList.cancelOrder(
								selectedPLObject.getPartUniqueKey(),
								selectedTabId); // remove the
															// listItme
															// from cart
						lists.remove(selectedPosition);
						MyPlaceForPartsMain.setTotal();
						refresh();
						qa.dismiss();
						qa = null;
					}
				});

		numberPicker
				.setAddToCartListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker is found in the clicked button's parent view.
						NumberPicker picker = ((NumberPicker) ((View) v.getParent())
								.findViewById(R.id.pref_num_picker));
						BigInteger QtyShow = BigInteger.valueOf(picker.getNumber());
						addToCartListener(QtyShow);
						qa.dismiss();
						qa = null;
					}
				});

		qa.addActionItem(numberPicker);
		qa.setAnimStyle(4);
		qa.show();
	}

	/**
	 * Pricing is checked first and stock second; a part with no pricing never reaches the quantity
	 * check.
	 */
	private void addToCartListener(BigInteger qty) {
		if (!selectedPLObject.checkPricing()) {
			showNoAvailability();
		} else if (!selectedPLObject.isQtyAvailable(qty)) {

			showQtyNotAvailability(qty);
		} else {
			addPart(qty);
		}

	}

	/**
	 * Applies a quantity to the recorded part: it picks the location that suits the quantity,
	 * updates the row's views directly, replaces the order in the global list, updates the total
	 * and syncs the part list.
	 */
	private void addPart(BigInteger qty) {

		int selectedPos = selectedPLObject
				.getSuitableLocation(qty);
		selectedPLObject.setAddedToCart(true);
		selectedPLObject.setOrderedQty(qty);
		selectedPLObject.setLocationIndex(selectedPos);
		myCart_qtyShowInCart_TextView.setText(qty.toString());
		myCart_qtyShowInCart_TextView.setTextColor(Color
				.parseColor("#026702"));
		myCart_iconInCart_ImageView
				.setImageResource(R.drawable.shopping_cart_selected);

		// The new Order keeps the tab id of the line already at this position.
		int selectedTabId = MPFPGlobals.orderList.getOrderItemAt(
				selectedPosition).getSelectedTabID();
		Order item = new Order(selectedTabId,
				selectedPLObject.getPartUniqueKey(),
				selectedPLObject);
		MPFPGlobals.orderList.placeOrder(item);
		MyPlaceForPartsMain.setTotal();
		MPFPGlobals.orderList.changeFromPartList(item);
		refresh();
		adapter.notifyDataSetChanged();

	}

	private void showNoAvailability() {
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.seller_loc_not_available));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	@SuppressWarnings("unused")
	private void insufficientStock() {
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.insuff_stock));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Offers to add the requested quantity even though stock is short; OK still calls addPart, and
	 * Cancel leaves the line unchanged.
	 */
	private void showQtyNotAvailability(final BigInteger qty) {
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.qty_unavailable));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						addPart(qty);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Besides returning the part, this updates the selected row, position and part fields.
	 */
	private PLObject getSelectedPartItem(View sView) {
		myCart_POS_EditText = (EditText) sView
				.findViewById(R.id.myCart_POS_EditText);
		selectedPosition = Integer.parseInt(myCart_POS_EditText.getText()
				.toString());
		selectedPLObject = MPFPGlobals.orderList.getOrderItemAt(
				selectedPosition).getPlObject();
		return selectedPLObject;
	}

	/**
	 * Rebuilds lists from the global order list with every line unselected, redraws, and enables
	 * delete only when rows exist; any exception is logged and swallowed.
	 */
	private void reloadData() {
		try {
			// The static list view can be null here, so it is looked up again and given the
			// adapter.
			if (mainDisplay == null) {
				mainDisplay = (ListView) findViewById(R.id.myCart_ListView);
				mainDisplay.setAdapter(adapter);
				deleteButton = (ImageButton) findViewById(R.id.myCart_delete_btn);
			}

			if (lists != null)
				lists.clear();

			for (Order o : MPFPGlobals.orderList.getOrderList()) {
				MyCartObject m = new MyCartObject(o, false);
				lists.add(m);
			}

			refresh();

			// After the refresh the list count equals the size of lists.
			if (mainDisplay.getCount() > 0)
				deleteButton.setEnabled(true);
			else
				deleteButton.setEnabled(false);

		} catch (Exception e) {
			Log.d("MYPLACE4PARTS", "Exception in Refresh PartList"
					+ e.getMessage());
		}
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down and handled on key up, so the parent navigates once per
		// press.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void goBack() {
		MyPlaceForPartsMain goParentDesk = (MyPlaceForPartsMain) toastContext;
		goParentDesk.onBackPressedIs();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Open quick actions are dismissed on a configuration change; any error while
			// dismissing is ignored.
			if (mQuickAction != null) {
				mQuickAction.dismiss();
			}
			if (qa != null)
				qa.dismiss();
		} catch (Exception er) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are added in this order, so onPrepareOptionsMenu's positions 0 and 1
		// refer to the same items.
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.exit_menu).setIcon(
				R.drawable.menu_exit);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.new_lookup_menu).setIcon(
				R.drawable.menu_newlookup);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Exit is always visible, and new lookup only when MPFPGlobals.newLookupPossible is set.
		if (MPFPGlobals.newLookupPossible) {
			menu.getItem(0).setVisible(true);
			menu.getItem(1).setVisible(true);
		} else {
			menu.getItem(0).setVisible(true);
			menu.getItem(1).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MyPlaceForPartsMain goParentDesk = (MyPlaceForPartsMain) this.getParent();
		boolean returnValue = true;

		switch (item.getItemId()) {
		case 0:
			goParentDesk.Exit();
			// Exit returns false; new lookup returns true.
			returnValue = false;
			break;

		case 1:
			goParentDesk.newLookUp();
			break;
		}
		return returnValue;

	}

	@Override
	protected void onPostResume() {
		// A loading dialog covers the redraw of the cart list.
		ProgressDialog progDialog = ProgressDialog.show(toastContext, "",
				getString(R.string.loading));
		refresh();
		// The flag is true only between resume and pause of this activity.
		MPFPGlobals.isMyCartActivity = true;
		progDialog.dismiss();
		super.onPostResume();
	}

	@Override
	protected void onPause() {
		MPFPGlobals.isMyCartActivity = false;
		super.onPause();
	}

}

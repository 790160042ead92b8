/*
 * Keeps the cart as a TreeMap from part id to Order, and keeps the matching entry in a global part
 * list in step with it. placeOrder adds or replaces an order by part id. cancelOrder removes it
 * and resets the part in the list chosen by tab id. changeFromPartList copies an Order's PLObject
 * state onto that list entry. The list is picked from MPFPGlobals.currentTabBar when the call is
 * made, and the totals walk the orders by position.
 */
package com.gallebex.mpfp.partorder;

import android.util.Log;

import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.tabitem.interchange.PLObject;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class OrderList {

	/**
	 * Sorted by part id, so positions stay the same between calls that don't change the map.
	 */
	private SortedMap<String, Order> orderList;

	public OrderList() {
		if (orderList == null) {
			orderList = new TreeMap<String, Order>();
		}
	}

	boolean isEmpty() {
		return orderList.isEmpty();
	}

	// Returns the orders in reverse key order
	public Order[] getOrderList() {
		// Filled from the last index down, so keys "A", "B", "C" come out as [C, B, A].
		Order[] orders = new Order[orderList.size()];
		Iterator<String> it = orderList.keySet().iterator();
		int i = orders.length - 1;
		while (it.hasNext()) {
			String key = it.next();
			orders[i--] = orderList.get(key);
		}
		return orders;
	}

	/**
	 * Builds a fresh array on every call, so the position loops in the totals cost O(n²). A
	 * position outside 0..size-1 throws ArrayIndexOutOfBoundsException.
	 */
	public Order getOrderItemAt(int position) {
		Order[] list = getOrderList();
		return list[position];
	}

	public void placeOrder(Order order) {
		// Both branches put, so a repeated part id replaces the earlier Order.
		if (!orderList.containsKey(order.getPartId())) {
			orderList.put(String.valueOf(order.getPartId()), order);
		} else {
			orderList.put(String.valueOf(order.getPartId()), order);
		}
		Log.d("PLACE ORDER", order.toString());
	}

	public void cancelOrder(Order order) {
		// -1 matches no case in getList, which returns null, so only the map entry is removed and
		// no part list is touched.
		cancelOrder(String.valueOf(order.getPartId()), -1);
		Log.d("CANCEL ORDER", order.toString());
	}

	public void cancelOrder(String orderId, int selectedTabId) {
		if (orderList.containsKey(orderId)) {
			orderList.remove(orderId);
		}
		List<PLObject> list = getList(selectedTabId);
		if (list != null){ 
		editFromPartList(orderId, null, list);
		}
	}

	/**
	 * Returns null for any tab bar or tab id not listed; under 2020202 only tabs 1 and 3 map to a
	 * list. Any exception thrown here is swallowed and also yields null.
	 */
	private List<PLObject> getList(int tabId) {
		List<PLObject> list = null;
		try {
			if (MPFPGlobals.currentTabBar == 1010101) {
				switch (tabId) {
				case 1:
					list = MPFPGlobals.hardPartPartList;
					break;
				case 2:
					list = MPFPGlobals.satPartList;
					break;
				case 3:
					list = MPFPGlobals.partInqPartList;
					break;
				case 4:
					list = MPFPGlobals.intPartList;
					break;
				case 5:
					list = MPFPGlobals.gsaPartList;
					break;
				default:
					System.out.println("Invalid Entry!");
				}
			} else if (MPFPGlobals.currentTabBar == 2020202) {
				switch (tabId) {
				case 1:
					list = MPFPGlobals.dodQuotesPartList;
					break;
				case 3:
					list = MPFPGlobals.dodListsPartList;
					break;
				default:
					System.out.println("Invalid Entry!");
				}
			}
		} catch (Exception e) {}
		return list;
	}

	// Resets the matching part to its default quantity, or copies the state of mItem onto it
	private void editFromPartList(String partId, PLObject mItem,
			List<PLObject> partList) {
		for (PLObject plob : partList) {
			String id = plob.getPartUniqueKey();
			// Matching ignores case, and the break means only the first matching entry is changed.
			if (id.equalsIgnoreCase(partId)) {
				if (mItem == null) {
					plob.setAddedToCart(false);
					// Falls back to zero when the line has no order quantity; the location index
					// is then chosen for that quantity.
					BigInteger qty = BigInteger.ZERO;
					OrderQuantityType orderQuantity = plob.getLine().getOrderQuantity();
					if (orderQuantity != null) {
						qty = orderQuantity.getValue();
					}
					plob.setOrderedQty(qty);
					plob.setLocationIndex(plob.getSuitableLocation(qty));
				} else {
					plob.setAddedToCart(mItem.isAddedToCart());
					plob.setOrderedQty(mItem.getOrderedQty());
					plob.setLocationIndex(mItem.getLocationIndex());
				}
				break;
			}
		}
	}

	/**
	 * Does nothing when the Order's tab id maps to no list.
	 */
	public void changeFromPartList(Order order) {
		List<PLObject> list = getList(order.getSelectedTabID());
		if (list != null){
		editFromPartList(order.getPartId(), order.getPlObject(), list);
		}
	}

	public void clearOrderList() {
		orderList.clear();
		Log.d("CLEAR ORDER", "CLEAR");
	}

	public int getSize() {
		return orderList.size();
	}

	/**
	 * Sums quantities through partListItem, which must be set on every order.
	 */
	public BigInteger getTotalOrderQty() {
		BigInteger totalQty = BigInteger.ZERO;
		for (int i = 0; i < getSize(); i++) {
			totalQty = totalQty.add(getOrderItemAt(i).getPartListItem()
					.getOrderedQty());
		}
		return totalQty;
	}

	public BigDecimal getTotalAmount() {
		BigDecimal totalAmnt = BigDecimal.ZERO;
		for (int i = 0; i < getSize(); i++) {
			totalAmnt = totalAmnt.add(getOrderItemAt(i).getPartListItem()
					.getTotal());
		}
		return totalAmnt;
	}

	/**
	 * Same sum as getTotalOrderQty, but read through each order's plObject instead of
	 * partListItem.
	 */
	public BigInteger getTotalOrderQnty() {
		BigInteger totalQty = BigInteger.ZERO;
		for (int i = 0; i < getSize(); i++) {
			totalQty = totalQty.add(getOrderItemAt(i).getPlObject()
					.getOrderedQty());
		}
		return totalQty;
	}

	public BigDecimal getTotlAmount() {
		BigDecimal totalAmnt = BigDecimal.ZERO;
		for (int i = 0; i < getSize(); i++) {
			totalAmnt = totalAmnt.add(getOrderItemAt(i).getPlObject().getTotal());
		}
		return totalAmnt;
	}

	/**
	 * US symbols keep the decimal separator as '.' whatever the device locale. The amount comes
	 * from getTotlAmount, so it uses plObject totals.
	 */
	public String getTotalAmountFormatted() {
		DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat,
				new DecimalFormatSymbols(Locale.US));
		return df.format(getTotlAmount());
	}

}

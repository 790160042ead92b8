package com.gallebex.mpfp.custom.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The quantity editor shown by MyQuickAction: the starting quantity, the title of the add/edit
 * button and the listeners of the add/edit and remove buttons.
 */
public class MyActionItem {

	private int number = 1;
	private Drawable icon;
	private String addtocartTitle;
	private View.OnClickListener addToCartListener;
	private View.OnClickListener removeItemInCartListener;

	public MyActionItem() {

	}

	/** Takes the quantity shown on the row; text that is not a number gives 1. */
	public void setNumber(String number) {
		try {
			this.number = Integer.parseInt(number.trim());
		} catch (Exception e) {
			this.number = 1;
		}
	}

	public int getNumber() {
		return number;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setAddtocartTitle(String addtocartTitle) {
		this.addtocartTitle = addtocartTitle;
	}

	public String getAddtocartTitle() {
		return addtocartTitle;
	}

	public void setAddToCartListener(View.OnClickListener addToCartListener) {
		this.addToCartListener = addToCartListener;
	}

	public View.OnClickListener getAddToCartListener() {
		return addToCartListener;
	}

	public void setRemoveItemInCartListener(View.OnClickListener removeItemInCartListener) {
		this.removeItemInCartListener = removeItemInCartListener;
	}

	public View.OnClickListener getRemoveItemInCartListener() {
		return removeItemInCartListener;
	}

}

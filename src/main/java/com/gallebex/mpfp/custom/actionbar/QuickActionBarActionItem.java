package com.gallebex.mpfp.custom.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickActionBar: an icon, a title and what a tap on it does.
 */
public class QuickActionBarActionItem {

	private String title;
	private Drawable icon;
	private View.OnClickListener listener;

	public QuickActionBarActionItem() {

	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

}

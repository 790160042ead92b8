package com.gallebex.mpfp.custom.tab;

import java.util.ArrayList;
import java.util.List;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.gallebex.mpfp.util.MPFPGlobals;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;

/**
 * Tab bar hosting one child activity per tab: a row of icon buttons above a content area. A tab
 * without intent is the home tab and returns to the home screen of MyPlaceForPartsMain.
 */
public abstract class TabBar extends ActivityGroup {

	/**
	 * Told after a tab was shown.
	 */
	public static abstract class SliderBarActivityDelegate {
		protected void onTabChanged(int tabIndex) {
		}
	}

	protected List<Intent> intentList = new ArrayList<Intent>();

	private List<String> nameList = new ArrayList<String>();
	private List<Integer> offIconList = new ArrayList<Integer>();
	private List<Integer> onIconList = new ArrayList<Integer>();
	private List<ImageButton> buttonList = new ArrayList<ImageButton>();

	private SliderBarActivityDelegate delegate;
	private ViewGroup contentLayout;

	protected void setDelegate(SliderBarActivityDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * The name is the id of the tab's activity; intent is null for the home tab.
	 */
	protected void addTab(String name, int offIconRes, int onIconRes, Intent intent) {
		nameList.add(name);
		offIconList.add(offIconRes);
		onIconList.add(onIconRes);
		intentList.add(intent);
	}

	/**
	 * Builds the content area and one button per added tab.
	 */
	protected void commit() {
		setContentView(R.layout.customslidingtabhost);
		contentLayout = (ViewGroup) findViewById(R.id.contentViewLayout);
		LinearLayout bottomMenu = (LinearLayout) findViewById(R.id.bottomMenu);

		for (int i = 0; i < intentList.size(); i++) {
			final int index = i;
			ImageButton button = new ImageButton(this);
			button.setImageResource(offIconList.get(i));
			button.setBackgroundResource(R.drawable.tab_bg);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			bottomMenu.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			buttonList.add(button);
		}
	}

	/**
	 * Stores the selected tab before the tab's activity starts, because the tab reads it when
	 * resumed.
	 */
	protected void storeSelectedTab(int index) {
		MPFPGlobals.selectedTabIdGroup1 = index;
	}

	public void setCurrentTab(int index) {
		Intent intent = intentList.get(index);

		if (intent == null) {
			((MyPlaceForPartsMain) getParent()).clickHomeScreen(false);
			return;
		}

		storeSelectedTab(index);

		Window window = getLocalActivityManager().startActivity(nameList.get(index), intent);
		contentLayout.removeAllViews();
		contentLayout.addView(window.getDecorView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		for (int i = 0; i < buttonList.size(); i++) {
			ImageButton button = buttonList.get(i);
			button.setSelected(i == index);
			button.setImageResource(i == index ? onIconList.get(i) : offIconList.get(i));
		}

		if (delegate != null)
			delegate.onTabChanged(index);
	}
}

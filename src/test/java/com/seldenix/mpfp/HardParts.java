package com.seldenix.mpfp;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.seldenix.mpfp.start.StartApp;

/**
 * Shared steps of the part-row and filter tests: from the home list through year, make, model,
 * category, group and segment to the hard-parts part list.
 */
public class HardParts {

	/** Signed in, the vehicle chosen and the given category, group and segment (null: none) gone through. */
	public static Activity partList(MyPlaceForPartsMain main, String year, String make, String model, String category, String group,
			String segment) throws Exception {
		SignedIn.openRow(main, 1, 0);
		tap((AbsListView) SignedIn.tabScreen(main).findViewById(R.id.year_GridView), year);
		tap((AbsListView) SignedIn.tabScreen(main).findViewById(R.id.cl_ListView), make);
		tapChild((ExpandableListView) SignedIn.tabScreen(main).findViewById(R.id.common_el_ListView), model);
		Activity cat = SignedIn.tabScreen(main);
		tap((AbsListView) cat.findViewById(R.id.mul_cat_listview), category);
		click(cat, R.id.mul_cat_gonext);
		Activity groups = SignedIn.tabScreen(main);
		tapChild((ExpandableListView) groups.findViewById(R.id.ms_el_expandablelist), group);
		if (segment == null) {
			click(groups, R.id.ms_el_goparts);
			return SignedIn.tabScreen(main);
		}
		click(groups, R.id.ms_el_gonext);
		Activity segments = SignedIn.tabScreen(main);
		tapChild((ExpandableListView) segments.findViewById(R.id.ms_el_expandablelist), segment);
		click(segments, R.id.ms_el_gonext);
		return SignedIn.tabScreen(main);
	}

	/** Taps the row of a list whose text is given. */
	public static void tap(AbsListView list, String label) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (StartApp.screenText(row).trim().equals(label)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				StartApp.settle();
				return;
			}
		}
		throw new AssertionError(label + " not in " + list.getAdapter().getCount() + " rows");
	}

	/** Taps the child with this text in an expandable list. */
	public static void tapChild(ExpandableListView list, String label) throws Exception {
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
				if (StartApp.screenText(row).trim().equals(label)) {
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(row, flat, list.getExpandableListAdapter().getChildId(g, c));
					StartApp.settle();
					return;
				}
			}
		throw new AssertionError(label + " not found");
	}

	public static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		StartApp.settle();
	}
}

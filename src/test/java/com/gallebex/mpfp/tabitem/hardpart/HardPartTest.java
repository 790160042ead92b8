package com.gallebex.mpfp.tabitem.hardpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HardPartTest {

	private MyPlaceForPartsMain main;

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		main = SignedIn.home();
	}

	private Activity top() {
		return SignedIn.tabScreen(main);
	}

	private String text(Activity a) {
		return StartApp.screenText(a.getWindow().getDecorView());
	}

	/** Taps the row of a list (grid, list or dialog list) whose text is given. */
	private void tap(AbsListView list, String label) throws Exception {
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

	/** Taps the child with this text in an expandable list (all groups expanded). */
	private void tapChild(ExpandableListView list, String label) throws Exception {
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

	private void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		StartApp.settle();
	}

	private void vehicle(String model) throws Exception {
		SignedIn.openRow(main, 1, 0);
		Activity year = top();
		assertEquals(Year.class, year.getClass());
		tap((AbsListView) year.findViewById(R.id.year_GridView), "2010");
		tap((AbsListView) top().findViewById(R.id.cl_ListView), "FORD");
		tapChild((ExpandableListView) top().findViewById(R.id.common_el_ListView), model);
	}

	@Test
	public void yearMakeModelEngineLeadToCategoriesGroupsSegmentsAndTheParts() throws Exception {
		vehicle("FOCUS");
		Activity cat = top();
		assertTrue(text(cat), text(cat).startsWith("2010 : FORD : FOCUS(L4 2.0L)\nBrakes\nEngine\nElectrical\n"));
		tap((AbsListView) cat.findViewById(R.id.mul_cat_listview), "Brakes");
		click(cat, R.id.mul_cat_gonext);
		Activity group = top();
		System.out.println(group.getClass() + "\n" + text(group));
		tapChild((ExpandableListView) group.findViewById(R.id.ms_el_expandablelist), "Brake Pad");
		click(group, R.id.ms_el_gonext);
		Activity seg = top();
		System.out.println(seg.getClass() + "\n" + text(seg));
		tapChild((ExpandableListView) seg.findViewById(R.id.ms_el_expandablelist), "Front");
		click(seg, R.id.ms_el_gonext);
		Activity parts = top();
		System.out.println(parts.getClass() + "\n" + text(parts));
		StartApp.shoot(main, "hp-parts");
	}
}

/*
 * Drives the part list's filter and sort panel under Robolectric and checks which part numbers the
 * list shows after Go. Each test signs in afresh in host, opens a part list into the shared list
 * field, then opens the panel, ticks filter children or changes sort rows, and presses Go. The
 * private helpers read state back from the screen: rows() reduces the list to its part numbers in
 * order, checked() reads one filter checkbox, and order() reads the sort labels. list must be
 * assigned before any helper that looks up views through it.
 */
package com.gallebex.mpfp.tabitem.interchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.gallebex.mpfp.data.Globals;
import com.seldenix.mpfp.HardParts;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FilterSortingTest {

	private MyPlaceForPartsMain main;
	/**
	 * The part-list screen, set by brakePads or by a test directly; every panel helper finds its
	 * views through it, so calling one first would fail on null.
	 */
	private Activity list;

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		main = SignedIn.home();
	}

	/**
	 * Front brake pads for a fixed year, make and model; the tests expect exactly BP123 and BP200
	 * before any filter.
	 */
	private void brakePads() throws Exception {
		list = HardParts.partList(main, "2010", "FORD", "FOCUS", "Brakes", "Brake Pad", "Front");
	}

	private View panel() {
		// The panel's container; its visibility tells whether the panel is open (VISIBLE) or was
		// closed by a successful Go (GONE).
		return list.findViewById(R.id.layout_pl_filter);
	}

	/** The part numbers of the rows, in their order. */
	private String rows() {
		ListView rows = (ListView) list.findViewById(R.id.PartList_ListView);
		StringBuilder out = new StringBuilder();
		// Goes through the adapter with no recycled view rather than through child views, so rows
		// that are not laid out on screen are still read.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			String text = StartApp.screenText(rows.getAdapter().getView(i, null, rows));
			// Rows without " (" are skipped. replaceAll swaps the whole text for the token before
			// " (CODE)" on a newline-bounded line, so a row with a line "BP123 (ACM)" gives
			// "BP123"; the leading .* is greedy, so if several lines match, the last one wins.
			if (text.contains(" ("))
				out.append(text.replaceAll("(?s).*\\n(\\S+) \\(\\w+\\)\\n.*", "$1")).append(' ');
		}
		// trim drops the trailing space, so an empty list gives "".
		return out.toString().trim();
	}

	private ExpandableListView filters() {
		return (ExpandableListView) panel().findViewById(R.id.exp_lv_filter);
	}

	/**
	 * Asserts the panel became visible, so a test fails here rather than on a later view lookup if
	 * the click did not open it.
	 */
	private void open() throws Exception {
		HardParts.click(list, R.id.pl_filter_sort_btn);
		assertEquals(View.VISIBLE, panel().getVisibility());
	}

	private void go() throws Exception {
		HardParts.click(list, R.id.btn_go);
	}

	/** The header of filter group g, as the panel shows it. */
	private View group(int g) {
		// Builds a fresh, collapsed header view from the adapter rather than taking one from the
		// screen; tests read its text and click it.
		return filters().getExpandableListAdapter().getGroupView(g, false, null, filters());
	}

	private boolean checked(int g, int c) {
		// Built fresh from the adapter, so the checkbox shows the state the adapter keeps for
		// child c of group g.
		View child = filters().getExpandableListAdapter().getChildView(g, c, false, null, filters());
		return ((CheckBox) child.findViewById(R.id.ms_el_chlidCheckBox)).isChecked();
	}

	private ListView sorts() throws Exception {
		// The sorting radio button switches the panel from filters to the sort list before that
		// list is looked up.
		HardParts.click(list, R.id.rb_sorting);
		return (ListView) panel().findViewById(R.id.lv_sort);
	}

	private View sortRow(ListView sorts, String label) {
		// Uses the laid-out children, unlike order(). Matching the label plus "\n" requires the
		// whole first line to equal it, so a label that merely starts with "Price" does not match.
		for (int i = 0; i < sorts.getChildCount(); i++)
			if (StartApp.screenText(sorts.getChildAt(i)).startsWith(label + "\n"))
				return sorts.getChildAt(i);
		// The message lists every row's text, which shows what labels were there.
		throw new AssertionError(label + " not in " + StartApp.screenText(sorts));
	}

	/** The labels of the sort rows, in their order. */
	private String order(ListView sorts) {
		// Reads the adapter DragSortListView was given, not its wrapper, so the order reflects
		// moved items.
		android.widget.ListAdapter rows = ((com.mobeta.android.dslv.DragSortListView) sorts).getInputAdapter();
		StringBuilder out = new StringBuilder();
		// Keeps only each row's first line, the sort label, giving for example "Price Part Number
		// Brand Description".
		for (int i = 0; i < rows.getCount(); i++)
			out.append(StartApp.screenText(rows.getView(i, null, sorts)).split("\n")[0]).append(' ');
		return out.toString().trim();
	}

	@Test
	public void aCheckedFilterAndGoReloadTheListFromTheFirstPage() throws Exception {
		brakePads();
		// Two parts before filtering, in this order.
		assertEquals("BP123 BP200", rows());
		open();
		// Group 0 must be the Brand group, or ticking its child would filter on something else.
		assertTrue(StartApp.screenText(group(0)), StartApp.screenText(group(0)).startsWith("Brand"));
		// Expands group 0 so its children can be tapped.
		group(0).performClick();
		StartApp.settle();
		HardParts.tapChild(filters(), "Stopwell");
		// The tapped brand is child 1 of group 0.
		assertTrue(checked(0, 1));
		go();
		// A Go with a choice closes the panel.
		assertEquals(View.GONE, panel().getVisibility());
		assertEquals("BP200", rows());
		// The total part count follows the filter: 1 now against 2 unfiltered, the figure the
		// clear test gets back.
		assertEquals(1, Globals.numTotalHPParts);
	}

	@Test
	public void clearEmptiesTheGroupAndGoShowsAllPartsAgain() throws Exception {
		brakePads();
		open();
		group(0).performClick();
		StartApp.settle();
		HardParts.tapChild(filters(), "Acme");
		go();
		assertEquals("BP123", rows());
		open();
		// Reopening the panel keeps the earlier tick on child 0.
		assertTrue(checked(0, 0));
		// The header's clear button unticks that group's children.
		group(0).findViewById(R.id.gsa_filter_clr_btn).performClick();
		StartApp.settle();
		assertTrue(!checked(0, 0));
		go();
		// With the group cleared, Go restores both parts and a total of 2.
		assertEquals("BP123 BP200", rows());
		assertEquals(2, Globals.numTotalHPParts);
	}

	@Test
	public void sortRowsApplyInTheirDraggedOrderAndDirection() throws Exception {
		brakePads();
		open();
		ListView sorts = sorts();
		// Four sort rows are offered.
		assertEquals(4, sorts.getAdapter().getCount());
		sortRow(sorts, "Price").findViewById(R.id.rb_descending).performClick();
		go();
		// Price descending puts BP200 first, so BP200 costs more than BP123.
		assertEquals("BP200 BP123", rows());

		open();
		sorts = sorts();
		sortRow(sorts, "Price").findViewById(R.id.rb_descending).performClick();
		// the drop of a drag of row 1 onto row 0
		((com.mobeta.android.dslv.DragSortListView) sorts).moveItem(1, 0);
		StartApp.settle();
		// After moving row 1 to the top, Part Number leads, so the order before the move began
		// with Price then Part Number.
		assertEquals("Part Number Price Brand Description", order(sorts));
		go();
		// Part Number now outranks Price even though Price is still descending, giving BP123
		// before BP200.
		assertEquals("BP123 BP200", rows());
	}

	@Test
	public void goWithNothingChosenAsksForAChoice() throws Exception {
		// The rotor list holds a single part, RT500.
		list = HardParts.partList(main, "2010", "FORD", "FOCUS", "Brakes", "Brake Rotor", "Front");
		assertEquals("RT500", rows());
		open();
		// Go with nothing ticked and no sort change shows a toast instead of applying.
		go();
		assertEquals("Please select at least one value to filter or sort", ShadowToast.getTextOfLatestToast());
		// The panel stays open so a choice can still be made.
		assertEquals(View.VISIBLE, panel().getVisibility());
	}
}

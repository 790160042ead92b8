/*
 * Drives the SAT tab's chain of screens: Brand, a category list, SATGroup, SATSegment and
 * SATPartList, each one after the first read through SignedIn.tabScreen. allWipers takes the short
 * path of selecting all brands and all groups and jumping straight to parts. The tests cover
 * paging against MPFPGlobals.partListPageSize, the cart and the stock question, the alert when
 * nothing is ticked, and a filter applied after a next page has been loaded by an AsyncTask but
 * before it is shown. partListPageSize is static and the last test sets it to 3.
 */
package com.gallebex.mpfp.tabitem.sat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallebex.mpfp.tabitem.Screens;
import com.gallebex.mpfp.util.MPFPGlobals;
import com.seldenix.mpfp.HardParts;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SATTest {

	private MyPlaceForPartsMain main;

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		main = SignedIn.home();
	}

	@Test
	public void oneBrandCategoryGroupSegmentGivesItsPartsPageByPage() throws Exception {
		Activity brand = SignedIn.openRow(main, 1, 1);
		assertEquals(Brand.class, brand.getClass());
		ListView brands = (ListView) brand.findViewById(R.id.Brand_ListView);
		// Three brands, in alphabetical order.
		assertEquals("Acme\nClearview\nLubrix\n", StartApp.screenText(brands));

		HardParts.tap(brands, "Clearview");
		Activity category = SignedIn.tabScreen(main);
		ListView cats = (ListView) category.findViewById(R.id.cl_ListView);
		// The tapped brand has a single category, Wipers.
		assertEquals("Wipers\n", StartApp.screenText(cats));

		HardParts.tap(cats, "Wipers");
		Activity group = SignedIn.tabScreen(main);
		assertEquals(SATGroup.class, group.getClass());
		// The group screen names its brand and category joined by " : ".
		assertTrue(StartApp.screenText(group.getWindow().getDecorView()).contains("Clearview : Wipers"));
		// Ticks the first child of the first group before Go next.
		Screens.tick(group, 0, 0);
		group.findViewById(R.id.ms_el_gonext).performClick();
		StartApp.settle();

		Activity segment = SignedIn.tabScreen(main);
		assertEquals(SATSegment.class, segment.getClass());
		String segments = StartApp.screenText(segment.findViewById(R.id.ms_el_expandablelist));
		// Only segments under the ticked group appear, so Conventional is absent.
		assertTrue(segments, segments.contains("Beam Blades") && !segments.contains("Conventional"));
		Screens.tick(segment, 0, 0);
		segment.findViewById(R.id.ms_el_gonext).performClick();
		StartApp.settle();

		Activity parts = SignedIn.tabScreen(main);
		assertEquals(SATPartList.class, parts.getClass());
		ListView list = (ListView) parts.findViewById(R.id.PartList_ListView);
		// The breadcrumb joins brand, category, group and segment with " : ".
		assertTrue(((TextView) parts.findViewById(R.id.PartList_Breadcrumbs_textview)).getText().toString()
				.startsWith("Clearview : Wipers : Wiper Blades : Beam Blades"));
		// Ten adapter rows, the size of one page at the default page size.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(Screens.rows(parts).contains("WB-14 (CLV)"));
		// WB-16C is outside the chosen segment.
		assertFalse(Screens.rows(parts).contains("WB-16C"));

		// Back from the part list returns to the segment screen, not to the brand screen.
		main.onBackPressedIs();
		StartApp.settle();
		assertEquals(SATSegment.class, SignedIn.tabScreen(main).getClass());
	}

	/** All brands, Wipers, all groups and Go parts: the part list shown. */
	private Activity allWipers() throws Exception {
		Activity brand = SignedIn.openRow(main, 1, 1);
		// Select-all on the brand screen moves straight on to the category list.
		brand.findViewById(R.id.Brand_selectAll).performClick();
		StartApp.settle();
		Activity category = SignedIn.tabScreen(main);
		HardParts.tap((ListView) category.findViewById(R.id.cl_ListView), "Wipers");
		Activity group = SignedIn.tabScreen(main);
		group.findViewById(R.id.ms_el_selectall).performClick();
		// Go parts skips the segment screen and opens the part list.
		group.findViewById(R.id.ms_el_goparts).performClick();
		StartApp.settle();
		return SignedIn.tabScreen(main);
	}

	@Test
	public void allBrandsSelectAllAndGoPartsListsEveryPartOfTheCategoryPageByPage() throws Exception {
		Activity parts = allWipers();
		assertEquals(SATPartList.class, parts.getClass());
		ListView list = (ListView) parts.findViewById(R.id.PartList_ListView);
		Screens.layOut(list);
		assertEquals(10, MPFPGlobals.partListPageSize);
		// Footers are subtracted; 13 parts exceed the page size of 10, so more than the first page
		// was loaded.
		assertEquals(13, list.getAdapter().getCount() - list.getFooterViewsCount());
		String rows = Screens.rows(parts);
		// Both brands' parts are present.
		assertTrue(rows, rows.contains("WB-16C (ACM)") && rows.contains("WF-1G (CLV)"));
	}

	@Test
	public void theCartIconAddsTheRowsPartAndTheShellTotalFollows() throws Exception {
		Screens.cart(allWipers(), "WB-14");
		// One WB-14 at $13.99.
		assertEquals("1 $13.99", Screens.shellCart(main));
	}

	@Test
	public void goNextOrASwipeWithNothingTickedAsksForAnOption() throws Exception {
		Activity brand = SignedIn.openRow(main, 1, 1);
		// This brand and category pair is used with nothing ticked on the group screen.
		HardParts.tap((ListView) brand.findViewById(R.id.Brand_ListView), "Lubrix");
		HardParts.tap((ListView) SignedIn.tabScreen(main).findViewById(R.id.cl_ListView), "Chemicals");
		Activity group = SignedIn.tabScreen(main);
		group.findViewById(R.id.ms_el_gonext).performClick();
		// Go next with no tick asks for an option.
		assertEquals(group.getString(R.string.select_options), Screens.alert());
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Screens.swipe((SATTab) group.getParent(), -300);
		// A forward swipe is refused the same way and the group screen stays.
		assertEquals(group.getString(R.string.select_options), Screens.alert());
		assertEquals(SATGroup.class, SignedIn.tabScreen(main).getClass());
	}

	@Test
	public void aRedrawWhileTheStockQuestionIsOpenLeavesItOnTheTappedPart() throws Exception {
		Activity parts = allWipers();
		Screens.cart(parts, "WB-14");
		Screens.picker(parts, "WB-14", "999", R.id.pref_addtocart);
		Screens.addAnyway(parts);
		// 999 × $13.99 = $13,976.01.
		assertEquals("999 $13,976.01", Screens.shellCart(main));
	}

	@Test
	public void aFilterAppliedWhileTheNextPageLoadsShowsOnlyTheFilteredParts() throws Exception {
		// Set before allWipers so that the first page holds three rows.
		MPFPGlobals.partListPageSize = 3;
		Activity parts = allWipers();
		// Scrolling to the end asks for the next page; the filter is chosen after it arrives and before it is shown.
		ListView list = (ListView) parts.findViewById(R.id.PartList_ListView);
		// Selecting the last row puts the end of the list in view.
		list.setSelection(list.getCount() - 1);
		// The selection only takes effect in a layout pass, so the list is measured and laid out
		// at a fixed 480×800.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// The next page loads on the AsyncTask pool; polling every 20 ms until it has no running
		// or queued task makes sure the page arrived before the filter is chosen.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty())
			Thread.sleep(20);
		parts.findViewById(R.id.pl_filter_sort_btn).performClick();
		ExpandableListView filters = (ExpandableListView) parts.findViewById(R.id.exp_lv_filter);
		filters.getExpandableListAdapter().getGroupView(0, false, null, filters).performClick();
		// Ticks child 0 of group 0 through its flat position in the expanded list.
		filters.performItemClick(null, filters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		parts.findViewById(R.id.btn_go).performClick();
		StartApp.settle();
		// Only the two matching parts remain, WB-16C and WB-20C; rows from the loaded page that do
		// not match are not shown.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		String rows = Screens.rows(parts);
		assertTrue(rows, rows.contains("WB-16C (ACM)") && rows.contains("WB-20C (ACM)"));
	}
}

/*
 * Tests the recent navigations screen under Robolectric. Vehicles and part-list searches are
 * written through DbWrapper in the forms CategoryNavigation and PartListNavigation build, and the
 * screen is opened from the first home row. The tests check its recent list, favourites, renaming,
 * pushing a vehicle to the server groups, VIN details, and replaying a saved search into the part
 * list. Row menus are driven through options(), which taps a row's more icon and picks a dialog
 * entry by index. The last test records a vehicle by walking the lookup screens instead and reads
 * it back.
 */
package com.gallebex.mpfp.tabitem.hardpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.seldenix.mpfp.HardParts.tap;
import static com.seldenix.mpfp.HardParts.tapChild;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.gallebex.mpfp.data.CategoryNavigation;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.PartListNavigation;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restquery.IndexInputItem;
import com.gallebex.mpfp.restquery.SelectedItem;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.AccountSteps;
import com.seldenix.mpfp.HardParts;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.start.StartApp;

/** The Recent navigations screen: recent and favourite vehicles, their searches, the server groups. */
@RunWith(RobolectricTestRunner.class)
public class RecentNavigationsTest {

	/**
	 * Category-to-group JSON stored with each recorded search: Brakes (id 10) holding Brake Pad
	 * (id 1684).
	 */
	private static final String CAT_GROUPS = "{\"catGroup\":[{\"category\":{\"cgsId\":10,\"cgsName\":\"Brakes\",\"values\":null},"
			+ "\"groups\":{\"group\":[{\"cgsId\":1684,\"cgsName\":\"Brake Pad\",\"values\":null}]}}]}";
	/**
	 * Group-to-segment JSON stored with each search: Brake Pad holding Front (id 30), matching the
	 * ids search() uses.
	 */
	private static final String GROUP_SEGMENTS = "{\"groupSegment\":[{\"group\":{\"cgsId\":1684,\"cgsName\":\"Brake Pad\",\"values\":null},"
			+ "\"segments\":{\"segment\":[{\"cgsId\":30,\"cgsName\":\"Front\",\"values\":null}]}}]}";

	private MyPlaceForPartsMain main;
	/**
	 * One wrapper per test instance, used both to seed vehicles and searches and to read the
	 * favourite group back.
	 */
	private DbWrapper db = new DbWrapper();

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		main = SignedIn.home();
		// The flag is static on Globals, so each test resets it rather than inheriting a value
		// left by another test.
		Globals.cacheUpdateInProgress = false;
	}

	private static NavigationItem item(String id, String value) {
		// Only the id and the display value vary; the other constructor arguments are fixed.
		return new NavigationItem(0, id, null, value);
	}

	/** A vehicle chosen as Category records it (transients, no VIN, no name). */
	private int vehicle(String year, String model, String modelId, String vin, String name) {
		// The make is always FORD with id 54 and the engine L4 2.0L with id 9876; only the year
		// and model vary.
		String query = CategoryNavigation.getIndexSelectionItem(item(year, year), item("54", "FORD"), item(modelId, model), item("9876", "L4 2.0L"));
		// Stored in the transient group, which the screen's recent list shows, under the label
		// year : FORD : model(L4 2.0L); the returned id links searches to this vehicle.
		return (int) db.addVehicle(main, year + " : FORD : " + model + "(L4 2.0L)", query, (int) Globals.TRANSIENT_GROUP_ID, vin, name);
	}

	/** A part list opened for the vehicle, as HardPartPartList records it. */
	private void search(String year, int vehId) {
		ArrayList<NavigationItem> groups = new ArrayList<NavigationItem>();
		groups.add(item("1684", "Brake Pad"));
		ArrayList<NavigationItem> segments = new ArrayList<NavigationItem>();
		segments.add(item("30", "Front"));
		// The part-list query covers one group and one segment with no conditions or typed inputs;
		// the model is always FOCUS, whatever vehicle vehId names.
		String query = PartListNavigation.getIndexSelectionItem(item(year, year), item("54", "FORD"), item("1234", "FOCUS"), item("9876", "L4 2.0L"),
				groups, segments, new ArrayList<SelectedItem>(), new ArrayList<IndexInputItem>());
		String ymme = CategoryNavigation.getIndexSelectionItem(item(year, year), item("54", "FORD"), item("1234", "FOCUS"), item("9876", "L4 2.0L"));
		// The query is stored URL-decoded, next to the category path label, the comma-joined
		// breadcrumb and the two JSON maps.
		db.addNavigations(main, year + " : FORD : FOCUS(L4 2.0L)", ymme, "Brakes : Brake Pad : Front", year + ",FORD,FOCUS(L4 2.0L),Brakes,Brake Pad,Front",
				URLDecoder.decode(query), CAT_GROUPS, GROUP_SEGMENTS, "", vehId);
	}

	private Activity open() throws Exception {
		// The recent navigations button sits on row 0 of the home options list, whose view is
		// built from the adapter rather than read from laid-out children.
		ListView list = (ListView) SignedIn.content(main).findViewById(R.id.tabOptionsList1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_recent_navs).performClick();
		StartApp.settle();
		return SignedIn.tabScreen(main);
	}

	private static View groupRow(ExpandableListView list, int pos) {
		// Group rows are built straight from the adapter, so they exist whether or not the list
		// has laid them out.
		return list.getExpandableListAdapter().getGroupView(pos, false, null, list);
	}

	private static void options(ExpandableListView list, int pos, int option) throws Exception {
		// The more icon opens an AlertDialog menu; option is the entry's position, passed as both
		// position and id.
		groupRow(list, pos).findViewById(R.id.iv_more).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		items.performItemClick(items.getAdapter().getView(option, null, items), option, option);
		StartApp.settle();
	}

	@Test
	public void recentShowsTheTenNewestVehiclesAndADetailsPopupOfASearch() throws Exception {
		// Twelve vehicles are added, 1999 to 2010, with a 3 ms pause between adds so their order
		// by time is unambiguous; only 2010 gets a search.
		for (int y = 1999; y <= 2010; y++) {
			int id = vehicle("" + y, "FOCUS", "1234", "NO_VIN", "");
			if (y == 2010) search("2010", id);
			Thread.sleep(3);
		}
		Activity recent = open();
		ExpandableListView trans = (ExpandableListView) recent.findViewById(R.id.exp_lv_trans);
		// Only the ten newest show, 2010 first down to 2001; 1999 and 2000 are left out.
		assertEquals(10, trans.getExpandableListAdapter().getGroupCount());
		assertEquals("2010 : FORD : FOCUS(L4 2.0L)", StartApp.screenText(groupRow(trans, 0)).trim());
		assertEquals("2001 : FORD : FOCUS(L4 2.0L)", StartApp.screenText(groupRow(trans, 9)).trim());

		View child = trans.getExpandableListAdapter().getChildView(0, 0, true, null, trans);
		assertEquals("Brakes : Brake Pad : Front", StartApp.screenText(child).trim());
		// A long press on the search opens a dialog listing each step of its path.
		child.performLongClick();
		String details = StartApp.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(details, details.contains("2010") && details.contains("FOCUS") && details.contains("Brakes") && details.contains("Brake Pad")
				&& details.contains("Front"));
	}

	@Test
	public void aVehicleMovesToFavouritesAndIsRenamedUnlessACopyHasTheName() throws Exception {
		// The named copy is added first, so the unnamed one is newer and sits in row 0.
		vehicle("2010", "FOCUS", "1234", "NO_VIN", "Van");
		Thread.sleep(3);
		vehicle("2010", "FOCUS", "1234", "NO_VIN", "");
		Activity recent = open();
		ExpandableListView trans = (ExpandableListView) recent.findViewById(R.id.exp_lv_trans);
		assertEquals(2, trans.getExpandableListAdapter().getGroupCount());

		// the unnamed copy may not take the other copy's name, in any case
		options(trans, 0, 1);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.et_edit_name)).setText("van");
		// The name dialog is confirmed with its negative button.
		edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartApp.settle();
		assertEquals(recent.getString(R.string.veh_name_exists), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		options(trans, 0, 1);
		edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.et_edit_name)).setText("Shop car");
		edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartApp.settle();
		// A named vehicle shows as its name followed by the label in parentheses, with a space
		// after the opening one.
		assertEquals("Shop car ( 2010 : FORD : FOCUS(L4 2.0L))", StartApp.screenText(groupRow(trans, 0)).trim());

		// Option 0 moves the vehicle from the recent list to favourites: two rows become one, and
		// Shop car appears under the favourite tab.
		options(trans, 0, 0);
		assertEquals(1, trans.getExpandableListAdapter().getGroupCount());
		recent.findViewById(R.id.rb_favorite).performClick();
		StartApp.settle();
		ExpandableListView fav = (ExpandableListView) recent.findViewById(R.id.exp_lv_fav);
		assertEquals(View.VISIBLE, fav.getVisibility());
		assertEquals("Shop car ( 2010 : FORD : FOCUS(L4 2.0L))", StartApp.screenText(groupRow(fav, 0)).trim());

		// Option 1 in the favourite list leaves the favourite group empty, as read back through
		// DbWrapper.
		options(fav, 0, 1);
		assertEquals(0, db.getVehicles(main, (int) Globals.FAVORITE_GROUP_ID, 0).size());
	}

	@Test
	public void aVehiclePushedToTheStoreShowsInItsServerGroups() throws Exception {
		int id = vehicle("2010", "FOCUS", "1234", "NO_VIN", "Pushed car");
		search("2010", id);
		Activity recent = open();
		ExpandableListView trans = (ExpandableListView) recent.findViewById(R.id.exp_lv_trans);
		// Option 3 sends the vehicle to the server, which is confirmed with a toast.
		options(trans, 0, 3);
		assertEquals(recent.getString(R.string.forwarded_to_my_place), ShadowToast.getTextOfLatestToast());

		recent.findViewById(R.id.rb_groups).performClick();
		StartApp.settle();
		ListView groups = (ListView) recent.findViewById(R.id.lv_groups);
		String list = StartApp.screenText(groups);
		// Both server groups are listed, each name followed by counts in parentheses.
		assertTrue(list, list.contains("Shop Vehicles ( 1 / 1 )") && list.contains("Mobile VIN Scans ( "));
		// Row 0 when the first line starts with Mobile, otherwise row 1, so the click lands on
		// Mobile VIN Scans whichever order the two groups come in.
		int pos = list.split("\n")[0].startsWith("Mobile") ? 0 : 1;
		groups.performItemClick(groups.getAdapter().getView(pos, null, groups), pos, pos);
		StartApp.settle();
		ExpandableListView detail = (ExpandableListView) recent.findViewById(R.id.exp_lv_groups);
		int car = 0;
		// Rows are scanned until the pushed car's label; in these server rows a space comes before
		// the closing parenthesis.
		while (!StartApp.screenText(groupRow(detail, car)).contains("Pushed car ( 2010 : FORD : FOCUS(L4 2.0L) )"))
			car++;
		assertEquals("Brakes : Brake Pad : Front", StartApp.screenText(detail.getExpandableListAdapter().getChildView(car, 0, true, null, detail)).trim());
		// Opening a group hides the group list's layout.
		assertFalse(recent.findViewById(R.id.layout_groups).isShown());
	}

	@Test
	public void aServerGroupsSearchReplaysAndItsArrowOpensCategory() throws Exception {
		Activity recent = open();
		recent.findViewById(R.id.rb_groups).performClick();
		StartApp.settle();
		ListView groups = (ListView) recent.findViewById(R.id.lv_groups);
		int pos = 0;
		// The Shop Vehicles row's position depends on the order the server returns, so it is
		// searched for.
		while (!StartApp.screenText(groups.getAdapter().getView(pos, null, groups)).contains("Shop Vehicles"))
			pos++;
		groups.performItemClick(groups.getAdapter().getView(pos, null, groups), pos, pos);
		StartApp.settle();
		ExpandableListView detail = (ExpandableListView) recent.findViewById(R.id.exp_lv_groups);
		int car = 0;
		while (!StartApp.screenText(groupRow(detail, car)).contains("Fleet car 7 ( 2010 : FORD : FOCUS(L4 2.0L) )"))
			car++;
		// The arrow is taken from this row now and clicked after the replay.
		View arrow = groupRow(detail, car).findViewById(R.id.iv_next);
		detail.expandGroup(car);
		View child = detail.getExpandableListAdapter().getChildView(car, 0, true, null, detail);
		assertEquals("Brakes : Brake Pad : Front", StartApp.screenText(child).trim());
		// The flat position of child 0 of group car is computed from its packed position, which
		// performItemClick takes on an expandable list.
		detail.performItemClick(child, detail.getFlatListPosition(ExpandableListView.getPackedPositionForChild(car, 0)), 0);
		StartApp.settle();
		Activity parts = SignedIn.tabScreen(main);
		assertEquals(HardPartPartList.class, parts.getClass());
		ListView partList = (ListView) parts.findViewById(R.id.PartList_ListView);
		String first = StartApp.screenText(partList.getAdapter().getView(0, null, partList));
		assertTrue(first, first.contains("BP123"));

		// The arrow opens the category screen for the vehicle rather than replaying a search.
		arrow.performClick();
		StartApp.settle();
		Activity cat = SignedIn.tabScreen(main);
		assertEquals(Category.class, cat.getClass());
		String cats = StartApp.screenText(cat.findViewById(R.id.mul_cat_listview));
		assertTrue(cats, cats.contains("Brakes"));
	}

	@Test
	public void theVinDetailsOfASavedVehicleComeFromTheStore() throws Exception {
		vehicle("2010", "FOCUS", "1234", "1FAHP3FN0AW000001", "Fleet");
		Activity recent = open();
		// Option 4 asks the server for the VIN's details and shows them in a dialog.
		options((ExpandableListView) recent.findViewById(R.id.exp_lv_trans), 0, 4);
		String shown = StartApp.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The dialog shows the full VIN, a pattern with a * in place of one character, and the
		// vehicle type.
		assertTrue(shown, shown.contains("1FAHP3FN0AW000001") && shown.contains("1FAHP3FN*AW") && shown.contains("Passenger Car"));
	}

	@Test
	public void aChosenVehicleAndItsPartListAreRecordedAndTheSearchReplays() throws Exception {
		SignedIn.openRow(main, 1, 0);
		tap((android.widget.AbsListView) SignedIn.tabScreen(main).findViewById(R.id.year_GridView), "2010");
		tap((android.widget.AbsListView) SignedIn.tabScreen(main).findViewById(R.id.cl_ListView), "FORD");
		tapChild((ExpandableListView) SignedIn.tabScreen(main).findViewById(R.id.common_el_ListView), "FOCUS");
		Activity cat = SignedIn.tabScreen(main);
		tap((android.widget.AbsListView) cat.findViewById(R.id.mul_cat_listview), "Brakes");
		cat.findViewById(R.id.mul_cat_gonext).performClick();
		StartApp.settle();
		Activity group = SignedIn.tabScreen(main);
		tapChild((ExpandableListView) group.findViewById(R.id.ms_el_expandablelist), "Brake Pad");
		group.findViewById(R.id.ms_el_gonext).performClick();
		StartApp.settle();
		Activity seg = SignedIn.tabScreen(main);
		tapChild((ExpandableListView) seg.findViewById(R.id.ms_el_expandablelist), "Front");
		seg.findViewById(R.id.ms_el_gonext).performClick();
		StartApp.settle();
		assertEquals(HardPartPartList.class, SignedIn.tabScreen(main).getClass());

		// A new lookup is started before open() reads the home options list.
		main.newLookUp();
		StartApp.settle();
		Activity recent = open();
		ExpandableListView trans = (ExpandableListView) recent.findViewById(R.id.exp_lv_trans);
		// Walking the screens recorded one vehicle and its search, with the same label and path as
		// the seeded ones.
		assertEquals(1, trans.getExpandableListAdapter().getGroupCount());
		assertEquals("2010 : FORD : FOCUS(L4 2.0L)", StartApp.screenText(groupRow(trans, 0)).trim());
		View child = trans.getExpandableListAdapter().getChildView(0, 0, true, null, trans);
		assertEquals("Brakes : Brake Pad : Front", StartApp.screenText(child).trim());
		// A plain click on the search replays it into the part list.
		child.performClick();
		StartApp.settle();
		Activity parts = SignedIn.tabScreen(main);
		assertEquals(HardPartPartList.class, parts.getClass());
		android.widget.ListView partList = (android.widget.ListView) parts.findViewById(R.id.PartList_ListView);
		String first = StartApp.screenText(partList.getAdapter().getView(0, null, partList));
		assertTrue(first, first.contains("BP123"));

		// A brand filter on the replayed search, and then clearing it, each apply to the search as recorded.
		HardParts.click(parts, R.id.pl_filter_sort_btn);
		// The filter panel's first group is expanded by clicking its row, and then the Stopwell
		// brand is chosen.
		ExpandableListView filters = (ExpandableListView) parts.findViewById(R.id.exp_lv_filter);
		filters.getExpandableListAdapter().getGroupView(0, false, null, filters).performClick();
		StartApp.settle();
		tapChild(filters, "Stopwell");
		HardParts.click(parts, R.id.btn_go);
		String rows = AccountSteps.rows(partList);
		// Go applies the brand filter to the replayed search: BP200 stays and BP123 drops out.
		assertTrue(rows, rows.contains("BP200") && !rows.contains("BP123"));
		HardParts.click(parts, R.id.pl_filter_sort_btn);
		filters = (ExpandableListView) parts.findViewById(R.id.exp_lv_filter);
		// The clear button in the first filter group removes the brand, so after Go both parts are
		// back.
		filters.getExpandableListAdapter().getGroupView(0, false, null, filters).findViewById(R.id.gsa_filter_clr_btn).performClick();
		StartApp.settle();
		HardParts.click(parts, R.id.btn_go);
		rows = AccountSteps.rows(partList);
		assertTrue(rows, rows.contains("BP123") && rows.contains("BP200"));
	}
}

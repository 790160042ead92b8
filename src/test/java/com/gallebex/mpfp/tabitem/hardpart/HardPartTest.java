/*
 * Walks the hard-part lookup under Robolectric from the signed-in home screen through the year,
 * make, model, engine, category, group and segment screens to the part list. At each step it
 * asserts the class of the current tab screen and the text of its lists. The helpers chain:
 * vehicle() reaches the category screen, and groups() picks a category and its groups and presses
 * a button. top() reads whichever activity the tab now shows, so it is called again after every
 * navigation. Dialog checks read the latest AlertDialog Robolectric records, and setup registers a
 * speech recognizer for the year screen's voice search.
 */
package com.gallebex.mpfp.tabitem.hardpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.seldenix.mpfp.HardParts.click;
import static com.seldenix.mpfp.HardParts.tap;
import static com.seldenix.mpfp.HardParts.tapChild;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.gallebex.mpfp.data.Globals;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class HardPartTest {

	/**
	 * The signed-in shell; each screen of the lookup is shown inside its tab and read through
	 * top().
	 */
	private MyPlaceForPartsMain main;

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		// the device has a speech recognizer
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "speech";
		recognizer.activityInfo.name = "speech.Recognizer";
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		main = SignedIn.home();
	}

	private Activity top() {
		// A reference taken before a navigation still points at the earlier activity, so this must
		// be called again after each step.
		return SignedIn.tabScreen(main);
	}

	private String text(Activity a) {
		return StartApp.screenText(a.getWindow().getDecorView());
	}

	/** The text of every row the list's adapter holds. */
	private String rows(AbsListView list) {
		// getView is called for every adapter position with no recycled view, so rows that are not
		// laid out are included too; each row's text ends in a newline, as the expected strings
		// show.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			text.append(StartApp.screenText(list.getAdapter().getView(i, null, list)));
		return text.toString();
	}

	/** Home list row 0, then 2010, FORD and the model. */
	private void vehicle(String model) throws Exception {
		SignedIn.openRow(main, 1, 0);
		Activity year = top();
		// Asserting the year screen first makes a failed navigation show up here rather than as a
		// missing view later.
		assertEquals(Year.class, year.getClass());
		tap((AbsListView) year.findViewById(R.id.year_GridView), "2010");
		tap((AbsListView) top().findViewById(R.id.cl_ListView), "FORD");
		// The model is a child row of the expandable list, where models sit under their vehicle
		// type.
		tapChild((ExpandableListView) top().findViewById(R.id.common_el_ListView), model);
	}

	/** The engine chooser dialog's list. */
	private ListView engines() {
		// The engine chooser is an AlertDialog holding its own list, which is looked up by id
		// rather than through getListView().
		return (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Engine_ListView);
	}

	/** On the category screen: the categories, then the groups; Go Next or Go to Parts. */
	private void groups(String category, String[] groups, int button) throws Exception {
		Activity cat = top();
		assertEquals(Category.class, cat.getClass());
		tap((AbsListView) cat.findViewById(R.id.mul_cat_listview), category);
		click(cat, R.id.mul_cat_gonext);
		Activity group = top();
		// An empty array presses the button with no group chosen, which the nothing-chosen test
		// uses.
		for (String g : groups)
			tapChild((ExpandableListView) group.findViewById(R.id.ms_el_expandablelist), g);
		click(group, button);
	}

	private String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no dialog or the latest one has been dismissed, so an old
		// message is not mistaken for a new one.
		return d != null && d.isShowing() ? String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage()) : null;
	}

	@Test
	public void yearMakeModelsGroupedByTypeAndTheEngineChooserLeadToTheCategories() throws Exception {
		SignedIn.openRow(main, 1, 0);
		String years = rows((AbsListView) top().findViewById(R.id.year_GridView));
		// Years run newest first: the list starts at 2012 and has 2010 further down.
		assertTrue(years, years.startsWith("2012\n") && years.contains("\n2010\n"));
		tap((AbsListView) top().findViewById(R.id.year_GridView), "2010");
		assertEquals(Make.class, top().getClass());
		tap((AbsListView) top().findViewById(R.id.cl_ListView), "FORD");
		assertEquals(HardPartModel.class, top().getClass());
		// Models are grouped under a header naming the type and its count, for example Passenger
		// Car (1 item) above FOCUS.
		assertTrue(text(top()), text(top()).contains("Passenger Car (1 item)\nFOCUS\nLight Truck (1 item)\nRANGER\n"));
		tapChild((ExpandableListView) top().findViewById(R.id.common_el_ListView), "RANGER");
		// RANGER has two engines, so the chooser lists both and then All Engine. FOCUS goes
		// straight on to the categories, since vehicle() never picks an engine for it.
		assertEquals("L4 2.3L\nV6 4.0L\nAll Engine\n", StartApp.screenText(engines()));
		tap(engines(), "V6 4.0L");
		assertEquals(Category.class, top().getClass());
		// The category screen's header joins year, make and model with the chosen engine in
		// parentheses.
		assertTrue(text(top()), text(top()).startsWith("2010 : FORD : RANGER(V6 4.0L)\nBrakes\n"));
	}

	@Test
	public void categoriesGroupsAndSegmentsLeadToThePartRows() throws Exception {
		vehicle("FOCUS");
		groups("Brakes", new String[] { "Brake Pad" }, R.id.ms_el_gonext);
		Activity seg = top();
		assertEquals(HardPartSegment.class, seg.getClass());
		// Choosing Brake Pad with Go Next leads to the segments, listed under the group with its
		// count.
		assertTrue(text(seg), text(seg).contains("Brake Pad (2 items)\nFront\nRear\n"));
		tapChild((ExpandableListView) seg.findViewById(R.id.ms_el_expandablelist), "Front");
		click(seg, R.id.ms_el_gonext);
		Activity parts = top();
		assertEquals(HardPartPartList.class, parts.getClass());
		ListView list = (ListView) parts.findViewById(R.id.PartList_ListView);
		View row = list.getAdapter().getView(0, null, list);
		// The row text in layout order: description, brand, long description, number with brand
		// code, list and cost prices, availability and the default quantity 1.
		assertEquals("Brake Pad Set, Front\nAcme\nCeramic compound, low dust\nBP123 (ACM)\nList:\n$45.00\nCost:\n$30.00\n4 Main Store\n1\n",
				StartApp.screenText(row));
		assertTrue(((android.widget.ImageButton) row.findViewById(R.id.partItem_partIcon_ImageButton)).getDrawable() != null);
		assertTrue(StartApp.screenText(list.getAdapter().getView(1, null, list)).contains("BP200 (STW)"));
		// The adapter count includes the list's footer views, so they are subtracted to count
		// parts.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void goToPartsShowsCorePricesAndCallForPrice() throws Exception {
		SignedIn.openRow(main, 1, 0);
		tap((AbsListView) top().findViewById(R.id.year_GridView), "2012");
		tap((AbsListView) top().findViewById(R.id.cl_ListView), "FORD");
		tapChild((ExpandableListView) top().findViewById(R.id.common_el_ListView), "F-150");
		// Go to Parts skips the segment screen and lists parts for both groups.
		groups("Electrical", new String[] { "Battery", "Alternator" }, R.id.ms_el_goparts);
		ListView list = (ListView) top().findViewById(R.id.PartList_ListView);
		String battery = StartApp.screenText(list.getAdapter().getView(0, null, list));
		// The battery row adds two Core lines after its list and cost prices.
		assertTrue(battery, battery.contains("BT65 (STW)\nList:\n$159.99\nCost:\n$112.00\nCore:\n$22.00\nCore:\n$18.00\n"));
		String alternator = StartApp.screenText(list.getAdapter().getView(1, null, list));
		// With no price, the row shows call texts in place of both the prices and the
		// availability.
		assertTrue(alternator, alternator.contains("ALT9 (ACM)\nCall for price\nCall for availability\n"));
	}

	@Test
	public void everySpecificConditionMustBeAnsweredAndTheAnswerNarrowsTheParts() throws Exception {
		vehicle("RANGER");
		tap(engines(), "L4 2.3L");
		groups("Brakes", new String[] { "Brake Pad" }, R.id.ms_el_gonext);
		tapChild((ExpandableListView) top().findViewById(R.id.ms_el_expandablelist), "Front");
		click(top(), R.id.ms_el_gonext);
		Activity conds = top();
		assertEquals(SpecificConditions.class, conds.getClass());
		ListView questions = (ListView) conds.findViewById(R.id.Specific_ConditionsListView);
		View question = questions.getAdapter().getView(0, null, questions);
		// For the L4 engine the brake pads need an answer: one question with two choices, each
		// shown as a text line.
		assertEquals("Drive Type\n2WD\n4WD\n", StartApp.screenText(question));

		// Go Next with no answer shows the alert and stays on the conditions screen.
		click(conds, R.id.Specific_Conditionsin_gonext_button);
		assertEquals("Please answer every condition", alert());
		assertEquals(SpecificConditions.class, top().getClass());

		android.widget.RadioGroup answers = (android.widget.RadioGroup) question.findViewById(R.id.specific_conditions_RadioGroup);
		// Checking the group's child 2 answers the question, and that answer narrows the list to
		// BP200 alone.
		answers.check(answers.getChildAt(2).getId());
		click(conds, R.id.Specific_Conditionsin_gonext_button);
		ListView list = (ListView) top().findViewById(R.id.PartList_ListView);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(StartApp.screenText(list.getAdapter().getView(0, null, list)).contains("BP200 (STW)"));
	}

	@Test
	public void allEngineAsksForTheEngineWhenThePartsDependOnIt() throws Exception {
		vehicle("RANGER");
		// All Engine defers the engine choice. Alternators depend on the engine, so Go to Parts
		// reopens the chooser, this time without All Engine.
		tap(engines(), "All Engine");
		groups("Electrical", new String[] { "Alternator" }, R.id.ms_el_goparts);
		assertEquals("L4 2.3L\nV6 4.0L\n", StartApp.screenText(engines()));
		tap(engines(), "V6 4.0L");
		ListView list = (ListView) top().findViewById(R.id.PartList_ListView);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(StartApp.screenText(list.getAdapter().getView(0, null, list)).contains("ALT7 (STW)"));
	}

	@Test
	public void partsBeyondTheFirstPageAreLoadedAsTheListScrolls() throws Exception {
		vehicle("FOCUS");
		groups("Engine", new String[] { "Air Filter" }, R.id.ms_el_goparts);
		ListView list = (ListView) top().findViewById(R.id.PartList_ListView);
		// The list's scroll listener is read from the ListView's private field and called directly
		// with a scroll position.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Positions 5 to 9 are visible out of 11 adapter items; after settling, the next page has
		// arrived and 12 parts are listed.
		scroll.onScroll(list, 5, 5, 11);
		StartApp.settle();
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
		java.util.Set<String> numbers = new java.util.HashSet<String>();
		for (int i = 0; i < 12; i++)
			numbers.add(StartApp.screenText(list.getAdapter().getView(i, null, list)).split("\n")[2]);
		assertEquals(12, numbers.size());
	}

	@Test
	public void aBreadcrumbJumpsBackToItsLevel() throws Exception {
		vehicle("FOCUS");
		groups("Brakes", new String[] { "Brake Rotor" }, R.id.ms_el_goparts);
		Activity parts = top();
		assertEquals(HardPartPartList.class, parts.getClass());
		// Tapping the breadcrumb opens a list dialog with one entry per level.
		click(parts, R.id.PartList_Breadcrumbs_textview);
		ListView crumbs = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("2010\nFORD\nFOCUS(L4 2.0L)\nBrakes\nBrake Rotor\n", StartApp.screenText(crumbs));
		// Entry 3 is Brakes, the category level, so the tab returns to the category screen.
		crumbs.performItemClick(null, 3, 3);
		StartApp.settle();
		assertEquals(Category.class, top().getClass());
	}

	@Test
	public void voiceSearchShowsTheMatchingYears() throws Exception {
		SignedIn.openRow(main, 1, 0);
		// The voice button starts the recognizer for a result from the shell main, where the
		// shadow records it.
		click(top(), R.id.year_vrSearch_btn);
		ShadowActivity host = Shadow.extract(main);
		Intent asked = host.getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// Of the heard phrases, only 2011 matches a year, so the grid shows 2011 alone.
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("twenty", "2011")));
		host.receiveResult(asked, Activity.RESULT_OK, heard);
		StartApp.settle();
		assertEquals("2011\n", rows((AbsListView) top().findViewById(R.id.year_GridView)));
	}

	@Test
	public void anEmptyResultAndAServerErrorAreShownAndLeadBack() throws Exception {
		vehicle("FOCUS");
		groups("Electrical", new String[] { "Alternator" }, R.id.ms_el_goparts);
		// Alternator has no parts for the FOCUS; OK on the alert returns to the group screen.
		assertEquals("No records were found", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.settle();
		assertEquals(HardPartGroup.class, top().getClass());

		String podUrl = Globals.podUrl;
		// Pointing the static service URL at another path makes the next request fail. The finally
		// block restores it, so later tests are unaffected even if a step throws.
		Globals.podUrl = podUrl.replace("podv1", "podv0");
		try {
			tapChild((ExpandableListView) top().findViewById(R.id.ms_el_expandablelist), "Alternator");
			click(top(), R.id.ms_el_goparts);
		} finally {
			Globals.podUrl = podUrl;
		}
		assertEquals(top().getString(R.string.server_not_reachable), alert());
	}

	@Test
	public void cancelOnTheProgressDialogGoesBack() throws Exception {
		vehicle("FOCUS");
		groups("Brakes", new String[] { "Brake Pad" }, R.id.ms_el_gonext);
		Activity seg = top();
		tapChild((ExpandableListView) seg.findViewById(R.id.ms_el_expandablelist), "Front");
		// The click runs without settle(), so the request's progress dialog is still showing when
		// it is read.
		seg.findViewById(R.id.ms_el_gonext).performClick();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// The dialog's positive button cancels the load and leaves the segment screen in the tab.
		wait.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.settle();
		assertEquals(HardPartSegment.class, top().getClass());
	}

	@Test
	public void nothingChosenStopsEachStepAndTypedTextFiltersTheList() throws Exception {
		vehicle("FOCUS");
		Activity cat = top();
		// Nothing is selected yet, so Go Next alerts and the screen stays.
		click(cat, R.id.mul_cat_gonext);
		assertEquals("Please select at least one item", alert());
		assertEquals(Category.class, top().getClass());

		EditText search = (EditText) cat.findViewById(R.id.mul_cat_search);
		// The filter is case-sensitive and matches anywhere in a name. E matches Engine and
		// Electrical but not the lowercase e in Brakes, while ake matches inside Brakes.
		search.setText("E");
		assertEquals("Engine\nElectrical\n", rows((AbsListView) cat.findViewById(R.id.mul_cat_listview)));
		search.setText("ake");
		assertEquals("Brakes\n", rows((AbsListView) cat.findViewById(R.id.mul_cat_listview)));
		// Clearing the filter brings Brakes back so groups() can tap it.
		search.setText("");

		// With no groups chosen, the group screen alerts and stays.
		groups("Brakes", new String[0], R.id.ms_el_gonext);
		assertEquals("Please select at least one item", alert());
		assertEquals(HardPartGroup.class, top().getClass());
		tapChild((ExpandableListView) top().findViewById(R.id.ms_el_expandablelist), "Brake Pad");
		// The first Go Next moves to the segment screen; the second presses it there with no
		// segment chosen.
		click(top(), R.id.ms_el_gonext);
		click(top(), R.id.ms_el_gonext);
		assertEquals("Please select at least one item", alert());
		assertEquals(HardPartSegment.class, top().getClass());
	}
}

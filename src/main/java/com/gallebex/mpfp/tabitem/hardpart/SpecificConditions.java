/*
 * Shows the specific conditions of the current part search as a list with one radio group per
 * condition, and moves on to the part list once every condition has an answer. The condition list
 * comes from MPFPGlobals.aSpecificConditionList; the chosen option index for each row is kept in
 * selectedItem, which CheckSelected turns into MPFPGlobals.selectedSpecConds and selectedSpecs
 * before HardPartPartList starts. The breadcrumb title is rebuilt from the globals on each resume,
 * and tapping it opens a dialog of the same crumbs that the hosting HardPartTab uses to jump back.
 * Back key presses are passed up to the top-level MyPlaceForPartsMain.
 */
package com.gallebex.mpfp.tabitem.hardpart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.resthistory.PartPossibleAnswer;
import com.gallebex.mpfp.resthistory.PartPossibleAnswers;
import com.gallebex.mpfp.resthistory.Specs;
import com.gallebex.mpfp.restquery.ItemValueSpecConds;
import com.gallebex.mpfp.restquery.SelectedItem;
import com.gallebex.mpfp.restspeccond.NavigationItem;
import com.gallebex.mpfp.restspeccond.Option;
import com.gallebex.mpfp.restspeccond.Options;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

public class SpecificConditions extends Activity {

	/**
	 * One entry per condition, in list order: the index of the chosen option in that condition's
	 * option list, or -1 when nothing is chosen yet.
	 */
	private int[] selectedItem = null;
	private ListView mainDisplay;
	private Button goNextButton;
	// To Dispaly In Breadcrumds
	private TextView breadcrumbs;
	/**
	 * The activity three parents up; the dialogs here are built on it rather than on this nested
	 * child activity.
	 */
	private Activity toastContext;
	private boolean isFromGroups = false; // For BreadCrumbs dispalying ":"
	// Segments
	private boolean isFromYMMENav, isShortHandNav;
	private int vehId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specific_conditions);
		// Read only once here, so a later change to groupToPart does not update isFromGroups.
		if (MPFPGlobals.groupToPart) {
			isFromGroups = true;
		}
		/**
		 * Context used to show the dialogs
		 */
		toastContext = this.getParent().getParent().getParent();
		mainDisplay = (ListView) findViewById(R.id.Specific_ConditionsListView);

		Intent intent = getIntent();
		if (intent != null) {
			isFromYMMENav = intent.getBooleanExtra("isFromYMMENav", false);
			isShortHandNav = intent.getBooleanExtra("isShortHandNav", false);
			// With no intent the navigation flags stay false and vehId stays 0.
			vehId = intent.getIntExtra("vehId", 0);
		}

		breadcrumbs = (TextView) findViewById(R.id.SpecCndtns_Breadcrumbs_textview);
		breadcrumbs.setOnClickListener(breadCrumbsListener);

		goNextButton = (Button) findViewById(R.id.Specific_Conditionsin_gonext_button);
		goNextButton.setOnClickListener(goNextListener);

		// Passing true clears every selection, so each new instance starts with no option chosen.
		reloadData(true);

	}

	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			getBreadCrumbs();
		}
	};

	private View.OnClickListener goNextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goNextOnClick();
		}
	};

	/**
	 * Moves on only when CheckSelected returns an array; a missing selection shows the error
	 * dialog and keeps the user on this screen.
	 */
	public void goNextOnClick() {
		int[] selectedIDs = CheckSelected();
		if (selectedIDs != null) {
			MPFPGlobals.isHardPartBack = false;
			// The parent is the HardPartTab group, which starts the part list as its own child so
			// it stays inside the tab.
			final Intent setIntent = new Intent(getParent(),
					HardPartPartList.class);
			setIntent.putExtra("isFromYMMENav", isFromYMMENav);
			setIntent.putExtra("isShortHandNav", isShortHandNav);
			setIntent.putExtra("vehId", vehId);
			((HardPartTab) getParent()).startChildActivity("HARDPART_PARTLIST",
					setIntent);
		} else {
			ShowError();
		}
	}

	/** Show Alert Errors - Record Not Selected */
	private void ShowError() {
		// Built on the top-level activity, like toastContext, so the alert can be shown from this
		// nested child.
		AlertDialog errorDlg = new AlertDialog.Builder(getParent().getParent()
				.getParent()).create();
		errorDlg.setTitle(R.string.alert_dialog_title);
		errorDlg.setCancelable(false);
		errorDlg.setMessage(getString(R.string.spec_cndtns_msg));
		errorDlg.setButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		errorDlg.setIcon(R.drawable.failure);
		errorDlg.show();
	}

	/**
	 * Stores the selected option of every specific condition in the globals.
	 *
	 * @return the selected indexes, or null if a condition has no selection
	 */
	private int[] CheckSelected() {
		try {
			// Emptied first so selections from an earlier attempt do not pile up in the global
			// list.
			if (MPFPGlobals.selectedSpecConds != null) {
				MPFPGlobals.selectedSpecConds.clear();
			} else {
				MPFPGlobals.selectedSpecConds = new ArrayList<SelectedItem>();
			}
			int len = MPFPGlobals.aSpecificConditionList.size();
			ArrayList<Specs> specsList = new ArrayList<Specs>();
			for (int i = 0; i < len; i++) {
				NavigationItem navigationItem = MPFPGlobals.aSpecificConditionList
						.get(i);
				if (navigationItem != null) {
					if (navigationItem.getItemValue() != null) {
						if (navigationItem.getItemValue().getClass() != null) {
							List<Option> option = navigationItem.getItemValue()
									.getOptions().getOption();
							// A condition with no choice still holds -1 here, so option.get(-1)
							// throws; the catch below turns that into a null result.
							int j = selectedItem[i];
							SelectedItem selection = new SelectedItem();
							Options sOptions = new Options();
							List<Option> sOptionList = new ArrayList<Option>();
							// The SelectedItem carries only the chosen option, while selectionId
							// keeps its index into the full list.
							sOptionList.add(option.get(j));
							sOptions.setOption(sOptionList);
							ItemValueSpecConds selectedOption = new ItemValueSpecConds(
									navigationItem.getItemValue().getValue(),
									sOptions);
							selection.setItemValue(selectedOption);
							selection.setSelectionId(j);
							selection.setServerItemId(navigationItem
									.getServerItemId());
							MPFPGlobals.selectedSpecConds.add(selection);
							Specs specs = new Specs();
							specs.setCode(navigationItem.getServerItemId());
							specs.setText(navigationItem.getItemValue()
									.getValue());
							specs.setPartPossibleAnswer(new PartPossibleAnswer(
									option.get(j).getOptionId(),
									option.get(j).getOptionDescription()));
							PartPossibleAnswers partPossibleAnswers = new PartPossibleAnswers();
							List<PartPossibleAnswer> paList = new ArrayList<PartPossibleAnswer>();
							// Specs also records every possible answer of the condition, not just
							// the chosen one.
							for (Option o : option) {
								paList.add(new PartPossibleAnswer(o
										.getOptionId(), o.getOptionDescription()));
							}
							partPossibleAnswers.setPartPossibleAnswer(paList);
							specs.setPartPossibleAnswers(partPossibleAnswers);
							specsList.add(specs);
						} else {
							return null;
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
			// Reached only when every condition produced a Specs entry; any early return or
			// exception leaves the old selectedSpecs in place.
			MPFPGlobals.selectedSpecs = specsList;
			Utils.logD(MPFPGlobals.selectedSpecs.toString());
		} catch (Exception e) {
			return null;
		}
		// Returns the field itself, not a copy.
		return selectedItem;
	}

	private void reloadData(boolean isReset) {
		List<NavigationItem> list = new ArrayList<NavigationItem>();
		// The adapter works on a copy, so changes to the adapter's list do not touch the global
		// list.
		list.addAll(MPFPGlobals.aSpecificConditionList);
		if (isReset) {
			int len = list.size();
			/* Initialize the selectedItem with no selection (-1) */
			selectedItem = new int[len];
			for (int i = 0; i < len; i++) {
				selectedItem[i] = -1;
			}
		}
		MyAdapter adapter = new MyAdapter(this,
				R.layout.specific_conditions_child_view, list);
		mainDisplay.setAdapter(adapter);
	}

	/**
	 * ArrayAdapter which manages list of radio button group in list view
	 * specific conditions
	 */
	public class MyAdapter extends ArrayAdapter<NavigationItem> {
		private LayoutInflater inflater;
		private Context mContext;
		private int layoutId;

		public MyAdapter(Context context, int layoutId,
				List<NavigationItem> objects) {
			super(context, 0, objects);
			this.mContext = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		/**
		 * Displays a specific condition with a radio button for each of its
		 * options
		 */
		@Override
		public View getView(int position, View convertView,
				ViewGroup parentViewGroup) {
			// Each call inflates a fresh row and ignores convertView, so radio buttons are rebuilt
			// every time and the checked state comes back from selectedItem.
			NavigationItem navigtnItem = (NavigationItem) getItem(position);
			List<Option> option = navigtnItem.getItemValue().getOptions()
					.getOption();
			View radioGroupView;
			radioGroupView = inflater.inflate(layoutId, parentViewGroup, false);
			ViewHolder holder = new ViewHolder();
			holder.tvSpecificConditions = (TextView) radioGroupView
					.findViewById(R.id.specific_conditions_TextView);
			holder.rgSpecificConditions = (RadioGroup) radioGroupView
					.findViewById(R.id.specific_conditions_RadioGroup);
			holder.tvListPosition = (TextView) radioGroupView
					.findViewById(R.id.specific_conditions_list_position);
			holder.tvSpecificConditions.setText(navigtnItem.getItemValue()
					.getValue());
			// The row position is stored as text in the view so the change listener can read it
			// back without capturing position.
			holder.tvListPosition.setText(String.valueOf(position));
			// to select particular radio button in a specific condition list
			holder.rgSpecificConditions
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup,
						int checkedId) {
					RadioButton radioButton = (RadioButton) radioGroup
							.findViewById(checkedId);
					TextView listPosition = (TextView) radioGroup
							.findViewById(R.id.specific_conditions_list_position);
					// The stored row position selects which selectedItem entry and which condition
					// to update.
					int pos = Integer.parseInt(listPosition.getText()
							.toString());
					String val = radioButton.getText().toString().trim();

					List<NavigationItem> list = new ArrayList<NavigationItem>();
					list.addAll(MPFPGlobals.aSpecificConditionList);
					NavigationItem navigationItem = list.get(pos);
					if (navigationItem.getItemValue() != null) {
						if (navigationItem.getItemValue().getClass() != null) {
							List<Option> option = navigationItem
									.getItemValue().getOptions().getOption();
							// Matches by trimmed, case-insensitive description and does not stop
							// at the first hit, so with duplicate descriptions the last match
							// wins; no match leaves the entry unchanged.
							for (int j = 0; j < option.size(); j++) {
								if (val.equalsIgnoreCase(option.get(j)
										.getOptionDescription().trim())) {
									selectedItem[pos] = j;
								}
							}

						}
					}
				}
			});

			// To populate radio buttons based on the number of retrieved items
			// from navigation service
			for (int i = 0; i < option.size(); i++) {
				// The id joins digits as text: row 2, option 3 gives "1010123", which parses to
				// 1010123.
				int btnId = Integer.parseInt("10101" + position + i);
				RadioButton radioButton = new RadioButton(mContext);
				radioButton.setId(btnId);
				radioButton.setMinHeight(60);
				String val = option.get(i).getOptionDescription();
				radioButton.setText(val);
				radioButton.setTextColor(Color.BLACK);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				radioButton.setTypeface(Typeface.DEFAULT_BOLD);
				radioButton.setShadowLayer(2, 1, 1, Color.WHITE);
				holder.rgSpecificConditions.addView(radioButton);
				// The listener is already attached, so this check() fires onCheckedChanged, which
				// writes the same index back into selectedItem.
				if (selectedItem[position] == i) {
					holder.rgSpecificConditions.check(btnId);
				}
			}
			return radioGroupView;
		}
	}

	/**
	 * Holds the three views of one row; getView fills a new holder per call and does not keep it
	 * on the view.
	 */
	public static class ViewHolder {
		public TextView tvSpecificConditions;
		public RadioGroup rgSpecificConditions;
		public TextView tvListPosition;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items, so no options menu content comes from this screen.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * For the BreadCrumbs
	 */
	private String getBreadCrumbsText(boolean isSetBreadCrumbs) {
		// Builds "year : make : model(engine) : " then a newline, then categories, groups and
		// segments. With true each list shows only its first value plus " + " when it has more;
		// with false the full text comes from getBreadCrumbsMaximumLengthString.
		String selectedPartCatagoryText="";
		String selectedHardPartGroupsText="";
		String selectedHardPartSegmentsText="";
		/**
		 * For Part Categories bread crumbs
		 */
		if(MPFPGlobals.selectedPartCategories!=null){
			if(MPFPGlobals.selectedPartCategories.size()!=0){
				if (isSetBreadCrumbs) {// breadcumbs in title
					selectedPartCatagoryText = MPFPGlobals.selectedPartCategories.get(0)
							.getValue();
					if (MPFPGlobals.selectedPartCategories.size() > 1) {
						selectedPartCatagoryText = selectedPartCatagoryText + " + ";
					}
				} else {
					// breadcumbs in alert dialog
					selectedPartCatagoryText = MPFPGlobals
							.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedPartCategories);
				}
			}
		}

		/**
		 * For the HardPart Group's
		 */
		if(MPFPGlobals.selectedPartGroups!=null){
			if (MPFPGlobals.selectedPartGroups.size() != 0) {
				if (isSetBreadCrumbs) {// breadcumbs in title
					selectedHardPartGroupsText = MPFPGlobals.selectedPartGroups.get(0)
							.getValue();
					if (MPFPGlobals.selectedPartGroups.size() > 1) {
						selectedHardPartGroupsText = selectedHardPartGroupsText + " + ";
					}
				} else {
					// breadcumbs in alert dialog
					selectedHardPartGroupsText = MPFPGlobals
							.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedPartGroups);
				}
			}
		}


		/**
		 * For the HardPart Segment's
		 */
		if (!isFromGroups && !MPFPGlobals.groupToPart) {
			// Segments are shown only when the screen was not reached through groups; with no
			// segments chosen the generic segments label is used instead.
			if (MPFPGlobals.selectedPartSegments != null) {
				if (MPFPGlobals.selectedPartSegments.size() != 0) {
					if (isSetBreadCrumbs) {// breadcumbs in title
						selectedHardPartSegmentsText = " : "
							+ MPFPGlobals.selectedPartSegments.get(0)
							.getValue();
						if (MPFPGlobals.selectedPartSegments.size() > 1) {
							selectedHardPartSegmentsText = selectedHardPartSegmentsText
								+ " + ";
						}
					} else {
						// breadcumbs in alert dialog
						selectedHardPartSegmentsText = " : "
							+ MPFPGlobals
							.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedPartSegments);
					}
				} else {
					selectedHardPartSegmentsText = " : "+getString(R.string.segments);
				}
			} else {
				selectedHardPartSegmentsText = " : "+getString(R.string.segments);
			}
		}
		String year = "";
		String make = "";
		String model = "";
		String engine = "";

		// Both branches produce the same string; neither checks the selected year, make, model or
		// engine for null.
		if (MPFPGlobals.isVINScan || isShortHandNav || isFromYMMENav) {
			//Shorthand navigated.
			year = MPFPGlobals.selectedYear.getValue();
			make = MPFPGlobals.selectedMake.getValue();
			model = MPFPGlobals.selectedModel.getValue();
			engine = MPFPGlobals.selectedEngine.getValue();
			// For vehicle values Y, M, Mo, E and one category C with one group G, the result is "Y
			// : M : Mo(E) : \nC : G" followed by any segment text.
			return (year + " : " + make + " : " + model + "(" + engine + ")" + " : "+"\n" +
					selectedPartCatagoryText + " : "
					+ selectedHardPartGroupsText
					+ selectedHardPartSegmentsText).trim();	
		}else{
			year = MPFPGlobals.selectedYear.getValue();
			make = MPFPGlobals.selectedMake.getValue();
			model = MPFPGlobals.selectedModel.getValue();
			engine = MPFPGlobals.selectedEngine.getValue();
			return (year + " : " + make + " : " + model + "(" + engine + ")" + " : "+"\n" +
					selectedPartCatagoryText + " : "
					+ selectedHardPartGroupsText
					+ selectedHardPartSegmentsText).trim();	
		}
	}

	/**
	 * Builds the crumb list for the dialog, and how depends on how the vehicle was chosen.
	 */
	private void getBreadCrumbs() {
		String[] items = null;
		if(MPFPGlobals.isVINScan || isShortHandNav || isFromYMMENav){
			final String firstItem = breadcrumbs.getText().toString().trim();
			final String[] crumbs = firstItem.split("\n");
			// Relies on the title text set in onPostResume containing the newline; the first line
			// then becomes a single crumb holding the whole vehicle.
			final String secondLine = crumbs[1];

			// split the second line into breadcrumb items after the vehicle
			if (Utils.isValidString(secondLine)) {
				final String[] subItems = secondLine.split(" : ");
				items = new String[subItems.length + 1];
				items[0] = crumbs[0];
				// Copies the second-line items into items from index 1 onward, after the vehicle
				// line.
				int itemIndex = 0;
				for (final String s : subItems) {
					items[itemIndex + 1] = subItems[itemIndex];
					itemIndex++;
				}
			}
		}else{
			// Here the newline is dropped, so year, make and model(engine) each become their own
			// crumb.
			final String currentPageBreadcrumb = getBreadCrumbsText(false).replace("\n", "");
			// split the breadcrumb text into its items
			items = currentPageBreadcrumb.split(" : ");	
		}

		int itemIndex = 0;
		String s;
		final String[] crumbLabels = items;
		// crumbLabels is the same array as items, so the trailing ":" left on the vehicle line is
		// stripped in place.
		for (int index = 0, length = items.length; index < length; index++) {
			s = items[index];
			if (s.trim().endsWith(":")) {
				s = s.trim().replaceAll(":$", "");
			}
			crumbLabels[itemIndex] = s;
			itemIndex++;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);
		builder.setItems(crumbLabels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final HardPartTab hardPartTabGroupActivity = (HardPartTab) getParent();
				// Passes the crumb count and the tapped index so the tab can work out how far back
				// to go.
				hardPartTabGroupActivity.BreadCrumbs(crumbLabels.length, which, isShortHandNav);
			}
		});

		// The positive button only closes the dialog; the negative one starts a new lookup on the
		// top-level activity.
		builder.setPositiveButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.new_lookup_menu,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				MyPlaceForPartsMain myPlacePartsMain = (MyPlaceForPartsMain) getParent()
				.getParent().getParent();
				myPlacePartsMain.newLookUp();
			}
		});
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key on press so the default handling never finishes this activity; the
		// release handles it instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back navigation is handled by the top-level activity, not by the tab group.
			goBack();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	private void goBack() {
		MyPlaceForPartsMain myPlacePartsMain = (MyPlaceForPartsMain) getParent()
		.getParent().getParent();
		myPlacePartsMain.onBackPressedIs();
	}

	@Override
	protected void onPostResume() {
		// Sets the underlined breadcrumb title on every resume; getBreadCrumbs later reads this
		// text back in the shorthand, YMME and VIN cases.
		final ProgressDialog progressDlg = ProgressDialog.show(toastContext,
				"", getString(R.string.loading));
		breadcrumbs.setText(MPFPGlobals
				.getUnderLineText(getBreadCrumbsText(true)));
		progressDlg.dismiss();
		super.onPostResume();
	}

}

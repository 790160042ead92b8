/*
 * Builds a filter dialog and shows it at once. The dialog holds an expandable list: its groups
 * come from the index level values in MPFPGlobals.satFilter, and each group's children come from
 * that selection's navigation items. Tapping a child toggles its FilterObject state and adds or
 * removes a matching IndexInputItem in selectedLists. A group's clear icon unchecks all of its
 * children. The Go button passes the collected selection to the SATPartList through getParts after
 * RESTApi.cancelQuery, and Cancel clears the selection. groupsData and filteredResults are
 * parallel lists indexed by group position, read by the adapter and by every click handler.
 */
package com.gallebex.mpfp.tabitem.sat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.mpfp.R;
import com.gallebex.mpfp.common.FilterObject;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.IndexSelection;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationItems;
import com.gallebex.mpfp.restquery.IndexInputItem;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

public class SATFilter extends AlertDialog.Builder {

	private Context mContext;
	private ExpandableListAdapter adapter;
	private ExpandableListView mainDisplay;
	private ViewGroup.LayoutParams params;
	/**
	 * Holds one header per non-null IndexSelection, and entry i belongs with
	 * filteredResults.get(i), which holds that group's child rows.
	 */
	private ArrayList<FilterObject> groupsData = new ArrayList<FilterObject>();
	private ArrayList<ArrayList<FilterObject>> filteredResults = new ArrayList<ArrayList<FilterObject>>();
	private AlertDialog alertDialog;
	/**
	 * Holds the IndexInputItems for the children that are checked right now; the Go button sends
	 * this list as it stands.
	 */
	private ArrayList<IndexInputItem> selectedLists = new ArrayList<IndexInputItem>();
	private SATPartList satPartList;

	/**
	 * Constructing the builder is enough to display the dialog, because the constructor ends by
	 * creating and showing it.
	 */
	public SATFilter(Context context, SATPartList satPartList) {
		super(context);
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		mContext = context;

		this.satPartList = satPartList;

		View v = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.gsafilter, null);
		mainDisplay = (ExpandableListView) v
				.findViewById(R.id.gsa_filter_expandablelist);
		adapter = new ExpandableListAdapter(mContext);
		mainDisplay.setOnChildClickListener(onChildClick);
		mainDisplay.setFocusable(true);
		mainDisplay.setAdapter(adapter);
		// Runs only after the adapter is created and set, because reloadData ends in refresh,
		// which notifies the adapter.
		reloadData();

		selectedLists = new ArrayList<IndexInputItem>();

		setView(v).setPositiveButton(context.getString(R.string.go_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// RESTApi.cancelQuery is called, and the part list loaded with the
						// selection, only when something is selected. An empty selection gets a
						// toast instead.
						if (Utils.isValidArrayList(selectedLists)) {
							Utils.logD("Selected : " + selectedLists.toString());
							RESTApi.cancelQuery();
							satPartList.getParts(selectedLists, null, null, false);
							dialog.dismiss();
						} else {
							Utils.showToast(
									SATFilter.this.mContext,
									"Please select atleast one value to Filter or Sort");
						}
					}
				});

		setView(v).setNegativeButton(context.getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (Utils.isValidArrayList(selectedLists)) {
							// Dropping the pending selection on Cancel stops it from being
							// submitted later. The dialog still needs dismissing either way.
							selectedLists.clear();
						}
						dialog.dismiss();
					}
				});

		// Builds the dialog from this builder, with the view and both buttons set above.
		alertDialog = create();
		alertDialog.show();

	}

	/**
	 * Finds the tapped child and its group by position, then toggles the child. Turning a child
	 * off removes the entry with the same serverItemId. Turning it on appends an entry whose type
	 * name is the group label and whose value is the child's label plus "_0". For example, group
	 * "Color" with child "Red" gives type "Color" and value "Red_0". Returning false leaves the
	 * list's default click handling in place.
	 */
	private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			final FilterObject segment = (FilterObject) filteredResults.get(
					groupPosition).get(childPosition);

			final FilterObject grp = (FilterObject) groupsData
					.get(groupPosition);

			// Swaps in a new list when Utils.isValidArrayList rejects the current one, so the add
			// below always has a list to write to.
			if (!Utils.isValidArrayList(selectedLists)) {
				selectedLists = new ArrayList<IndexInputItem>();
			}
			if (segment.isState()) {
				segment.setState(false);

				remove(segment);
			} else {
				segment.setState(true);

				IndexInputItem item = new IndexInputItem();
				item.setIndexTermNodeTypeName(grp.getItem());
				item.setIndexTermNodeValue(segment.getItem() + "_0");
				item.setServerItemId(segment.getServerItemId());
				selectedLists.add(item);
			}

			// Redraws the rows, so each checkbox shows the state just toggled.
			refresh();
			return false;
		}
	};

	/**
	 * Builds groups and children only while both lists are still empty, so repeat calls just
	 * refresh. Each non-null selection adds exactly one group and one child list, even when its
	 * level value repeats or fails Utils.isValidString, which keeps the two lists aligned by
	 * index. A group's id is its first child's id, or -1 when it has no children.
	 */
	private void reloadData() {
		if (Utils.isValidArrayList((ArrayList) MPFPGlobals.satFilter)) {

			if (groupsData.size() == 0 && filteredResults.size() == 0) {
				String levelValue = "";
				ArrayList<String> group = new ArrayList<String>();
				for (IndexSelection selection : MPFPGlobals.satFilter) {
					if (selection != null) {
						levelValue = selection.getIndexLevelValue();
						if (Utils.isValidString(levelValue)
								&& !group.contains(levelValue)) {
							group.add(levelValue);
						}

						ArrayList<FilterObject> child = new ArrayList<FilterObject>();
						NavigationItems items = selection.getNavigationItems();
						if (items != null) {
							List<NavigationItem> childItems = items
									.getNavigationItem();
							if (Utils.isValidArrayList((ArrayList) childItems)) {
								for (NavigationItem item : childItems) {
									if (item != null) {
										// Each child starts unchecked.
										child.add(new FilterObject(item
												.getNavigationId(), item
												.getServerItemId(), item
												.getValue(), false));

									}

								}
							}
						}
						int id = -1;
						if (child.size() > 0) {
							id = child.get(0).getId();
						}
						groupsData.add(new FilterObject(id, null, levelValue,
								false));
						filteredResults.add(child);
					}
				}
			}
			refresh();
		}
	}

	/**
	 * Shows a non-cancelable alert whose single OK button cancels it.
	 */
	private void showError() {
		AlertDialog appError = new AlertDialog.Builder(mContext).create();
		appError.setTitle(R.string.alert_dialog_title);
		appError.setCancelable(false);
		appError.setMessage(mContext.getString(R.string.select_options));
		appError.setButton(mContext.getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		appError.setIcon(R.drawable.failure);
		appError.show();
	}

	/**
	 * Removes the first selected item whose serverItemId matches the object's, ignoring case.
	 * Breaking right after the removal keeps the for-each loop from touching the changed list.
	 */
	private void remove(FilterObject obj) {
		for (IndexInputItem i : selectedLists) {
			if (i.getServerItemId().equalsIgnoreCase(obj.getServerItemId())) {
				selectedLists.remove(i);
				break;
			}
		}
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the outer groupsData and filteredResults directly, so refresh after any change to them
	 * is enough to redraw.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		public ExpandableListAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return filteredResults.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Packs the group and child into one id; for example, group 2 with child 5 gives 2053.
			// Ids stay distinct only while each group has fewer than 1024 children.
			return (groupPosition * 1024) + childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = null;
			if (convertView != null)
				v = convertView;
			else
				v = inflater.inflate(
						R.layout.multiple_selections_expandablelist_childview,
						parent, false);

			FilterObject item = (FilterObject) getChild(groupPosition,
					childPosition);

			TextView segment = (TextView) v.findViewById(R.id.ms_el_chlidLabel);

			if (segment != null) {
				String s = item.getItem();
				segment.setText(s);
			}
			CheckBox cb = (CheckBox) v.findViewById(R.id.ms_el_chlidCheckBox);
			// The checkbox only mirrors the FilterObject state; clicks change the state through
			// onChildClick, not through the box.
			cb.setChecked(item.isState());

			return v;
		}

		public int getChildrenCount(int groupPosition) {
			return filteredResults.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return groupsData.get(groupPosition);
		}

		public int getGroupCount() {
			return groupsData.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition * 1024;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = null;
			if (convertView != null)
				v = convertView;
			else
				v = inflater.inflate(R.layout.gsa_filter_groupview, parent,
						false);

			// The tag carries the position for groupClickListener, since the row view may be
			// reused for another group.
			v.setTag(Integer.valueOf(groupPosition));

			FilterObject item = (FilterObject) getGroup(groupPosition);

			ImageView groupIndicator = (ImageView) v
					.findViewById(R.id.gsa_filter_groupIndicator);
			if (mainDisplay.isGroupExpanded(groupPosition)) {
				groupIndicator
						.setImageResource(R.drawable.expander_ic_maximized);
			} else {
				groupIndicator
						.setImageResource(R.drawable.expander_ic_minimized);
			}

			TextView group_TextView = (TextView) v
					.findViewById(R.id.gsa_filter_GroupLabel);
			group_TextView.setText(MPFPGlobals.getGroupTitle(context,
					item.getItem(), getChildrenCount(groupPosition)));

			// Stores the group position as text, which the clear icon reads back from its row.
			EditText setPos = (EditText) v
					.findViewById(R.id.gsa_filter_POS_EditText);
			if (setPos != null)
				setPos.setText(String.valueOf(groupPosition));

			ImageView clrBtn = (ImageView) v
					.findViewById(R.id.gsa_filter_clr_btn);
			clrBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finds the position field through the icon's parent row and parses it; for
					// example, "3" clears group 3.
					EditText getPos = (EditText) ((View) v.getParent())
							.findViewById(R.id.gsa_filter_POS_EditText);
					int pos = Integer.parseInt(getPos.getText().toString());
					clearSelected(pos);
				}
			});

			Button goBtn = (Button) v.findViewById(R.id.gsa_filter_go_btn);
			// The per-group Go button stays hidden; only the dialog's own Go button submits.
			goBtn.setVisibility(View.GONE);

			// Header taps toggle expansion through this listener instead of the list's default
			// group click.
			v.setOnClickListener(groupClickListener);
			return v;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public void onGroupCollapsed(int groupPosition) {
		}

		public void onGroupExpanded(int groupPosition) {
		}

	}

	/**
	 * Rebuilds a selection from the checked states. Each checked child is matched to
	 * MPFPGlobals.satFilterList by serverItemId, where null matches null. The entry then takes the
	 * global item's value plus "_0", and only the first match per child is used.
	 */
	private ArrayList<IndexInputItem> getSelectedList(
			ArrayList<ArrayList<FilterObject>> filteredResults) {
		ArrayList<IndexInputItem> selectedLists = new ArrayList<IndexInputItem>();
		for (int i = 0; i < groupsData.size(); i++) {
			List<FilterObject> filterObjects = filteredResults.get(i);
			for (FilterObject obj : filterObjects) {
				if (obj.isState()) {
					for (NavigationItem item : MPFPGlobals.satFilterList) {
						if (item != null
								&& (item.getServerItemId() == null ? obj.getServerItemId() == null
										: item.getServerItemId().equals(obj.getServerItemId()))) {
							IndexInputItem in_item = new IndexInputItem();
							in_item.setIndexTermNodeTypeName(groupsData.get(i)
									.getItem());
							in_item.setIndexTermNodeValue(item.getValue()
									+ "_0");
							in_item.setServerItemId(item.getServerItemId());
							selectedLists.add(in_item);
							break;
						}
					}
				}
			}
		}
		return selectedLists;
	}

	/**
	 * Unchecks every checked child in group pos and removes each one's entry from selectedLists
	 * before a single redraw.
	 */
	private void clearSelected(int pos) {
		ArrayList<FilterObject> selectedList = filteredResults.get(pos);
		for (FilterObject obj : selectedList) {
			if (obj.isState()) {
				obj.setState(false);
				remove(obj);
			}
		}
		refresh();
	}

	private View.OnClickListener groupClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int groupPosition = ((Integer) v.getTag()).intValue();
			if (mainDisplay.isGroupExpanded(groupPosition)) {
				mainDisplay.collapseGroup(groupPosition);
			} else {
				mainDisplay.expandGroup(groupPosition);
			}
		}
	};

}

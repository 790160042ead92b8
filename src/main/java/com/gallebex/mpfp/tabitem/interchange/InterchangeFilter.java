/*
 * Builds and immediately shows a filter dialog for the interchange part list. Groups and their
 * selectable values come from the global `MPFPGlobals.intFilter`: each `IndexSelection` becomes a
 * header, and its `NavigationItem`s become checkable children. Tapping a child flips its checked
 * state and adds or removes a matching `IndexInputItem` in `selectedLists`. A group's clear icon
 * unchecks every child in that group. Go cancels any pending REST query and hands the selection to
 * `InterchangePartList.getParts`, while Cancel empties the selection. `groupsData` and
 * `filteredResults` are parallel lists: index i holds a header and its children, and the adapter
 * reads both directly.
 */
package com.gallebex.mpfp.tabitem.interchange;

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

public class InterchangeFilter extends AlertDialog.Builder {
	private ArrayList<FilterObject> groupsData = new ArrayList<FilterObject>();
	private ArrayList<ArrayList<FilterObject>> filteredResults = new ArrayList<ArrayList<FilterObject>>();
	private InterchangePartList intPartList;
	/**
	 * Kept in step with the children's checked state: an item is added when a child is checked and
	 * removed by server id when it is unchecked or cleared.
	 */
	private ArrayList<IndexInputItem> selectedLists = new ArrayList<IndexInputItem>();;
	private ExpandableListAdapter adapter;
	private ExpandableListView mainDisplay;
	private AlertDialog alertDialog;
	private Context mContext;
	private ViewGroup.LayoutParams params;
	private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
				long id) {
			// The new item's value gets a "_0" suffix. For example, child "Brake" under group
			// "Category" yields type "Category" and value "Brake_0".
			FilterObject segment = filteredResults.get(groupPosition).get(childPosition);
			FilterObject grp = groupsData.get(groupPosition);
			// If `Utils.isValidArrayList` rejects the list, a new list is created before any add
			// or remove.
			if (!Utils.isValidArrayList(selectedLists))
				selectedLists = new ArrayList<IndexInputItem>();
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
			refresh();

			// Returning false leaves the click to the list view's default handling after the
			// toggle.
			return false;
		}

	};
	private View.OnClickListener groupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The group position comes from the tag that `getGroupView` sets on each header view.
			int groupPosition = (Integer) v.getTag();
			if (mainDisplay.isGroupExpanded(groupPosition)) {
				mainDisplay.collapseGroup(groupPosition);
			} else {
				mainDisplay.expandGroup(groupPosition);
			}
		}
	};

	/**
	 * The order matters here: the adapter is attached before `reloadData` so its `refresh`
	 * notifies a live list, and the dialog is created and shown inside the constructor, so
	 * constructing this object displays it.
	 */
	public InterchangeFilter(Context context, InterchangePartList intPartList) {
		super(context);
		new AlertDialog.Builder(context);
		mContext = context;
		this.intPartList = intPartList;

		View v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.gsafilter, null);
		mainDisplay = (ExpandableListView) v.findViewById(R.id.gsa_filter_expandablelist);
		adapter = new ExpandableListAdapter(mContext);
		mainDisplay.setOnChildClickListener(onChildClick);
		mainDisplay.setFocusable(true);
		mainDisplay.setAdapter(adapter);
		reloadData();
		// The selection starts empty after the groups are loaded; every child starts unchecked
		// because each FilterObject is built with state false.
		selectedLists = new ArrayList<IndexInputItem>();
		setView(v).setPositiveButton(context.getString(R.string.go_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// With nothing selected only a toast is shown. Otherwise the part list is loaded
				// with the selection.
				if (Utils.isValidArrayList(selectedLists)) {
					Utils.logD("Selected : " + selectedLists.toString());
					// A running query is cancelled before the new filtered request starts.
					RESTApi.cancelQuery();
					intPartList.getParts(selectedLists, null, null, false);
					dialog.dismiss();
				} else {
					Utils.showToast(mContext, "Please select atleast one value to Filter or Sort");
				}
			}
		});
		setView(v).setNegativeButton(context.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (Utils.isValidArrayList(selectedLists)) {
					// Cancel empties the selection list before closing; the dialog is then
					// dismissed whether or not anything was selected.
					selectedLists.clear();
				}
				dialog.dismiss();
			}
		});
		alertDialog = create();
		alertDialog.show();

	}

	private void reloadData() {
		// When the global filter list is rejected, nothing is built, so the dialog shows no
		// groups.
		if (Utils.isValidArrayList((ArrayList<IndexSelection>) MPFPGlobals.intFilter)) {
			// Groups are built only once; later calls just refresh the list
			if (groupsData.size() == 0 && filteredResults.size() == 0) {
				ArrayList<String> group = new ArrayList<String>();
				for (IndexSelection selection : MPFPGlobals.intFilter) {
					if (selection == null)
						continue;
					String str = selection.getIndexLevelValue();
					// `group` only collects distinct labels, but `groupsData` still gets one entry
					// per non-null selection, so two selections with the same label produce two
					// headers.
					if (Utils.isValidString(str) && !group.contains(str)) {
						group.add(str);
					}
					ArrayList<FilterObject> child = new ArrayList<FilterObject>();

					NavigationItems items = selection.getNavigationItems();
					if (items != null) {
						List<NavigationItem> childItems = items.getNavigationItem();
						if (Utils.isValidArrayList((ArrayList<NavigationItem>) childItems)) {
							for (NavigationItem item : childItems) {
								if (item == null)
									continue;
								child.add(new FilterObject(item.getNavigationId(), item.getServerItemId(), item.getValue(), false));
							}
						}
					}
					// A group's id is its first child's id, or -1 when it has no children.
					int id = -1;
					if (child.size() > 0)
						id = child.get(0).getId();
					groupsData.add(new FilterObject(id, null, str, false));
					filteredResults.add(child);

				}
			}
			refresh();
		}

	}

	private void showError() {
		AlertDialog errorDlg = new AlertDialog.Builder(mContext).create();
		errorDlg.setTitle(R.string.alert_dialog_title);
		errorDlg.setCancelable(false);
		errorDlg.setMessage(mContext.getString(R.string.select_options));
		errorDlg.setButton(mContext.getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}
		});
		errorDlg.setIcon(R.drawable.failure);
		errorDlg.show();

	}

	/**
	 * Reads the outer `groupsData` and `filteredResults` directly, so `notifyDataSetChanged` after
	 * any change to them is enough to redraw the list.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;

		public ExpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return filteredResults.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are unique only while a group has fewer than 1024 children. For example, group 2
			// child 5 gives 2053; `hasStableIds` returns true and depends on this scheme.
			return groupPosition * 1024 + childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final View v;
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflater.inflate(R.layout.multiple_selections_expandablelist_childview, parent, false);
			}
			final FilterObject item = (FilterObject) getChild(groupPosition, childPosition);
			final TextView segment = (TextView) v.findViewById(R.id.ms_el_chlidLabel);
			if (segment != null) {
				final String s = item.getItem();
				segment.setText(s);
			}
			final CheckBox cb = (CheckBox) v.findViewById(R.id.ms_el_chlidCheckBox);

			// Views are recycled, so every bind sets the checkbox from the model's state instead
			// of keeping the old view's value.
			cb.setChecked(item.isState());
			return v;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return filteredResults.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupsData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupsData.size();
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition * 1024;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final View v;
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflater.inflate(R.layout.gsa_filter_groupview, parent, false);
			}

			v.setTag(groupPosition);
			final FilterObject item = (FilterObject) getGroup(groupPosition);

			ImageView groupIndicator = (ImageView) v.findViewById(R.id.gsa_filter_groupIndicator);
			// The indicator icon follows the list's current expand state, and it is redrawn on
			// each refresh.
			if (mainDisplay.isGroupExpanded(groupPosition)) {
				groupIndicator.setImageResource(R.drawable.expander_ic_maximized);
			} else {
				groupIndicator.setImageResource(R.drawable.expander_ic_minimized);
			}

			TextView group_TextView = (TextView) v.findViewById(R.id.gsa_filter_GroupLabel);
			group_TextView.setText(MPFPGlobals.getGroupTitle(context, item.getItem(), getChildrenCount(groupPosition)));

			// The group position is written into this field so the clear button's click handler
			// can read it back from its sibling view.
			EditText setPos = (EditText) v.findViewById(R.id.gsa_filter_POS_EditText);
			if (setPos != null) {
				setPos.setText(String.valueOf(groupPosition));
			}

			ImageView clrBtn = (ImageView) v.findViewById(R.id.gsa_filter_clr_btn);

			clrBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clear icon and the position field must share the same parent view, or
					// `findViewById` cannot find the field.
					EditText getPos = (EditText) ((View) v.getParent()).findViewById(R.id.gsa_filter_POS_EditText);
					int pos = Integer.parseInt(getPos.getText().toString());
					clearSelected(pos);
				}
			});

			Button go_btn = (Button) v.findViewById(R.id.gsa_filter_go_btn);
			// The per-group go button is hidden because this dialog uses its own positive button.
			go_btn.setVisibility(View.GONE);

			v.setOnClickListener(groupClickListener);
			return v;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Matching is by server id, ignoring case, and only the first match is removed; the loop
	 * breaks right after removing so the for-each iterator is never advanced over the changed
	 * list.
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
	 * Rebuilds a selection from the checked children by matching server ids (null matches null) in
	 * `MPFPGlobals.intFilterList`, and takes the value from the matched NavigationItem rather than
	 * from the child.
	 */
	private ArrayList<IndexInputItem> getSelectedList(ArrayList<ArrayList<FilterObject>> filteredResults) {
		ArrayList<IndexInputItem> selectedLists = new ArrayList<IndexInputItem>();
		for (int i = 0; i < groupsData.size(); i++) {
			List<FilterObject> filterObjects = filteredResults.get(i);
			for (FilterObject obj : filterObjects) {
				if (obj.isState()) {
					for (NavigationItem item : MPFPGlobals.intFilterList) {
						if (item == null)
							continue;
						if (item.getServerItemId() == null ? obj.getServerItemId() == null
								: item.getServerItemId().equals(obj.getServerItemId())) {
							IndexInputItem indexInputItem = new IndexInputItem();
							indexInputItem.setIndexTermNodeTypeName(groupsData.get(i).getItem());
							indexInputItem.setIndexTermNodeValue(item.getValue() + "_0");
							indexInputItem.setServerItemId(item.getServerItemId());
							selectedLists.add(indexInputItem);
							break;
						}
					}
				}
			}
		}
		return selectedLists;
	}

	

	/**
	 * Unchecks each checked child in group `pos`, drops its selected item, then redraws the list
	 * once.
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
}

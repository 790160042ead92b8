/*
 * Builds an overlay panel with a Filter tab and a Sort tab and, when Go is pressed, hands the
 * chosen filter terms and sort order to PartList.getParts. The constructor binds the views and
 * then setData wires the listeners and adapters and fills the lists once from the IndexSelection
 * data. Entries at the "Sort" level feed a drag-sortable list, and every other level becomes a
 * group of checkable children in an expandable list. groupsData and filteredResults are parallel
 * lists, with index i holding a group and its children. selectedFiltersList and sortingList
 * collect the request terms that getParts receives.
 */
package com.gallebex.mpfp.tabitem.interchange;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.mpfp.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.gallebex.mpfp.common.FilterObject;
import com.gallebex.mpfp.custom.tab.SegmentedRadioGroup;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.IndexSelection;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationItems;
import com.gallebex.mpfp.restquery.IndexInputItem;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilterSorting {
	private RelativeLayout rgLayout;
	private View blurView;
	private SegmentedRadioGroup radioGroup;
	private ExpandableListView filterLv;
	private Button goBtn;
	private FilterAdapter filterAdapter;
	private Context context;
	private ArrayList<FilterObject> groupsData = new ArrayList<FilterObject>();
	private ArrayList<ArrayList<FilterObject>> filteredResults = new ArrayList<ArrayList<FilterObject>>();
	private RelativeLayout viewLayout;
	private PartList partlist;
	private ArrayList<IndexInputItem> selectedFiltersList = new ArrayList<IndexInputItem>();
	private ArrayList<IndexInputItem> sortingList = new ArrayList<IndexInputItem>();
	private Button cancelBtn;
	private DragSortListView sortListView;
	private SortAdapter sortAdapter;
	private ArrayList<FilterObject> sortingData = new ArrayList<FilterObject>();
	private List<IndexSelection> indexSelections = new ArrayList<IndexSelection>();
	private DragSortController mController;
	private boolean isSort = false;
	private List<FilterObject> selectedData = new ArrayList<FilterObject>();

	/**
	 * getIds has to run before setData, because setData and everything it calls use the view
	 * fields that getIds assigns; data is the set of items already applied, used to pre-check
	 * matching children.
	 */
	public FilterSorting(Context context, PartList partlist,
			RelativeLayout layout, final List<IndexSelection> indexSelections,
			String title, List<FilterObject> data) {
		this.context = context;
		this.partlist = partlist;
		this.viewLayout = layout;
		this.indexSelections = indexSelections;
		selectedData = data;
		getIds(layout);
		setData();
	}

	private void getIds(View view) {
		rgLayout = (RelativeLayout) view.findViewById(R.id.rg_layout);
		blurView = (View) view.findViewById(R.id.view_blur);
		radioGroup = (SegmentedRadioGroup) view
				.findViewById(R.id.rg_filter_sort);
		filterLv = (ExpandableListView) view.findViewById(R.id.exp_lv_filter);
		goBtn = (Button) view.findViewById(R.id.btn_go);
		cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		sortListView = (DragSortListView) view.findViewById(R.id.lv_sort);

		// Filter is checked here, before setData attaches its change listener, so this does not
		// trigger setFilter; setData's own check then shows the filter list first.
		radioGroup.check(R.id.rb_filter);
		// Swallows touches so the views beneath the overlay stay inactive
		blurView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * The lists are recreated here, so each new FilterSorting starts with empty request terms.
	 */
	private void setData() {
		selectedFiltersList = new ArrayList<IndexInputItem>();
		sortingList = new ArrayList<IndexInputItem>();
		viewLayout.setVisibility(View.VISIBLE);
		goBtn.setOnClickListener(listener);
		cancelBtn.setOnClickListener(listener);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int id) {
						switch (id) {
						case R.id.rb_filter:
							isSort = false;
							setFilter();
							break;
						case R.id.rb_sorting:
							isSort = true;
							setSorting();
							break;

						default:
							break;
						}
					}
				});
		// This runs before the adapters exist; setFilter and setSorting call refreshFilter and
		// refreshSort, which skip a null adapter, so this only sets visibility.
		if (radioGroup.getCheckedRadioButtonId() == R.id.rb_filter) {
			setFilter();
		} else {
			setSorting();
		}
		filterAdapter = new FilterAdapter(context);
		filterLv.setOnChildClickListener(onChildClick);
		filterLv.setFocusable(true);
		filterLv.setAdapter(filterAdapter);

		// ArrayAdapter keeps the sortingData list it is given, so drag reorders and removals made
		// through sortAdapter change sortingData itself, and that order becomes the order of the
		// sort terms.
		sortAdapter = new SortAdapter(context, R.layout.sort_child, sortingData);
		sortListView.setAdapter(sortAdapter);
		mController = buildController(sortListView);
		sortListView.setFloatViewManager(mController);
		// The controller acts as both float view manager and touch listener, so drags start on the
		// row view with id tv_sort (the drag handle).
		sortListView.setOnTouchListener(mController);
		sortListView.setDragEnabled(dragEnabled);
		sortListView.setDropListener(onDrop);
		sortListView.setRemoveListener(onRemove);
		// This comes last, because it fills the lists behind both adapters and then picks which
		// list to show.
		reloadFilterData();

	}

	/**
	 * Reads the public mode fields below; their initialisers run before the constructor body, so
	 * the values are set by the time setData calls this.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.tv_sort);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		controller.setBackgroundColor(Color.LTGRAY);
		return controller;
	}

	/**
	 * With ON_DOWN, pressing the handle starts a drag; removal stays off while removeEnabled is
	 * false, whatever removeMode holds.
	 */
	public int dragStartMode = DragSortController.ON_DOWN;
	public boolean removeEnabled = false;
	public int removeMode = DragSortController.FLING_REMOVE;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	public DragSortListView getListView() {
		return sortListView;
	}

	/** Filter **/
	public class FilterAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;

		private Context context;

		public FilterAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Child at particular index is fetched.
			return filteredResults.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Packs the group and child into one id, for example group 2, child 5 gives 1024*2+5 =
			// 2053; hasStableIds returning true relies on these ids.
			return 1024 * groupPosition + childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The checkbox is set on every bind, so a recycled row never shows the previous row's
			// state.
			View v = null;
			// Reuse the old view when one is available.
			if (convertView != null)
				v = convertView;
			else
				v = inflater.inflate(
						R.layout.multiple_selections_expandablelist_childview,
						parent, false);
			FilterObject item = (FilterObject) this.getChild(groupPosition,
					childPosition);

			TextView segment = (TextView) v
					.findViewById(R.id.ms_el_chlidLabel);
			if (null != segment) {
				String s = item.getItem();
				segment.setText(s);
			}

			CheckBox cb = (CheckBox) v
					.findViewById(R.id.ms_el_chlidCheckBox);
			cb.setChecked(item.isState());

			return v;

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// This tells the listview how many children should each group have.
			return filteredResults.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Group at particular index is fetched.
			return groupsData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// This tells how many groups should the ExpandableListView has.
			return groupsData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// This is the same formula as getChildId with child 0, so group g and its first child
			// share an id.
			return 1024 * groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = null;
			// Reuse the old view when one is available.
			if (convertView != null)
				v = convertView;
			else
				v = inflater.inflate(R.layout.gsa_filter_groupview, parent,
						false);
			// The tag is reset on each bind, so a recycled group view reports its current position
			// when clicked.
			v.setTag(groupPosition); // Group position, read by groupClickListener
			FilterObject item = (FilterObject) this.getGroup(groupPosition);
			ImageView groupIndicator = (ImageView) v
					.findViewById(R.id.gsa_filter_groupIndicator);

			if (filterLv.isGroupExpanded(groupPosition))
				groupIndicator.setImageResource(R.drawable.expander_ic_maximized);
			else
				groupIndicator
						.setImageResource(R.drawable.expander_ic_minimized);

			TextView group_TextView = (TextView) v
					.findViewById(R.id.gsa_filter_GroupLabel);

			// The label text comes from MPFPGlobals.getGroupTitle, given the group name and its
			// number of children.
			group_TextView.setText(MPFPGlobals.getGroupTitle(context,
					item.getItem(), getChildrenCount(groupPosition)));

			// Hidden field holding the group position for the clear button
			EditText setPos = (EditText) v
					.findViewById(R.id.gsa_filter_POS_EditText);
			if (null != setPos) {
				setPos.setText(String.valueOf(groupPosition));
			}

			ImageView clrBtn = (ImageView) v.findViewById(R.id.gsa_filter_clr_btn);
			// The clear button finds the position through the hidden EditText in its parent view,
			// so the EditText must be a direct sibling of the button.
			clrBtn.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					EditText getPos = (EditText) ((View) v.getParent())
							.findViewById(R.id.gsa_filter_POS_EditText);
					int pos = Integer.parseInt(getPos.getText().toString());
					clearSelected(pos);
				}
			});
			Button btn = (Button) v.findViewById(R.id.gsa_filter_go_btn);
			// The per-group Go button is hidden; applying filters goes only through the panel's
			// btn_go.
			btn.setVisibility(View.GONE);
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

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
		}

	}

	/**
	 * Toggles a child and keeps selectedFiltersList in step with it: checking adds a term whose
	 * type is the group name and whose value is the child's server id, and unchecking removes the
	 * term with the same server id.
	 */
	private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			FilterObject segment = filteredResults.get(groupPosition).get(
					childPosition);
			FilterObject grp = groupsData.get(groupPosition);
			if (!Utils.isValidArrayList(selectedFiltersList)) {
				selectedFiltersList = new ArrayList<IndexInputItem>();
			}
			if (segment.isState()) {
				segment.setState(false);
				remove(segment);
			} else {
				segment.setState(true);
				IndexInputItem item = new IndexInputItem();
				item.setIndexTermNodeTypeName(grp.getItem());
				item.setIndexTermNodeValue(segment.getServerItemId());
				item.setServerItemId(segment.getServerItemId());
				selectedFiltersList.add(item);
			}
			refreshFilter();
			// Returning false leaves the click unconsumed, so the list also runs its default child
			// click handling.
			return false;
		}
	};
	/**
	 * Custom Comparator class to compare Object's item field.
	 * 
	 */
	public class ObjectComparator implements Comparator<FilterObject> {
		@Override
		public int compare(final FilterObject obj1, final FilterObject obj2) {

			// Orders children by their display text, which is case-sensitive, so "Zinc" sorts
			// before "apple".
			return obj1.getItem().compareTo(obj2.getItem());
		}
	}

	public class NewComparator implements Comparator<IndexSelection> {
		@Override
		public int compare(final IndexSelection obj1, final IndexSelection obj2) {

			String v1 = obj1.getIndexLevelValue(), v2 = obj2.getIndexLevelValue();
			// Null level values sort first; for example null, "B", "A" becomes null, "A", "B".
			return v1 == null ? (v2 == null ? 0 : -1) : v2 == null ? 1 : v1.compareTo(v2);
		}
	}

	/*** Remove Selected item ***/
	private void remove(FilterObject obj) {
		// Only the first match, compared by server id ignoring case, is removed; the break stops
		// the loop right after removal, so iterating a changed list goes no further.
		for (IndexInputItem i : selectedFiltersList) {
			if (i.getServerItemId().equalsIgnoreCase(obj.getServerItemId())) {
				selectedFiltersList.remove(i);
				break;
			}
		}
	}

	private void refreshFilter() {
		if (null != filterAdapter)
			filterAdapter.notifyDataSetChanged();
	}

	/* Navigation Clear */
	private void clearSelected(int pos) {
		// Unchecks every child of group pos and drops each one's term from selectedFiltersList,
		// again removing one match at most per child.
		ArrayList<FilterObject> selectedList = filteredResults.get(pos);
		for (FilterObject obj : selectedList) {
			if (obj.isState())
				obj.setState(false);
			if (Utils.isValidArrayList(selectedFiltersList))
				for (IndexInputItem o : selectedFiltersList) {
					if (o.getServerItemId().equalsIgnoreCase(
							obj.getServerItemId())) {
						selectedFiltersList.remove(o);
						break;
					}
				}
		}
		refreshFilter();
	}

	/*** Sorting Starts ***/
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Moves the item in the adapter and so in sortingData, then moves the list's check
			// state with it so the two stay aligned.
			if (from != to) {
				DragSortListView list = getListView();
				FilterObject item = (FilterObject) sortAdapter.getItem(from);

				sortAdapter.remove(item);
				sortAdapter.insert(item, to);
				list.moveCheckState(from, to);
			}
		}
	};

	/**
	 * This is only called if removal is enabled on the controller, which removeEnabled turns off
	 * by default.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			DragSortListView list = getListView();
			FilterObject item = (FilterObject) sortAdapter.getItem(which);

			sortAdapter.remove(item);
			list.removeCheckState(which);
		}
	};

	private void refreshSort() {
		if (null != sortAdapter)
			sortAdapter.notifyDataSetChanged();
	}

	private class SortAdapter extends ArrayAdapter<FilterObject> {
		private LayoutInflater inflater;
		private int layoutId;

		public SortAdapter(Context context, int resource,
				List<FilterObject> objects) {
			// The resource passed to ArrayAdapter is 0 because getView inflates layoutId itself
			// and never uses the adapter's default view.
			super(context, 0, objects);
			layoutId = resource;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			SortHolder holder;
			if (convertView == null) {
				v = inflater.inflate(layoutId, parent, false);
				holder = new SortHolder();
				holder.text = (TextView) v.findViewById(R.id.tv_sort);
				holder.sortRg = (SegmentedRadioGroup) v.findViewById(R.id.rg_sort);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (SortHolder) v.getTag();
			}
			// The position tag is set before check() below, so any change callback fired by
			// check() reads the current row's position.
			holder.sortRg.setTag(position);
			FilterObject data = (FilterObject) getItem(position);

			if (null != data) {
				// The label drops the first digit and all underscores, for example "Price_1"
				// becomes "Price_" and then "Price".
				String s = data.getItem().replaceFirst("[0-9]", "")
						.replace("_", "");
				holder.text.setText(s);
				if (data.isDescending())
					holder.sortRg.check(R.id.rb_descending);
				else
					holder.sortRg.check(R.id.rb_ascending);

			}
			// The listener is attached again on every bind and looks up the row through the tag
			// when fired, so a recycled row updates the item it now shows.
			holder.sortRg
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup rg, int id) {
							int pos = (Integer) rg.getTag();
							FilterObject data = (FilterObject) getItem(pos);
							switch (id) {
							case R.id.rb_ascending:
								data.setDescending(false);
								break;
							case R.id.rb_descending:
								data.setDescending(true);
								break;

							default:
								break;
							}
						}
					});

			return v;
		}

	}

	private class SortHolder {
		private TextView text;
		private SegmentedRadioGroup sortRg;
	}

	/**
	 * Only switches which list is visible; the data behind both lists is left alone.
	 */
	private void setFilter() {
		isSort = false;
		refreshFilter();
		sortListView.setVisibility(View.GONE);
		filterLv.setVisibility(View.VISIBLE);
	}

	private void setSorting() {
		isSort = true;
		refreshSort();
		sortListView.setVisibility(View.VISIBLE);
		filterLv.setVisibility(View.GONE);
	}

	/**
	 * Store group data and child data
	 */
	private void reloadFilterData() {

		// Returns at once unless there are selections and all three lists are still empty, so the
		// lists are filled at most once per instance.
		if (!Utils.isValidArrayList((ArrayList<IndexSelection>) indexSelections)
				|| groupsData.size() != 0 || filteredResults.size() != 0
				|| sortingData.size() != 0)
			return;
		
		Comparator c = new NewComparator();
		// Sorting the caller's list puts any null level values first.
		Collections.sort(indexSelections, c);
		ArrayList<String> group = new ArrayList<String>();
		for (IndexSelection selection : indexSelections) {
			if (selection != null) {
				String str = selection.getIndexLevelValue();
				// Group names are tracked only so the same non-"Sort" name is added to group once.
				if (Utils.isValidString(str) && !str.equalsIgnoreCase("Sort"))
					if (!group.contains(str)) {
						group.add(str);
					}

				ArrayList<FilterObject> child = new ArrayList<FilterObject>();
				NavigationItems items = selection.getNavigationItems();
				if (items != null) {
					List<NavigationItem> childItems = items
							.getNavigationItem();
					if (Utils.isValidArrayList((ArrayList<NavigationItem>) childItems)) {
						for (NavigationItem item : childItems) {
							if (item != null) {
								// Entries at the "Sort" level go to sortingData: a value
								// containing "_0" starts ascending and anything else starts
								// descending, for example "Price_0" ascending and "Price"
								// descending.
								if ("Sort".equalsIgnoreCase(str)) {
									boolean isDescending = true;
									if (item.getValue().contains("_0"))
										isDescending = false;
									sortingData.add(new FilterObject(item
											.getNavigationId(), item
											.getServerItemId(),
											item.getValue(), false,
											isDescending));
								} else
									child.add(new FilterObject(item
											.getNavigationId(), item
											.getServerItemId(),
											item.getValue(), false));
							}
						}
					}
				}
				Comparator comparator = new ObjectComparator();
				Collections.sort(child, comparator);
				// get child Id
				int id = -1;
				if (child.size() > 0)
					id = child.get(0).getId();
				// Every non-"Sort" selection adds one group and its child list together, which
				// keeps groupsData and filteredResults parallel.
				if (!"Sort".equalsIgnoreCase(str)) {
					groupsData.add(new FilterObject(id, null, str, false, false));
					filteredResults.add(child);
				}
			}
		}
		// Children whose server id matches an already applied item are pre-checked, so reopening
		// the panel shows the filters in force.
		for (int i = 0; i < filteredResults.size(); i++) {
			for (FilterObject f : filteredResults.get(i)) {
				if (checkData(f)) {
					f.setState(true);
				}
			}
		}
		// With no filter groups the Filter/Sort tabs are hidden and the sort list is shown on its
		// own.
		if (groupsData.size() != 0) {
			rgLayout.setVisibility(View.VISIBLE);
			if (isSort)
				setSorting();
			else
				setFilter();
		} else {
			rgLayout.setVisibility(View.GONE);
			setSorting();
		}
	}

	/*** On Click Listener ***/
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_go:
				// getSortingList and getSelectedList rebuild the outgoing terms from the sort
				// order and from the checked children.
				isSelectedCleared();
				getSortingList();
				getSelectedList();
				List<FilterObject> data = getSelectedFilter();
				Utils.logD("Data : " + data.toString());
				boolean isSelectedCleared = false;
				// The selection counts as cleared when no filter terms and no checked children
				// remain but filters had been applied before, meaning the user unchecked
				// everything.
				if (!Utils.isValidArrayList(selectedFiltersList)
						&& !Utils.isValidArrayList((ArrayList<FilterObject>) data)
						&& Utils.isValidArrayList((ArrayList<FilterObject>) selectedData))
					isSelectedCleared = true;

				// When cleared, selectedData keeps the earlier applied items and is passed on to
				// getParts together with the cleared flag.
				if (!isSelectedCleared)
					selectedData = getSelectedFilter();
				// Nothing is sent when there are no filters, no sort terms and no clearing; a
				// toast asks the user to select at least one item.
				if (Utils.isValidArrayList(selectedFiltersList)
						|| Utils.isValidArrayList(sortingList)
						|| isSelectedCleared) {
					viewLayout.setVisibility(View.GONE);
					if (isSelectedCleared)
						selectedFiltersList = new ArrayList<IndexInputItem>();
					partlist.getParts(selectedFiltersList, sortingList,
							selectedData, isSelectedCleared);
					Utils.logD("Selected List : " + selectedFiltersList.toString());
					Utils.logD("Selected List : " + sortingList.toString());
				} else
					Utils.showToast(context,
							context.getString(R.string.select_atleast_one));

				break;

			case R.id.btn_cancel:
				viewLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	};

	private View.OnClickListener groupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int groupPosition = (Integer) v.getTag();
			if (filterLv.isGroupExpanded(groupPosition))
				filterLv.collapseGroup(groupPosition);
			else
				filterLv.expandGroup(groupPosition);

		}
	};

	/**
	 * Each sort entry becomes one "Sort" term, in the list's current drag order.
	 */
	private void getSortingList() {
		if (!Utils.isValidArrayList(sortingList)) {
			sortingList = new ArrayList<IndexInputItem>();
		}
		for (FilterObject object : sortingData) {
			// Suffix "_1" marks descending, "_0" ascending
			String s = object.getItem();
			// The suffix is set to match the chosen direction, for example "Price_0" set to
			// descending gives "Price_1", and "Name" set to ascending gives "Name_0".
			if (object.isDescending()) {
				if (s.contains("_0") || s.contains("_1"))
					s = s.replace("_0", "_1");
				else if (!s.contains("_1"))
					s = s + "_1";
			} else {
				if (s.contains("_0") || s.contains("_1"))
					s = s.replace("_1", "_0");
				else if (!s.contains("_0"))
					s = s + "_0";
			}
			IndexInputItem item = new IndexInputItem();
			item.setIndexTermNodeTypeName("Sort");
			item.setIndexTermNodeValue(s);
			item.setServerItemId(object.getServerItemId());
			sortingList.add(item);
		}

	}

	/**
	 * Collects every checked child across all groups into one flat list, in group order.
	 */
	private List<FilterObject> getSelectedFilter() {
		List<FilterObject> data = new ArrayList<FilterObject>();
		for (int i = 0; i < filteredResults.size(); i++) {
			for (FilterObject f : filteredResults.get(i)) {
				if (f.isState())
					data.add(f);
			}
		}
		return data;
	}

	/**
	 * Matching is by server id, ignoring case, against the items applied when the panel was built.
	 */
	private boolean checkData(FilterObject item) {
		if (Utils.isValidArrayList((ArrayList<FilterObject>) selectedData)) {
			for (FilterObject obj : selectedData) {
				if (obj.getServerItemId().equalsIgnoreCase(
						item.getServerItemId()))
					return true;
			}
		}
		return false;
	}

	private ArrayList<IndexInputItem> getSelectedList() {
		if (!Utils.isValidArrayList(selectedFiltersList)) {
			selectedFiltersList = new ArrayList<IndexInputItem>();
		}
		// Loops over groupsData indices and reads filteredResults at the same index, so it relies
		// on the two lists staying parallel.
		for (int i = 0; i < groupsData.size(); i++) {
			List<FilterObject> filterObjects = filteredResults.get(i);
			for (FilterObject obj : filterObjects) {
				if (obj.isState()) {
					IndexInputItem indexInputItem = new IndexInputItem();
					indexInputItem
							.setIndexTermNodeTypeName(groupsData.get(i)
									.getItem());
					indexInputItem.setIndexTermNodeValue(obj
							.getServerItemId());
					indexInputItem.setServerItemId(obj.getServerItemId());
					// filterAdded skips children already added by onChildClick, so each server id
					// appears once.
					if (!filterAdded(indexInputItem))
						selectedFiltersList.add(indexInputItem);

				}
			}
		}
		return selectedFiltersList;
	}
	
	private boolean isSelectedCleared() {
		boolean isCleared = false;
		// isCleared is overwritten for each child in turn, so the result is that of the last child
		// in the last group.
		for (int i = 0; i < groupsData.size(); i++) {
			List<FilterObject> filterObjects = filteredResults.get(i);
			for (FilterObject obj : filterObjects) {
				if (isCleared(obj)) {
					isCleared =  true;
				} else
					isCleared = false;
			}
		}
		
		return isCleared;
	}
	
	/**
	 * Returns true only for an item that was applied before and is now unchecked.
	 */
	private boolean isCleared(FilterObject obj){
		if (Utils.isValidArrayList((ArrayList<FilterObject>) selectedData)) {
			for (FilterObject o : selectedData) {
				if (o.getServerItemId().equalsIgnoreCase(
						obj.getServerItemId()))
					if (!obj.state)
						return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares server ids ignoring case, matching how remove and checkData compare them.
	 */
	private boolean filterAdded(IndexInputItem item) {
		if (Utils.isValidArrayList(selectedFiltersList)) {
			for (IndexInputItem s : selectedFiltersList) {
				if (s.getServerItemId().equalsIgnoreCase(
						item.getServerItemId()))
					return true;
			}
		}
		return false;
	}
}

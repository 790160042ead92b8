/*
 * Shows a multi-select filter dialog for the hard part list. Groups and their checkable values
 * come from MPFPGlobals.hpFilter and are shown in an expandable list. Each tap on a value adds or
 * removes a matching IndexInputItem in selectedLists. Go passes that list to
 * HardPartPartList.getParts, and Cancel clears it. groupsData and filteredResults are parallel
 * lists, so adapter group i refers to groupsData.get(i) and filteredResults.get(i). The
 * constructor also creates and shows the dialog, so constructing the object is enough to display
 * it.
 */
package com.gallebex.mpfp.tabitem.hardpart;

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

public class HardPartFilter  extends AlertDialog.Builder{

	private Context mContext =null;
	private HardPartPartList hardPartPartList;
	private ExpandableListAdapter adapter;
	private ExpandableListView mainDisplay;
	/**
	 * Group headers, one per non-null IndexSelection, index-aligned with filteredResults.
	 */
	private ArrayList<FilterObject> groupsData = new ArrayList<FilterObject>();
	/**
	 * Child values for each group; a FilterObject's state flag records whether its checkbox is
	 * ticked.
	 */
	private ArrayList<ArrayList<FilterObject>> filteredResults = new ArrayList<ArrayList<FilterObject>>();
	private ViewGroup.LayoutParams params;
	/**
	 * The selection sent on Go, kept in step with the ticked children by onChildClick, remove and
	 * clearSelected.
	 */
	private ArrayList<IndexInputItem> selectedLists = new ArrayList<IndexInputItem>();
	private AlertDialog alertDialog;
	/**
	 * Constructor of the filter
	 * @param context   Context to the application
	 * @param hardPartPartList  The hard part list
	 */
	public HardPartFilter(Context context, HardPartPartList hardPartPartList) {
		super(context);
		AlertDialog.Builder dBuilder = new AlertDialog.Builder(context);
		mContext = context;
		this.hardPartPartList = hardPartPartList;
		LayoutInflater layoutInflater = ((Activity)mContext).getLayoutInflater();
		View v = layoutInflater.inflate(R.layout.gsafilter, null);
		mainDisplay = (ExpandableListView) v.findViewById(R.id.gsa_filter_expandablelist);
		adapter = new ExpandableListAdapter(mContext);
		mainDisplay.setOnChildClickListener(onChildClick);

		mainDisplay.setFocusable(true);
		mainDisplay.setAdapter(adapter);
		reloadData();
		selectedLists = new ArrayList<IndexInputItem>();

		final DialogInterface.OnClickListener go = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				// Go closes the dialog only when at least one child is selected. Any pending REST
				// query is cancelled first, and the part list is then loaded with the selection.
				if(Utils.isValidArrayList(selectedLists))
				{
					Utils.logD("Selected : " + selectedLists.toString());
					RESTApi.cancelQuery();
					hardPartPartList.getParts(selectedLists, null, null, false);
					dialog.dismiss();
				}
				else
				{
					Utils.showToast(mContext, "Please select atleast one value to Filter or Sort");
				}
			}
		};
		setView(v)
		.setPositiveButton(context.getString(R.string.go_button), go);

		setView(v).setNegativeButton(context.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				if(Utils.isValidArrayList(selectedLists))
				{
					selectedLists.clear();
				}
				dialog.dismiss();
			}
		});
		// create() and show() run inside the constructor, so the dialog is already visible when it
		// returns; getButton below only yields the positive button once the dialog has been shown.
		alertDialog = create();
		alertDialog.show();
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View b)
			{
				// The button's own handling would close the dialog even with nothing selected.
				go.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
			}
		});

	}

    /**
     * method to load data to the view. Takes the data from the IndexSelection list in MPFPGlobals
     */
	private void reloadData()
	{
		// When the global filter list is rejected, both lists stay empty and the dialog shows no
		// groups.
		if(Utils.isValidArrayList((ArrayList<?>) MPFPGlobals.hpFilter))
		{
			// The lists are built only once per dialog; any later call just refreshes the adapter.
			if(groupsData.size()==0 && filteredResults.size()==0)
			{
				ArrayList<String> group = new ArrayList<String>();

				for(IndexSelection selection:MPFPGlobals.hpFilter)
				{
					if(selection!=null)
					{

						String indexLevel = selection.getIndexLevelValue();
						// The local group list only collects distinct labels; groupsData below
						// still gets one entry per selection.
						if(Utils.isValidString(indexLevel) && !group.contains(indexLevel))
						{
							group.add(indexLevel);

						}
						ArrayList<FilterObject> child = new ArrayList<FilterObject>();
						NavigationItems  items  = selection.getNavigationItems();
						if(items!=null)
						{
							List<NavigationItem> childItems = items.getNavigationItem();
							if(Utils.isValidArrayList((ArrayList<?>)childItems))
							{
								for(NavigationItem item:childItems)
								{
									if(item!=null)
									{
										child.add(new FilterObject(item.getNavigationId(),item.getServerItemId(),item.getValue(),false));

									}
								}
							}
						}

						// The group's id is copied from its first child, or is -1 when the
						// selection has no usable navigation items; an empty child list is still
						// added so the two lists stay aligned.
						int id = -1;
						if(child.size()>0)
						{
							id= child.get(0).getId();
						}
						groupsData.add(new FilterObject(id,null,indexLevel,false));
						filteredResults.add(child);


					}
				}
			}

			refresh();

		}
	}

	/**
	 * method to show error
	 */
	private void  showError()
	{
		// Builds a non-cancelable alert whose OK button only closes it.
		AlertDialog errorDlg = (new AlertDialog.Builder(mContext)).create();
		errorDlg.setTitle(R.string.alert_dialog_title);
		errorDlg.setCancelable(false);
		errorDlg.setMessage(mContext.getString(R.string.select_options));
		errorDlg.setButton(mContext
				.getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which){
				dialog.cancel();
			}
		});
		errorDlg.setIcon(R.drawable.failure);

		errorDlg.show();
	}

	private void remove(FilterObject obj)
	{
		for(IndexInputItem i:selectedLists)
		{
			// Only the first entry whose server item id matches ignoring case is removed; the
			// break also stops the for-each before its iterator would throw
			// ConcurrentModificationException after the list was changed.
			if(i.getServerItemId().equalsIgnoreCase(obj.getServerItemId()))
			{
				selectedLists.remove(i);
				break;
			}
		}
	}
	
	private void refresh()
	{
		adapter.notifyDataSetChanged();
	}
	/**
	 * method that loads the multi select data to be sent as queries.
	 * @param filteredResults the child items of each group
	 * @return the selected items as index inputs
	 */
	private   ArrayList<IndexInputItem> getSelectedList(ArrayList<ArrayList<FilterObject>> filteredResults)
	{
		// This local list shadows the field, so the result comes only from the ticked flags. Each
		// ticked child is looked up in MPFPGlobals.hpFilterList by server item id, with two nulls
		// counting as equal. The first match becomes an IndexInputItem with the group label as
		// type name and the item's value plus "_0", e.g. "Front" becomes "Front_0". A ticked child
		// with no match adds nothing.
		ArrayList<IndexInputItem> selectedLists= new  ArrayList<IndexInputItem>();

		for(int i=0;i<groupsData.size();i++)
		{
			List<FilterObject> filterObject = filteredResults.get(i);
			for(FilterObject obj :filterObject)
			{
				if(obj.isState())
				{
					for(NavigationItem item: MPFPGlobals.hpFilterList)
					{
						if(item!=null)
						{
							if(item.getServerItemId() == null ? obj.getServerItemId() == null : item.getServerItemId().equals(obj.getServerItemId()))
							{
								IndexInputItem indexInputItem = new IndexInputItem();
								indexInputItem.setIndexTermNodeTypeName(groupsData.get(i).getItem());
								indexInputItem.setIndexTermNodeValue(item.getValue()+"_0");
								indexInputItem.setServerItemId(item.getServerItemId());
								selectedLists.add(indexInputItem);
								break;
							}
						}
					}


				}
			}
		}

		return selectedLists;
	}

	
	/**
	 * Unticks every child of group pos and drops each from selectedLists, leaving other groups'
	 * selections untouched.
	 */
	private void clearSelected(int pos)
	{
		ArrayList<FilterObject> selectedList = filteredResults.get(pos);
		
		for(FilterObject obj :selectedList)
		{
			if(obj.isState())
			{
				obj.setState(false);
				remove(obj);
			}
		}
		refresh();
	} 
	/**
	 * The Adapter class for the Expandable List
	 *
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter
	{
		private Context context;
		private LayoutInflater inflater;
		public ExpandableListAdapter(Context context)
		{
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return filteredResults.get(groupPosition).get(childPosition);


		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Packs both positions, e.g. group 2 child 5 gives 2*1024+5 = 2053; ids stay distinct
			// only while a group has fewer than 1024 children, which the stable-id promise below
			// depends on.
			return (groupPosition*1024+childPosition);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) 
		{
			View v;
			// A reused row keeps its old label and checkbox, so both are overwritten below from
			// the FilterObject.
			if(convertView!=null)
			{
				v = convertView;
			}
			else
			{
				v = inflater.inflate(R.layout.multiple_selections_expandablelist_childview, parent, false);
			}
			FilterObject item = (FilterObject) getChild(groupPosition,childPosition);
			String text;
			TextView tv = (TextView) v.findViewById(R.id.ms_el_chlidLabel);
			if (tv!=null) 
			{				
				text = item.getItem();
				tv.setText(text);
			}

			CheckBox cb = (CheckBox) v.findViewById(R.id.ms_el_chlidCheckBox);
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
		public long getGroupId(int groupPosition) {
			return (groupPosition*1024);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)
		{
			View v;
			if(convertView!=null)
			{
				v = convertView;
			}
			else
			{
				v = inflater.inflate(R.layout.gsa_filter_groupview, parent, false);
			}

			// The tag carries the position to groupClickListener, which expands or collapses the
			// group when the row is tapped.
			v.setTag(groupPosition);
			FilterObject item = (FilterObject) getGroup(groupPosition);
			ImageView groupIndicator = (ImageView) v.findViewById(R.id.gsa_filter_groupIndicator);
			if(mainDisplay.isGroupExpanded(groupPosition)) 
			{
				groupIndicator.setImageResource(R.drawable.expander_ic_maximized);
			}
			else
			{
				groupIndicator.setImageResource(R.drawable.expander_ic_minimized);
			}

			TextView group_TextView = (TextView) v.findViewById(R.id.gsa_filter_GroupLabel);

			group_TextView.setText(MPFPGlobals.getGroupTitle(context,item.getItem(), this.getChildrenCount(groupPosition)));
			EditText setPos = (EditText) v.findViewById(R.id.gsa_filter_POS_EditText);
			if(setPos!=null)
			{
				// The clear button finds its group through this text: its listener reads it back
				// via the button's parent, so the button and this EditText must share a parent in
				// the layout.
				setPos.setText(String.valueOf(groupPosition));
			}
			ImageView clearButton = (ImageView)v.findViewById(R.id.gsa_filter_clr_btn);
			clearButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					EditText getPos = (EditText)((View) v.getParent()).findViewById(R.id.gsa_filter_POS_EditText);
					int pos = Integer.parseInt(getPos.getText().toString());
					clearSelected(pos);
				}
			});

			Button gobtn = (Button)v.findViewById(R.id.gsa_filter_go_btn);
			// The per-group Go button is hidden; the dialog's own Go button applies the whole
			// selection.
			gobtn.setVisibility(View.GONE);
			v.setOnClickListener(groupClickListener);

			return v;

		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;

		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			return;			
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			return;
		}
	}


	private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() 
	{

		public boolean onChildClick( ExpandableListView parent, View v, int groupPosition,int childPosition, long id)
		{
			FilterObject segment = filteredResults.get(groupPosition).get(childPosition);
			FilterObject grp = groupsData.get(groupPosition);
			// Replaced with a fresh list whenever Utils.isValidArrayList rejects the current one,
			// before anything is added.
			if(!Utils.isValidArrayList(selectedLists))
			{
				selectedLists = new ArrayList<IndexInputItem>() ;

			}
			if(segment.isState()) 
			{
				segment.setState(false);
				remove(segment);
				
			}

			else
			{
				segment.setState(true);
				IndexInputItem item = new IndexInputItem();
				item.setIndexTermNodeTypeName(grp.getItem());
				// The value sent is the child's label with "_0" appended, the same format
				// getSelectedList builds.
				item.setIndexTermNodeValue(segment.getItem()+"_0");
				item.setServerItemId(segment.getServerItemId());
				selectedLists.add(item);
				
			}
			// Redraws so the checkbox shown matches the toggled state.
			refresh();
			return false;

		}

	};

	private  View.OnClickListener  groupClickListener = new View.OnClickListener() 
	{
		public void onClick(View v)
		{
			int groupPosition = (Integer) v.getTag();
			if (mainDisplay.isGroupExpanded(groupPosition)) 
			{
				mainDisplay.collapseGroup(groupPosition);
			} 
			else 
			{
				mainDisplay.expandGroup(groupPosition);
			}

		}
	};
}

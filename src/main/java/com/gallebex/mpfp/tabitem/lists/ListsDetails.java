/*
 * Shows the parts of one saved list as checkable rows and passes the checked ones on to the next
 * screen. onCreate builds the views and then either rebuilds the rows from the cached
 * MPFPGlobals.aDodListsDetails or starts ShowDODListsData. That task fetches the list in the
 * background, stores the result in the same global, and then shows an error or calls reloadData,
 * which wraps each PartListItem in an unchecked ListsObject. Row clicks and the select-all box
 * only flip those state flags and refresh the adapter. The go button copies the checked items into
 * MPFPGlobals and starts ListsPartList inside the parent ListsTab. Dialogs are built on the
 * activity three getParent() levels up, so this screen must run nested that deep.
 */
package com.gallebex.mpfp.tabitem.lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.common.ListsObject;
import com.gallebex.mpfp.data.PartListItem;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.dod.DodQuoteNavigation;
import com.gallebex.mpfp.restpartlist.LineCodes;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.PODProductNavigationResponse;
import com.gallebex.mpfp.restpartlist.QuoteLineType;
import com.gallebex.mpfp.restpartlist.QuoteLinesType;
import com.gallebex.mpfp.restpartlist.QuoteProductType;
import com.gallebex.mpfp.restpartlist.QuoteType;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

public class ListsDetails  extends Activity
{
	private Context mContext;
	/**
	 * The adapter is built over this same list instance, so it must be changed in place
	 * (clear/add) and never reassigned, or the ListView would keep showing the old rows.
	 */
	private List<ListsObject> lists = new ArrayList<ListsObject>();;

	private MyAdapter adapter = null;

	private static ListView mainDisplay;
	/**
	 * Set in onCreate to the activity three parents up; the progress, error and breadcrumb dialogs
	 * are built on it.
	 */
	private static Context toastContext;

	private TextView breadcrumbs;
    private LinearLayout buttonLayout;


	private RelativeLayout mainLayout;

	private Button goPart_inLists;
	

	private RelativeLayout headerBar;
	private LinearLayout headerLayout;
	private RelativeLayout titleBar;
	private CheckBox selecteALL;
	private TextView headerText;
	
	private EditText name ;
	private EditText notes ;
	private CheckBox private_checkBox ;
	
	/**
	 * Kept so the progress dialog's cancel button can cancel the running load.
	 */
	private AsyncTask showDODListsData;

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent,  View convertView, int position, long id) 
		{
			boolean isState = lists.get(position).isState();

			if(!isState)
				isState = true;
			else
				isState = false;


			lists.get(position).setState(isState);


			// Keeps the select-all box in step with the rows: it is checked only when every row is
			// now checked.
			if(isSelectAll())
			{
				selecteALL.setChecked(true);
			}
			else
			{
				// Unchecking the box fires selecteALLChangeListener with false; because
				// isSelectAll() is now false, that listener returns early and leaves the other
				// rows checked.
				if(selecteALL.isChecked())
				{
					selecteALL.setChecked(false);
				}

			}

			refresh();

		}
	};


    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//Change XML layout bundle
		setContentView(R.layout.lists_details);

		mainLayout = (RelativeLayout) findViewById(R.id.listsDatalayout);
		// Stays hidden until reloadData has rows to show.
		mainLayout.setVisibility(View.INVISIBLE);

		mContext = this;
		// getParent() is null for an activity that is not embedded, so this line requires three
		// levels of parent activity.
		toastContext = ListsDetails.this.getParent().getParent().getParent();

		//Map variables to ID in XML layout
		breadcrumbs = (TextView) findViewById(R.id.listsDetails_Breadcrumbs_textview);
		breadcrumbs.setOnClickListener(breadCrumbsListener);

		//Set adapter for doing display bundle
		adapter = new MyAdapter(ListsDetails.this, R.layout.lists_details_row, lists);
		mainDisplay = (ListView) findViewById(R.id.listsDetails_ListView);
		mainDisplay.setAdapter(adapter);

		// reloadData shows these three, so they are looked up before it can run.
		headerLayout =  (LinearLayout)findViewById(R.id.headerLayout);
	    buttonLayout =  (LinearLayout)findViewById(R.id.lists_buttonLayout);
		titleBar = (RelativeLayout)findViewById(R.id.titleBar);

		// When coming back with isDodListsBack set and a non-empty cache, the cached parts are
		// reused; otherwise they are fetched again in the background.
		if(MPFPGlobals.isDodListsBack && (MPFPGlobals.aDodListsDetails != null) &&
					(MPFPGlobals.aDodListsDetails.size() != 0))
		{
			reloadData();
		}
		else
		{

			showDODListsData = new ShowDODListsData().execute();
		}

		mainDisplay.setOnItemClickListener(listViewOnItemClickListener);

		headerBar = (RelativeLayout) findViewById(R.id.headerBar);
		headerBar.setOnClickListener(headerBarListener);

	    goPart_inLists = (Button) findViewById(R.id.goPart_inLists);
	    
	    goPart_inLists.setOnClickListener(goPartListener);

		headerText = (TextView)findViewById(R.id.headerText);
		// MPFPGlobals.selectedListsItem must be set before this activity starts; its description
		// fills both the header and the name field.
		headerText.setText(MPFPGlobals.selectedListsItem.getDescription().toString());

		selecteALL = (CheckBox) findViewById(R.id.listsInSelectAll);
		selecteALL.setOnCheckedChangeListener(selecteALLChangeListener);

		name = (EditText) findViewById(R.id.name_editText);
		name.setText(MPFPGlobals.selectedListsItem.getDescription().toString());
		
		notes = (EditText) findViewById(R.id.notes_editText);
		notes.setText(MPFPGlobals.selectedListsItem.getComment().toString());
		
		private_checkBox = (CheckBox) findViewById(R.id.private_checkBox);
		private_checkBox.setChecked(MPFPGlobals.selectedListsItem.isPrivateList());
	}

    public void goNextOnClick()
    {
    	
    	// The global list is reused, and leftovers from an earlier selection are cleared first.
    	if(MPFPGlobals.selectedListsItemList == null )
		   	MPFPGlobals.selectedListsItemList = new ArrayList<PartListItem>();
		   else
			   MPFPGlobals.selectedListsItemList.clear();
		   
		   for (ListsObject listsDataObject : lists) 
		   {
			if(listsDataObject.isState())
				MPFPGlobals.selectedListsItemList.add(listsDataObject.getItem());
			
			}
		   
		   // At least one checked row is required; otherwise ShowError asks the user to select.
		   if(MPFPGlobals.selectedListsItemList.size() > 0)
		   {
			   // onCreate only takes the cached reload path while this flag is true.
			   MPFPGlobals.isDodListsBack = false;
			   // Saving the selected parts
			   MPFPGlobals.selectedParts = Utils.getQuoteTypefromPartList(MPFPGlobals.selectedListsItemList);
			   
			   // Clears the checkmarks before leaving. The following setChecked(false) returns
			   // early in the listener because not all rows are checked.
			   unSelectAll();
			   selecteALL.setChecked(false);
			   refresh();
			   
			   // Started as a child of the ListsTab group under the key "LISTS_PARTLIST", so the
			   // parent must be a ListsTab or the cast fails.
			   Intent setIntent = new Intent(ListsDetails.this.getParent(),ListsPartList.class);
			  String nextActivity = "LISTS_PARTLIST";
			  ((ListsTab) ListsDetails.this.getParent()).startChildActivity(nextActivity, setIntent);
		   
		   
		   }		   
		   else
		   {
			   ShowError();
		   }
    }

    private View.OnClickListener goPartListener = new View.OnClickListener()
    {

		@Override
		public void onClick(View v) 
		{
			goNextOnClick();
		}
    	
    	
    };
    
    /**
     * Only sets the flags; callers must call refresh() to redraw the rows.
     */
    private void selectAll()
    {
    
    	for(int i=0;i<lists.size();i++)
    	   lists.get(i).setState(true);
    }
    
    private void unSelectAll()
    {
    	for(int i=0;i<lists.size();i++)
     	   lists.get(i).setState(false);
    }
    
    private void ShowError()
    {
    	AlertDialog errorDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
    	
		errorDlg.setTitle(R.string.alert_dialog_title);
		errorDlg.setCancelable(false);
		 
		errorDlg.setMessage(getString(R.string.select_options));
	
		errorDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
	
		 errorDlg.setIcon(R.drawable.failure);
		 errorDlg.show();
		
    }
    
    // If all the items are selected, returns true else false
    private boolean isSelectAll()
    {
        // Returns true for an empty list, since the loop never runs.
        boolean isSelectAll = true;

        for(int i=0;i<lists.size();i++)
        {
            if(!lists.get(i).isState())
            {
                isSelectAll = false;
                break;
            }
        }

        return isSelectAll;
    }



	private CompoundButton.OnCheckedChangeListener selecteALLChangeListener = new CompoundButton.OnCheckedChangeListener()
    {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isSelectAll) 
		{
			if(isSelectAll)
			{
				  selectAll();
			}
			else
			{
				// Clears all rows only when the user unchecked the box while every row was
				// checked. Example: with three rows all checked, unticking row 2 makes onItemClick
				// uncheck the box; isSelectAll() is then false, so rows 1 and 3 stay checked.
				if(!isSelectAll())
				   return ;
				else
				   unSelectAll();
			}
			
			refresh();

		}
		
		
		};

		private View.OnClickListener headerBarListener = new View.OnClickListener()
	    {
			public void onClick(View v)
			{

				// The indicator is looked up inside the clicked header bar, and its icon is
				// switched along with headerLayout's GONE/VISIBLE state.
				ImageView headerIndicator = (ImageView) v.findViewById(R.id.headerIndicator);

				if(headerLayout.getVisibility() == View.GONE)
				{
					headerIndicator.setImageResource(R.drawable.expander_ic_maximized);
					headerLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					headerIndicator.setImageResource(R.drawable.expander_ic_minimized);
					headerLayout.setVisibility(View.GONE);
				}
			}
		};

		private void refresh()
		{
			adapter.notifyDataSetChanged();
		}

		// Clear the part list
		 private void clearList()
		 {
			 if(lists != null)
				 lists.clear();

			 refresh();
		 }
		 
		
        /**
         * Rebuilds every row as unchecked from MPFPGlobals.aDodListsDetails and shows the layouts
         * found in onCreate. After a fetch this runs only with a non-empty list, because an empty
         * result sets lastErrMsg.
         */
        private void reloadData()
        {
       	 clearList();
       	 
       	 for(PartListItem part: MPFPGlobals.aDodListsDetails)
       	 {
       		 lists.add(new ListsObject(part, false));
       	 }
       	 
       	headerLayout.setVisibility(View.VISIBLE);
       	titleBar.setVisibility(View.VISIBLE);
       	 // The button bar is hidden when there are no parts to select.
       	 if(lists.size() > 0)
       	 {
       		buttonLayout.setVisibility(View.VISIBLE);
       	 }
       	 else
       	 {
       		buttonLayout.setVisibility(View.GONE);
       	 }
       	 mainLayout.setVisibility(View.VISIBLE);

       	 refresh();
        }
        
     // Returns the Bread Crumbs text
   	  private String getBreadCrumbsText()
   	  {
   		String val = MPFPGlobals.selectedListsItem.getDescription().toString();
   		  return val;
   	  }
   	  
   	private void getBreadCrumbs()
    {
		// Newlines are removed and the text is split on " : " into dialog items. Example: "A : B"
		// gives ["A","B"], and tapping B calls BreadCrumbs(2, 1).
		final String[] items = getBreadCrumbsText().replace("\n", "").split(" : ");

		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);

		   builder.setCancelable(true);
		   builder.setItems(items, new DialogInterface.OnClickListener()
		   {
		       public void onClick(DialogInterface dialog, int which)
		       {
		    	   ListsTab listsTabGroupActivity = (ListsTab) ListsDetails.this.getParent();
		    	   listsTabGroupActivity.BreadCrumbs(items.length, which);
		       }
		   });

		   builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener()
		   {
	           public void onClick(DialogInterface dialog, int id)
	           {
	                dialog.dismiss();
	           }
	       })
	       .setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener()
	       {
	           public void onClick(DialogInterface dialog, int id)
	           {
	                	// The "new lookup" button hands over to the top-level MyPlaceForPartsMain.
	                	MyPlaceForPartsMain globalFunctions = (MyPlaceForPartsMain)ListsDetails.this.getParent().getParent().getParent();	
						globalFunctions.newLookUp();
	           }
	       });

		   builder.show();
    }

	private View.OnClickListener breadCrumbsListener = new View.OnClickListener()
    {
		public void onClick(View arg0)
		{
			getBreadCrumbs();
		}
	};


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No menu items are added, but returning true still lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every menu selection is consumed without any action.
		return true;
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key-down is consumed so the default finish does not run; the back action
		// happens on key-up in goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
			goBack();
		else
			result = super.onKeyUp(keyCode, event);

		return result;
	}

	private void goBack()
	{
		//Allows going back
		MyPlaceForPartsMain globalFunctions = (MyPlaceForPartsMain)ListsDetails.this.getParent().getParent().getParent();
		globalFunctions.onBackPressedIs();
	}

	@Override
	protected void onPostResume()
	{
		// The progress dialog is shown and dismissed within this one call on the UI thread, around
		// setting the underlined breadcrumb text.
		ProgressDialog progressDlg = ProgressDialog.show(toastContext,
				"",
				getString(R.string.loading));

		breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));
		progressDlg.dismiss();

		super.onPostResume();
	}

	public class MyAdapter extends ArrayAdapter<ListsObject>
	{
		private LayoutInflater inflater;
		private int layoutId;
	    private Context mContext;

		public MyAdapter(Context context, int layoutId, List<ListsObject> aDodList)
		{
			// Passes 0 as the resource because getView inflates layoutId itself and never calls
			// super.getView.
			super(context, 0, aDodList);
			this.mContext = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			ViewHolder holder = null;

			// A recycled row already carries its ViewHolder in its tag, so findViewById runs only
			// when a row is first inflated.
			if (row == null)
			{
				row = (View) inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				
				holder.MFR_TextView = (TextView) row
						.findViewById(R.id.MFR_textView);
				holder.PartNumber_TextView = (TextView) row
						.findViewById(R.id.PartNumber_textView);
				holder.Qty_TextView = (TextView) row
						.findViewById(R.id.Qty_textView);
				holder.Comments_TextView = (TextView) row
						.findViewById(R.id.Comments_textView);
				holder.listsSelect_checkBox = (CheckBox) row
						.findViewById(R.id.listsSelect_checkBox);
				
				row.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) row.getTag();
			}
			
			ListsObject listsDataObject = getItem(position);
			
			PartListItem aDodPartList = listsDataObject.getItem();
			
			// Every field starts empty, so a missing line, order item, line codes or quantity
			// shows as a blank cell.
			String MFR = "", partNumber = "", qty = "", comments="";

			 
			 QuoteLineType line = aDodPartList.getLine();
			 if(line != null)
			 {
				 QuoteProductType orderItem = line.getOrderItem();
				 if(orderItem != null)
				 {
					 LineCodes lineCodes = orderItem.getLineCodes();
					 
					 if(lineCodes != null)
					 {
						 List<String> lineCode = lineCodes.getLineCode();
						 if(lineCode != null)
						 {
							 // Uses the list's own toString, which for the standard Java lists
							 // gives a bracketed form such as [AB, CD].
							 MFR = MFR + lineCode.toString() ;
						 }
					 }
					 partNumber = orderItem.getPartNumber() ;
					 comments = orderItem.getDescription();
				 }
				 
				 OrderQuantityType orderQuantity = line.getOrderQuantity();
				 if(orderQuantity != null)
				 {
					 qty = qty + orderQuantity.getValue();
				 }
			 }

			 // Appending "" turns a null part number or description into the text "null".
			 holder.MFR_TextView.setText(MFR+"");
			 holder.PartNumber_TextView.setText(partNumber+"");
			 holder.Qty_TextView.setText(qty+"");
			 holder.Comments_TextView.setText(comments+"");
			 // The checkbox is re-set from the model on every bind because rows are recycled; it
			 // has no listener, so taps are handled by listViewOnItemClickListener.
			 holder.listsSelect_checkBox.setChecked(listsDataObject.isState());
			return row;
		}
	}

	public static class ViewHolder
	{
		public TextView MFR_TextView;
		public TextView PartNumber_TextView;
		public TextView Qty_TextView;
		public TextView Comments_TextView;
		public CheckBox listsSelect_checkBox;
		

	}
	
	 /**
	  * Loads the list's parts off the UI thread, storing them in MPFPGlobals.aDodListsDetails and
	  * recording any failure in MPFPGlobals.lastErrMsg for onPostExecute to act on.
	  */
	 class ShowDODListsData extends AsyncTask
		{
	 		 private ProgressDialog dialog;
	 		private AlertDialog errorDlg;
	 		
	        @Override
	        protected void onPreExecute()
	        {
	        	// Cleared so that a message left by an earlier screen does not turn this load into
	        	// an error.
	        	MPFPGlobals.lastErrMsg = "";
	        	
	        	dialog = new ProgressDialog(toastContext);
	     	    dialog.setMessage(getString(R.string.progress_dialog_msg));
	     	    dialog.setIndeterminate(true);
	     	   dialog.setCancelable(false);
	     	  dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
	     		 public void onClick(DialogInterface dialog, int which) {
	     			 dialog.dismiss();
	     			// cancel(true) keeps onPostExecute from running, so the screen is left here
	     			// through goBack.
	     			showDODListsData.cancel(true);
	     			goBack();
	     		 }
	     		});
	     	   dialog.show();
	        }

	        // Loads the parts of the selected list
	        @Override
			protected Object doInBackground(Object... params)
	        {
	        	
	        	
	        	try 
	        	{
	        		 List<PartListItem> parts = new ArrayList<PartListItem>();

	        		 PODProductNavigationResponse data=null;

	        		 // isStockList chooses between the stock-list and general-list queries; both
	        		 // use the selected list's id and the same sequence number.
	        		 if(MPFPGlobals.isStockList)
							data=  DodQuoteNavigation.getQuoteNavigation(MPFPConstants.STOCKLIST_QUERY,
									 String.valueOf(MPFPGlobals.selectedListsItem.getId()), MPFPConstants.listsSeqNumber, mContext);
	        		 else
							data=  DodQuoteNavigation.getQuoteNavigation(MPFPConstants.GENERALLIST_QUERY,
									String.valueOf(MPFPGlobals.selectedListsItem.getId()), MPFPConstants.listsSeqNumber, mContext);

						if(data != null)
						{
							// The response levels below the data area are each null-checked, so
							// missing products or lines leave parts empty.
							QuoteType quote = data.getDataArea().getProducts();
							if(quote!= null)
							{
									QuoteLinesType quoteLines = quote.getLines();
									if(quoteLines != null)
									{
										List<QuoteLineType> lines = quoteLines.getLine();
										
										for(QuoteLineType item : lines)
										{
												// Each quote line becomes one PartListItem with a
												// null second argument, in the response's order.
												PartListItem part = new PartListItem(item, null);
											
											if(part != null)
											{
												parts.add(part);
											}
											
										}
										
									}
							}
								
				
						}
						// Assigned even when empty, so a stale cache from another list is
						// replaced.
						MPFPGlobals.aDodListsDetails = parts;
					
						 // An empty result is turned into the zero_results error unless a message
						 // is already set, so the user sees a dialog and goes back instead of an
						 // empty screen.
						 if((MPFPGlobals.aDodListsDetails == null) ||  
	          	        		(MPFPGlobals.aDodListsDetails.size() == 0))
	          	        
	          	        {
	          	        	if(!Utils.isValidString(MPFPGlobals.lastErrMsg))
	          	        		MPFPGlobals.lastErrMsg = ListsDetails.this.getString(R.string.zero_results);
	          	        }
	         	        else
	         	        {
	         	        	Log.d("MYPLACE4PARTS", "Part list size " +
	         	        			MPFPGlobals.aDodListsDetails.size());
	          	         }
					
				} 
	        	catch (NumberFormatException e)
				{
	        		Log.d("MYPLACE4PARTS", 
	        				"Exception in DodQuotes" + e.getMessage()
	        				+ "," + e.toString() + "," + e.getLocalizedMessage()); 
	        		
	        		// Both catch blocks keep any earlier message and otherwise record the
	        		// exception text, so the load ends on the error path.
	        		if(!Utils.isValidString(MPFPGlobals.lastErrMsg))
	        			MPFPGlobals.lastErrMsg = e.toString();
				}
	        	catch (Exception e)
				{
	        		Log.d("MYPLACE4PARTS", 
	        				"Exception in DodQuotes" + e.getMessage()
	        				+ "," + e.toString() + "," + e.getLocalizedMessage());
	        		
	        		if(!Utils.isValidString(MPFPGlobals.lastErrMsg))
	        			MPFPGlobals.lastErrMsg = e.toString();
				}


	            return null;
	        }

	        @Override
	        protected void onPostExecute(Object result)
	        {
	           // Any non-empty lastErrMsg is treated as a failed load.
	           if(MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0)
	          	{
	        	   // The forced-upgrade case is detected by comparing the message,
	        	   // case-insensitively, with the force_upgrade_msg string.
	        	   if(MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg)))
					{
						// Dismiss the progress dialog before the forced upgrade
						if(dialog != null)
							if(dialog.isShowing())
								dialog.dismiss();
						
						Utils.doForceUpgrade(mContext);
					}
	        	   else
	        	   {
	            	errorDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
	          		 
	          		 errorDlg.setTitle(R.string.alert_dialog_title);
	          		 errorDlg.setCancelable(false);
	          		 
	          		errorDlg.setMessage(MPFPGlobals.lastErrMsg);
	          		// Cleared once copied into the dialog, so it does not affect the next load.
	          		MPFPGlobals.lastErrMsg = "";

          			 errorDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() 
          			 {
          				 public void onClick(DialogInterface dialog, int which) 
          				 {
          					 errorDlg.dismiss();
          					 // Confirming the error also leaves this screen, since there is
          					 // nothing to show.
          					 goBack();
          				 }
          				});
          		
          			 errorDlg.setIcon(R.drawable.failure);
          			 dialog.dismiss();
          			 errorDlg.show();
	        	   }
	          	 }
	           else
	       		{
	        	   // On success the rows are rebuilt before the spinner is dismissed.
	        	   reloadData();
	        	   dialog.dismiss();
	       		}
	        	
	        	Log.d("MYPLACE4PARTS", "Displaying DOD Lists");
	            super.onPostExecute(result);
	        }
		} 
	 
}

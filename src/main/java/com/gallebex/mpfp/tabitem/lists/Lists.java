/*
 * Shows document lists in a tab, switching between a general list and a stock list with a
 * segmented radio group. The chosen segment and the fetched lists are kept in MPFPGlobals, so
 * returning to the screen can redraw from the cached list instead of querying again. Otherwise
 * ShowDodLists runs DodDocumentNavigation.getDocumentList off the UI thread, and onPostExecute
 * either fills the adapter or shows an error that sends the user back. Dialogs are built on the
 * activity three parents up, and the back key goes to MyPlaceForPartsMain.onBackPressedIs. When
 * Globals.allowDODLists is false, only an exit-confirmation dialog appears.
 */
package com.gallebex.mpfp.tabitem.lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.custom.tab.SegmentedRadioGroup;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.dod.DocumentListItem;
import com.gallebex.mpfp.dod.DodDocumentNavigation;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

public class Lists extends Activity{
	
	/**
	 * Static; set in onCreate to the great-grandparent activity and used as the window context for
	 * dialogs, since this activity sits inside nested parent activities.
	 */
	private static Context toastContext;
	/**
	 * Backing list passed to the adapter and never reassigned, so clearing or adding here followed
	 * by notifyDataSetChanged updates the rows.
	 */
	private List<DocumentListItem> lists = new ArrayList<DocumentListItem>();
	private LayoutInflater inflater;
	private MyAdapter adapter;
	private ListView mainDisplay;
	private View view;
	private SegmentedRadioGroup radioGroup;
	/**
	 * Kept so the progress dialog's Cancel button can cancel the running fetch.
	 */
	private AsyncTask showDodLists;
	private Context mContext;
	private MyPlaceForPartsMain main;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// Needs three levels of parent activity; showError later casts this same object to
		// MyPlaceForPartsMain.
		toastContext = (Context) this.getParent().getParent().getParent();
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.lists,
				(ViewGroup) findViewById(R.id.mainLayout_lists));
		setContentView(view);
		// Hidden until the list is wired up, and stays hidden when DOD lists are not allowed.
		view.setVisibility(View.GONE);
		if(Globals.allowDODLists){
		adapter = new MyAdapter(mContext, R.layout.lists_chlidview,
				lists);
		mainDisplay = (ListView) findViewById(R.id.lists_ListView);
		radioGroup = (SegmentedRadioGroup) findViewById(R.id.radiogroup);
		
		mainDisplay.setAdapter(adapter);
		// Restores the last chosen segment. check() runs before the listener is attached, so it
		// does not start a second load.
		if (MPFPGlobals.isStockList) {
			setStockList();
			radioGroup.check(R.id.button_two);
		} else {
			setGeneralList();
			radioGroup.check(R.id.button_one);
		}
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.button_one: {
					setGeneralList();
					break;
				}
				case R.id.button_two: {
					setStockList();
					break;
				}
				}

			}
		});
		mainDisplay.setOnItemClickListener(listViewOnItemClickListener);
		view.setVisibility(View.VISIBLE);
		}else{
			showError();
		}
	}
	private AlertDialog alertDialog;
	/**
	 * The alertDialog null check keeps a second dialog from stacking. Both buttons do the same
	 * thing: call onBackPressedIs and reset alertDialog so the dialog can be built again.
	 */
	private void showError() {
		if(alertDialog==null){
			main=(MyPlaceForPartsMain)toastContext;
			 AlertDialog.Builder builder1 = new AlertDialog.Builder(toastContext);
			 builder1.setTitle(R.string.confirm);
			 builder1.setMessage(getString(R.string.confirm_to_exit));
			  builder1.setPositiveButton(getString(R.string.ok_btn),
					  new DialogInterface.OnClickListener() {

					        public void onClick(DialogInterface dialog,int id) {
					        	main.onBackPressedIs();
				        		alertDialog=null;
					            dialog.dismiss();
					        }
					    });
			  builder1.setNeutralButton(getString(R.string.cancel_btn),
					  new DialogInterface.OnClickListener() {

					        public void onClick(DialogInterface dialog,int id) {
					        	main.onBackPressedIs();
				        		alertDialog=null;
					            dialog.dismiss();
					        }
					    });
			  alertDialog = builder1.create();
				alertDialog.show();
		}
	}

	/**
	 * Records the choice and empties the visible rows. The cached general list is reused only when
	 * isDodListsBack is set, which is forced when dodListsActivitysIdList holds exactly one id,
	 * and the cache is non-empty; otherwise a new fetch starts.
	 */
	private void setGeneralList() {
		MPFPGlobals.isStockList = false;
		clearList();
		if (MPFPGlobals.dodListsActivitysIdList.size() == 1) {
			MPFPGlobals.isDodListsBack = true;
		}
		if (MPFPGlobals.isDodListsBack
				&& MPFPGlobals.aDodGeneralList != null
				&& MPFPGlobals.aDodGeneralList.size() != 0) {
			reloadData(MPFPGlobals.aDodGeneralList);
		} else {
			showDodLists = new ShowDodLists().execute();
		}
	}

	/**
	 * Stock counterpart of setGeneralList, using aDodStockList as the cache.
	 */
	private void setStockList() {
		MPFPGlobals.isStockList = true;
		clearList();
		if (MPFPGlobals.dodListsActivitysIdList.size() == 1) {
			MPFPGlobals.isDodListsBack = true;
		}
		if (MPFPGlobals.isDodListsBack
				&& MPFPGlobals.aDodStockList != null
				&& MPFPGlobals.aDodStockList.size() != 0) {
			reloadData(MPFPGlobals.aDodStockList);
		} else {
			showDodLists = new ShowDodLists().execute();
		}

	}

	
	/**
	 * Needs adapter to exist, which holds only on the allowDODLists path of onCreate.
	 */
	private void clearList(){
		if(lists != null){
			lists.clear();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the rows with a copy of the given items; dodListsList must be non-null.
	 */
	public void reloadData(List<DocumentListItem> dodListsList){
		clearList();
		for (DocumentListItem dodList : dodListsList) {
			lists.add(dodList);
		}
		adapter.notifyDataSetChanged();
	}
	
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// The selection reaches the detail screen through MPFPGlobals.selectedListsItem, not
			// as an Intent extra.
			MPFPGlobals.isDodListsBack = false;
			DocumentListItem item = (DocumentListItem) parent.getAdapter().getItem(position);
			MPFPGlobals.selectedListsItem = item;
			Intent setIntent = new Intent(Lists.this.getParent(), ListsDetails.class);
			ListsTab parentActivityGroup = (ListsTab) Lists.this.getParent();
			// The parent ListsTab starts the detail activity under the id "LISTS_DETAIL".
			parentActivityGroup
					.startChildActivity("LISTS_DETAIL", setIntent);			
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down so that goBack runs once, on key-up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    private void goBack() {
    	MyPlaceForPartsMain main= (MyPlaceForPartsMain) this.getParent().getParent().getParent(); 
  	    main.onBackPressedIs();
	}

    @Override
    protected void onPostResume() {
    	ProgressDialog dialog = ProgressDialog.show(toastContext, "", getString(R.string.loading));
    	dialog.dismiss();
    	super.onPostResume();
    }

	
	/**
	 * Passes 0 as the resource to the superclass because getView inflates layoutId itself.
	 */
	public class MyAdapter extends ArrayAdapter<DocumentListItem> {
		private LayoutInflater inflater;
		private int layoutId;
		
		public MyAdapter(Context context, int textViewResourceId, List<DocumentListItem> aDodListsList) {
			super(context, 0, aDodListsList);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Inflates a row and caches its child views in a ViewHolder tag only when no recycled
			// view is offered.
			if (convertView == null) {
				view = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.lists_name);
				holder.privateImg = (ImageView) view.findViewById(R.id.lists_private_img);
				holder.notes = (TextView) view.findViewById(R.id.lists_notes);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			DocumentListItem aDodQuoteItem = getItem(position);
			holder.name.setText(String.valueOf(Utils.decodeData(aDodQuoteItem.getDescription())));
			// Private lists show the is_elected drawable and the rest show not_elected.
			if(aDodQuoteItem.isPrivateList()){
			holder.privateImg.setImageResource(R.drawable.is_elected);
			}else{
				holder.privateImg.setImageResource(R.drawable.not_elected);
			}
			holder.notes.setText(String.valueOf(Utils.decodeData(aDodQuoteItem.getComment())));
			return view;
		}
	}
	public class ViewHolder {
		public TextView name;
		public ImageView privateImg;
		public TextView notes;
	}
	/**
	 * Raw AsyncTask whose results travel through MPFPGlobals fields rather than its return value.
	 */
	class ShowDodLists extends AsyncTask {
		   private ProgressDialog dialog;
		   private AlertDialog errorDlg;
		   		    
		   @Override
		   protected void onPreExecute() {
			   // Clears any earlier message so onPostExecute only reacts to errors from this run.
			   MPFPGlobals.lastErrMsg = "";
			   dialog = new ProgressDialog(toastContext);
	           dialog.setMessage(getString(R.string.progress_dialog_msg));
	           dialog.setIndeterminate(true);
	           dialog.setCancelable(false);
	           // Cancel clears dodListsActivitysIdList, cancels the task through showDodLists, and
	           // leaves the screen.
	           dialog.setButton(Lists.this.getString(R.string.cancel_btn),
		    			new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int which) {
		    					dialog.dismiss();
		    					MPFPGlobals.dodListsActivitysIdList.clear();
		    					showDodLists.cancel(true);
		    					goBack();
		    				}
		    			});
	           dialog.show();
		   }
		   
		   /**
		    * Only records the zero_results text in lastErrMsg; onPostExecute shows it later.
		    */
		   private void showError() {
				String lastErrorMsg;
				Resources recsZeroErrMsg = getResources();
				lastErrorMsg = recsZeroErrMsg.getString(R.string.zero_results);
				MPFPGlobals.lastErrMsg = lastErrorMsg;
			}
		   
		   @Override
		   protected Object doInBackground(Object... params) {
			   try {			
					// isStockList is read when the task runs, so the query follows the segment
					// selected at that moment.
					if (MPFPGlobals.isStockList) {
						MPFPGlobals.aDodStockList = DodDocumentNavigation.getDocumentList(MPFPConstants.STOCKLIST_QUERY, "", mContext);
						if(MPFPGlobals.aDodStockList == null || MPFPGlobals.aDodStockList.size() == 0) {
							showError();
						}
					} else {
						MPFPGlobals.aDodGeneralList = DodDocumentNavigation.getDocumentList(MPFPConstants.GENERALLIST_QUERY, "", mContext);
						// Unlike the stock branch, the zero-results text is written only when no
						// message is already set, so an earlier message takes precedence.
						if((MPFPGlobals.aDodGeneralList == null || MPFPGlobals.aDodGeneralList.size() == 0) && !Utils.isValidString(MPFPGlobals.lastErrMsg)) {
							showError();
						}
					}
				} catch (NumberFormatException nfe) {
					Log.d("MYPLACE4PARTS", "Exception in " + "DodQuotes" + nfe.getMessage()
							+ "," + nfe.toString() + ","
							+ nfe.getLocalizedMessage());
					// An exception's text is stored only when no message is set yet.
					if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
						MPFPGlobals.lastErrMsg = nfe.toString();
					}
				} catch (Exception e) {
					Log.d("MYPLACE4PARTS", "Exception in " + "DodQuotes" + e.getMessage() + ","
							+ e.toString() + "," + e.getLocalizedMessage());
					if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
						MPFPGlobals.lastErrMsg = e.toString();
					}
				}
			   return null;
		   }

		   @Override
		protected void onPostExecute(Object result) {
			   // Any non-empty message takes the error path. A message equal to force_upgrade_msg,
			   // ignoring case, starts Utils.doForceUpgrade instead of showing a dialog.
			   if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
				   if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))) {
					   if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					   Utils.doForceUpgrade(mContext);
				   } else {
					   errorDlg = new AlertDialog.Builder(Lists.this.getParent().getParent().getParent()).create();
					   errorDlg.setTitle(R.string.alert_dialog_title);
					   errorDlg.setCancelable(false);
					   errorDlg.setMessage(MPFPGlobals.lastErrMsg);
					   // Cleared after it is copied into the dialog, so the next run starts with
					   // no message.
					   MPFPGlobals.lastErrMsg = "";
					   errorDlg.setButton(Lists.this.getString(R.string.ok_btn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								errorDlg.dismiss();
								MPFPGlobals.dodListsActivitysIdList.clear();
								goBack();
							}
						});
					   errorDlg.setIcon(R.drawable.failure);
					   dialog.dismiss();
					   errorDlg.show();
				   }
			   } else {
				   // Success path: loads whichever cached list matches the current segment.
				   if (MPFPGlobals.isStockList) {
						reloadData(MPFPGlobals.aDodStockList);
					} else {
						reloadData(MPFPGlobals.aDodGeneralList);
					}
					dialog.dismiss();
			   }
			   Log.d("MYPLACE4PARTS", "Displaying DOD Lists");
			   super.onPostExecute(result);
		}
	   }

}

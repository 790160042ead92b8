/*
 * Runs the home screen of the tabbed parts app: a two-page ViewFlipper of option lists that open
 * tabs in the parent activity, plus an about dialog and a settings popup. Rows come from BindData
 * arrays, with data1 fixed and data2 built in setData from the Globals permission flags, and
 * MyAdapter turns them into rows. Page changes come from the arrow buttons or from horizontal
 * flings seen by gestureScanner, which is fed both the activity's own touches and the lists'
 * touches. Row taps, the back key and menu items are all handed to the hosting MyPlaceForPartsMain
 * through getParentActivity, so the activity must be embedded in that parent. The settings popup
 * writes the chosen page size, thumbnail and cache choices into MPFPGlobals.
 */
package com.seldenix.mpfp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.DownloadCacheIntentService;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

public class MPFPOptionsList extends Activity implements GestureDetector.OnGestureListener {
	private ImageButton nextBtn;
	private ImageButton prevBtn;
	private ViewFlipper vf;
	private ListView optionList1;
	private ListView optionList2;
	
	// Settings popup's components
	private RadioGroup partsRG;
	private RadioGroup imagesRG;
	private RadioGroup cacheRB;
	/**
	 * Settings-popup scratch values; showSettingsPopUp reloads numParts and showImages from
	 * MPFPGlobals on each open, and the OK button copies them back only for groups that have a
	 * checked button.
	 */
	private int numParts = 10;
	private boolean showImages = true;
	private boolean clearCache = false;
	/**
	 * Static, so the most recent settings dialog and activity context outlive any single instance
	 * of this class.
	 */
	private static AlertDialog alertDialog;
	private static Context mContext;
	
	/**
	 * First-page rows, whose positions 0 to 4 are passed as is to goTabBar(pos, true); element 0
	 * is also the instance MyAdapter compares against to add the scan and recent-navs buttons.
	 */
	private BindData[] data1 = 
		{
			new BindData(R.drawable.hardpart_icon_blue,  R.string.hard_part, R.string.hard_part_description),
			new BindData(R.drawable.supplies_accessories_icon_blue, R.string.sat, R.string.sat_description),
			new BindData(R.drawable.partinquiry_icon_blue1,  R.string.part_inquiry, R.string.part_inquiry_description),
			new BindData(R.drawable.interchange_icon_blue,  R.string.interchange, R.string.interchange_description),
			new BindData(R.drawable.gsa_icon_blue, R.string.gsa_search, R.string.gsa_search_desc)};
	
	/**
	 * Second-page rows, filled by setData, so its length and each row's position depend on the
	 * permission flags at creation time.
	 */
	private BindData[] data2;

	private RelativeLayout mainLayout;
	
	private TextView partnerAddress = null;
	private LinearLayout brandImageAndText;
	/**
	 * Public static mirror of MPFPGlobals.newLookupPossible, copied again in onPostResume each
	 * time the activity returns to the foreground.
	 */
	public static boolean newLookUp = false;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_option_list);
    mContext = this;
    // setData must run before optionList2 gets its adapter further down, because that adapter is
    // built from data2.
    setData();
    MPFPGlobals.isHome = true;
    
    if (MPFPGlobals.newLookupPossible) {
        newLookUp= true;
    } else {
        newLookUp= false;
    }
    
    mainLayout = (RelativeLayout) findViewById(R.id.layout_optionlist_main);
        
    partnerAddress = (TextView)findViewById(R.id.MPFP_partnerAddress);
    partnerAddress.setText(Globals.getFormattedAddress());
        
    brandImageAndText = (LinearLayout) findViewById(R.id.homePage);
        
    brandImageAndText.setOnLongClickListener(new View.OnLongClickListener() {
            
        @Override
        public boolean onLongClick(View v) {
            // A fresh about view and dialog are built on every long press, so the listeners below
            // always refer to that press's own dialog.
            View view = LayoutInflater.from(MPFPOptionsList.this).inflate(R.layout.about, null);
                
            TextView verTv = (TextView) view.findViewById(R.id.tv_version);
            verTv.setText(getString(R.string.version)+" : "+"1.1.1");
                
            TextView buildNumber = (TextView) view.findViewById(R.id.tv_build_number);
            buildNumber.setText(getString(R.string.build)+" : "+"1");
                
            TextView reAttemptTv = (TextView) view.findViewById(R.id.tv_reattempt);
            reAttemptTv.setText(Html.fromHtml("<u>"+getString(R.string.reattempt_eula)+"</u>"));
                
            Button upgradeBtn = (Button) view.findViewById(R.id.btn_upgrade);
                
            final AlertDialog alertDlg = new AlertDialog.Builder(MPFPOptionsList.this).create();
            alertDlg.setCancelable(true);
            alertDlg.setView(view);
                
            upgradeBtn.setOnClickListener(new OnClickListener() {
                    
                @Override
                public void onClick(View v) {
                    alertDlg.dismiss();
                        
                    // The parent's Update task is started only when no cache update is already
                    // running; otherwise the user just gets a toast.
                    if (!Globals.cacheUpdateInProgress) {
                        if (getParentActivity() != null) {
                            getParentActivity().new Update().execute();
                        }
                    } else {
                        Utils.showToast(mContext, getString(R.string.update_in_progress));
                    }
                }
            });
            
            reAttemptTv.setOnClickListener(new OnClickListener() {
                    
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TermsOfUseNew.class);
                    intent.putExtra("EULA_REATTEMPT", true);
                    startActivity(intent);
		            alertDlg.dismiss();
                }
            });
            alertDlg.show();
            // Returning false leaves the long click unconsumed.
            return false;
		}
	});
    
    vf = (ViewFlipper) findViewById(R.id.pages);
    MPFPGlobals.slide_in_from_left = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
    MPFPGlobals.slide_out_to_left = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left);
    MPFPGlobals.slide_in_from_right = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
    MPFPGlobals.slide_out_to_right = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
    // The activity itself is the listener, so onDown, onFling and the other callbacks below
    // receive what this detector recognizes.
    gestureScanner = new GestureDetector(this);
    
    optionList1 = (ListView) findViewById(R.id.tabOptionsList1);
    optionList1.setAdapter(new MyAdapter(getApplicationContext(), R.layout.optionlist_childview, 
    		data1));
	// Feeds the list's own touches into the same detector, so a horizontal fling over a list can
	// flip pages too.
	optionList1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureScanner.onTouchEvent(event);
			}
	});
    optionList1.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Both flags are cleared on a plain row tap, whereas the recent-navs button in getView
			// sets isRecentNav before calling the same goTabBar, so the flags tell the tab which
			// entry was used.
			MPFPGlobals.isVINScan = false;
			MPFPGlobals.isRecentNav = false;
			getParentActivity().goTabBar(pos, true);
			
		}
    });
    
    optionList2 = (ListView) findViewById(R.id.tabOptionsList2);
	optionList2.setOnTouchListener(new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureScanner.onTouchEvent(event);
		}
	});
	optionList2.setAdapter(new MyAdapter(getApplicationContext(), R.layout.optionlist_childview, 
				data2));
	optionList2.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// The position is passed unchanged, so what it means to goTabBar depends on which rows
			// setData included; with quotes off, for example, orders sits at position 0.
			getParentActivity().goTabBar(pos, false);
		}
	});
   
	nextBtn = (ImageButton) findViewById(R.id.slideRight_btn);
	nextBtn.setOnClickListener(new OnClickListener() {	
		@Override
		public void onClick(View v) {
			showNext();
		}
	});
	
	prevBtn = (ImageButton) findViewById(R.id.slideLeft_btn);
	prevBtn.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			showPrevious();
		}
	});
	
	// Runs last in onCreate, after both lists and the page buttons are wired.
	getParentActivity().hideVinScanScreen();
	
  
    }

	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}


	// Every event is also handed to gestureScanner, whose result is returned.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureScanner.onTouchEvent(ev);
	}

	/**
	 * Holds resource ids only; equality is the default identity comparison from Object, which
	 * getView relies on.
	 */
	public class BindData {
		private int image;
		private int title;
		private int description;
		public BindData(int setImage, int setTitle, int setDescription) {
			image = setImage;
			title = setTitle;
			description = setDescription;
		}
	}

	

	/**
	 * Inflates its own row layout in getView, which is why the superclass gets 0 as its resource
	 * id.
	 */
	public class MyAdapter extends ArrayAdapter<BindData> {
	private int layoutId;
	private LayoutInflater inflater;
	private Context mContext;

	public MyAdapter(Context context, int layoutId, BindData[] objects) {
	
	super(context, 0, objects);    
	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	this.layoutId = layoutId;
	this.mContext = context;
	}






@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Row views are reused: the first time, the child views are looked up once and kept in a
		// ViewHolder set as the view's tag; afterwards the holder is taken back from the tag.
		if (convertView == null) {

		convertView = inflater.inflate(layoutId, parent, false);

		holder = new ViewHolder();

		holder.image = (ImageView) convertView.findViewById(R.id.optionlist_childView_ImageView);
		holder.title = (TextView) convertView.findViewById(R.id.optionlist_title);
		holder.scanBtn = (ImageView) convertView.findViewById(R.id.scan_btn);
		holder.description = (TextView) convertView.findViewById(R.id.optionlist_description);
		holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainChildViewLayout);
		holder.recentNavsBtn = (Button) convertView.findViewById(R.id.btn_recent_navs);

		holder.settingsBtn = (ImageView) convertView.findViewById(R.id.settings_btn);
		
		
		convertView.setTag(holder);

		}else {

		holder = (ViewHolder) convertView.getTag();

		}

		BindData data = getItem(position);
		
		// True only for the very same instance held in data1[0], so no second-page row ever shows
		// the scan button; both branches set visibility because a reused row may still carry the
		// last row's state.
		if (data.equals(data1[0])) {
			holder.scanBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getParentActivity().showVinScanScreen();
				}
			});
			holder.scanBtn.setVisibility(View.VISIBLE);
		} else {
			holder.scanBtn.setVisibility(View.GONE);
		}
		
		// Same identity test as above; this button reaches tab 0 of the first page with
		// isRecentNav set to true instead of false.
		if (data.equals(data1[0])) {
			holder.recentNavsBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MPFPGlobals.isRecentNav = true;
					MPFPGlobals.isVINScan = false;
					getParentActivity().goTabBar(0, true);
				}
			});
			holder.recentNavsBtn.setVisibility(View.VISIBLE);
		} else {
			holder.recentNavsBtn.setVisibility(View.GONE);
		}
		
		// Matched by title resource, so only the contact-us row from data2 carries the settings
		// button.
		if (data.title == R.string.contact_us) {
			holder.settingsBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showSettingsPopUp();
				}
			});
			holder.settingsBtn.setVisibility(View.VISIBLE);
		} else {
			holder.settingsBtn.setVisibility(View.GONE);
		}
		
		holder.image.setImageResource(data.image);
		holder.title.setText(data.title);
		holder.description.setText(data.description);
		
		return convertView;

	}

	}

	public static class ViewHolder {

		public ImageView image;
		public TextView title;
		public TextView description;
		public ImageView scanBtn;
		public RelativeLayout mainLayout;
		public Button recentNavsBtn;
		public ImageView settingsBtn;
	}

	protected GestureDetector gestureScanner;
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: a fling from x=300 to x=200 with 20 px of vertical travel and velocityX of -400
		// passes the 150 px vertical limit, moves 100 > 50 px left at speed 400 > 100, and so
		// calls showPrevious.
		try {
			// Mostly vertical motions, more than 150 px up or down, are ignored so that list
			// scrolling does not flip pages.
			if (Math.abs(e1.getY() - e2.getY()) > 150){

				return false;
			}

			// Right-to-left motion goes to showPrevious, and left-to-right motion goes to
			// showNext.
			if (e1.getX() > e2.getX() && (Math.abs(e1.getX() - e2.getX()) > 50) && Math.abs(velocityX) > 100) {
				showPrevious();
				return true;
			} else if (e1.getX() < e2.getX() && (e2.getX() - e1.getX()) > 50 && Math.abs(velocityX) > 100) {
				showNext();
				return true;
			}

		} catch (Exception e) {/*PASS*/}
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	private void showNext() {
		// Animations are set again before every flip, since showNext and showPrevious use opposite
		// slide directions on the same flipper.
		vf.clearAnimation();
		vf.setInAnimation(MPFPGlobals.slide_in_from_left);
		vf.setOutAnimation(MPFPGlobals.slide_out_to_left);
		vf.showNext();
	}

	private void showPrevious() {
		vf.clearAnimation();
		vf.setInAnimation(MPFPGlobals.slide_in_from_right);
		vf.setOutAnimation(MPFPGlobals.slide_out_to_right);
		vf.showPrevious();
	}
	
    /**
     * Rows are added in a fixed order: quotes, orders and lists, each only if its Globals flag is
     * set, then links and contact us always, so data2 holds from 2 to 5 rows.
     */
    private void setData() {
        List<BindData> list = new ArrayList<BindData>();
                                                                       
        boolean isAllowQuotes = Globals.allowDODQuotes;
        if (isAllowQuotes) {
             list.add(new BindData(R.drawable.quotes_icon_blue, R.string.quotes, R.string.quotes_description));	
             }
                      
             if (Globals.allowDODOrders) {
             list.add(new BindData(R.drawable.orders_icon_blue1, R.string.orders, R.string.orders_description));
             }
                      
            if (Globals.allowDODLists) {
            list.add(new BindData(R.drawable.lists_icon_blue, R.string.lists, R.string.lists_description));
            }
                            
            list.add(new BindData(R.drawable.links_icon_blue,  R.string.links, R.string.links_description));
            list.add(new BindData(R.drawable.contact_us_icon_blue, R.string.contact_us, R.string.contact_us_description));
                            
                             // Copies the list into the array form that MyAdapter's constructor
                             // takes.
                             int index = 0;
                             data2 = new BindData[list.size()];
                             for (BindData bd : list) {
                             data2[index++] = bd;
                             }
                           }
	
	// Show settings Pop up of part list number , part images and clear cache
	private void showSettingsPopUp() {
		final View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings, null);
		
		partsRG = (RadioGroup)view.findViewById(R.id.rg_num_of_parts);
		imagesRG = (RadioGroup)view.findViewById(R.id.rg_part_images);
		cacheRB = (RadioGroup)view.findViewById(R.id.rg_clear_cache);
		// Scratch values start from the current globals, so pressing OK without touching a group
		// writes back the same value.
		numParts = MPFPGlobals.partListPageSize;
		showImages = MPFPGlobals.showThumbNails;
		
		// A page size other than 10, 20 or 30 leaves the group unchecked, and OK then leaves
		// partListPageSize unchanged.
		if (MPFPGlobals.partListPageSize == 10) partsRG.check(R.id.rb_10);
		else if (MPFPGlobals.partListPageSize == 20) partsRG.check(R.id.rb_20);
		else if (MPFPGlobals.partListPageSize == 30) partsRG.check(R.id.rb_30);
		
		if (MPFPGlobals.showThumbNails) imagesRG.check(R.id.rb_yes);
		else imagesRG.check(R.id.rb_no);
		
		partsRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_10:
					numParts = 10;
					break;
				case R.id.rb_20:
					numParts = 20;
					break;
				case R.id.rb_30:
					numParts = 30;
					break;
				default:
					numParts = 10;
					break;
				}
			}
		});
		
		imagesRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_yes:
					showImages = true;
					break;
				case R.id.rb_no:
					showImages = false;
					break;
				default:
					showImages = true;
					break;
				}
			}
		});
		
		// This method checks nothing in the cache group, so the cache branch under OK runs only
		// after the user picks one of its buttons.
		cacheRB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_cache_no:
					clearCache = false;
					break;
				case R.id.rb_cache_yes:
					clearCache = true;
					break;
				default:
					clearCache = false;
					break;
				}
			}
		});
		
		// Built on the parent activity, like the other dialogs that use getParentActivity here.
		alertDialog = new AlertDialog.Builder(getParentActivity()).create();
		alertDialog.setView(view);
		alertDialog.setTitle(R.string.settings);
		alertDialog.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set the part list size
				if(partsRG.getCheckedRadioButtonId() != -1) MPFPGlobals.partListPageSize = numParts;
				// Set the show part images value - Yes/NO
				if(imagesRG.getCheckedRadioButtonId() != -1) MPFPGlobals.showThumbNails = showImages;
				// Set the clear cache value - Yes/No	
				if(cacheRB.getCheckedRadioButtonId() != -1) {
					// The choice is stored even while an update is running; only the wipe and
					// re-download are skipped, with a toast.
					MPFPGlobals.clearCache = clearCache;
					
					if (!Globals.cacheUpdateInProgress) {
						if (clearCache) {
							// Clears the stored keys and all cached data before starting
							// DownloadCacheIntentService, so the service repopulates the cache
							// from empty.
							DbWrapper dbWrapper = new DbWrapper();
							// Delete shared preferences
							dbWrapper.deleteSharedPref(mContext, "cacheUpdatedOn");
							dbWrapper.deleteSharedPref(mContext, "YMMEDATE");
							dbWrapper.deleteSharedPref(mContext, "CGDATE");
							// Delete whole cache
							dbWrapper.delData(mContext);
							// Start the service to repopulate the entire cache
							Intent intent = new Intent(getApplicationContext(), DownloadCacheIntentService.class);
							getApplicationContext().startService(intent);
						}
					} else {
						Utils.showToast(mContext, getString(R.string.update_in_progress));
					}
					
				}
			}
		});
		alertDialog.show();
	}
	
	
	/**
	 * Menu items are added only while the parent reports its view as not visible.
	 * onOptionsItemSelected hands Exit and New lookup to the parent.
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		// Menu.NONE is 0, so the two items get ids 0 and 1, which onOptionsItemSelected tests.
		if(getParentActivity().isViewVisible() == false){
			menu.add(Menu.NONE, Menu.NONE+0, 0, R.string.exit_menu).setIcon(R.drawable.menu_exit);		
    		menu.add(Menu.NONE, Menu.NONE+1, 0, R.string.new_lookup_menu).setIcon(R.drawable.menu_newlookup);
    	}
    	return true;
	}
	public boolean onPrepareOptionsMenu(Menu menu){
		 return true;
	}
	public boolean onOptionsItemSelected(MenuItem item){
		if (item.getItemId() == Menu.NONE+0) getParentActivity().Exit();
		else if (item.getItemId() == Menu.NONE+1) getParentActivity().newLookUp();
		// Returns true for every item, including ids it does not match.
		return true;
	}
	@Override
	protected void onPostResume() {

	// The dialog is dismissed in this same call, right after newLookUp is refreshed.
	ProgressDialog progressDlg	= ProgressDialog.show(getParentActivity(), "", getString(R.string.loading));
	
	if (MPFPGlobals.newLookupPossible) {
        newLookUp= true;
    } else {
        newLookUp= false;
    }
	
	
	progressDlg.dismiss();

	super.onPostResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so the default handling does not run; the action happens on
		// key up instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hands back navigation to the parent through its onBackPressedIs.
			back();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private void back() {
		getParentActivity().onBackPressedIs();
	}	
	private MyPlaceForPartsMain getParentActivity(){
		   // Casts getParent(), so this works only while the activity is hosted inside
		   // MyPlaceForPartsMain.
		   return (MyPlaceForPartsMain)getParent();
	}
}

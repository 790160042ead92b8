/*
 * Builds the user-account tab bar. It records the screen size in MPFPGlobals, then adds a home tab
 * and one tab per section, and commits the bar. Quotes, orders and lists appear only when their
 * Globals permission flags are set. Each resume reselects the tab named by
 * MPFPGlobals.selectedTabIdGroup2, menu calls go to the current child activity, and back is passed
 * to the parent MyPlaceForPartsMain.
 */
package com.seldenix.mpfp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.gallebex.mpfp.custom.tab.UserAccountTabBar;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.tabitem.contactus.ContactUs;
import com.gallebex.mpfp.tabitem.links.Links;
import com.gallebex.mpfp.tabitem.lists.ListsTab;
import com.gallebex.mpfp.tabitem.orders.OrdersTab;
import com.gallebex.mpfp.tabitem.quotes.QuotesTab;
import com.gallebex.mpfp.util.MPFPGlobals;

public class UserAccountTab extends UserAccountTabBar
{
 
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Runs before the tabs are built, so MPFPGlobals holds the display width and height in pixels
    // first.
    setDeviceScreenSize();
    
     setDelegate(new SliderBarActivityDelegateImpl());
  
    // Index-aligned with the switch below: the icons in slot i belong to case i.
    int tabImages[] = {
        R.drawable.home_icon_blue,
        R.drawable.quotes_icon_blue,
        R.drawable.orders_icon_blue1,
        R.drawable.lists_icon_blue,
        R.drawable.links_icon_blue,
        R.drawable.contact_us_icon_blue
    };
    
    int selectedTabImages[] = {
        R.drawable.home_icon_blue,
        R.drawable.quotes_icon_blue,
        R.drawable.orders_icon_blue1,
        R.drawable.lists_icon_blue,
        R.drawable.links_icon_blue,
        R.drawable.contact_us_icon_blue
    };
    
    for (int i = 0; i < selectedTabImages.length; i++)
    {
        Intent intent = null;
        // Slot 0, home, keeps a null intent and is always added; slots 1 to 3 stay null and are
        // skipped when their flag is false.
        if (i != 0)
        {
            switch (i) 
            {
            case 1:
                if (Globals.allowDODQuotes)
                  {
                      intent = new Intent(this, QuotesTab.class); 
                  }
                break;
            case 2:
                if (Globals.allowDODOrders)
                  {
                      intent = new Intent(this, OrdersTab.class); 
                  }
                break;
            case 3:
                if (Globals.allowDODLists)
                  {
                      intent = new Intent(this, ListsTab.class); 
                  }
                break;
            case 4:
                intent = new Intent(this, Links.class); 
                break;
            case 5:
                intent = new Intent(this, ContactUs.class); 
                break;
            }    
        }

        if (i == 0)
        {   
            addTab(i + "", tabImages[i], selectedTabImages[i], intent);    
        }
        else 
        {
            if (intent != null)
            {
                // Labelled with the current size of intentList instead of the slot number i.
                addTab(intentList.size() + "", tabImages[i], selectedTabImages[i], intent);    
            }    
        }    
    }
            
    // Called once, after every tab has been added.
    commit();
  }
  
  
  protected void onPostResume()
  {
      // Runs on every resume, so the tab stored in MPFPGlobals.selectedTabIdGroup2 is shown on
      // return.
      setCurrentTab(tabIndex(MPFPGlobals.selectedTabIdGroup2));
      super.onPostResume();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) 
   {
       // Menu creation is handed to the child activity of the current tab, and item selection
       // below goes the same way.
       return getLocalActivityManager().
           getCurrentActivity().onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onMenuItemSelected(int featureId, MenuItem item) {
       return getLocalActivityManager().
           getCurrentActivity().onMenuItemSelected(featureId, item);
   }
  
  private class SliderBarActivityDelegateImpl
   extends SliderBarActivityDelegate
  {
   @Override
   protected void onTabChanged(int newIdx)
   {
    // Only logs the new index under the MYPLACE4PARTS tag.
    Log.d("MYPLACE4PARTS", "onTabChanged" + newIdx);
   }
  }//SliderBarActivityDelegate
  
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  {
      // Back is consumed on key down and acted on at key up.
      if (keyCode == android.view.KeyEvent.KEYCODE_BACK) 
      {
          return true;
      } else 
      {
          return super.onKeyDown(keyCode, event);
      }        
  }    
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) 
  {
      if (keyCode == KeyEvent.KEYCODE_BACK) 
      {
          BACK_in_Class();
          
          return true;
      } 
      else
      {
      	return super.onKeyUp(keyCode, event);
      }        
      
  }
  
  private void BACK_in_Class()
  {
      // Requires the parent activity to be MyPlaceForPartsMain; any other parent makes the cast
      // throw ClassCastException.
      MyPlaceForPartsMain tmp = (MyPlaceForPartsMain)getParent();
      tmp.onBackPressedIs();
  }
  
  private void setDeviceScreenSize()
  {
	  Display display = getWindowManager().getDefaultDisplay();
      MPFPGlobals.ScreenWidth = display.getWidth();
      MPFPGlobals.ScreenHeight = display.getHeight();      
  }
    
}

/*
 * Abstract Activity base for part-list screens; onCreate only defers to Activity, and each
 * subclass must implement getParts, which takes primary and advanced index inputs, a filter list
 * and the isBuydiagQuery flag.
 */
package com.gallebex.mpfp.tabitem.interchange;

import android.app.Activity;
import android.os.Bundle;

import com.gallebex.mpfp.common.FilterObject;
import com.gallebex.mpfp.restquery.IndexInputItem;

import java.util.List;

public abstract class  PartList extends Activity{

	
	    /** Called when the activity is first created. */
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	     }
	       
	        
	  public abstract void getParts(List<IndexInputItem> indexInputItemsPrimary,List<IndexInputItem> indexInputItemsAdvanced,
	  		   List<FilterObject> filter,boolean isBuydiagQuery);  
	  
	     
	}

package com.gallebex.mpfp.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.gallebex.mpfp.tabitem.interchange.PLObject;
import com.seldenix.mpfp.R;

/**
 * Shows the stock per location of a part as a single-choice list, with the location now shown
 * checked. Choosing a location writes it into the availability text and, when a part is given,
 * makes it the part's location for the order (an Order in the cart holds the same part object).
 */
public class ShowPartAvailablility {

	public ShowPartAvailablility(Context ctx, final String[] locations,
			final TextView availabilityView, int selectedIndex, final PLObject plObject) {
		new AlertDialog.Builder(ctx)
				.setTitle(R.string.availability)
				.setSingleChoiceItems(locations, selectedIndex, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						availabilityView.setText(locations[which]);
						if (plObject != null)
							plObject.setLocationIndex(which);
						dialog.dismiss();
					}
				})
				.show();
	}

}

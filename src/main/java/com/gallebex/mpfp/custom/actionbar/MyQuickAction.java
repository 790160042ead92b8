/*
 * Fills the shared popup with one quantity row per MyActionItem added. Each row's picker starts at
 * the item's number, its add button gets the item's title, icon and listener, and its remove
 * button gets the remove listener. Items must be added before show() calls fillTrack; an item
 * added later appears only on the next show.
 */
package com.gallebex.mpfp.custom.actionbar;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.widget.Button;

import com.gallebex.mpfp.custom.numberpicker.NumberPicker;
import com.seldenix.mpfp.R;

/**
 * A popup anchored to a row's cart area (layout "my_quickaction_popup") that holds quantity
 * editors, one "number_picker_pref" per item: the number picker, the add/edit button and the
 * remove button.
 */
public class MyQuickAction extends ActionPopup {

	private final List<MyActionItem> actionList = new ArrayList<MyActionItem>();

	public MyQuickAction(View anchor) {
		super(anchor, R.layout.my_quickaction_popup);
	}

	public void addActionItem(MyActionItem action) {
		actionList.add(action);
	}

	@Override
	void fillTrack() {
		// Clearing first stops rows from doubling when the popup is shown again.
		track.removeAllViews();
		for (MyActionItem action : actionList) {
			// Inflated with the track as parent but not attached, so the row gets the track's
			// layout params before addView.
			View container = inflater.inflate(R.layout.number_picker_pref, track, false);
			NumberPicker picker = (NumberPicker) container.findViewById(R.id.pref_num_picker);
			picker.setNumber(action.getNumber());
			Button addButton = (Button) container.findViewById(R.id.pref_addtocart);
			if (action.getAddtocartTitle() != null)
				addButton.setText(action.getAddtocartTitle());
			if (action.getIcon() != null)
				addButton.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
			addButton.setOnClickListener(action.getAddToCartListener());
			Button removeButton = (Button) container.findViewById(R.id.pref_remove);
			removeButton.setOnClickListener(action.getRemoveItemInCartListener());
			track.addView(container);
		}
	}

}

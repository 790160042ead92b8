package com.gallebex.mpfp.custom.actionbar;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.mpfp.R;

/**
 * A popup bar of icon and title entries, anchored to a part row (layout "quickaction", one
 * "quickaction_action_item" per entry). A tap on an entry runs its listener and closes the bar.
 */
public class QuickActionBar extends ActionPopup {

	private final List<QuickActionBarActionItem> actionList = new ArrayList<QuickActionBarActionItem>();

	public QuickActionBar(View anchor) {
		super(anchor, R.layout.quickaction);
	}

	public void addActionItem(QuickActionBarActionItem action) {
		actionList.add(action);
	}

	@Override
	void fillTrack() {
		track.removeAllViews();
		for (final QuickActionBarActionItem action : actionList) {
			View container = inflater.inflate(R.layout.quickaction_action_item, track, false);
			ImageView img = (ImageView) container.findViewById(R.id.icon);
			TextView text = (TextView) container.findViewById(R.id.title);
			if (action.getIcon() != null)
				img.setImageDrawable(action.getIcon());
			else
				img.setVisibility(View.GONE);
			if (action.getTitle() != null)
				text.setText(action.getTitle());
			else
				text.setVisibility(View.GONE);
			container.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (action.getListener() != null)
						action.getListener().onClick(v);
					dismiss();
				}
			});
			container.setFocusable(true);
			container.setClickable(true);
			track.addView(container);
		}
	}

}

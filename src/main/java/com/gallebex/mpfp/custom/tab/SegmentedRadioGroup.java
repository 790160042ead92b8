package com.gallebex.mpfp.custom.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.seldenix.mpfp.R;

/**
 * A RadioGroup drawn as a segmented control: the first, middle and last buttons get the left,
 * middle and right segment backgrounds.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		changeButtonsImages();
	}

	private void changeButtonsImages() {
		int count = super.getChildCount();

		if (count > 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);
			for (int i = 1; i < count - 1; i++) {
				super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
			}
			super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right);
		} else if (count == 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
		}
	}
}

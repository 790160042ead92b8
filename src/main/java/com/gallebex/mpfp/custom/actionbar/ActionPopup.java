/*
 * Builds a popup window around an inflated layout and places it next to an anchor view. The
 * constructor inflates the layout once and finds the track and both arrows. show() then asks the
 * subclass to fill the track, measures the content, picks a screen position and an arrow, and
 * opens the window. Because fillTrack runs on every show, the track must be rebuilt each time. A
 * touch outside the popup closes it.
 */
package com.gallebex.mpfp.custom.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.seldenix.mpfp.R;

/**
 * A popup anchored to a view. Its layout holds a row ("tracks") inside a scroller and two
 * arrows, "arrow_up" and "arrow_down"; the arrow on the anchor's side points at the anchor's
 * centre. The popup shows above the anchor when there is more room there, else below it.
 * Subclasses fill the row in fillTrack before it is shown.
 */
abstract class ActionPopup {

	/** Animation styles as given to setAnimStyle. */
	static final int ANIM_GROW_FROM_LEFT = 1;
	static final int ANIM_GROW_FROM_RIGHT = 2;
	static final int ANIM_GROW_FROM_CENTER = 3;
	static final int ANIM_REFLECT = 4;

	protected final View anchor;
	protected final Context context;
	protected final LayoutInflater inflater;
	protected final PopupWindow window;
	protected final View root;
	protected final ViewGroup track;
	private final ImageView arrowUp;
	private final ImageView arrowDown;
	/**
	 * Defaults to ANIM_REFLECT; any value other than the three grow styles also falls through to
	 * the reflect animations.
	 */
	private int animStyle = ANIM_REFLECT;

	ActionPopup(View anchor, int layoutId) {
		this.anchor = anchor;
		context = anchor.getContext();
		inflater = LayoutInflater.from(context);
		// Inflated without a parent, so show() sets wrap-content layout params on it before
		// measuring.
		root = inflater.inflate(layoutId, null);
		track = (ViewGroup) root.findViewById(R.id.tracks);
		arrowUp = (ImageView) root.findViewById(R.id.arrow_up);
		arrowDown = (ImageView) root.findViewById(R.id.arrow_down);

		window = new PopupWindow(context);
		// Returning true consumes the outside touch after dismissing; other touches return false
		// so they still reach the popup's own views.
		window.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/** Adds the views of the items to the track. */
	abstract void fillTrack();

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show() {
		fillTrack();

		// A fully transparent background, so only the inflated layout's own drawing shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(root);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measuring with UNSPECIFIED yields the content's natural size, which is needed to place
		// the window before it is on screen.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		// Centres the popup on the anchor, then clamps it to the screen. Example: an anchor centre
		// of 700 and a popup width of 300 give 550. On a 720-wide screen that would end at 850, so
		// the popup moves to 420. A result below 0 becomes 0.
		int xPos = anchorRect.centerX() - rootWidth / 2;
		if (xPos + rootWidth > screenWidth)
			xPos = screenWidth - rootWidth;
		if (xPos < 0)
			xPos = 0;

		// Compares the free space above the anchor's top with the free space below its bottom, and
		// ties go below. When above, the popup's bottom edge meets the anchor's top.
		boolean onTop = anchorRect.top > screenHeight - anchorRect.bottom;
		int yPos = onTop ? anchorRect.top - rootHeight : anchorRect.bottom;

		// The arrow offset is measured from the popup's left edge, so after clamping the arrow
		// still points at the anchor centre: with the numbers above it sits at 700 - 420 = 280.
		showArrow(onTop ? R.id.arrow_down : R.id.arrow_up, anchorRect.centerX() - xPos);
		window.setAnimationStyle(getAnimation(onTop));
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	public void dismiss() {
		window.dismiss();
	}

	private void showArrow(int whichArrow, int requestedX) {
		ImageView shown = (whichArrow == R.id.arrow_up) ? arrowUp : arrowDown;
		ImageView hidden = (whichArrow == R.id.arrow_up) ? arrowDown : arrowUp;
		shown.setVisibility(View.VISIBLE);
		shown.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) shown.getLayoutParams();
		// Centres the arrow image on the requested x. The margin never goes below 0, so an anchor
		// near the popup's left edge puts the arrow flush left.
		param.leftMargin = Math.max(0, requestedX - shown.getMeasuredWidth() / 2);
		// INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
		hidden.setVisibility(View.INVISIBLE);
	}

	/**
	 * Picks the style pair for animStyle, using the pop-up variant when the window sits above the
	 * anchor and the pop-down variant when below.
	 */
	private int getAnimation(boolean onTop) {
		switch (animStyle) {
		case ANIM_GROW_FROM_LEFT:
			return onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left;
		case ANIM_GROW_FROM_RIGHT:
			return onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right;
		case ANIM_GROW_FROM_CENTER:
			return onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center;
		default:
			return onTop ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect;
		}
	}

}

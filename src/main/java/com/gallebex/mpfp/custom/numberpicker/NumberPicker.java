/*
 * Keeps a quantity between 1 and 999 in a number field with step buttons. Every change goes
 * through setNumber, which clamps the number, stores it in value and rewrites the text; readNumber
 * parses what is typed and falls back to value. A long press sets a repeat flag and posts a
 * runnable that steps every 100 ms. Lifting the finger or a cancelled touch clears both flags and
 * stops the repeat.
 */
package com.gallebex.mpfp.custom.numberpicker;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldenix.mpfp.R;

/**
 * Quantity entry (layout "number_picker"): a text field for typed digits between an increment
 * and a decrement button. The buttons step by one and repeat while held down. The value stays
 * between 1 and 999.
 */
public class NumberPicker extends LinearLayout {

	private static final int MINIMUM = 1;
	private static final int MAXIMUM = 999;
	/**
	 * Milliseconds between repeated steps while a button is held.
	 */
	private static final long REPEAT_DELAY = 100;

	private final Handler repeatHandler = new Handler();
	private final EditText valueText;
	private int value = MINIMUM;
	private boolean autoIncrement = false;
	private boolean autoDecrement = false;

	/**
	 * Each run steps once and reposts itself only while a flag is set; once the touch listener
	 * clears the flags, the next run does nothing and the loop ends.
	 */
	private final Runnable repeater = new Runnable() {
		public void run() {
			if (autoIncrement) {
				setNumber(readNumber() + 1);
				repeatHandler.postDelayed(this, REPEAT_DELAY);
			} else if (autoDecrement) {
				setNumber(readNumber() - 1);
				repeatHandler.postDelayed(this, REPEAT_DELAY);
			}
		}
	};

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);

		valueText = (EditText) findViewById(R.id.reva_numberpicker_input);
		valueText.setInputType(InputType.TYPE_CLASS_NUMBER);
		valueText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Commits typed text when focus leaves the field, so a typed 0 becomes 1 and a
				// typed 5000 becomes 999.
				if (!hasFocus)
					setNumber(readNumber());
			}
		});

		View increment = findViewById(R.id.increment);
		View decrement = findViewById(R.id.decrement);
		increment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setNumber(readNumber() + 1);
			}
		});
		decrement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setNumber(readNumber() - 1);
			}
		});
		increment.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				autoIncrement = true;
				repeatHandler.post(repeater);
				return true;
			}
		});
		decrement.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				autoDecrement = true;
				repeatHandler.post(repeater);
				return true;
			}
		});
		View.OnTouchListener stopRepeat = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					autoIncrement = false;
					autoDecrement = false;
				}
				// Returning false leaves click and long-click handling to the buttons, so this
				// listener only watches for the lift.
				return false;
			}
		};
		increment.setOnTouchListener(stopRepeat);
		decrement.setOnTouchListener(stopRepeat);

		setNumber(MINIMUM);
	}

	/** Shows the given quantity, brought into 1..999. */
	public void setNumber(int number) {
		if (number < MINIMUM)
			number = MINIMUM;
		if (number > MAXIMUM)
			number = MAXIMUM;
		value = number;
		valueText.setText(String.valueOf(value));
		// Moves the cursor after the last digit so further typing appends.
		valueText.setSelection(valueText.getText().length());
	}

	/** The quantity, taking in digits still being typed. */
	public int getNumber() {
		// Commits the field first, so digits typed without leaving focus, e.g. 1200, are clamped
		// to 999 and stored before being returned.
		setNumber(readNumber());
		return value;
	}

	// The typed value, or the last committed one when the field holds no number.
	private int readNumber() {
		try {
			// Digits that overflow int, such as eleven nines, throw NumberFormatException and fall
			// back to the stored value.
			return Integer.parseInt(valueText.getText().toString().trim());
		} catch (NumberFormatException e) {
			return value;
		}
	}

}

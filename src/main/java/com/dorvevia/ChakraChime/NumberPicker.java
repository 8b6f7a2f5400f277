/*
 * Holds one int, mCurrent, which the two inflated buttons step through onClick and which
 * updateView renders into the text view, through the formatter if one is set. Nothing guards
 * mCurrent: setRange does not clamp it, and a direct write is not shown until updateView runs.
 */
package com.dorvevia.ChakraChime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number between a start and an end, shown between a + and a - button that step it. Callers
 * may set mCurrent directly, then call updateView to show it.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	/** Turns the current number into the text shown. */
	public interface Formatter {
		String toString(int value);
	}

	/** Shows numbers below 10 with a leading zero, e.g. 5 as "05". */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		public String toString(int value) {
			return String.format("%02d", value);
		}
	};

	public int mCurrent;
	private int mStart;
	private int mEnd;
	private Formatter mFormatter;
	private final TextView mText;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		mText = (TextView) findViewById(R.id.timepicker_input);
		findViewById(R.id.increment).setOnClickListener(this);
		findViewById(R.id.decrement).setOnClickListener(this);
	}

	/**
	 * Call this before any click: both ends are 0 until then, so every click leaves 0.
	 */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
	}

	public void updateView() {
		// A null formatter shows the bare number, so 5 reads "5".
		mText.setText(mFormatter == null ? String.valueOf(mCurrent)
				: mFormatter.toString(mCurrent));
	}

	/** Steps by one; past either end it wraps round to the other. */
	@Override
	public void onClick(View v) {
		// With a range of 0 to 59, + at 59 gives 60, past the end, so 0; - at 0 gives 59.
		mCurrent += v.getId() == R.id.increment ? 1 : -1;
		if (mCurrent > mEnd)
			mCurrent = mStart;
		else if (mCurrent < mStart)
			mCurrent = mEnd;
		updateView();
	}
}

/*
 * Draws 27 entries, A to Z and then "#", in equal slots down the view's height, and turns touches
 * into letter choices. While the finger is down, each move into a new slot reports its letter and
 * index to the listener and redraws with that letter highlighted. Lifting or cancelling clears the
 * choice.
 */
package com.prilania.grapeagency.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilania.grapeagency.core.GrapeAgencyApplication;

import java.util.HashMap;

/**
 * A-Z index bar beside a letter-sorted list. Touching or sliding over a letter reports it; the
 * letters of the rows on screen (GrapeAgencyApplication.currentLetterStr) are drawn highlighted.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter, int i);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private int choose = -1;
	private Paint paint = new Paint();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		HashMap<String, Integer> shown = GrapeAgencyApplication.getHashMap();
		int width = getWidth();
		float singleHeight = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			// Highlighted when the application's shared map has the letter as a key, or when the
			// finger is on it.
			boolean on = shown.containsKey(letters[i]) || i == choose;
			paint.setColor(on ? Color.parseColor("#D81B60") : Color.parseColor("#9E9E9E"));
			paint.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			// y is the slot's middle plus a third of the text size, which roughly centres the
			// glyph; with 20 px slots, "B" sits at 30 plus that third.
			float y = singleHeight * i + singleHeight / 2 + paint.getTextSize() / 3;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: y 270 on a 540 px bar gives 270 / 540 * 27 = 13.5, cut to 13, which is "N"; a
		// slot past either end, from a drag beyond the bar, fails the range check.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (c != choose && c >= 0 && c < letters.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c], c);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}
}

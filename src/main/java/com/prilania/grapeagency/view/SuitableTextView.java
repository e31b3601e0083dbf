/*
 * Renders a string into a standalone bitmap: a white rounded box with black text. The size comes
 * from the text's measured width and from the height of "(", which the constructor measures at the
 * paint_size dimension.
 */
package com.prilania.grapeagency.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.prilania.grapeagency.activitys.R;

public class SuitableTextView extends View {
	private Paint mPaint = new Paint();
	private String str;
	private Rect bounds;
	private int height;

	public SuitableTextView(Context context, String str) {
		super(context);
		this.str = str;
		int textSize = (int) context.getResources().getDimension(
				R.dimen.paint_size);
		mPaint.setTextSize(textSize);
		bounds = new Rect();
		// Measuring "(" gives a fixed line height, so every bitmap from this instance has the same
		// height whatever its text.
		mPaint.getTextBounds("(", 0, 1, bounds);
		height = bounds.height();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public Bitmap getBitmap() {
		bounds = new Rect();
		mPaint.getTextBounds(str, 0, str.length(), bounds);

		// Example: text 100 wide with "(" 30 high gives a 160 by 110 bitmap, a box from (20, 20)
		// to (140, 90) and the text baseline at (30, 70).
		Bitmap temp = Bitmap.createBitmap(bounds.width() + 60, height + 80,
				Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(temp);
		mPaint.setColor(Color.WHITE);
		tempCanvas.drawRoundRect(
				new RectF(20, 20, bounds.width() + 40, height + 60), 10, 10,
				mPaint);
		mPaint.setColor(Color.BLACK);
		tempCanvas.drawText(str, 30, height + 40, mPaint);
		tempCanvas.save(Canvas.ALL_SAVE_FLAG);
		tempCanvas.restore();
		bounds = null;
		return temp;
	}

}

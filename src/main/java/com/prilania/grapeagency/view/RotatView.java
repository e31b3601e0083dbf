/*
 * A dial carrying four distances that the user turns by dragging around its center. Each move adds
 * the change in finger angle to the rotation. On release the rotation snaps to the nearest quarter
 * turn, the quarter count modulo 4 picks the distance, and only a changed distance calls the
 * KmSelect callback, which can then read it through getKiloMetre.
 */
package com.prilania.grapeagency.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilania.grapeagency.activitys.NearBuyWineActivity;

/**
 * 选择范围的转盘：1、3、5、10公里四档，转动后停在最近的一档，档位变了就通知NearBuyWineActivity。
 * 指针在上方；顺时针转一格范围变大。
 */
public class RotatView extends View {

	private static final int[] KILOMETRES = { 1, 3, 5, 10 };

	private NearBuyWineActivity.KmSelect choose;
	// 当前档位，默认3公里
	private int index = 1;
	// 转盘转过的角度（度，顺时针），停下时为90的倍数
	private float angle = 90;
	private float lastTouchAngle;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path pointer = new Path();

	public RotatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setChoose(NearBuyWineActivity.KmSelect choose) {
		this.choose = choose;
	}

	public int getKiloMetre() {
		return KILOMETRES[index];
	}

	/** 触点相对转盘中心的角度，从上方起顺时针 */
	private float touchAngle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
				getHeight() / 2f - event.getY()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the start angle is taken here; the rotation changes on move and up.
			lastTouchAngle = touchAngle(event);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float touch = touchAngle(event);
			float delta = touch - lastTouchAngle;
			// atan2 jumps between 180 and -180 below the center; this keeps each step within that
			// range, so going from 170 to -175 counts as 15 degrees, not -345.
			if (delta > 180) {
				delta -= 360;
			} else if (delta < -180) {
				delta += 360;
			}
			angle += delta;
			lastTouchAngle = touch;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Example: a release at 212 degrees gives 2.36, rounded to 2, so the dial rests at
				// 180 with index 2, 5 km; the double modulo maps negative counts into 0..3, so -1
				// gives 3, 10 km.
				int turns = Math.round(angle / 90);
				angle = turns * 90;
				int newIndex = ((turns % 4) + 4) % 4;
				if (newIndex != index) {
					index = newIndex;
					if (choose != null) {
						choose.done();
					}
				}
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		paint.setColor(0xFF4A0F25);
		canvas.drawCircle(cx, cy, r, paint);
		// 指针
		float tip = r * 0.15f;
		pointer.reset();
		pointer.moveTo(cx - tip, cy - r);
		pointer.lineTo(cx + tip, cy - r);
		pointer.lineTo(cx, cy - r + tip * 1.5f);
		pointer.close();
		paint.setColor(0xFFD81B60);
		canvas.drawPath(pointer, paint);
		// 档位i在转盘上的位置是逆时针i*90度，转过angle后转到指针处
		for (int i = 0; i < KILOMETRES.length; i++) {
			double a = Math.toRadians(angle - i * 90);
			float x = cx + (float) Math.sin(a) * r * 0.62f;
			float y = cy - (float) Math.cos(a) * r * 0.62f - (paint.ascent() + paint.descent()) / 2;
			paint.setColor(i == index ? 0xFFD81B60 : 0xFFFFFFFF);
			canvas.drawText(KILOMETRES[i] + "km", x, y, paint);
		}
	}
}

/*
 * A wheel that draws its adapter's entries around the current one over a tinted middle band, with
 * the label to the right of the middle entry. Its position changes only through setCurrentItem,
 * which clamps it and tells the listeners in the order they were added. A vertical drag calls it
 * once per item height moved.
 */
package com.prilania.grapeagency.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：显示当前条目和上下各两条，上下拖动逐条切换
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	/** 文字大小(px) */
	public int TEXT_SIZE;
	private WheelAdapter adapter;
	private String label;
	/**
	 * setAdapter keeps this position, so a caller that gives a shorter adapter has to clamp it
	 * itself.
	 */
	private int currentItem = 0;
	private float lastY;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 20 dp in pixels: at density 2 it is 40 px, so items are 80 px high and the wanted size
		// is 200 by 400 px.
		TEXT_SIZE = (int) (20 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围的值取到两端；值改变时通知监听
	 */
	public void setCurrentItem(int index) {
		// With no adapter or no entries, the position stays as it is and no listener is told.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(TEXT_SIZE * 5, widthMeasureSpec);
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		paint.setColor(0x33D81B60);
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		int baseline = centerY + TEXT_SIZE / 3;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF4A0F25 : 0xFF9E9E9E);
			// Entries end at the center line, and the label starts a quarter text size to the
			// right of it.
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(adapter.getItem(index), centerX, baseline + i * itemHeight, paint);
		}
		if (label != null) {
			paint.setColor(0xFF4A0F25);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + TEXT_SIZE / 4, baseline, paint);
		}
	}

	/**
	 * 手指每上移一个条目高度，滚轮前进一条；下移则后退一条
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The cast cuts toward zero, so only whole item heights count: with 80 px items, a 170
			// px drag down gives 2 steps, and lastY moves 160 px, keeping the 10 px rest for the
			// next move.
			int steps = (int) ((event.getY() - lastY) / getItemHeight());
			if (steps != 0) {
				lastY += steps * getItemHeight();
				setCurrentItem(currentItem - steps);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}

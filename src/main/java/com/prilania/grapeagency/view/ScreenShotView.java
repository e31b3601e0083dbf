/*
 * Draws a movable, resizable crop rectangle over a translucent cover, and lets the user drag its
 * body, edges or corners by touch. The rectangle is created centered, 200 by 200, on the first
 * onDraw. On each press onTouchEvent picks a drag mode with getMode, feeds per-move deltas to
 * rectMove, which shifts or resizes the rectangle and keeps it inside the view, and then redraws.
 * The static Mode field also decides whether the four corner handles are drawn, which happens only
 * while it is NONE. getRect hands out the live rectangle and hides the handles, and reset shows
 * them again.
 */
package com.prilania.grapeagency.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.prilania.grapeagency.activitys.R;
import com.iss.utils.DimensionPixelUtil;

/**
 * 裁剪View
 */
public class ScreenShotView extends View {

	/**
	 * Live crop rectangle in view coordinates, and the same object that getRect returns; it is
	 * null until the first onDraw runs initData.
	 */
	private RectF rect;
	private PointF[] pointfs = new PointF[4];

	private boolean isFirst = true;

	private float centerX;
	private float centerY;
	private Bitmap dragPoint;
	// 最小的宽
	private static final float minSide = 20;
	// 默认宽
	private static final float defautSide = 200;

	private Paint mPaint = new Paint();

	private static final int MOVE = 1;
	private static final int TOP = 2;
	private static final int BOTTOM = 3;
	private static final int LEFT = 4;
	private static final int RIGHT = 5;
	private static final int TOP_LEFT = 6;
	private static final int BOTTOM_LEFT = 7;
	private static final int TOP_RIGHT = 8;
	private static final int BOTTOM_RIGHT = 9;
	private static final int NONE = 0;
	/**
	 * Current drag mode, one of the constants above. It is static, so a press in one instance
	 * changes it for every instance.
	 */
	private static int Mode;

	/**
	 * Position of the previous touch event. It is updated on every move, so rectMove gets deltas
	 * since the last event rather than since the press.
	 */
	private float Down_X;
	private float Down_Y;

	private float dx = 0;
	private float dy = 0;

	private RectF rect_CR = new RectF();
	private RectF rect_CL = new RectF();

	/**
	 * Handle size used as hit tolerance. Both are zero until the first onDraw sets them to 40;
	 * after that getMode tests a band of width/2 = 20 pixels on each side of an edge, and rectMove
	 * keeps the rectangle at least 20 wide.
	 */
	private int width;
	private int height;
	private float scale_Width = 25;

	public ScreenShotView(Context context) {
		super(context);
	}

	public ScreenShotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		pointfs[0] = new PointF(centerX - 100, centerY - 100);
		pointfs[1] = new PointF(centerX - 100, centerY + 100);
		pointfs[2] = new PointF(centerX + 100, centerY + 100);
		pointfs[3] = new PointF(centerX + 100, centerY - 100);

		// Assigned here on the first draw, so a rectangle passed to setRect before then is
		// replaced.
		rect = new RectF(centerX - 100, centerY - 100, centerX + 100,
				centerY + 100);
		dragPoint = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.photo_wine_drag_point);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Done in onDraw rather than the constructor because getWidth and getHeight are only
		// nonzero after layout.
		if (isFirst) {
			initData();
			isFirst = false;
		}
		// The cover is painted first so the border drawn next stays on top of it, and DrawCover
		// resets the paint again before the stroke settings are applied.
		mPaint.reset();
		DrawCover(canvas);
		mPaint.setColor(Color.parseColor("#861b60"));
		mPaint.setStrokeWidth(DimensionPixelUtil.dip2px(getContext(), 1));
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(rect, mPaint);
		if (width == 0 || height == 0) {
			width = 40;
			height = 40;
		}
		// Handles stay hidden during a drag or after getRect, and reappear on ACTION_UP or reset.
		if (Mode == NONE)
			DrawCursor(canvas);
	}

	/**
	 * Centers the drag-point bitmap on each of the four corners by offsetting it by half its
	 * width.
	 */
	private void DrawCursor(Canvas canvas) {
		// 四个顶点
		canvas.drawBitmap(dragPoint,
				rect.right - dragPoint.getWidth() / 2,
				rect.top - dragPoint.getWidth() / 2, mPaint);
		canvas.drawBitmap(dragPoint,
				rect.right - dragPoint.getWidth() / 2,
				rect.bottom - dragPoint.getWidth() / 2, mPaint);
		canvas.drawBitmap(dragPoint,
				rect.left - dragPoint.getWidth() / 2,
				rect.top - dragPoint.getWidth() / 2, mPaint);
		canvas.drawBitmap(dragPoint,
				rect.left - dragPoint.getWidth() / 2,
				rect.bottom - dragPoint.getWidth() / 2, mPaint);
	}

	private void DrawCover(Canvas canvas) {
		// 覆盖背景

		mPaint.setColor(Color.parseColor("#7f404040"));
		// The top and bottom bands span the full width, and the side strips only span rect.top to
		// rect.bottom, so no area is darkened twice and the crop area stays clear.
		canvas.drawRect(0, 0, getWidth(), rect.top, mPaint);

		canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), mPaint);

		canvas.drawRect(0, rect.top, rect.left, rect.bottom, mPaint);

		canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, mPaint);

		mPaint.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("mode", Mode + "'");
		switch (event.getAction()) {
		// A press only chooses the mode; the rectangle does not move until the next ACTION_MOVE.
		case MotionEvent.ACTION_DOWN:
			Down_X = event.getX();
			Down_Y = event.getY();
			Mode = getMode(Down_X, Down_Y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Mode != NONE) {
				float x = event.getX();
				float y = event.getY();
				this.dx = x - Down_X;
				this.dy = y - Down_Y;
				Down_X = x;
				Down_Y = y;
				// Example: previous (300, 400) and now (310, 395) give dx = 10 and dy = -5.
				rectMove(dx, dy, Mode);
				invalidate();
			}

			break;
		case MotionEvent.ACTION_UP:
			if (Mode != NONE) {
				Mode = NONE;
				invalidate();
			}
			break;
		}
		// Returning true keeps move and up events coming for the whole gesture, even when the
		// press hit nothing (mode NONE).
		return true;
	}

	private boolean isInside(float x, float y) {
		boolean result = false;
		if (rect.contains(x, y))
			return true;
		return result;

	}

	/**
	 * Returns the live rectangle, not a copy, and switches Mode to MOVE so the next draw leaves
	 * out the handles.
	 */
	public RectF getRect() {
		Mode = MOVE;
		invalidate();
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public void reset() {
		Mode = NONE;
		invalidate();
	}

	// 拉动改变长宽
	private void rectMove(float dx, float dy, int status) {

		// Works on local copies, reads the pre-move edges from rect while clamping, and commits
		// all four edges together at the end.
		float left = this.rect.left;
		float right = this.rect.right;
		float top = this.rect.top;
		float bottom = this.rect.bottom;
		switch (this.Mode) {
		case MOVE:
			top += dy;
			bottom += dy;
			left += dx;
			right += dx;
			break;
		case TOP:
			top += dy;
			break;
		case BOTTOM:
			bottom += dy;
			break;
		case LEFT:
			left += dx;
			break;
		case RIGHT:
			right += dx;
			break;
		case TOP_LEFT:
			top += dy;
			left += dx;
			break;
		case BOTTOM_LEFT:
			bottom += dy;
			left += dx;
			break;
		case TOP_RIGHT:
			top += dy;
			right += dx;
			break;
		case BOTTOM_RIGHT:
			bottom += dy;
			right += dx;
			break;
		case NONE:
			break;
		}

		// 限制在屏幕内
		if (left < 0) {
			left = 0;
			right = rect.right-rect.left;
		}
		if (top < 0) {
			top = 0;
			bottom = rect.bottom -rect.top;
		}
		if (right > getWidth()) {
			right = getWidth();
			left = getWidth()-rect.right+rect.left;
		}
		if (bottom > getHeight()) {
			bottom = getHeight();
			top = getHeight() -rect.bottom +rect.top;
		}

		// 宽度过小
		if (right - left < width / 2 ) {
			if (status == LEFT || status == TOP_LEFT
					|| status == BOTTOM_LEFT) {
				left = right - width / 2;
			} else {
				right = left + width / 2;
			}
		}
		
		// 高度过小
		if (bottom- top < dragPoint.getHeight()) {
			if (status == TOP || status == TOP_LEFT
					|| status == TOP_RIGHT) {
				top = bottom - dragPoint.getHeight();
			} else {
				bottom = top + dragPoint.getHeight();
			}
		}
		rect.set(left, top, right, bottom);

	}

	// 判断触摸位置对应的模式
	private int getMode(float x, float y) {
		// Zero equals NONE. It stays zero when a side-edge touch misses both the side box and the
		// rectangle's interior.
		int location = 0;
		// Example with rect (100, 100, 300, 300) and tolerance 20: y from 80 to 120 is the top
		// band, where open x ranges (80, 120), (120, 280) and (280, 320) give TOP_LEFT, TOP and
		// TOP_RIGHT.
		if (y >= this.rect.top - width / 2 && y <= this.rect.top + width / 2) {
			if (x > this.rect.left - width / 2 && x < this.rect.left + width / 2)
				location = TOP_LEFT;
			else if (x > this.rect.left + width / 2 && x < this.rect.right - width / 2)
				location = TOP;
			else if (x > this.rect.right - width / 2  && x < this.rect.right + width / 2)
				location =  TOP_RIGHT;
			else {
				location = NONE;
			}
		} else if (y >= this.rect.bottom - width / 2	&& y <= this.rect.bottom + width / 2) {
			if (x > this.rect.left - width / 2&& x < this.rect.left + width / 2)
				location = BOTTOM_LEFT;
			else if (x > this.rect.left + width / 2&& x < this.rect.right - width / 2)
				location =  BOTTOM;
			else if (x > this.rect.right - width / 2&& x < this.rect.right + width / 2)
				location = BOTTOM_RIGHT;
			else
				location = NONE;
		} else if (y <= this.rect.bottom - width / 2 && y >= this.rect.top + width / 2) {
			Log.e("topline", "TopLine:"+ (this.rect.top + width / 2));
			Log.e("bottomline", "bottomline:"+ (this.rect.bottom - width / 2));
			// Near a side edge, only a 40-by-40 box centered on the edge's midpoint resizes that
			// side; elsewhere along that edge, a touch inside the rectangle moves it.
			if (x > this.rect.left - width / 2 && x <= this.rect.left + width / 2) {
				rect_CL.set(this.rect.left - width / 2, (this.rect.bottom+ this.rect.top) / 2 - width / 2,
								this.rect.left + width / 2, (this.rect.bottom+ this.rect.top) / 2 + width / 2);
				if (rect_CL.contains(x, y))
					location = LEFT;
				else if (isInside(x, y))
					location = MOVE;
			} else if (x <this.rect.right + width / 2 && x >= this.rect.right - width / 2) {
				rect_CR.set(this.rect.right - width / 2, (this.rect.bottom+ this.rect.top) / 2 - width / 2,
								this.rect.right + width / 2,(this.rect.bottom+ this.rect.top) / 2 + width / 2);
				if (rect_CR.contains(x, y))
					location = RIGHT;
				else if (isInside(x, y))
					location = MOVE;
			} else {
				location = MOVE;
			}
		} else {
			location = NONE;
		}
		return location;
	}
}

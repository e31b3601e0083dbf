/*
 * Stand-in for the maker's in-house framework (com.iss, not served anywhere): a layout around a
 * scrolling view. Dragging down while the view is at its top asks the listener to refresh; dragging
 * up while it is at its bottom asks for the next page. It counts as refreshing until
 * onRefreshComplete.
 */
package com.iss.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	private final float pullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = 48 * context.getResources().getDisplayMetrics().density;
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		setRefreshing(false);
	}

	protected void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	private int pullDirection(float dy) {
		if (dy > pullDistance && !refreshableView.canScrollVertically(-1)) {
			return 1;
		}
		if (dy < -pullDistance && !refreshableView.canScrollVertically(1)) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return false;
		}
		return !refreshing && pullDirection(ev.getY() - downY) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
			int direction = pullDirection(ev.getY() - downY);
			if (direction != 0) {
				setRefreshing(true);
				if (direction > 0) {
					listener.onPullDownToRefresh(this);
				} else {
					listener.onPullUpToRefresh(this);
				}
			}
		}
		return true;
	}
}

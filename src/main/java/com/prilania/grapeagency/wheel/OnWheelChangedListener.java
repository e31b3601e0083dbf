/*
 * Receives a wheel with its previous and new positions.
 */
package com.prilania.grapeagency.wheel;

/**
 * 滚轮当前条目改变的监听
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

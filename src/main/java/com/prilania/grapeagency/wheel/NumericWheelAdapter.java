/*
 * Maps a wheel position to minValue plus that position, both ends included, so 1 to 12 gives
 * twelve entries with position 0 showing "1".
 */
package com.prilania.grapeagency.wheel;

/**
 * 从minValue到maxValue（含）的整数滚轮数据
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return Integer.toString(minValue + index);
	}
}

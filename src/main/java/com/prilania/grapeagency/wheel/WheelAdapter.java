package com.prilania.grapeagency.wheel;

/**
 * 滚轮的数据源
 */
public interface WheelAdapter {
	/** 条目数 */
	public int getItemsCount();

	/** 第index个条目的文字 */
	public String getItem(int index);
}

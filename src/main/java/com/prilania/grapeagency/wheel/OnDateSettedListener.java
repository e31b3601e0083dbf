/*
 * Receives the date that a picker's confirm button hands over.
 */
package com.prilania.grapeagency.wheel;

/**
 * 日期选择完成的监听，month从0开始
 */
public interface OnDateSettedListener {
	void OnDateSetted(int year, int month, int day);
}

/*
 * Stand-in for the maker's in-house framework (com.iss, not served anywhere): the base of a wheel
 * adapter; it tells the wheels that registered with it when its rows change.
 */
package com.iss.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelAdapter {

	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public abstract int getItemsCount();

	public abstract View getItem(int index, View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	protected void notifyDataInvalidatedEvent() {
		for (DataSetObserver observer : observers) {
			observer.onInvalidated();
		}
	}
}

/*
 * Lists nearby shops from ShopByPointBean items, showing each shop's number, name, address, an
 * optional phone line and its distance in metres or kilometres. setData swaps in the caller's list
 * by reference and refreshes. setMarker stores a map position and also refreshes.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.prilania.grapeagency.activitys.NearBuyWineListActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.ShopByPointBean;

import java.text.NumberFormat;
import java.util.List;

public class NearBuyWineListAdapter extends BaseAdapter{
	private Context context;
	private NearBuyWineListActivity nearBuyWineListActivity;
	private List<ShopByPointBean> shopList = null;
	/**
	 * Shared by all rows; getView sets minimum and maximum fraction digits to 2 on each bind, so
	 * every distance shows exactly two decimals.
	 */
	private NumberFormat nf = NumberFormat.getNumberInstance();
	public NearBuyWineListAdapter(Context context) {
		super();
		this.context = context;
		nearBuyWineListActivity = new NearBuyWineListActivity();
	}
	public void setData(List<ShopByPointBean> shopList){
		this.shopList = shopList;
		this.notifyDataSetChanged();
	}

	private LatLng myMarker;
	public void setMarker(LatLng marker){
		this.myMarker = marker;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return shopList != null ? shopList.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the shop bean.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.near_buy_wine_list_item,null);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.near_buy_wine_list_item_letter);
			holder.name = (TextView) convertView.findViewById(R.id.near_buy_wine_list_item_name);
			holder.address = (TextView) convertView.findViewById(R.id.near_buy_wine_list_item_address);
			holder.distance= (TextView) convertView.findViewById(R.id.near_buy_wine_list_item_distance);
			holder.near_buy_wine_list_item_tel = (TextView) convertView.findViewById(R.id.near_buy_wine_list_item_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A number of the literal text "null" is blanked in the bean itself, so later binds of the
		// same row find an empty string.
		if(shopList.get(position).number.equals("null")) {
			shopList.get(position).number ="";
		}
		holder.letter.setText(shopList.get(position).number);
		holder.name.setText(shopList.get(position).name);
		holder.address.setText(shopList.get(position).address);
		// tel must be non-null. An empty string hides the phone line, and any other value makes it
		// visible again, since a recycled row may have hidden it.
		if(shopList.get(position).tel.equals("")) {
			holder.near_buy_wine_list_item_tel.setVisibility(View.GONE);
		}else {
			// a recycled row may have the phone view hidden
			holder.near_buy_wine_list_item_tel.setVisibility(View.VISIBLE);
			holder.near_buy_wine_list_item_tel.setText(shopList.get(position).tel);
		}
		String distance = shopList.get(position).distance;
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		// distance must be a whole number of metres in text form. Values above 1000 are divided by
		// 1000, so "1500" shows as 1.50 公里. 1000 and below stay in metres, so "850" shows as
		// 850.00 米, with separators following the device locale.
		if(Integer.parseInt(distance) > 1000) {
			holder.distance.setText(nf.format(Double.parseDouble(distance)/1000) + "公里");
		}else {
			holder.distance.setText(nf.format(Double.parseDouble(distance)) + "米");
		}
		return convertView;
	}
	private class ViewHolder {
		TextView letter;
		TextView name;
		TextView address;
		TextView distance;
		TextView near_buy_wine_list_item_tel;
	}
}

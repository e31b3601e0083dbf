/*
 * Backs a single-column waterfall list of collected wines. addItem appends or replaces entries in
 * a LinkedList, the remove methods shrink it, and getView binds each row's Chinese name, English
 * name and picture. Tapping a row opens GrapeDetailsActivity for the entry's md5id. The row's
 * button posts message 10 with the row position to the handler given to the constructor, which
 * leaves the action to that handler's owner. setText must be called before the first row is built,
 * since getView compares that text.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.GrapeDetailsActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.CollectionBean;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.view.waterfall.AbsWaterAdapter;

import java.util.LinkedList;
import java.util.List;

public class MyCollectAdapter extends AbsWaterAdapter {

	private Context mContext;
	/**
	 * Created by addItem on first use; until then getCount returns 0.
	 */
	private LinkedList<CollectionBean> list = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Handler handler;
	private String text = null;

	public MyCollectAdapter(Context context, Handler handler) {
		this.mContext = context;
		this.handler = handler;

		options = new DisplayImageOptions.Builder()
				.cacheInMemory()// 启用内存缓存
				.cacheOnDisc()
				.decodingOptions(getOptions())// 设置解码选项
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}
	
	/**
	 * With clear set, the list is emptied first, so true reloads and false appends a page; null or
	 * empty input still triggers a redraw.
	 */
	public void addItem(List<CollectionBean> srclist, boolean clear) {
		if (list == null) {
			list = new LinkedList<CollectionBean>();
		}
		if (clear) {
			list.clear();
		}
		if (srclist != null&&srclist.size() > 0) {
			for (CollectionBean item : srclist) {
				list.add(item);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, so changes made through it are not followed by
	 * notifyDataSetChanged.
	 */
	public List<CollectionBean> getAllData(){
		return list;
	}

	/**
	 * Removes to - from + 1 entries from the tail, whatever the indices point at, e.g. from 3 and
	 * to 5 drops the last three; the list view is not notified.
	 */
	public void removeItem(int from, int to) {
		if (list == null || list.size() <= 0 || from < 0 || to >= list.size())
			return;
		for (int i = from; i <= to; i++) {
			list.removeLast();
		}
	}

	/**
	 * position is an index; one outside the list makes LinkedList.remove throw
	 * IndexOutOfBoundsException.
	 */
	public void removePosition(int position){
		if(list!=null&&list.size()>0){
			list.remove(position);
			
			if(list.size() == 0){
				list.clear();
			}
			notifyDataSetChanged();
		}
	}
	public void clear() {
		if (list == null || list.isEmpty())
			return;
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	public List<CollectionBean> getallData(){
		return list;
	}

	@Override
	public CollectionBean getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Fetched before the view is prepared, so getView expects list to be set and position in
		// range.
		final CollectionBean collection = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_collect_item_layout, null);
			holder = new ViewHolder();
			holder.collect_item_lay  = (LinearLayout) convertView.findViewById(R.id.collect_item_lay);
			holder.cn_name = (TextView) convertView
					.findViewById(R.id.collection_cn_name);
			holder.en_name = (TextView) convertView
					.findViewById(R.id.collection_en_name);
			holder.img = (ImageView) convertView
					.findViewById(R.id.collection_img);
			holder.btn = (Button)convertView.findViewById(R.id.collection_btn);
			// Checked only when a row is first inflated; under the text "降价提醒" the button is
			// hidden for that row's lifetime.
			if(text.equals("降价提醒")){
				holder.btn.setVisibility(View.GONE);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (collection != null) {
			//to详情
			if(collection.md5id != null){
				Log.i("md",collection.md5id);
				holder.collect_item_lay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent in = new Intent(mContext,GrapeDetailsActivity.class);
						in.putExtra("md5id", collection.md5id);
						mContext.startActivity(in);
					}
				});
			}
			
			imageLoader.displayImage(collection.pic,
					holder.img,options);
			holder.cn_name.setText(collection.cn_title);
			holder.en_name.setText(collection.en_title);
		}
		// Set on every bind so a reused row reports its current position; the handler gets what 10
		// with arg1 holding that position.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg =handler.obtainMessage(10, position, 0);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	
	private class ViewHolder {
		TextView cn_name;
		TextView en_name;
		ImageView img;
		Button btn;
		LinearLayout collect_item_lay;
	}

	@Override
	public int getColumns() {
		return 1;
	}
	
	public void setText(String text){
		this.text = text;
	}

}

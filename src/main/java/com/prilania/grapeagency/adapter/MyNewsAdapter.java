/*
 * Shows a list of strings, one per row, in a single TextView. setData replaces the content only
 * when given a non-empty list; a null or empty argument keeps the current rows and skips the
 * refresh.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;

import java.util.ArrayList;

public class MyNewsAdapter extends BaseAdapter{

    ArrayList<String> li;
	private Context mContext;
	
    public  MyNewsAdapter(Context context) {
		mContext =context;
		// The list exists from construction on, so setData can use this.li without a null check.
		if(li == null){
			  li = new ArrayList<String>();
		}

	}
	@Override
	public int getCount() {
		return li == null||li.size()==0?0:li.size();
	}
	public void setData(ArrayList<String> li){
		if(li != null&&li.size()>0){
			if(this.li.size()>0){
				this.li.clear();
			}
		     this.li.addAll(li);
			this.notifyDataSetChanged();
		}
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_news_item, null);
			holder = new ViewHolder();
			holder.my_news_item_grade=(TextView)convertView.findViewById(R.id.my_news_item_grade);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Text is set only for values that are not null, empty or the literal "null"; for those,
		// the TextView keeps whatever it showed before.
		if(li.get(position) != null&&!li.get(position).equals("")&&!li.get(position).equals("null")){
			holder.my_news_item_grade.setText(li.get(position)); 
		}
		return convertView;
	}
	private class ViewHolder{
		TextView my_news_item_grade;
	}

}

/*
 * Wheel adapter that shows one string per row and marks a single chosen row. setClickPosition
 * stores the chosen index and asks the wheel to redraw. getItem then gives that row the highlight
 * color and, if setIsCheckArrowVisible enabled it, a check label with the given text. Every other
 * row is drawn black with the label hidden. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.iss.view.wheel.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlarmWheelAdapter extends AbstractWheelAdapter {
    private final String TAG="AlarmWheelAdapter";
    private Context context;
    private ArrayList<String> list = null;
    private int clickPosition;

    private Resources resources = null;

    private boolean isCheckArrowVisible = false; // 是否显示选中箭头
    private String checkText;

    public AlarmWheelAdapter(Context context, List<String> list) {
        this.context = context;
        // The caller must pass an ArrayList, because any other List type throws ClassCastException
        // on this cast.
        this.list = (ArrayList<String>) list;
        // -1 matches no row index, so no row is highlighted until setClickPosition is called.
        clickPosition = -1;
        resources = context.getResources();
    }

    /**
     * 单击条目记录位置
     */
    public void setClickPosition(int position) {
        this.clickPosition = position;
        // 刷新面板
        notifyDataInvalidatedEvent();
    }

    /**
     * 提供其他指定索引的内容对象
     */
    public String getItemObj(int index) {
        // Returns null for an index at or past the end, or when the list is null, instead of
        // throwing.
        if (list == null || index >= list.size())
            return null;
        return list.get(index);
    }

    /**
     * Only stores the flag and the text. Rows pick them up on their next redraw, since no
     * invalidation is fired here.
     */
    public void setIsCheckArrowVisible(boolean isVisible, String checkText) {
        this.isCheckArrowVisible = isVisible;
        this.checkText = checkText;
    }

    @Override
    public int getItemsCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Reads the list without a null check, so the wheel must ask only for indices below
        // getItemsCount.
        String obj = list.get(index);
        Log.i("mylog",TAG+"------"+index+"-----"+obj);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.alarm_wheel_item_layout, null);

            holder = new ViewHolder();
            holder.time = (TextView) convertView
                    .findViewById(R.id.station_wheel_time);
            holder.check_tv = (TextView) convertView
                    .findViewById(R.id.station_wheel_check_textView);
            holder.item = (LinearLayout) convertView.findViewById(R.id.wheel_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.time.setText(obj);

        // Both branches set the label visibility and the text color, because a recycled view still
        // carries the state of the row it showed before.
        if (clickPosition == index) {
            if (isCheckArrowVisible){
                holder.check_tv.setVisibility(View.VISIBLE);
                holder.check_tv.setText(checkText);
            } else {
                holder.check_tv.setVisibility(View.INVISIBLE);
            }
            ColorStateList csl = resources
                    .getColorStateList(R.color.dialog_menu_tilte_color);
            if (csl != null)
                holder.time.setTextColor(csl);
        } else {
            holder.check_tv.setVisibility(View.INVISIBLE);
            ColorStateList csl = resources.getColorStateList(R.color.black);
            if (csl != null)
                holder.time.setTextColor(csl);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView time, check_tv;
        LinearLayout item;
    }

}

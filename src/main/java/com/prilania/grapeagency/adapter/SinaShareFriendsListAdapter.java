/*
 * Lists Sina friends, each with a picture, a name and a checkbox, for picking who to share with.
 * setData swaps in the friend list and getView binds each row. A checkbox listener installed on
 * every bind writes the tick into the bean's isCheck flag and into a map keyed by position.
 * getCheckSinaFriendsList hands that map to the caller as the current selection. The bean flag
 * restores a recycled checkbox's state, while the map is what the caller reads.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.SinaFriendsInfoBean;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SinaShareFriendsListAdapter extends BaseAdapter {
    private Context context;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    boolean isSelect = false;

    private List<SinaFriendsInfoBean> sinaFriendsInfoBean;
    private ArrayList<SinaFriendsInfoBean> sinaFriendsList = new ArrayList<SinaFriendsInfoBean>();

    /**
     * Selected friends keyed by list position; an entry exists only while that row's box is
     * ticked, and setData does not clear it.
     */
    private HashMap<Integer, SinaFriendsInfoBean> map = new HashMap<Integer, SinaFriendsInfoBean>();


    public SinaShareFriendsListAdapter(Context context) {
        super();
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.person_image_placeholder)
                .showImageForEmptyUri(
                        R.drawable.person_image_placeholder)
                .showImageOnFail(
                        R.drawable.person_image_placeholder).cacheInMemory()
                .cacheOnDisc().decodingOptions(getOptions()).bitmapConfig(
                        Bitmap.Config.RGB_565).build();
    }

    /**
     * Replaces the list by reference and redraws; a null list gives getCount 0.
     */
    public void setData(List<SinaFriendsInfoBean> result) {
        this.sinaFriendsInfoBean = result;
        notifyDataSetChanged();
    }

    public BitmapFactory.Options getOptions() {

        BitmapFactory.Options opt = new BitmapFactory.Options();

        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        opt.inPurgeable = true;

        opt.inInputShareable = true;

        return opt;

    }

    @Override
    public int getCount() {
        // The null check lets the list view show no rows before setData.
        return sinaFriendsInfoBean != null ? sinaFriendsInfoBean.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Hodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.share_sina_friends_list_item_layout, null);
            hodler = new Hodler();
            hodler.share_sina_friends_list_item_layout_personal_icon = (ImageView) convertView
                    .findViewById(R.id.share_sina_friends_list_item_layout_personal_icon);
            hodler.share_sina_friends_list_item_layout_personal_select = (CheckBox) convertView
                    .findViewById(R.id.share_sina_friends_list_item_layout_personal_select);
            hodler.share_sina_friends_list_item_layout_personal_name = (TextView) convertView
                    .findViewById(R.id.share_sina_friends_list_item_layout_personal_name);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        hodler.share_sina_friends_list_item_layout_personal_name
                .setText(sinaFriendsInfoBean.get(position).name);
        this.imageLoader.displayImage(
                sinaFriendsInfoBean.get(position).profile_image_url,
                hodler.share_sina_friends_list_item_layout_personal_icon,
                options);
        // The listener is replaced before setChecked below, because setChecked on a recycled box
        // fires whatever listener it holds. In this order a state change reaches this position's
        // listener, which only rewrites this bean's flag and map entry. Otherwise it would reach
        // the previous item's listener and change that other friend's selection.
        hodler.share_sina_friends_list_item_layout_personal_select
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Ticking sets the flag and records the bean under its position, and
                        // unticking clears both. A repeated tick for the same position just
                        // overwrites the same map entry.
                        if (isChecked) {
                            sinaFriendsInfoBean.get(position).isCheck = true;
                            map.put(position, sinaFriendsInfoBean.get(position));
                        } else {
                            map.remove(position);
                            sinaFriendsInfoBean.get(position).isCheck = false;
                        }
                    }
                });
        hodler.share_sina_friends_list_item_layout_personal_select
                .setChecked(sinaFriendsInfoBean.get(position).isCheck);
        return convertView;
    }

    private class Hodler {
        public ImageView share_sina_friends_list_item_layout_personal_icon;
        public CheckBox share_sina_friends_list_item_layout_personal_select;
        public TextView share_sina_friends_list_item_layout_personal_name;
    }

    /**
     * Returns the map object itself, so later ticks and unticks show up in what the caller holds.
     */
    public HashMap<Integer, SinaFriendsInfoBean> getCheckSinaFriendsList() {
        return map;
    }
}

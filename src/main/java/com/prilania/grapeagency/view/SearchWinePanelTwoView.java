/*
 * A second-level category row whose header expands or collapses a list of third-level rows. A tap
 * on the header while the list is empty asks the hosting activity to drop its third-level panel,
 * fills the list from the bean's area or tangfen list depending on the id given to setData, and
 * reports the bean to the BeanInterface. A tap while the list has rows clears it. setData and
 * setInterface must run before the first tap, and the context must be a
 * CategoryWineSelectionActivity.
 */
package com.prilania.grapeagency.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.CategoryWineSelectionActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.PanelThreeBean;
import com.prilania.grapeagency.been.PanelTwoBean;
import com.prilania.grapeagency.inteface.BeanInterface;

import java.util.List;

/**
 * 高级搜索分类二级View
 */
public class SearchWinePanelTwoView extends LinearLayout {

	private View view;
	private Context context;
	private TextView paneltwo_text;
	private PanelTwoBean paneltwobean;
	private ImageView childview_arrow;
	private BeanInterface mInterface;
	private LinearLayout above_linear;
	private LinearLayout bloew_linear;
	private String id;

	public SearchWinePanelTwoView(Context context,LinearLayout linear) {
		super(context);
		this.context = context;
		initView(linear);
		onClick();
	}

	private void initView(LinearLayout linear) {
		view = LayoutInflater.from(context).inflate(R.layout.search_wine_paneltwo,
				linear, false);
		above_linear = (LinearLayout) view.findViewById(R.id.above_linear);
		bloew_linear = (LinearLayout) view.findViewById(R.id.bloew_linear);
		childview_arrow = (ImageView) view.findViewById(R.id.childview_arrow);
		paneltwo_text = (TextView) view.findViewById(R.id.paneltwo_text);
		addView(view);
	}

	private void onClick() {
		above_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The child count acts as the expanded flag: zero means collapsed.
				if(bloew_linear.getChildCount() == 0){
					((CategoryWineSelectionActivity)context).removePanelThree((Integer)getTag());
					// Only ids "1" and "3" load children, and for "3" the grape class list also
					// goes to the activity with level 2. Other ids or empty lists still report the
					// bean but add nothing, so the next tap takes this branch again.
					if(id.equals("1") && paneltwobean.arealist!=null && paneltwobean.arealist.size() > 0){
						addChildView(paneltwobean.arealist);
					}else if(id.equals("3") && paneltwobean.tangfenlist!=null && paneltwobean.tangfenlist.size() > 0){
						addChildView(paneltwobean.tangfenlist);
						((CategoryWineSelectionActivity)context).initPanelListData(paneltwobean.grapesclasslist, 2);
					}
					mInterface.addPanelTwoBean(paneltwobean);
				}else{
					removeAllView();
				}
			}
		});
	}

	// 数据赋值
	public void setData(PanelTwoBean paneltwobean,String id) {
		this.paneltwobean = paneltwobean;
		this.id = id;

		paneltwo_text.setText(paneltwobean.name);
		// The arrow is hidden only when both child lists are null; an empty but non-null list
		// keeps it visible.
		if(paneltwobean.tangfenlist == null && paneltwobean.arealist == null){
			childview_arrow.setVisibility(View.INVISIBLE);
		}
	}

	// 逐个添加子view
	private void addChildView(List<PanelThreeBean> panelthreebean) {
		childview_arrow.setImageResource(R.drawable.arrow_down);
		for (int i = 0; i < panelthreebean.size(); i++) {
			// The inflated root supplies layout parameters, so the layout's root must be a
			// LinearLayout. Each child's tag is its index in the list.
			SearchWinePanelThreeView searchwinepanelthreeview = new SearchWinePanelThreeView(
					context,(LinearLayout)view);
			searchwinepanelthreeview.setTag(i);
			searchwinepanelthreeview.setData(panelthreebean.get(i));
			searchwinepanelthreeview.setInterface(mInterface);
			bloew_linear.addView(searchwinepanelthreeview);
		}
	}

	// 删除所有子view
	private void removeAllView() {
		bloew_linear.removeAllViews();
		// The right-pointing arrow marks the collapsed state, matching the down arrow set when
		// children are added.
		childview_arrow.setImageResource(R.drawable.arrow_right);
	}

	public void setInterface(BeanInterface mInterface) {
		this.mInterface = mInterface;
	}

}

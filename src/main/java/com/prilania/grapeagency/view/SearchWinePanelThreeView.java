/*
 * One selectable third-level row. setData shows a PanelThreeBean's name, and a tap on the row
 * passes that bean to the BeanInterface, so both setData and setInterface need to run before the
 * first tap.
 */
package com.prilania.grapeagency.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.PanelThreeBean;
import com.prilania.grapeagency.inteface.BeanInterface;

public class SearchWinePanelThreeView extends LinearLayout {

	private Context context;
	private PanelThreeBean panelthreebean;
	private View view;
	private TextView panelthree_text;
	private BeanInterface mInterface;

	public SearchWinePanelThreeView(Context context,LinearLayout linear) {
		super(context);
		this.context = context;
		initView(linear);
		addView(view);
		onClick();
	}

	private void initView(LinearLayout linear) {
		// The parent supplies layout parameters only; attaching is false because the constructor
		// adds the row to this view itself.
		view = LayoutInflater.from(context).inflate(
				R.layout.search_wine_panelthree, linear, false);
		panelthree_text = (TextView) view.findViewById(R.id.panelthree_text);

	}

	private void onClick() {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mInterface.addPanelThreeBean(panelthreebean);
			}
		});
	}

	// 数据赋值
	public void setData(PanelThreeBean panelthreebean) {
		this.panelthreebean = panelthreebean;
		panelthree_text.setText(panelthreebean.name);
	}

	public void setInterface(BeanInterface mInterface) {
		this.mInterface = mInterface;
	}
}

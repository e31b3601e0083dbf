/*
 * Shows the details of one wine that the launching Intent passes as a serialized bean under the
 * key "result". onCreate sets the layout and wires the title bar, initView looks up every label,
 * list and section container, and initData copies the bean's text fields into the labels and fills
 * two lists. initData writes to views stored by initView, so initView must have run first. When
 * the extra is missing, the screen shows a long toast and closes instead of rendering.
 */
package com.prilania.grapeagency.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.GrapeIntroducedAdapter;
import com.prilania.grapeagency.adapter.GrapeIntroducedAdapter2;
import com.prilania.grapeagency.been.GrapeDetailsBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.view.SettingAlarmSelectRingtoneListView;
import com.iss.view.common.ToastAlone;

//葡萄详情
public class GrapeIntroducedActivity extends BaseActivity{
	/**
	 * Both lists are filled only when the bean has rating or award entries. Each list sits inside
	 * a container that is hidden when its data is empty.
	 */
	private SettingAlarmSelectRingtoneListView listview1,listview2;
	private TextView grape_introduced_cnName,grape_introduced_enName,grape_introduced_winetype,grape_introduced_country,grape_introduced_area,
	grape_introduced_grapetype,grape_introduced_level,grape_introduced_alcohol,grape_introduced_norms,grape_introduced_year,grape_introduced_odour,
	grape_introduced_luminance,grape_introduced_food,grape_introduced_wake_time,grape_introduced_temperature,grape_introduced_time,grape_introduced_body,
	grape_introduced_feel,grape_introduced_sugar;
	private GrapeIntroducedAdapter adapter1;
	private GrapeIntroducedAdapter2 adapter2;
	private LinearLayout grape_introduced_pingfen_layout,grape_introduced_huojiang_layout;
	private Button left;
	private Button right;
	private TextView title;
	/**
	 * This field is set only in initData. It stays null until then, and also when the Intent
	 * carried no "result" extra.
	 */
	public GrapeDetailsBean wineResult = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grape_introduced_layout);
		inteTitle();
	}

    /**
     * Sets the shared title bar's heading and makes the left button close this screen. The right
     * button is hidden with INVISIBLE rather than GONE, so it keeps its space.
     */
    private void inteTitle() {
	    title = (TextView) findViewById(R.id.title);
	    title.setText("酒款介绍");
	    left = (Button) findViewById(R.id.left);
	    right = (Button)findViewById(R.id.right);
	    right.setVisibility(View.INVISIBLE);
	    left.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
    }

	/**
	 * Caches every view that initData writes to. The award container's id is
	 * grape_introduced_huojiang_lay, which differs from the field name, so check the layout before
	 * renaming.
	 */
	@Override
	protected void initView() {
		super.initView();
		
		grape_introduced_pingfen_layout = (LinearLayout)findViewById(R.id.grape_introduced_pingfen_layout);
		grape_introduced_huojiang_layout = (LinearLayout)findViewById(R.id.grape_introduced_huojiang_lay);
		grape_introduced_cnName = (TextView)findViewById(R.id.grape_introduced_cnName);
		grape_introduced_enName = (TextView)findViewById(R.id.grape_introduced_enName);
		grape_introduced_winetype = (TextView)findViewById(R.id.grape_introduced_winetype);
		grape_introduced_country = (TextView)findViewById(R.id.grape_introduced_country);
		grape_introduced_area = (TextView)findViewById(R.id.grape_introduced_area);
		grape_introduced_grapetype = (TextView)findViewById(R.id.grape_introduced_grapetype);
		grape_introduced_level = (TextView)findViewById(R.id.grape_introduced_level);
		grape_introduced_alcohol = (TextView)findViewById(R.id.grape_introduced_alcohol);
		grape_introduced_norms = (TextView)findViewById(R.id.grape_introduced_norms);
		grape_introduced_year = (TextView)findViewById(R.id.grape_introduced_year);
		grape_introduced_odour = (TextView)findViewById(R.id.grape_introduced_odour);
		grape_introduced_luminance = (TextView)findViewById(R.id.grape_introduced_luminance);
		grape_introduced_food = (TextView)findViewById(R.id.grape_introduced_food);
		grape_introduced_wake_time = (TextView)findViewById(R.id.grape_introduced_wake_time);
		grape_introduced_temperature = (TextView)findViewById(R.id.grape_introduced_temperature);
		grape_introduced_time = (TextView)findViewById(R.id.grape_introduced_time);
		grape_introduced_body = (TextView)findViewById(R.id.grape_introduced_body);
		grape_introduced_feel = (TextView)findViewById(R.id.grape_introduced_feel);
		grape_introduced_sugar = (TextView)findViewById(R.id.grape_introduced_sugar);
		listview1 = (SettingAlarmSelectRingtoneListView)findViewById(R.id.grape_introduced_listview1);
		listview2 = (SettingAlarmSelectRingtoneListView)findViewById(R.id.grape_introduced_listview2);
		
	}
	@Override
	protected void initData() {
		super.initData();
	    // The cast assumes the extra was put as a GrapeDetailsBean. A different Serializable
	    // stored under this key would throw ClassCastException here.
	    wineResult = (GrapeDetailsBean) getIntent().getSerializableExtra("result");
	    if(wineResult!=null){
	    	grape_introduced_cnName.setText(wineResult.cn_title);
		    grape_introduced_enName.setText(wineResult.en_title);
	    	// Every remaining label reads from wineResult.param with no null check, so a bean
	    	// delivered here must have param set.
	    	grape_introduced_winetype.setText(wineResult.param.winetype);
	    	grape_introduced_country.setText(wineResult.param.country);
	    	grape_introduced_area.setText(wineResult.param.chandi);
	    	grape_introduced_grapetype.setText(wineResult.param.showgrape);
	    	grape_introduced_level.setText(wineResult.param.wineclassshow);
	    	grape_introduced_alcohol.setText(wineResult.param.jiujing);
	    	grape_introduced_norms.setText(wineResult.param.rongliang);
	    	grape_introduced_year.setText(wineResult.param.year);
	    	grape_introduced_odour.setText(wineResult.param.xiangwei);
	    	grape_introduced_luminance.setText(wineResult.param.seze);
	    	grape_introduced_food.setText(wineResult.param.caiyao);
	    	grape_introduced_wake_time.setText(wineResult.param.xingjiu);
	    	grape_introduced_temperature.setText(wineResult.param.pcwendu);
	    	grape_introduced_time.setText(wineResult.param.xiangmutong);
	    	grape_introduced_body.setText(wineResult.param.jiuti);
	    	grape_introduced_feel.setText(wineResult.param.kougan);
	    	grape_introduced_sugar.setText(wineResult.param.tangfen);
	    	// A null list and an empty list are treated alike: the rating section is set to GONE
	    	// and takes no space. Otherwise a new adapter is built over the bean's list; for
	    	// example, pingfen with 2 entries gives a two-row list.
	    	if(wineResult.pingfen==null||wineResult.pingfen.size()==0){
	    		grape_introduced_pingfen_layout.setVisibility(View.GONE);
	    	}else{
	    		adapter1 = new GrapeIntroducedAdapter(GrapeIntroducedActivity.this,wineResult.pingfen);
				listview1.setAdapter(adapter1);
	    	}
	    	// The award section follows the same rule, using its own adapter type.
	    	if(wineResult.huojiang==null||wineResult.huojiang.size()==0){
	    		grape_introduced_huojiang_layout.setVisibility(View.GONE);
	    	}else{
	    		adapter2 = new GrapeIntroducedAdapter2(GrapeIntroducedActivity.this,wineResult.huojiang);
				listview2.setAdapter(adapter2);
	    		
	    	}
			
	    }else{
	    	// With a null bean, a long warning toast is shown and the screen closes, so no label
	    	// is ever written.
	    	ToastAlone.showToast(GrapeIntroducedActivity.this, "数据为空", Toast.LENGTH_LONG);
	    	finish();
	    }
	}
	/**
	 * Adds nothing to the base behaviour; the back button set in inteTitle is this screen's only
	 * click handling.
	 */
	@Override
	protected void setListener() {
		super.setListener();
	}
}

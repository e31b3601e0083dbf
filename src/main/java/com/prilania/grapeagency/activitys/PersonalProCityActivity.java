/*
 * Shows the provinces passed in the pro_list extra and opens the city screen for the one tapped.
 * The screen stores itself in GrapeAgencyApplication.personalProCity. Province names are copied
 * into a string list in the same order as pros, so one row position indexes both lists.
 */
package com.prilania.grapeagency.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prilania.grapeagency.been.UserIdName;
import com.prilania.grapeagency.been.UserInfoChooseBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;

import java.util.ArrayList;
import java.util.List;

/** 省份列表: a province opens its cities (SettingCityActivity), which closes this screen once a city is saved. */
public class PersonalProCityActivity extends BaseActivity {
	private TextView title;
	private Button left, right;
	private ListView listview;
	private List<UserIdName> pros = new ArrayList<UserIdName>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_personal_pro_city_layout);
		GrapeAgencyApplication.personalProCity = this;
		title = (TextView) findViewById(R.id.title);
		title.setText("地区");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The province list is absent when the choice lists had not loaded yet; the list stays empty.
		UserInfoChooseBean pro_list = (UserInfoChooseBean) getIntent().getSerializableExtra("pro_list");
		if (pro_list != null && pro_list.list != null) {
			// When the extra is missing, pros keeps the empty list created at declaration, so the
			// adapter and the tap handler work on zero rows.
			pros = pro_list.list;
		}
		List<String> names = new ArrayList<String>();
		for (UserIdName pro : pros) {
			names.add(pro.name);
		}
		listview = (ListView) findViewById(R.id.setting_procity_listview);
		listview.setAdapter(new ArrayAdapter<String>(this, R.layout.text, R.id.text_id, names));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PersonalProCityActivity.this, SettingCityActivity.class);
				// The tapped province's whole UserIdName object goes in the city extra, not just
				// its name.
				intent.putExtra("city", pros.get(position));
				startActivity(intent);
			}
		});
	}

}

/*
 * Estimates blood alcohol from the user's entries and opens AlcoholResultActivity with the figure.
 * getExtra reads the intent's flags, the wine's names and its alcohol text before the layout is
 * set. initData then either hides the wine block, when the flags equal FROM_MAIN, or shows the
 * names and prefills the alcohol field. onClick checks the four inputs, stops at the first empty
 * one with a toast, and otherwise computes the value.
 */
package com.prilania.grapeagency.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.core.BaseActivity;

/**
 * 酒精浓度估算：按饮酒量、酒精度、体重、性别和饮酒后的时间估算血液酒精浓度(mg/ml)
 */
public class AlcoholCountActivity extends BaseActivity implements View.OnClickListener {
	/** 从首页进入时的flags，不显示酒款 */
	private static final int FROM_MAIN = 0x00000001;
	private Button left, right;
	private TextView title;
	private LinearLayout alcohol_jiukuan_name_layout;
	private TextView c_name, e_name;
	private RadioGroup sex;
	private EditText weight, jiujingdu, yinjiuliang, time_ed;
	private Button start_alcohol;
	private String cn_name, en_name, alcoholcount;
	private int flags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtra();
		setContentView(R.layout.alcohol_count);
		inteTitle();
	}

	private void getExtra() {
		Intent intent = getIntent();
		// The whole flags int is compared to FROM_MAIN in initData, so any other flag set on the
		// intent switches the screen to the wine view.
		flags = intent.getFlags();
		cn_name = intent.getStringExtra("c_name");
		en_name = intent.getStringExtra("e_name");
		alcoholcount = intent.getStringExtra("alcoholcount");
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("酒精浓度估算");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlcoholCountActivity.this.finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		alcohol_jiukuan_name_layout = (LinearLayout) findViewById(R.id.alcohol_jiukuan_name_layout);
		c_name = (TextView) findViewById(R.id.alcohol_jiukuan_c_name);
		e_name = (TextView) findViewById(R.id.alcohol_jiukuan_e_name);
		sex = (RadioGroup) findViewById(R.id.sex);
		weight = (EditText) findViewById(R.id.alcohol_weight);
		jiujingdu = (EditText) findViewById(R.id.alcohol_jiujingdu);
		yinjiuliang = (EditText) findViewById(R.id.alcohol_yinjiiuliang);
		time_ed = (EditText) findViewById(R.id.alcohol_time_ed);
		start_alcohol = (Button) findViewById(R.id.start_alcohol);
	}

	@Override
	protected void initData() {
		super.initData();
		if (flags == FROM_MAIN) {
			alcohol_jiukuan_name_layout.setVisibility(View.GONE);
		} else {
			alcohol_jiukuan_name_layout.setVisibility(View.VISIBLE);
			c_name.setText(cn_name);
			e_name.setText(en_name);
			// 酒款的酒精度如"13.5%vol"，只取数字
			if (alcoholcount != null) {
				// Keeps only digits and dots. A text with no digits leaves the field empty, which
				// onClick then rejects with a prompt.
				jiujingdu.setText(alcoholcount.replaceAll("[^0-9.]", ""));
			}
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		start_alcohol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String du = jiujingdu.getText().toString().trim();
		String liang = yinjiuliang.getText().toString().trim();
		String kg = weight.getText().toString().trim();
		String hours = time_ed.getText().toString().trim();
		// The trimmed inputs are checked in the order alcohol, amount, weight, hours, and only the
		// first missing one is reported.
		if (du.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入酒精度！", Toast.LENGTH_SHORT).show();
		} else if (liang.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入饮酒量！", Toast.LENGTH_SHORT).show();
		} else if (kg.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入体重！", Toast.LENGTH_SHORT).show();
		} else if (hours.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入饮酒后的时间！", Toast.LENGTH_SHORT).show();
		} else {
			// Widmark公式：酒精克数 = 饮酒量(ml) × 酒精度 × 0.8(g/ml)；
			// 浓度 = 酒精克数 / (体重(kg) × 分布系数(男0.68，女0.55)) − 0.15 × 小时数
			float alcohol = Float.parseFloat(liang) * Float.parseFloat(du) / 100 * 0.8f;
			// Any checked id other than female, including no choice at all, uses the male factor.
			float r = sex.getCheckedRadioButtonId() == R.id.female ? 0.55f : 0.68f;
			float result = alcohol / (Float.parseFloat(kg) * r) - 0.15f * Float.parseFloat(hours);
			Intent intent = new Intent(this, AlcoholResultActivity.class);
			// The elimination term pushes the value below zero once enough hours pass. It is
			// clamped at 0, so the result screen never receives a negative float.
			intent.putExtra("result", Math.max(result, 0f));
			startActivity(intent);
		}
	}
}

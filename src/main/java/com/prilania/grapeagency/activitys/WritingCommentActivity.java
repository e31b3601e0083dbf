/*
 * Screen where the user marks whether they have drunk a wine or want to drink it, rates it if
 * drunk, and then moves on to WritingReasonActivity. The wine's md5id, names and recoid come from
 * the starting intent. The radio buttons store the label of the checked choice, and a click on the
 * comment row turns those labels into numeric codes and forwards them with the ids. When the
 * reason screen returns result code 200, this screen closes too.
 */
package com.prilania.grapeagency.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.core.BaseActivity;

/**
 * @Description 写评论界面
 */


public class WritingCommentActivity extends BaseActivity{

	private Context mContext;
	private Button left;
	private Button right;
	private TextView title;
	private TextView writing_comment_grape_name;
	private TextView writing_comment_grape_englishname;
	private RadioButton writing_comment_drink;
	private RadioButton writing_comment_no_drink;
	private RadioButton writing_comment_like_very_much;
	private RadioButton writing_comment_like;
	private RadioButton writing_comment_no_like;
	private RelativeLayout writing_commend_writing_commend;
	private LinearLayout writing_comment_is_like;
	private Intent mIntent;
	
	private String c_name;
	private String e_name;
	private String md5id="";
	private String recoid="";
	/**
	 * These defaults match the first branch of each mapping in the click listener, so if no radio
	 * button changes, the codes become drink "1" and like "3".
	 */
	private String is_drink="喝过";
	private String is_like="好";
	/**
	 * Codes sent to the reason screen. They stay "" until a click maps a known label, and a label
	 * outside the mapped set leaves the previous code in place.
	 */
	private String like_value="";
	private String drink_value="";
	private int requestCode=100;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so a 200 result from any activity started here closes this
		// screen.
		if (resultCode==200) {
			finish();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getExtra(savedInstanceState);
		setContentView(R.layout.writing_comment);
		mContext=this;
		inteTitle();
	}
	
	private void inteTitle() 
	{
		title=(TextView)findViewById(R.id.title);
		title.setText("写评论");
		left=(Button)findViewById(R.id.left);
		right=(Button)findViewById(R.id.right);
		
		right.setText("确定");
		// The confirm button is hidden and its click handler does nothing; the flow goes on
		// through the comment row instead.
		right.setVisibility(View.INVISIBLE); //设置按钮不可见
		
		left.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		right.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
			}
		});
		
	}
	
	@Override
	protected void initView() 
	{
		super.initView();
		writing_comment_grape_name=(TextView)findViewById(R.id.writing_comment_grape_name);
		writing_comment_grape_englishname=(TextView)findViewById(R.id.writing_comment_grape_englishname);
		writing_comment_drink=(RadioButton) findViewById(R.id.writing_comment_drink);
		writing_comment_no_drink=(RadioButton) findViewById(R.id.writing_comment_no_drink);
		writing_comment_like_very_much=(RadioButton) findViewById(R.id.writing_comment_like_very_much);
		writing_comment_like=(RadioButton) findViewById(R.id.writing_comment_like);
		writing_comment_no_like=(RadioButton) findViewById(R.id.writing_comment_no_like);
		writing_commend_writing_commend=(RelativeLayout) findViewById(R.id.writing_commend_writing_commend);
		writing_comment_is_like=(LinearLayout) findViewById(R.id.writing_comment_is_like);
	}

	@Override
	protected void initData() 
	{
		super.initData();
		writing_comment_grape_name.setText(c_name);
		writing_comment_grape_englishname.setText(e_name);
	}
	private void getExtra(Bundle savedInstanceState) {
		// getStringExtra returns null for a missing key, so an absent md5id or recoid replaces the
		// "" default and is forwarded as null.
		md5id=getIntent().getStringExtra("md5id");//获取md5id
		c_name=getIntent().getStringExtra("c_name"); //获取中文名称 
		e_name=getIntent().getStringExtra("e_name"); //获取英文名称
		recoid=getIntent().getStringExtra("recoid");//获取recoid
	}
	@Override
	protected void setListener() 
	{
		super.setListener();
		// Each handler acts only when its button becomes checked. Choosing the drunk option shows
		// the rating section and the want-to-drink option hides it, which decides whether
		// like_value is sent.
		writing_comment_drink.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					is_drink=buttonView.getText().toString();
					writing_comment_is_like.setVisibility(View.VISIBLE);
				}
			}
		});
		writing_comment_no_drink.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					is_drink=buttonView.getText().toString();
					writing_comment_is_like.setVisibility(View.GONE);
				}
			}
		});
		// The three rating buttons store their label text, which the click listener must find
		// among "好", "中" and "差" to produce a code.
		writing_comment_like_very_much.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					is_like=buttonView.getText().toString();
				}
			}
		});
		writing_comment_like.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					is_like=buttonView.getText().toString();
				}
			}
		});
		writing_comment_no_like.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					is_like=buttonView.getText().toString();
				}
			}
		});
		writing_commend_writing_commend.setOnClickListener(listener); //设置监听事件
		
	}
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				//获取点击控件的Id值
				
				switch (v.getId()) {
				case R.id.writing_commend_writing_commend:
					mIntent=new Intent(mContext,WritingReasonActivity.class);//打开理由界面
					//判断一下哪个按钮被选中
					if (is_like.equals("好")) {
						like_value="3";
					}else if(is_like.equals("中")){
						like_value="2";
					}else if(is_like.equals("差")){
						like_value="1";
					}
					
					if (is_drink.equals("喝过")) {
						drink_value="1";
					}else if(is_drink.equals("想喝")){
						drink_value="2";
					}
					// like_value is sent only while the like section is visible, which happens
					// only when "drunk" is selected. In both branches drink_value is sent.
					if (writing_comment_is_like.getVisibility()==View.VISIBLE) {//判断是否已经喝过 如果显示传入参数
						mIntent.putExtra("like_value", like_value);//传参
						mIntent.putExtra("drink_value", drink_value);//传参
					}else {
						mIntent.putExtra("drink_value", drink_value);//传参 想喝
					}
					mIntent.putExtra("md5id", md5id);//传md5id
					mIntent.putExtra("recoid", recoid);//传recoid
					// requestCode 100 is passed here, but onActivityResult does not check it.
					startActivityForResult(mIntent, requestCode);//打开写理由界面
					break;
				default:
					break;
				}
		}
	};
}

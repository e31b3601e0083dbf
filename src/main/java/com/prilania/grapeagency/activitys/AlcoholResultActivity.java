/*
 * Shows a blood-alcohol estimate passed in the launching intent as the float extra "result".
 * initData moves an indicator image along a bar by an amount proportional to the value, prints the
 * value with two decimals and shows a fixed legal note. onCreate sets the layout and wires the
 * title bar. initData writes to views looked up in initView, so it relies on initView having run
 * first.
 */
package com.prilania.grapeagency.activitys;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.grapeagency.core.BaseActivity;

import java.text.NumberFormat;

public class AlcoholResultActivity extends BaseActivity {
	private Context mContext;

	private Button left;
	private Button right;
	private TextView title;
	//时间
	private TextView time;
	//说明
	private TextView shuoming;
	private ImageView result_image_body;

	private ImageView result_image_rectangle;
	//计算结果（浓度）
	private TextView result_nongdu;
	private LinearLayout alcohol_result_layout_linear;
	
	
	/**
	 * Uses a default-locale number format; initData fixes it to exactly two fraction digits.
	 */
	private NumberFormat nf = NumberFormat.getNumberInstance();
	/**
	 * Screen width in pixels, read in initData and used to size the indicator's travel.
	 */
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.alcohol_result_layout);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("酒精度测算");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlcoholResultActivity.this.finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		shuoming = (TextView) findViewById(R.id.result_shuoming);
		result_image_body = (ImageView) findViewById(R.id.result_image_body);
		result_image_rectangle = (ImageView) findViewById(R.id.result_image_rectangle);
		result_nongdu = (TextView) findViewById(R.id.result_nongdu);
		time = (TextView) findViewById(R.id.result_time);
		alcohol_result_layout_linear=(LinearLayout)findViewById(R.id.alcohol_result_layout_linear);
	}

	@Override
	protected void initData() {
		super.initData();
		
		WindowManager wm=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display=wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Travel available to the indicator is the screen width minus 30dp, for example 1080 -
		// 30*3 = 990 px at density 3.
		float barRange=width-dip2px(this,30);
		System.out.println("***  width:"+width);
		// A missing extra reads as 0, so both a missing value and a real 0 skip the animation and
		// keep the layout visible, while the text still shows 0.00.
		if((getIntent() != null)&&(getIntent().getFloatExtra("result", 0f)!=0)){

			Float result=getIntent().getFloatExtra("result", 0f);
			// Values above 1.7 are capped so the offset never exceeds the end of the 0–1.7 scale
			// used by calculateToX.
			if(result>1.7){
				result=1.7f;
			}
			rectangleMoveAnim(result_image_rectangle,0, calculateToX(barRange, result), 0, 0);
			// Results under 0.2 hide this layout.
			if(result<0.2){
				alcohol_result_layout_linear.setVisibility(View.GONE);
				
			}else if((result>=0.2)&&(result<0.8)){

			}else if((result>=0.8)&&(result<1.5)){

			}else if((result>=1.5)){

			}
		}
		// Setting minimum and maximum to 2 gives fixed output: 0.5 shows as "0.50" and 1.234 as
		// "1.23".
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		nf.format(getIntent().getFloatExtra("result", 0f));
		result_nongdu.setText(String.valueOf(nf.format(getIntent().getFloatExtra("result", 0f))));
		shuoming.setText("以上测算结果仅供参考。为了您和他人的安全，建议您酒后不要驾车。《中华人民共和国交通道路安全法》规定:车辆驾驶人员血液中的酒精含量≥0.2毫克/毫升,<0.8毫克/毫升属于饮酒驾车行为,而酒精含量≥0.8毫克/毫升属于醉酒驾车行为。");
		
	}

	@Override
	protected void setListener() {
		super.setListener();

	}
	/**
	 * 指示块位移动画
	 * @param v
	 * @param startX
	 * @param toX
	 * @param startY
	 * @param toY
	 */
	private void rectangleMoveAnim(View v, float startX, float toX, int startY,
			int toY) {
		// The deltas are absolute pixels. fillAfter keeps the view drawn at its end point after
		// the 3-second run, though its layout position is unchanged.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
				toY);
		anim.setDuration(3*1000);
		anim.setFillAfter(true);
		v.startAnimation(anim);

	}
	/**
	 * 将0-1.7范围的数值按比例换算成指示块在宽度上的偏移量
	 * @param width
	 * @param x
	 * @return
	 */
	private float calculateToX(float width,float x) {
		// Offset is the fraction of 1.7 times the width, shrunk by 0.97: with width 990 and x
		// 0.85, the offset is 0.5*990*0.97 = 480.15 px, and at 1.7 it is 960.3 px.
		float toX=x/1.7F;
		System.out.println("   width"+width+"   x:"+x+"   width*toX:"+width*toX);
		
		return width * toX*0.97F;
	}

	/**
	 * Converts dp to pixels by multiplying by the display density; px2dip divides by the same
	 * density.
	 */
	public static float dip2px(Context context, float dipValue) {
		DisplayMetrics localDisplayMetrics = context.getResources()
				.getDisplayMetrics();
		return dipValue * localDisplayMetrics.density;
	}

	public static float px2dip(Context context, float pxValue) {
		DisplayMetrics localDisplayMetrics = context.getResources()
				.getDisplayMetrics();
		return pxValue / localDisplayMetrics.density;
	}
}

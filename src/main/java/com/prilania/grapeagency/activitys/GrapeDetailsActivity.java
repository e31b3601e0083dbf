/*
 * Shows the details of one wine, identified by an md5id taken from the launching intent. Each
 * onResume starts GrapeDetailsAsyncTask, whose onPostExecute stores the bean in wineResult and
 * copies the names and decanting time into fields. It then fills the price, award, score and
 * recommendation views and posts message 999 so the handler rebuilds the picture gallery and its
 * page dots. One shared click listener sends every tappable view to another screen with md5id and
 * the names; the write, collect and price-drop buttons first require a stored pts_token. Voice
 * playback makes a MediaPlayer per tap, and its completion message tells the handler to restore
 * the voice button.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.adapter.CommentAdapter;
import com.prilania.grapeagency.adapter.ImageAdapter2;
import com.prilania.grapeagency.been.GrapeDetailsBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.view.common.ToastAlone;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 酒款详情activity
 * 
 */
public class GrapeDetailsActivity extends BaseActivity {

	private Context mContext;

	private ImageView right;

	/**
	 * Reused for every score row inflated in onPostExecute, so after the loop these point at the
	 * views of the last row only.
	 */
	public TextView my_news_item_grade, my_news_item_year, my_news_item_num;

	private Button left;
	// 标题
	private TextView title;
	// 酒款详情数据
	private GrapeDetailsBean result;
	// 推荐用户昵称
	private TextView grape_details_user_name;
	// 推荐类型
	private TextView grape_details_type;
	// 推荐评分
	private RatingBar grape_details_ratingbar;
	// 获奖布局
	private LinearLayout grape_details_huojiang_layout;
	// 中文酒名
	private TextView grape_details_grape_name;
	// 英文酒名
	private TextView grape_details_english_name;
	// 获奖
	private TextView grape_details_awarding;
	// 获奖内容
	private TextView grape_details_awarding_content;
	// 用户头像
	private ImageView grape_details_user_icon;
	// 用户评价
	private TextView grape_details_grape_describe;
	// 今日均价
	private TextView grape_details_grape_price;
	// 参考价
	private TextView grape_details_international_price_value;
	// 查看详情
	private ImageView grape_details_grape_introduced;
	// 查看详情布局
	private RelativeLayout grape_details_view_details;
	// 查看国际价格
	private TextView grape_details_internationa_price_value;
	// 查看所有红酒推荐
	private ImageView grape_details_grape_recommend;
	// 查看所有红酒评论
	private ImageView grape_details_grape_comment;
	// 酒款相关知识
	private ImageView grape_details_grape_relatedknowledge;
	// 购买本酒
	private ImageView grape_details_grape_buy;
	// 精准醒酒时间
	private ImageView grape_details_grape_soberupmind;
	// 酒精浓度估算
	private ImageView grape_details_grape_alcestimates;
	// 专业评分
	private TextView grape_details_professional_grade;
	// 查看全部几个商家报价
	private TextView grape_details_shopprice;
	// 查看全部几个推荐
	private TextView grape_details_recotot;
	// 专业评分listview
	private LinearLayout grape_details_grade_listview;
	// 新增加的全部推荐布局
	private RelativeLayout grape_details_all_recommend;
	// 全部报价
	private RelativeLayout grape_details_all_price;
	// 评论布局
	private LinearLayout grape_details_reviews_layout;
	// 底部按钮
	private ImageView grape_details_recommend_button;
	private ImageView grape_details_comment_button;
	private ImageView grape_details_collect_button;
	private ImageView grape_details_depreciate_button;
	private ImageView grape_details_setting_button;
	// 获奖图片
	private ImageView grape_details_awarding_line;
	// 评分布局
	private LinearLayout grape_details_pingfen_layout;

	// 适配器
	private CommentAdapter adapter;
	// 传递过来的md5ID
	private String md5id;

	/**
	 * Null until a load succeeds; it gates the immediate gallery rebuild in onResume and the
	 * alcohol estimate screen.
	 */
	public GrapeDetailsBean wineResult;

	/**
	 * Index of the page dot that changePointView last marked as current; it starts at 0, matching
	 * the dot the handler highlights first.
	 */
	private int positon = 0;
	/**
	 * Index into result.pics of the last tapped picture, found by URL match in the gallery
	 * handlers; it keeps its old value when no URL matches.
	 */
	private int current=0;

	int gallerypisition = 0;
	/** 加载图片类 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Passed to setFlags for the alcohol screen; at 0 the intent carries no launch flags.
	 */
	private int intentFlags = 0;

	// mediaPlayer 语音
	private MediaPlayer mediaPlayer;

	// 语音URL
	private String voiceUrl = "";
	/** 初始化选项参数对象 */
	private DisplayImageOptions options;
	/**
	 * Preferences store read for pts_token (login gate) and service_is_run (which decanting screen
	 * to open).
	 */
	private SharedPreferencesUtil spUtil;
	/** 开始动画 */
	private AnimationDrawable voiceAnimation;
	/**
	 * c_name, e_name and timeNum stay null until the first successful load, so clicks made before
	 * then pass null extras.
	 */
	private String c_name;
	private String e_name;
	private String timeNum;
	/**
	 * currentPosition, duration and flag are written only by mThread.
	 */
	private int currentPosition;
	private int duration;
	private int flag = 0;
	/**
	 * Created on the main thread, so messages run there and may touch views; what 999 rebuilds the
	 * gallery, and any other value, including the default 0 sent by playback completion, resets
	 * the voice button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				if ((wineResult != null) && (wineResult.pics.size() != 0)) {
					// Each gallery item shows two pictures, so the dot count is the pair count
					// rounded up: 5 pictures give (5+1)/2 = 3 dots, 4 pictures give 4/2 = 2.
					int picNums = 0;
					if (wineResult.pics.size() % 2 != 0) {
						picNums = (wineResult.pics.size() + 1) / 2;
					} else {
						picNums = wineResult.pics.size() / 2;
					}
					LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// These margins are in pixels; the same params object is shared by every dot.
					par.leftMargin = 5;
					par.rightMargin = 5;
					// Cleared first because 999 arrives once per resume and once per load; without
					// this each message would append another set of dots.
					pointLinear.removeAllViews();
					for (int i = 0; i < picNums; i++) {
						ImageView pointView = new ImageView(
								getApplicationContext());
						pointView.setLayoutParams(par);
						if (i == 0) {
							pointView
									.setBackgroundResource(R.drawable.feature_point_cur);
						} else {
							pointView
									.setBackgroundResource(R.drawable.feature_point);
						}
						pointLinear.addView(pointView);
					}
				}
				// Built from the activity field result, which doInBackground assigned to the same
				// bean that onPostExecute later stores in wineResult.
				imageAdapter = new ImageAdapter2(GrapeDetailsActivity.this,
						result.pics);
				images_ga.setAdapter(imageAdapter);
			} else {
				// Playback finished: the button is enabled again, the frame animation started by
				// the click is stopped and the static icon is put back.
				grape_details_grape_name_voice_play.setEnabled(true);
				voiceAnimation = (AnimationDrawable) grape_details_grape_name_voice_play
						.getBackground();
				voiceAnimation.stop();
				grape_details_grape_name_voice_play.clearAnimation();
				grape_details_grape_name_voice_play.destroyDrawingCache();
				grape_details_grape_name_voice_play
						.setBackgroundResource(R.drawable.wine_name_voice_play);
			}
		}

	};

	private ImageAdapter2 imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads md5id before the layout is set; every fetch and every outgoing intent depends on
		// it.
		getExtra(savedInstanceState);
		setContentView(R.layout.grape_details_layout);
		this.mContext = this;
		spUtil = SharedPreferencesUtil
				.getinstance(GrapeDetailsActivity.this);
		inteTitle();
		// Images are cached in memory and decoded as RGB_565, two bytes per pixel instead of the
		// four of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.decodingOptions(getOptions()).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Decode options matching the display options: RGB_565 plus the purgeable and input-shareable
	 * flags, which let the decoded pixel memory be reclaimed.
	 */
	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	private void getExtra(Bundle savedInstanceState) {
		md5id = getIntent().getStringExtra("md5id");
		System.out.println("酒详情页面  md5id:" + md5id + "***");

	}

	/**
	 * Sets up the title bar: a fixed title, a hidden right icon and a left button that closes the
	 * screen.
	 */
	private void inteTitle() {
		title = (TextView) findViewById(R.id.grape_details_layout_title);
		title.setText("酒款详情");
		left = (Button) findViewById(R.id.grape_details_layout_left);
		right = (ImageView) findViewById(R.id.grape_details_layout_right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		// 推荐用户昵称
		grape_details_user_name = (TextView) findViewById(R.id.grape_details_user_name);
		// 推荐类型
		grape_details_type = (TextView) findViewById(R.id.grape_details_type);
		// 推荐评分
		grape_details_ratingbar = (RatingBar) findViewById(R.id.grape_details_ratingbar);
		// 获奖布局
		grape_details_huojiang_layout = (LinearLayout) findViewById(R.id.grape_details_huojiang_layout);
		// 评分布局
		grape_details_pingfen_layout = (LinearLayout) findViewById(R.id.grape_details_pingfen_layout);
		// 中文酒名
		grape_details_grape_name = (TextView) findViewById(R.id.grape_details_grape_name);
		// 英文酒名
		grape_details_english_name = (TextView) findViewById(R.id.grape_details_grape_english_name);
		// 今日均价
		grape_details_grape_price = (TextView) findViewById(R.id.grape_details_grape_price);
		// 今日均价的值
		grape_details_today_price_value = (TextView) findViewById(R.id.grape_details_today_price_value);
		// 查看全部几个推荐
		grape_details_recotot = (TextView) findViewById(R.id.grape_details_recotot);
		// 用户评价
		grape_details_grape_describe = (TextView) findViewById(R.id.grape_details_grape_describe);
		// 查看全部几个商家报价
		grape_details_shopprice = (TextView) findViewById(R.id.grape_details_shopprice);
		// 参考价
		grape_details_international_price_value = (TextView) findViewById(R.id.grape_details_international_price_value);
		// 查看详情
		grape_details_grape_introduced = (ImageView) findViewById(R.id.grape_details_grape_introduced);
		// 查看所有红酒推荐
		grape_details_grape_recommend = (ImageView) findViewById(R.id.grape_details_grape_recommend);
		// 查看所有红酒评论
		grape_details_grape_comment = (ImageView) findViewById(R.id.grape_details_grape_comment);
		// 酒款相关知识
		grape_details_grape_relatedknowledge = (ImageView) findViewById(R.id.grape_details_grape_relatedknowledge);
		// 购买本酒
		grape_details_grape_buy = (ImageView) findViewById(R.id.grape_details_grape_buy);
		// 精准醒酒时间
		grape_details_grape_soberupmind = (ImageView) findViewById(R.id.grape_details_grape_soberupmind);
		// 酒精浓度估算
		grape_details_grape_alcestimates = (ImageView) findViewById(R.id.grape_details_grape_alcestimates);
		// 点击播放语音
		grape_details_grape_name_voice_play = (ImageView) findViewById(R.id.grape_details_grape_name_voice_play);
		// 查看详情
		grape_details_view_details = (RelativeLayout) findViewById(R.id.grape_details_view_details);
		// 专业评分
		grape_details_professional_grade = (TextView) findViewById(R.id.grape_details_professional_grade);
		// 专业评分listview
		grape_details_grade_listview = (LinearLayout) findViewById(R.id.grape_details_grade_listview);
		// 获奖
		grape_details_awarding = (TextView) findViewById(R.id.grape_details_awarding);
		// 获奖图片
		grape_details_awarding_line = (ImageView) findViewById(R.id.grape_details_awarding_line);
		// 获奖内容
		grape_details_awarding_content = (TextView) findViewById(R.id.grape_details_awarding_content);
		// 全部新增加的推荐布局
		grape_details_all_recommend = (RelativeLayout) findViewById(R.id.grape_details_all_recommend);
		// 全部报价
		grape_details_all_price = (RelativeLayout) findViewById(R.id.grape_details_all_price);
		// 评论布局
		grape_details_reviews_layout = (LinearLayout) findViewById(R.id.grape_details_reviews_layout);
		// 底部按钮
		grape_details_recommend_button = (ImageView) findViewById(R.id.grape_details_recommend_button);
		grape_details_comment_button = (ImageView) findViewById(R.id.grape_details_comment_button);
		grape_details_collect_button = (ImageView) findViewById(R.id.grape_details_collect_button);
		grape_details_depreciate_button = (ImageView) findViewById(R.id.grape_details_depreciate_button);
		grape_details_setting_button = (ImageView) findViewById(R.id.grape_details_setting_button);
		// 推荐用户头像
		grape_details_user_icon = (ImageView) findViewById(R.id.grape_details_user_icon);
		// The reference-price and today's-average rows, made visible by onPostExecute only when
		// the matching price is present.
		cankaojia=(LinearLayout) findViewById(R.id.cankaojia);
		jinrijunjia=(LinearLayout) findViewById(R.id.jinrijunjia);

	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void setListener() {
		super.setListener();
		grape_details_grape_introduced.setOnClickListener(listener);
		grape_details_grape_recommend.setOnClickListener(listener);
		grape_details_grape_comment.setOnClickListener(listener);
		grape_details_grape_relatedknowledge.setOnClickListener(listener);
		grape_details_grape_buy.setOnClickListener(listener);
		grape_details_grape_soberupmind.setOnClickListener(listener);
		grape_details_grape_alcestimates.setOnClickListener(listener);
		grape_details_grape_name_voice_play.setOnClickListener(listener);
		grape_details_view_details.setOnClickListener(listener);
		grape_details_all_recommend.setOnClickListener(listener);
		grape_details_all_price.setOnClickListener(listener);
		grape_details_recommend_button.setOnClickListener(listener);
		grape_details_comment_button.setOnClickListener(listener);
		grape_details_collect_button.setOnClickListener(listener);
		grape_details_depreciate_button.setOnClickListener(listener);
		grape_details_setting_button.setOnClickListener(listener);

	}

	@Override
	protected void onStart() {
		super.onStart();
		init();
	}

	private void init() {
		images_ga = (Gallery) findViewById(R.id.image_wall_gallery);
		pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each gallery item is split into two halves; the item click attaches a handler to
				// each half that opens the full-screen viewer.
				ImageAdapter2.Hodler holder = (ImageAdapter2.Hodler) view.getTag();
				holder.item_linearlayout1
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The URL at index 0 of GrapeAgencyApplication.ImageUrl is looked
								// up in result.pics; if it occurs more than once the last match
								// sets current.
								String imgurl = GrapeAgencyApplication.ImageUrl[0];
								if (imgurl != null) {
									for (int i = 0; i < result.pics.size(); i++) {
										if (imgurl.equals(result.pics
												.get(i))) {
											
											current=i;
										}
									}
								}
								// Opens WineDetailsImages with the whole picture list, the start
								// index and the Chinese title, and only when there is at least one
								// picture.
								if (result != null && result.pics != null
										&& result.pics.size() != 0) {
									Intent in = new Intent(
											GrapeDetailsActivity.this,
											WineDetailsImages.class);
									in.putExtra("imgs", result.pics);
									in.putExtra("position", current);
									in.putExtra("title", result.cn_title);
									startActivity(in);
								}
							}
						});

				holder.item_linearlayout2
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Same as the left half, but the URL at index 1 of
								// GrapeAgencyApplication.ImageUrl is matched.
								String imgurl = GrapeAgencyApplication.ImageUrl[1];
								if (imgurl != null) {
									for (int i = 0; i < result.pics.size(); i++) {
										if (imgurl.equals(result.pics
												.get(i))) {
											
											current=i;
										}
									}
								}
								if (result != null && result.pics != null
										&& result.pics.size() != 0) {
									Intent in = new Intent(
											GrapeDetailsActivity.this,
											WineDetailsImages.class);
									in.putExtra("imgs", result.pics);
									in.putExtra("position", current);
									in.putExtra("title", result.cn_title);
									startActivity(in);
								}

							}
						});

			}
		});
	}

	/**
	 * Moves the highlight from dot positon to dot cur; with positon 0 and cur 2, dot 0 gets the
	 * plain drawable, dot 2 the current one, and positon becomes 2. If either index has no child,
	 * nothing changes and positon keeps its old value.
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			positon = cur;
		}
	}

	private ImageView grape_details_grape_name_voice_play;
	public Gallery images_ga;
	/**
	 * Container for the page dots, found in init and filled by the 999 branch of the handler.
	 */
	LinearLayout pointLinear;
	Uri uri;
	private TextView grape_details_today_price_value;
	private TextView grape_details_today_price;
	private TextView grape_details_international_price;
	private LinearLayout grape_details_cover_image_linearlayout;
	private ImageView grape_details_one_line;
	Intent intent;
	private Intent mIntent;
	private LinearLayout cankaojia,jinrijunjia;
	/** 监听事件 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 查看详情
			case R.id.grape_details_grape_introduced:
				// Passes the whole bean; before a load has finished the extra is null.
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_introduce");
				mIntent = new Intent(mContext, GrapeIntroducedActivity.class);
				mIntent.putExtra("result", wineResult);
				startActivity(mIntent);
				break;
			// 查看所有红酒推荐
			case R.id.grape_details_grape_recommend:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_comment");
				// Uses cn_title and en_title, which are set in onPostExecute together with c_name
				// and e_name and hold the same values.
				mIntent = new Intent(mContext, RecommendWineDetailsActivity.class);
				mIntent.putExtra("md5id", md5id);
				mIntent.putExtra("cn_title", cn_title);
				mIntent.putExtra("en_title", en_title);
				startActivity(mIntent);
				
				break;
			// 查看所有红酒评论
			case R.id.grape_details_grape_comment:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_clock");
				mIntent = new Intent(mContext, ReviewsWineDetailsActivity.class);
				mIntent.putExtra("md5id", md5id);
				mIntent.putExtra("cn_title", cn_title);
				mIntent.putExtra("en_title", en_title);
				startActivity(mIntent);
				break;

			// 酒款相关知识
			case R.id.grape_details_grape_relatedknowledge:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_relative_knowledge");
				mIntent = new Intent(mContext,
						GrapeRelatedKnowledgeActivity.class);
				mIntent.putExtra("md5id", md5id);
				mIntent.putExtra("c_name", c_name);
				mIntent.putExtra("e_name", e_name);
				startActivity(mIntent);
				break;
			// 购买本酒
			case R.id.grape_details_grape_buy:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_buy");

				mIntent = new Intent(mContext, GrapeBuyActivity.class);
				mIntent.putExtra("md5id", md5id);
				mIntent.putExtra("c_name", c_name);
				mIntent.putExtra("e_name", e_name);
				startActivity(mIntent);

				break;
			// 精准醒酒时间
			case R.id.grape_details_grape_soberupmind:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_clock");
				// 醒酒服务正在运行时进入醒酒指示页面，否则进入醒酒页面
				if (spUtil
						.getBoolean("service_is_run", false)){
					//醒酒指示页面
					mIntent = new Intent(mContext, SoberAlarmStartActivity.class);
				}else {
					//醒酒页面
					mIntent = new Intent(mContext, SoberAlarmActivity.class);
				}
				
				mIntent.putExtra("c_name", c_name);
				mIntent.putExtra("e_name", e_name);
				mIntent.putExtra("timeNum", timeNum);
				mIntent.putExtra("is_visible", true);
				startActivity(mIntent);

				break;
			// 酒精浓度估算
			case R.id.grape_details_grape_alcestimates:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "alcohol_degree_cauculate");
				// Nothing happens until details have loaded; without a param block no alcohol
				// value is passed on.
				if (wineResult != null) {
					mIntent = new Intent(mContext, AlcoholCountActivity.class);
					mIntent.setFlags(intentFlags);
					mIntent.putExtra("c_name", c_name);
					mIntent.putExtra("e_name", e_name);
					if (wineResult.param != null && wineResult.param.jiujing != null) {
						mIntent.putExtra("alcoholcount",
								wineResult.param.jiujing);
					}
					startActivity(mIntent);
				}
				break;
			// 播放中文语音
			case R.id.grape_details_grape_name_voice_play:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_name_speaking");
				// Playback starts before the button switches to the animated drawable; the
				// handler's non-999 branch undoes this once playback completes.
				play(voiceUrl);
				grape_details_grape_name_voice_play
						.setBackgroundResource(R.drawable.wine_voice_play_animation);
				voiceAnimation = (AnimationDrawable) grape_details_grape_name_voice_play
						.getBackground();
				voiceAnimation.start();
				break;
			// 查看详情
			case R.id.grape_details_view_details:
				// Same destination and extra as the introduce icon, but no analytics event is
				// logged.
				mIntent = new Intent(mContext, GrapeIntroducedActivity.class);
				mIntent.putExtra("result", wineResult);
				startActivity(mIntent);
				break;
			// 全部新增加的推荐布局
			case R.id.grape_details_all_recommend:
				mIntent = new Intent(mContext, RecommendWineDetailsActivity.class);
				mIntent.putExtra("md5id", md5id);
				mIntent.putExtra("cn_title", cn_title);
				mIntent.putExtra("en_title", en_title);
				startActivity(mIntent);

				break;
			// 全部报价
			case R.id.grape_details_all_price:
				mIntent = new Intent(mContext, GrapeBuyActivity.class);
				mIntent.putExtra("md5id", md5id);
				mIntent.putExtra("c_name", c_name);
				mIntent.putExtra("e_name", e_name);
				startActivity(mIntent);
				break;
			// 底部推荐
			case R.id.grape_details_recommend_button:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_write_comment");
				// TextUtils.isEmpty treats a missing and an empty pts_token alike; either way the
				// user is sent to login and the method returns, so the screen below never opens.
				if (TextUtils.isEmpty(spUtil
						.getString("pts_token"))) {
					ToastAlone
							.showToast(mContext, "请先登录", 
									Toast.LENGTH_SHORT);
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				mIntent = new Intent(mContext, WritingRecommendActivity.class);
				mIntent.putExtra("md5id", md5id);
				mIntent.putExtra("c_name", c_name);
				mIntent.putExtra("e_name", e_name);
				startActivity(mIntent);
				break;
			// 底部评论
			case R.id.grape_details_comment_button:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_write_artical");
				if (TextUtils.isEmpty(spUtil
						.getString("pts_token"))) {
					ToastAlone
							.showToast(mContext, "请先登录", 
									Toast.LENGTH_SHORT);
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				mIntent = new Intent(mContext, WritingCommentActivity.class);
				mIntent.putExtra("md5id", md5id);
				mIntent.putExtra("c_name", c_name);
				mIntent.putExtra("e_name", e_name);
				
				startActivity(mIntent);
				break;
			// 底部收藏
			case R.id.grape_details_collect_button:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_store");
				if (TextUtils.isEmpty(spUtil
						.getString("pts_token"))) {
					ToastAlone
							.showToast(mContext, "请先登录", 
									Toast.LENGTH_SHORT);
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				// md5id becomes params[0] of the collect task.
				new CollectAsyncTask(GrapeDetailsActivity.this)
						.execute(md5id);
				break;
			// 底部降价
			case R.id.grape_details_depreciate_button:
				MobclickAgent.onEvent(GrapeDetailsActivity.this, "wine_price_down");
				if (TextUtils.isEmpty(spUtil
						.getString("pts_token"))) {
					ToastAlone
							.showToast(mContext, "请先登录", 
									Toast.LENGTH_SHORT);
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				mIntent = new Intent(mContext, GrapeDepreciateRemindActivity.class);
				mIntent.putExtra("md5id", md5id);
				mIntent.putExtra("c_name", c_name);
				mIntent.putExtra("e_name", e_name);
				startActivity(mIntent);
				break;
			// 底部设置
			case R.id.grape_details_setting_button:
				// 全部商家报价
				mIntent = new Intent(mContext, GrapeBuyActivity.class);
				mIntent.putExtra("md5id", md5id);
				mIntent.putExtra("c_name", c_name);
				mIntent.putExtra("e_name", e_name);
				startActivity(mIntent);

				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// When a bean is already held, the gallery is rebuilt from it at once; a fresh fetch is
		// still started on every resume, so each return to the screen reloads the details.
		super.onResume();
		if (wineResult != null) {
			Message msg = new Message();
			msg.what=999;
			handler.sendMessage(msg);
		}
		new GrapeDetailsAsyncTask(this, md5id).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	private String cn_title;
	private String en_title;

	/**
	 * @功能描述 播放语音的方法
	 * @param url 语音的路径
	 */
	private void play(String url) {
		// A new MediaPlayer is made on every tap. Only the completion listener releases it, so a
		// player whose source cannot be set is never released.
		mediaPlayer = new MediaPlayer();
		try {
			// The remote audio is prepared off the main thread, and the player starts once it is
			// buffered.
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.prepareAsync();
			// The button is disabled until completion; a source that fails to prepare also ends in
			// completion.
			grape_details_grape_name_voice_play.setEnabled(false);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}

		// Set after the try block, so it is attached even when setting the source threw.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				// This message has what 0, so the handler runs its voice-button reset branch on
				// the main thread.
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Fetches the details off the main thread; failures are turned into a message string in
	 * errorStr, and onPostExecute either fills the views or shows that message.
	 */
	@SuppressLint("ShowToast")
	private class GrapeDetailsAsyncTask extends
			ItotemAsyncTask<String, String, GrapeDetailsBean> {
		private Context con;
		private String md5id;
		public GrapeDetailsAsyncTask(Activity activity, String md5id) {
			super(activity);
			this.con = activity;
			this.md5id = md5id;
		}

		protected GrapeDetailsBean doInBackground(String... params) {
			try {
				if (!isCancelled()) {
					// Writes the activity field result, not a local, so the handler and image
					// click handlers read the same bean; if this call throws, the field still
					// holds the previous load's bean and that is returned.
					result = ItotemNetLib.getInstance(GrapeDetailsActivity.this).getGrapeDetails(md5id);
				} else {
					return result;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Each exception type maps to its own string resource, read later in onPostExecute
				// when the result is null.
				errorStr = taskContext.getResources().getString(
						R.string.exception_network);
			
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_general);
			}
			return result;
		}

		@Override
		protected void onPostExecute(GrapeDetailsBean result) {
			super.onPostExecute(result);
			if (result != null) {
				GrapeDetailsActivity.this.c_name = result.cn_title;
				GrapeDetailsActivity.this.e_name = result.en_title;
				// timeNum changes only when the bean has a param block; otherwise it keeps the
				// value from an earlier load.
				if (result.param != null) {
					GrapeDetailsActivity.this.timeNum = result.param.xingjiu;
				}
				wineResult = result;
				// 刷新图片画廊
				Message msg = new Message();
				msg.what=999;
				handler.sendMessage(msg);

				adapter = new CommentAdapter(mContext);
				adapter.setDataList(result.pingfen);
				grape_details_grape_name.setText(result.cn_title);
				cn_title = result.cn_title;
				grape_details_english_name.setText(result.en_title);
				en_title = result.en_title;

				voiceUrl = result.voiceurl;
				// An empty voice URL swaps in the disabled icon and turns the button off;
				// otherwise the button keeps its current state.
				if (voiceUrl.equals("")) {
					grape_details_grape_name_voice_play
							.setBackgroundResource(R.drawable.wine_name_voice_disabled);
					grape_details_grape_name_voice_play.setEnabled(false);

				}
				

				// 今日均价
				if (result.price != null && !result.price.equals("")
						&& !result.price.equals("null")) {
					grape_details_grape_price.setVisibility(View.VISIBLE);
					jinrijunjia.setVisibility(View.VISIBLE);
					grape_details_grape_price.setText("￥" + result.price);
					// 今日均价的其中的值
					grape_details_today_price_value.setText("￥" + result.price);
				}
				// 参考价
				if (result.internalprice != null
						&& !result.internalprice.equals("")
						&& !result.internalprice.equals("null")) {
					cankaojia.setVisibility(View.VISIBLE);
					grape_details_international_price_value.setText("￥"
							+ result.internalprice);
				}

				// 获奖
				if (result.huojiang != null && result.huojiang.size() != 0) {
					grape_details_huojiang_layout.setVisibility(View.VISIBLE);
					StringBuilder str = new StringBuilder();
					for (int i = 0; i < result.huojiang.size(); i++) {
						if (i != 0) {
							str.append("<br>"+result.huojiang.get(i));
						} else {
							str.append(result.huojiang.get(i));
						}
					}
					grape_details_awarding_content.setText(Html.fromHtml(str
							.toString()));
				}

				// The score container is emptied and one row is inflated per entry; name "WS"
				// gives "   WS  评分" beside its year and value.
				if (result.pingfen != null && result.pingfen.size() != 0) {
					grape_details_pingfen_layout.setVisibility(View.VISIBLE);
					grape_details_grade_listview.removeAllViews();
					for (int i = 0; i < result.pingfen.size(); i++) {
						View convertView = LayoutInflater.from(mContext)
								.inflate(R.layout.my_news_item_layout, null);
						my_news_item_grade = (TextView) convertView
								.findViewById(R.id.my_news_item_grade);
						my_news_item_year = (TextView) convertView
								.findViewById(R.id.my_news_item_year);
						my_news_item_num = (TextView) convertView
								.findViewById(R.id.my_news_item_num);
						my_news_item_grade.setText("   " + result.pingfen.get(i).name
								+ "  " + "评分");
						my_news_item_year.setText(result.pingfen.get(i).year);
						my_news_item_num.setText(result.pingfen.get(i).value);
						grape_details_grade_listview.addView(convertView);
					}
				}

				// 详细报价 推荐
				if (result.recotot == null || result.recotot.equals("")) {
					grape_details_recotot.setVisibility(View.GONE);
				} else {
					grape_details_recotot.setText("查看全部" + result.recotot
							+ "个推荐");

				}
				if (result.shoptot == null || result.shoptot.equals("")) {
					grape_details_shopprice.setVisibility(View.GONE);
				} else {
					grape_details_shopprice.setText("查看全部" + result.shoptot
							+ "个商家报价");
				}
				if (result.reco != null) {
					// Fills the featured recommendation: nickname, type text, star rating parsed
					// with Float.valueOf, and body text.
					grape_details_user_name.setText(result.reco.nickname);
					grape_details_type.setText("TA认为这款酒 "
							+ result.reco.typename + "");
					grape_details_ratingbar.setRating(Float
							.valueOf(result.reco.star) + 0);
					grape_details_grape_describe.setText(result.reco.content);
					// The avatar is loaded only for a non-empty URL; otherwise the icon keeps
					// whatever image it already had.
					if(result.reco.avaster!=null&&!result.reco.avaster.equals("")){
						imageLoader.displayImage(result.reco.avaster,
								grape_details_user_icon, options);
					}
					// Tapping the avatar opens the recommender's profile, passing the userid from
					// this bean.
					grape_details_user_icon
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(mContext,
									OtherGrapeAgency.class);
							in.putExtra("userid", result.reco.userid);
							mContext.startActivity(in);
						}
					});
					grape_details_reviews_layout
							.setVisibility(View.VISIBLE);
					grape_details_grape_describe.setVisibility(View.VISIBLE);
				} else {
					grape_details_reviews_layout
							.setVisibility(View.GONE);
					grape_details_grape_describe.setVisibility(View.GONE);
				}
			} else {
				// A null result with no network shows the network error; with network, errorStr is
				// shown if a failure set it, and nothing is shown otherwise.
				boolean networkAvailable= PublicUtils
						.isNetworkAvailable(taskContext);
				if(!networkAvailable){
			   	Toast.makeText(con,
		                taskContext.getResources()
		                        .getString(R.string.exception_network), Toast.LENGTH_SHORT).show();
				}else{
					if (!TextUtils.isEmpty(errorStr)) {
						ToastAlone.makeText(con, errorStr,
								Toast.LENGTH_SHORT).show();
					} 
				}

			}

		}
	}

	/**
	 * 
	 * @类说明 对酒款实行收藏网络访问类
	 */
	private class CollectAsyncTask extends
			ItotemAsyncTask<String, String, com.prilania.grapeagency.been.Result> {
		private Context con;

		public CollectAsyncTask(Activity activity) {
			super(activity);
			this.con = activity;
		}

		protected com.prilania.grapeagency.been.Result doInBackground(String... params) {
			com.prilania.grapeagency.been.Result result = null;
			try {
				if (!isCancelled()) {
					result = ItotemNetLib.getInstance(GrapeDetailsActivity.this)
							.addCollection(params[0]);
				}

			} catch (IOException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_general);
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.prilania.grapeagency.been.Result result) {
			super.onPostExecute(result);
			// State "1" means success; for any other state, code BWINE0005 gets the
			// already-collected toast and everything else the failure toast. A null result or null
			// state also shows the failure toast.
			if (result != null && result.state != null) {
				if (result.state.equals("1")) {
					ToastAlone.showToast(con, "收藏成功", 
							Toast.LENGTH_SHORT);
				} else {
					if (result != null && result.code != null
							&& result.code.equals("BWINE0005")) {
						ToastAlone.showToast(con,
								"您已经收藏过该酒款", Toast.LENGTH_SHORT);
					} else {
						ToastAlone.showToast(con, "操作失败", 
								Toast.LENGTH_SHORT);
					}
				}
			} else {
				ToastAlone.showToast(con, "操作失败", 
						Toast.LENGTH_SHORT);
			}

		}
	}

	/**
	 * Reads the player's position and duration, and if they differ sets flag to 1, 2 and 3 with
	 * 300 ms pauses, about 900 ms in all, sending a message after each step. The messages carry
	 * what 0, so the handler routes them to its voice-button reset branch.
	 */
	private class mThread extends Thread {// 播放语音动画的线程

		@Override
		public void run() {
			super.run();
			currentPosition = mediaPlayer.getCurrentPosition();
			duration = mediaPlayer.getDuration();
			if (currentPosition != duration) {
				try {
					Message msg = new Message();
					flag = 1;
					handler.sendMessage(msg);
					sleep(300);
					flag = 2;
					handler.sendMessage(msg);
					sleep(300);
					flag = 3;
					handler.sendMessage(msg);
					sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

}

/*
 * Shows one wine-knowledge article: it reads a bid and title from the launching Intent, fetches a
 * KnowledgeDetalsBean for that bid on a background task, and renders its HTML text, an image
 * gallery with page dots and a voice-reading button. View updates go through one Handler: message
 * 0 fills the views from the shared result field, and message 1 resets the voice button after
 * playback ends. onStart wires the gallery before onResume either starts the fetch or, when a
 * result is already held, re-renders it. Tapping either half of a gallery item opens
 * WineDetailsImages at the matching image.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.ImageAdapter;
import com.prilania.grapeagency.been.KnowledgeDetalsBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class WineKnowledgeDetailsActivity extends BaseActivity {
	private TextView title;
	private Button left, right;
	private String bid, name;
	private TextView tv;
	ImageAdapter imageAdapter;
	public Gallery images_ga;
	/**
	 * Mirrors result.pic in order; it is cleared and refilled on each render and passed whole to
	 * the image viewer.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();

	private TextView wine_knowledge_details_layout_name;
	private ImageView wine_knowledge_details_layout_name_voice_play;
	Intent intent;
	Uri uri;
	private AnimationDrawable voiceAnimation;

	private MediaPlayer mediaPlayer;

	private RelativeLayout guideGallery2_layout;
	private String title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView and only reads the title extra, so name is ready for the
		// later render that writes it into the name view.
		getExtra(savedInstanceState);
		setContentView(R.layout.wine_knowledge_details_layout);

		// Must follow setContentView because it looks up the title bar views; the right button is
		// made INVISIBLE, so it still takes up its space.
		inteTitle();
	}

	private void getExtra(Bundle savedInstanceState) {
		name = getIntent().getStringExtra("title");

	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("知识详情");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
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
		guideGallery2_layout = (RelativeLayout) findViewById(R.id.guideGallery2_layout);
		tv = (TextView) findViewById(R.id.knowledge_details_textview);
		wine_knowledge_details_layout_name = (TextView) findViewById(R.id.wine_knowledge_details_layout_name);
		wine_knowledge_details_layout_name_voice_play = (ImageView) findViewById(R.id.wine_knowledge_details_layout_name_voice_play);

	}

	@Override
	protected void initData() {
		super.initData();
		// bid decides in onResume whether a network fetch is started.
		bid = getIntent().getStringExtra("bid");
		title_text = getIntent().getStringExtra("title");
		
		// The default heading set by inteTitle stays when the title extra is missing or empty;
		// title must already have been found by inteTitle or this call fails.
		if(getIntent().getStringExtra("title")!=null&&!(getIntent().getStringExtra("title")).equals("")){
			title.setText(title_text);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		wine_knowledge_details_layout_name_voice_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// voiceUrl is filled by the message 0 render; this starts the frame animation on
				// the button, and message 1 stops it.
				play(voiceUrl);
				wine_knowledge_details_layout_name_voice_play
						.setBackgroundResource(R.drawable.wine_knowledge_voice_play_animation);
				voiceAnimation = (AnimationDrawable) wine_knowledge_details_layout_name_voice_play
						.getBackground();
				voiceAnimation.start();

			}
		});

	}

	/**
	 * Each call builds a new player and prepares it off the main thread, so the call returns at
	 * once; the player starts when the source is ready.
	 */
	private void play(String url) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();// 开始
				}
			});
			mediaPlayer.prepareAsync();// 准备
			// The button is disabled to block a second overlapping playback until completion
			// re-enables it; a source that fails to prepare also ends in completion.
			wine_knowledge_details_layout_name_voice_play.setEnabled(false);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Set after the try block, so it is attached even when setup threw; it releases the player
		// and posts message 1 so the button is reset on the handler's thread.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		init();
	}

	/**
	 * Runs on each onStart, so the gallery listener is reinstalled whenever the activity becomes
	 * visible; the pointLinear found here is the one message 0 fills with dots.
	 */
	private void init() {
		images_ga = (Gallery) findViewById(R.id.image_wall_gallery);
		pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicking an item installs separate listeners on its two halves, and each half
				// maps to slot 0 or slot 1 of GrapeAgencyApplication.ImageUrl.
				ImageAdapter.Hodler hodler = (ImageAdapter.Hodler) view
						.getTag();
				hodler.item_linearlayout1
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String imgurl = GrapeAgencyApplication.ImageUrl[0];
								int widthAndHeigh = GrapeAgencyApplication.widthAndHeigh;
								if (imgurl != null) {
									// The scan has no break, so when the url appears twice the
									// last index wins; when it is not found, current keeps its
									// previous value.
									for (int i = 0; i < imgs.size(); i++) {
										if (imgurl.equals(imgs.get(i))) {
											current = i;
										}
									}
								}
								// The viewer opens only once a result with at least one picture
								// has been loaded.
								if (result != null && imgs != null
										&& imgs.size() != 0
										&& result.pic != null
										&& result.pic.length != 0) {
									Intent in = new Intent(
											WineKnowledgeDetailsActivity.this,
											WineDetailsImages.class);
									in.putExtra("imgs", imgs);
									in.putExtra("position", current);
									in.putExtra("title", titleStr);
									startActivity(in);
								}

							}
						});
				hodler.item_linearlayout2
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Same lookup as the first half, but using slot 1.
								String imgurl = GrapeAgencyApplication.ImageUrl[1];
								int widthAndHeigh = GrapeAgencyApplication.widthAndHeigh;
								if (imgurl != null) {
									for (int i = 0; i < imgs.size(); i++) {
										if (imgurl.equals(imgs.get(i))) {
											current = i;
										}
									}
								}
								if (result != null && imgs != null
										&& imgs.size() != 0
										&& result.pic != null
										&& result.pic.length != 0) {
									Intent in = new Intent(
											WineKnowledgeDetailsActivity.this,
											WineDetailsImages.class);
									in.putExtra("imgs", imgs);
									in.putExtra("position", current);
									in.putExtra("title", titleStr);
									startActivity(in);
								}
							}
						});
			}
		});
	}

	/**
	 * Index of the dot currently drawn as selected; changePointView moves the highlight from it to
	 * cur.
	 */
	private int positon = 0;
	LinearLayout pointLinear;
	int gallerypisition = 0;

	/**
	 * Nothing changes when either index has no dot, for example cur 3 with only 2 dots, so positon
	 * stays within the dots that exist.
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

	String titleStr = "";
	/**
	 * Index into imgs that is sent to the viewer as "position".
	 */
	private int current = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches at most once per instance: with a result already held, coming back from the
		// image viewer re-renders from it instead of calling the network again.
		if (bid != null && result == null) {
            new WineKnowledgeDetailsAycTask(this).execute(getIntent()
                    .getStringExtra("bid"));
        } else {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
	}
	/**
	 * Created on the main thread, so the messages posted from the player callback and from the
	 * task run their view updates there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// The literal string "null" is treated as absent text as well.
				if (result.text != null && !result.text.equals("")&&!result.text.equals("null")) {
					tv.setText(Html.fromHtml(result.text));
				}
                if (result.pic != null) {
                    guideGallery2_layout.setVisibility(View.VISIBLE);
                    imgs.clear();
                    for (int i = 0; i < result.pic.length; i++) {
                        imgs.add(result.pic[i]);
                    }
                    if (imgs != null && imgs.size() != 0) {
                        int pointCount = 0;
                        // One dot for every two images, rounded up: 5 images give (5+1)/2 = 3
                        // dots, and 4 images give 4/2 = 2.
                        if (imgs.size() % 2 != 0) {
                            pointCount = (imgs.size() + 1) / 2;
                        } else {
                            pointCount = imgs.size() / 2;
                        }
                        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        par.leftMargin = 5;
                        par.rightMargin = 5;

                        // Old dots are removed first, so repeated renders after each onResume do
                        // not stack up extra dots.
                        pointLinear.removeAllViews();
                        for (int i = 0; i < pointCount; i++) {
                            ImageView pointView = new ImageView(
                                    getApplicationContext());
                            pointView.setLayoutParams(par);
                            // The first dot starts highlighted, which matches positon's initial
                            // value of 0.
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

                    imageAdapter = new ImageAdapter(
                            WineKnowledgeDetailsActivity.this, imgs);

                    // images_ga is set by init in onStart, which Android runs before onResume, so
                    // it exists by the time this message is handled.
                    images_ga.setAdapter(imageAdapter);
                }

                wine_knowledge_details_layout_name.setText(name);
                voiceUrl = result.voiceurl;
				// An empty voice url disables the button and shows the disabled icon, so no player
				// can be started for this article.
				if (voiceUrl.equals("")) {
					wine_knowledge_details_layout_name_voice_play
							.setBackgroundResource(R.drawable.wine_knowledge_reader_disable);
					wine_knowledge_details_layout_name_voice_play
							.setEnabled(false);
				} else {
					wine_knowledge_details_layout_name_voice_play
							.setBackgroundResource(R.drawable.wine_knowledge_voice_play);
				}

			}

			if (msg.what == 1) {
				wine_knowledge_details_layout_name_voice_play.setEnabled(true);
				// The background is still the animation set by the click listener, so it can be
				// stopped here before the static icon replaces it.
				voiceAnimation = (AnimationDrawable) wine_knowledge_details_layout_name_voice_play
						.getBackground();
				voiceAnimation.stop();

				wine_knowledge_details_layout_name_voice_play.clearAnimation();
				wine_knowledge_details_layout_name_voice_play
						.destroyDrawingCache();
				wine_knowledge_details_layout_name_voice_play
						.setBackgroundResource(R.drawable.wine_knowledge_voice_play);

			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

	}

	private KnowledgeDetalsBean result;
	/**
	 * Starts empty and is replaced by result.voiceurl on each message 0 render.
	 */
	private String voiceUrl = "";

	private class WineKnowledgeDetailsAycTask extends
			ItotemAsyncTask<String, String, KnowledgeDetalsBean> {

		public WineKnowledgeDetailsAycTask(Activity activity) {
			super(activity);
		}

		@Override
		protected KnowledgeDetalsBean doInBackground(String... params) {

			try {
                // The bean is written straight into the activity field as well as returned, so
                // onResume finds it on later resumes and skips the fetch.
                result = ItotemNetLib
                        .getInstance(WineKnowledgeDetailsActivity.this)
                        .getKnowledgeDetails(params[0]);
			}
			// 异常处理
			catch (IOException e) {
				e.printStackTrace();
				// On each failure result keeps its previous value, and errorStr gets a localized
				// message chosen by the exception type.
				this.errorStr = taskContext.getResources().getString(
						R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				this.errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e) {
				this.errorStr = taskContext.getResources().getString(
						R.string.exception_json);
			} catch (Exception e) {
				this.errorStr = taskContext.getResources().getString(
						R.string.exception_general);
			}
			return result;
		};

		protected void onPostExecute(KnowledgeDetalsBean result) {
			super.onPostExecute(result);
			// Rendering is skipped when the result or its text is null, so the views keep what
			// they showed before.
			if (result != null) {
				if (result.text != null) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}

			}

		};
	}

}

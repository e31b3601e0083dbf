/*
 * Lets the user write a recommendation with up to four photos and send it. The target ids and the
 * star count come from the starting intent. Each photo, from the camera or the album, fills the
 * next free slot and is kept in pics, the state shared with the send task. The send button starts
 * WritRecoReasonAsyncTask, which posts the text, stars and pics in the background and closes this
 * screen only on success.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 写推荐理由: the text of a recommendation and up to four pictures, sent with the type and stars
 * chosen in WritingRecommendActivity. Success returns 200, which closes that screen too.
 */
public class WritingRecoReasonActivity extends BaseActivity {

	private String md5id = "";
	private String tid = "";
	/**
	 * Read from the intent under the key "startNum"; it is 0 when that extra is absent.
	 */
	private float starNum;
	private String content;
	private TextView title;
	private Button left;
	private Button right;
	private Intent mIntent;
	private EditText writing_recommend_et_content;
	private TextView writing_recommend_edit_num;
	/**
	 * Slot i shows the i-th picture of pics; both arrays are filled in initView.
	 */
	private FrameLayout[] write_recommend_layouts = new FrameLayout[4];
	private ImageView[] write_recommend_imgs = new ImageView[4];
	private ImageView write_recommend_img5;
	private AlertDialog chooseDialog;
	/** The pictures chosen so far, as Base64 JPEG. */
	private ArrayList<String> pics = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because it only reads the intent; inteTitle comes after,
		// since it looks up views in the layout.
		getExtra(savedInstanceState);
		setContentView(R.layout.writing_recommend_writing_reason);
		inteTitle();
	}

	private void getExtra(Bundle savedInstanceState) {
		mIntent = getIntent();
		md5id = mIntent.getStringExtra("md5id");
		tid = mIntent.getStringExtra("tid");
		starNum = mIntent.getFloatExtra("startNum", 0);
	}

	@Override
	protected void initView() {
		super.initView();
		writing_recommend_et_content = (EditText) findViewById(R.id.writing_recommend_et_content);
		writing_recommend_edit_num = (TextView) findViewById(R.id.writing_recommend_edit_num);
		write_recommend_layouts[0] = (FrameLayout) findViewById(R.id.write_recommend_layout1);
		write_recommend_layouts[1] = (FrameLayout) findViewById(R.id.write_recommend_layout2);
		write_recommend_layouts[2] = (FrameLayout) findViewById(R.id.write_recommend_layout3);
		write_recommend_layouts[3] = (FrameLayout) findViewById(R.id.write_recommend_layout4);
		write_recommend_imgs[0] = (ImageView) findViewById(R.id.write_recommend_img1);
		write_recommend_imgs[1] = (ImageView) findViewById(R.id.write_recommend_img2);
		write_recommend_imgs[2] = (ImageView) findViewById(R.id.write_recommend_img3);
		write_recommend_imgs[3] = (ImageView) findViewById(R.id.write_recommend_img4);
		write_recommend_img5 = (ImageView) findViewById(R.id.write_recommend_img5);
	}

	@Override
	protected void setListener() {
		super.setListener();
		writing_recommend_et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts down from 140 by the current length; for example, 12 characters typed
				// gives "还有128字".
				writing_recommend_edit_num.setText("还有"
						+ (140 - writing_recommend_et_content.getText().toString().length()) + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The fifth image acts as the add button and is hidden once four pictures are in.
		write_recommend_img5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseDialog();
			}
		});
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("写推荐");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setText("发送");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The content is read at click time; starNum goes out as String.valueOf of a
				// float, so 4 stars becomes "4.0" and 3.5 stays "3.5".
				content = writing_recommend_et_content.getText().toString();
				new WritRecoReasonAsyncTask(WritingRecoReasonActivity.this, true, true, true)
						.execute(md5id, tid, content, String.valueOf(starNum));
			}
		});
	}

	/** 拍照 / 从相册选择 / 取消 */
	private void showChooseDialog() {
		View view = getLayoutInflater().inflate(R.layout.writing_recommend_dialog_view, null);
		// A new dialog is built on each call and stored in chooseDialog, so the three buttons
		// dismiss the one that is showing.
		chooseDialog = new AlertDialog.Builder(this).setView(view).create();
		view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDialog.dismiss();
				// This request code tells onActivityResult to read the picture from the extras
				// rather than from a content uri.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
						GrapeAgencyApplication.NEW_PHOTO_REQUEST_CODE);
			}
		});
		view.findViewById(R.id.local).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						GrapeAgencyApplication.IMAGE_UNSPECIFIED);
				// The picked image comes back as a content uri in data.getData(), which decode
				// opens.
				startActivityForResult(intent, GrapeAgencyApplication.LOCAL_PHOTO_REQUEST_CODE);
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDialog.dismiss();
			}
		});
		chooseDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without an intent add nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == GrapeAgencyApplication.NEW_PHOTO_REQUEST_CODE && data.getExtras() != null) {
			// The camera hands back a small picture in the "data" extra.
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == GrapeAgencyApplication.LOCAL_PHOTO_REQUEST_CODE && data.getData() != null) {
			try {
				bitmap = decode(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The next slot index is the current count: with two pictures already, the new one goes to
		// slot 2 and shows layout 3, then pics grows to 3. Results that arrive when four are
		// present, and failed decodes that leave bitmap null, are dropped.
		if (bitmap != null && pics.size() < 4) {
			write_recommend_imgs[pics.size()].setImageBitmap(bitmap);
			write_recommend_layouts[pics.size()].setVisibility(View.VISIBLE);
			pics.add(bitmaptoString(bitmap));
			if (pics.size() == 4) {
				write_recommend_img5.setVisibility(View.GONE);
			}
		}
	}

	/** Reads an album picture, shrunk so that its longer side is at most 800 px. */
	private Bitmap decode(Intent data) throws IOException {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first pass reads only the size, with no pixels, and consumes the stream, which is
		// why the uri is opened a second time below.
		opt.inJustDecodeBounds = true;
		InputStream is = getContentResolver().openInputStream(data.getData());
		BitmapFactory.decodeStream(is, null, opt);
		is.close();
		opt.inSampleSize = 1;
		// The sample size doubles until the longer side fits: a 3264x2448 image goes 1, 2, 4, 8
		// and is decoded at about 408x306. If the bounds can't be read, outWidth and outHeight are
		// -1 and the size stays 1.
		while (Math.max(opt.outWidth, opt.outHeight) / opt.inSampleSize > 800) {
			opt.inSampleSize *= 2;
		}
		opt.inJustDecodeBounds = false;
		is = getContentResolver().openInputStream(data.getData());
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		is.close();
		return bitmap;
	}

	public String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		// Quality 100 keeps the most detail at the largest size; Base64.DEFAULT also breaks the
		// output into lines.
		return Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Posts the recommendation, showing "正在发送" while it runs.
	 */
	private class WritRecoReasonAsyncTask extends ItotemAsyncTask<String, String, String> {
		public WritRecoReasonAsyncTask(Activity context, boolean interruptTask,
				boolean interruptIfRunning, boolean isShow) {
			super(context, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			}, interruptTask, interruptIfRunning, isShow, "正在发送");
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts as "" and stays "" when any of the three caught exceptions occurs, which
			// onPostExecute treats as a failure.
			String result = "";
			try {
				// pics is read here on the background thread; it is the list built in
				// onActivityResult.
				result = ItotemNetLib.getInstance(WritingRecoReasonActivity.this)
						.addGrapeReCommend(params[0], params[1], params[2], params[3], pics);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the exact string "succeed" counts as success; on failure the screen stays open
			// with its text and pictures, so the user can send again.
			if (result.equals("succeed")) {
				Toast.makeText(WritingRecoReasonActivity.this, "添加推荐成功!", Toast.LENGTH_SHORT).show();
				WritingRecoReasonActivity.this.setResult(200);
				WritingRecoReasonActivity.this.finish();
			} else {
				Toast.makeText(WritingRecoReasonActivity.this, "添加推荐失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

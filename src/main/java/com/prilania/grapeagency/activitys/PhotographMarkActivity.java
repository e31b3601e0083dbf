/*
 * Lets the user take or pick a wine-label photo, frame the label with a crop box and search by the
 * cropped image. onActivityResult puts the returned picture into the camera ImageView and reveals
 * the crop overlay and the confirm button. The confirm handler renders the ImageView to a bitmap,
 * cuts out the ScreenShotView rectangle, hands the cut-out to the application through setTemp and
 * starts ScanBarcodeAndPhotoWineListActivity.
 */
package com.prilania.grapeagency.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.view.ScreenShotView;

import java.io.FileNotFoundException;

/**
 * 拍酒标：拍照或从相册选一张酒标照片，用裁剪框框住酒标，交给搜索结果按酒标搜索
 */
public class PhotographMarkActivity extends BaseActivity {
	private TextView photograph_mark_title;
	private ImageView camera;
	private ScreenShotView screenShotView;
	private Button button_album;
	private Button button_capture;
	private Button button_album_chooseed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 搜索结果的返回键同时关闭本页
		GrapeAgencyApplication.photographMarkActivity = this;
		setContentView(R.layout.photograph_mark);
	}

	@Override
	protected void initView() {
		super.initView();
		photograph_mark_title = (TextView) findViewById(R.id.photograph_mark_title);
		camera = (ImageView) findViewById(R.id.camera);
		screenShotView = (ScreenShotView) findViewById(R.id.screenShotView1);
		button_album = (Button) findViewById(R.id.button_album);
		button_capture = (Button) findViewById(R.id.button_capture);
		button_album_chooseed = (Button) findViewById(R.id.button_album_chooseed);
	}

	@Override
	protected void setListener() {
		super.setListener();
		button_capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No output file is given, so the camera app returns only a small bitmap in the
				// result's extras.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), GrapeAgencyApplication.NEW_PHOTO_REQUEST_CODE);
			}
		});
		button_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, GrapeAgencyApplication.IMAGE_UNSPECIFIED);
				startActivityForResult(intent, GrapeAgencyApplication.LOCAL_PHOTO_REQUEST_CODE);
			}
		});
		button_album_chooseed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 裁下照片在框内显示的部分
				Bitmap shown = Bitmap.createBitmap(camera.getWidth(), camera.getHeight(), Bitmap.Config.RGB_565);
				camera.draw(new Canvas(shown));
				RectF rect = screenShotView.getRect();
				Bitmap label = Bitmap.createBitmap(shown, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
				// The box is reset only after its rectangle has been read, ready for the next
				// framing.
				screenShotView.reset();
				((GrapeAgencyApplication) getApplication()).setTemp(label);
				Intent intent = new Intent(PhotographMarkActivity.this, ScanBarcodeAndPhotoWineListActivity.class);
				// The value 300 travels in the intent's flags rather than in an extra, for the
				// result screen to read.
				intent.setFlags(300);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = null;
		if (requestCode == GrapeAgencyApplication.NEW_PHOTO_REQUEST_CODE) {
			// 相机把照片放在"data"里返回
			photo = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == GrapeAgencyApplication.LOCAL_PHOTO_REQUEST_CODE) {
			try {
				// If the stream cannot be opened, photo stays null and the screen is left as it
				// was.
				photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (photo != null) {
			camera.setImageBitmap(photo);
			// The crop box and the confirm button are made visible here, once a photo is shown.
			screenShotView.setVisibility(View.VISIBLE);
			button_album_chooseed.setVisibility(View.VISIBLE);
			photograph_mark_title.setText(R.string.screen_shot_alert);
		}
	}
}

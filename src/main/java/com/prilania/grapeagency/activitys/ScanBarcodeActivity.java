/*
 * Scans barcodes from the camera preview and, on the first decoded code, beeps and opens the
 * search results. The camera is opened in onResume and released in onPause, while the preview
 * surface arrives through the SurfaceHolder callbacks. The preview therefore starts from whichever
 * of onResume and surfaceCreated comes second. Each preview frame goes to a new DecodeTask unless
 * a decode is running or a code was already found, and the decoding flag is the state they share.
 */
package com.prilania.grapeagency.activitys;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.prilania.grapeagency.R;
import com.prilania.grapeagency.core.BaseActivity;

import java.io.IOException;

/**
 * 扫条码：相机预览的每一帧交给ZXing解码，解出的条码和手动输入一样打开搜索结果
 */
public class ScanBarcodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private TextView title;
	private Button left;
	private Button right;
	private SurfaceView preview_view;
	private Button scan_barcode_input_btn;
	private Camera camera;
	private Camera.Size size;
	/**
	 * Tells onResume whether the surface already exists and the preview can start at once.
	 */
	private boolean hasSurface = false;
	/** 正在解码或已解出条码时，新的预览帧不再解码 */
	private boolean decoding = false;
	/**
	 * Shared by every DecodeTask; the decoding flag keeps it to one decode at a time.
	 */
	private MultiFormatReader reader = new MultiFormatReader();
	private SoundPool soundPool;
	private int beep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_barcode);
		inteTitle();
		// One stream is enough for the single beep; load returns the sound id that play uses
		// later.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beep = soundPool.load(this, R.raw.beep, 1);
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("扫条码");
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
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		scan_barcode_input_btn = (Button) findViewById(R.id.scan_barcode_input_btn);
	}

	@Override
	protected void setListener() {
		super.setListener();
		preview_view.getHolder().addCallback(this);
		scan_barcode_input_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ScanBarcodeActivity.this, InputBarcodeActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset here so scanning resumes on return from the results screen, since a successful
		// decode leaves the flag set.
		decoding = false;
		camera = Camera.open();
		// Read once per camera open; each DecodeTask takes its width and height from it to lay out
		// the frame bytes.
		size = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(preview_view.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		// Cleared so that a surfaceCreated arriving while paused does not start a preview on a
		// released camera.
		camera = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoding) {
			return;
		}
		decoding = true;
		// Example: a 640x480 preview gives a task with width 640 and height 480, whose luminance
		// source covers the first 307200 bytes of the frame.
		new DecodeTask(size.width, size.height).execute(data);
	}

	/** 解出的条码：提示音，然后和手动输入一样以flags 200打开搜索结果 */
	private void found(String code) {
		soundPool.play(beep, 1, 1, 0, 0, 1);
		Intent intent = new Intent(this, ScanBarcodeAndPhotoWineListActivity.class);
		intent.setFlags(200);
		intent.putExtra("code", code);
		startActivity(intent);
	}

	/** 预览帧是NV21，前width*height个字节就是亮度，整帧交给ZXing */
	private class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private int width;
		private int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... params) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0], width, height, 0, 0, width, height, false);
			try {
				return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				return null;
			} finally {
				// Runs whether or not a code was found, so the reader starts clean for the next
				// frame.
				reader.reset();
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (result == null) {
				// Nothing was found in this frame, so the next one may be decoded; on success the
				// flag stays set and frames are ignored until onResume.
				decoding = false;
			} else {
				found(result.getText());
			}
		}
	}
}

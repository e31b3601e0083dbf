/*
 * Lets the user type a barcode by hand and opens the barcode and photo wine list with it. onCreate
 * sets the layout and the title bar: the left button closes the screen and the right one is
 * hidden. initView and setListener then bind the entry field and the confirm button.
 */
package com.prilania.grapeagency.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.core.BaseActivity;

/**
 * 手动输入条形码
 */
public class InputBarcodeActivity extends BaseActivity {
	/** 标题 */
	private TextView title;
	/** 左侧栏Button */
	private Button left;
	/** 右侧栏Button */
	private Button right;
	/** 输入框 */
	private EditText scan_barcode_edit;
	/** 输入完成 */
	private Button scan_barcode_enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_input);
		// Runs after setContentView because the title views are looked up in the layout that was
		// just set.
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("手动输入");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputBarcodeActivity.this.finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		scan_barcode_edit = (EditText) findViewById(R.id.scan_barcode_edit);
		scan_barcode_enter = (Button) findViewById(R.id.scan_barcode_enter);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void setListener() {
		super.setListener();
		scan_barcode_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read on each click, so the latest input is used.
				String barcode = scan_barcode_edit.getText().toString();
				if (v.getId() == R.id.scan_barcode_enter) {
					// Empty input only shows a prompt. Any other text, including text made only of
					// spaces, is sent on unchanged.
					if (!barcode.equals("") && barcode != null) {
						Intent intent = new Intent(InputBarcodeActivity.this, ScanBarcodeAndPhotoWineListActivity.class);
						// Sets the intent flags to 200, and the typed text travels under the key
						// code.
						intent.setFlags(200);
						intent.putExtra("code", barcode);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "请输入条形码！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}

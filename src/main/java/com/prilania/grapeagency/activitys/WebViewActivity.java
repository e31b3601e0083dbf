/*
 * Shows a purchase page: the title bar shows the "name" extra, and the WebView loads the "url"
 * extra once in onCreate with JavaScript enabled.
 */
package com.prilania.grapeagency.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.prilania.grapeagency.core.BaseActivity;

/**
 * 购买页面：标题为商家名(name)，在WebView里打开购买链接(url)
 */
public class WebViewActivity extends BaseActivity {

	private Button left, right;
	private TextView title;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_buy_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("name"));
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		// The left button finishes the activity, closing the page with it.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.webview_buy);
		webview.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开，不跳到浏览器
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}

package com.prilania.grapeagency.core;

import android.app.Activity;

/**
 * Base of the app's screens: each time the screen becomes visible, after the subclass's onCreate
 * and before its onResume, it looks up its views, fills them and sets their listeners, in that
 * order.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onStart() {
		// Runs on every return to the screen, not only the first, so the three hooks must tolerate
		// running again.
		super.onStart();
		initView();
		initData();
		setListener();
	}

	protected void initView() {
	}

	protected void initData() {
	}

	protected void setListener() {
	}
}

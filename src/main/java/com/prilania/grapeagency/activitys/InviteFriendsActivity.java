/*
 * Offers two ways to invite friends. The contacts row opens the messaging app with a prepared
 * invitation text. The microblog row opens the share screen when a login token is stored, and the
 * login screen otherwise. Both rows share one click listener that switches on the view id, and the
 * preferences helper is fetched in onCreate, before any click reads the token.
 */
package com.prilania.grapeagency.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.common.ToastAlone;

/**
 * 邀请好友界面的activity
 */
public class InviteFriendsActivity extends BaseActivity {
	/** 标题 */
	private TextView title;
	/** 左侧栏Button */
	private Button left;
	/** 右侧栏Button */
	private Button right;

	/** 手机通讯录 */
	private RelativeLayout invite_friends_layout_phone_linkman;
	/** 新浪微博 */
	private RelativeLayout invite_friends_layout_weibo_linkman;

	/**
	 * Read by the click listener to check the stored pts_token value.
	 */
	private SharedPreferencesUtil spUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.invite_friends_layout);
		spUtils = SharedPreferencesUtil.getinstance(this);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("邀请好友");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		// Only the left button is used, to close the screen; the right one is hidden.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InviteFriendsActivity.this.finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		invite_friends_layout_phone_linkman = (RelativeLayout) findViewById(R.id.invite_friends_layout_phone_linkman);
		invite_friends_layout_weibo_linkman = (RelativeLayout) findViewById(R.id.invite_friends_layout_weibo_linkman);

	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void setListener() {
		super.setListener();
		invite_friends_layout_phone_linkman.setOnClickListener(listener);
		invite_friends_layout_weibo_linkman.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids other than the two rows fall through with no action.
			switch (v.getId()) {
			case R.id.invite_friends_layout_phone_linkman:
				sendSMS();
				break;
			case R.id.invite_friends_layout_weibo_linkman:
				// An empty or missing token counts as logged out: a prompt is shown and the login
				// screen opens instead of sharing.
				if (TextUtils.isEmpty(spUtils.getString("pts_token"))) {
					ToastAlone.showToast(InviteFriendsActivity.this, "请先登录", Toast.LENGTH_SHORT);
					Intent intent = new Intent(InviteFriendsActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(InviteFriendsActivity.this, SinaShareActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};

	private void sendSMS() {
		// The smsto: URI names no recipient, so the user chooses who receives the message.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", "葡萄社是一个葡萄酒爱好者的分享社区。大家聚集在这里，推荐优质酒款，交流评酒心得，分享购酒经验，回答关于葡萄酒的各种问题。下载地址 >>>http://www.wine-community.example");
		sendIntent.setType("vnd.android-dir/mms-sms"); // 设置发送短信类型
		// Uses request code 1002 instead of startActivity, so any result comes back to this
		// activity under that code.
		startActivityForResult(sendIntent, 1002);
	}
}

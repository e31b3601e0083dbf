package com.prilania.grapeagency.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilania.grapeagency.AppTestCase;
import com.prilania.grapeagency.been.ThirdPartBean;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J5, J6, J9, J10: a wine's recommendations and reviews, writing a comment and a recommendation. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsAndReviewsTest extends AppTestCase {

	static final String LAFITE = "e41488a7447674f635cba5bd84b11d49";

	/** Logs in as the login screen does: the server's token and user id in the prefs. */
	static void login() throws Exception {
		ThirdPartBean user = ItotemNetLib.getInstance(RuntimeEnvironment.getApplication())
				.getLogin("wang@example.com", "wine123", "2", "");
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		prefs.setString("user_id", user.userid);
		prefs.setString("pts_token", user.pts_token);
	}

	static Intent wine(Class<?> screen, String cn, String en) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("md5id", LAFITE)
				.putExtra(cn, "拉菲传奇波尔多红葡萄酒").putExtra(en, "Lafite Legende Bordeaux");
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		settle();
	}

	/** Sends a text screen's "发送" with that text; the screen returns 200 and closes on success. */
	static void send(Activity reason, String text) {
		((EditText) reason.findViewById(R.id.writing_recommend_et_content)).setText(text);
		click(reason, R.id.right);
	}

	/** The reason screen closed with 200: its caller gets that result and closes too. */
	static void closesBoth(Activity writing, Activity reason) {
		assertTrue(reason.isFinishing());
		assertEquals(200, shadowOf(reason).getResultCode());
		shadowOf(writing).receiveResult(shadowOf(writing).getNextStartedActivityForResult().intent, 200, null);
		assertTrue(writing.isFinishing());
	}

	@Test
	public void writingARecommendationNeedsATypeAndStars() throws Exception {
		login();
		WritingRecommendActivity writing = start(WritingRecommendActivity.class, wine(WritingRecommendActivity.class, "c_name", "e_name"));
		click(writing, R.id.writing_recommend_writing_recommend);
		assertEquals("请选择要推荐的分类!", ShadowToast.getTextOfLatestToast());
		click(writing, R.id.writing_recommend_frame3);
		click(writing, R.id.writing_recommend_writing_recommend);
		assertEquals("请选择要推荐的指数!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendWithTypeStarsReasonAndPicture() throws Exception {
		login();
		WritingRecommendActivity writing = start(WritingRecommendActivity.class, wine(WritingRecommendActivity.class, "c_name", "e_name"));
		assertEquals("名庄名酒", ((TextView) writing.findViewById(R.id.writing_recommend_type3)).getText().toString());
		click(writing, R.id.writing_recommend_frame3);
		RatingBar stars = (RatingBar) writing.findViewById(R.id.writing_recommend_ratingbar);
		stars.setRating(4);
		stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4, true);
		click(writing, R.id.writing_recommend_writing_recommend);
		WritingRecoReasonActivity reason = follow(writing);

		// A picture from the camera
		click(reason, R.id.write_recommend_img5);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(reason).getNextStartedActivityForResult().intent;
		shadowOf(reason).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, reason.findViewById(R.id.write_recommend_layout1).getVisibility());

		send(reason, "名庄出品，值得收藏。");
		assertEquals("添加推荐成功!", ShadowToast.getTextOfLatestToast());
		closesBoth(writing, reason);
	}

	@Test
	public void commentOnAWine() throws Exception {
		login();
		WritingCommentActivity writing = start(WritingCommentActivity.class, wine(WritingCommentActivity.class, "c_name", "e_name"));
		writing.findViewById(R.id.writing_comment_like).performClick();
		click(writing, R.id.writing_commend_writing_commend);
		WritingReasonActivity reason = follow(writing);
		send(reason, "酒体平衡，回味悠长。");
		assertEquals("添加评论成功请等待审核!", ShadowToast.getTextOfLatestToast());
		closesBoth(writing, reason);
	}
}

package com.prilania.grapeagency.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilania.grapeagency.AppTestCase;
import com.prilania.grapeagency.been.ThirdPartBean;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The community: my feed, other users' pages and follows, friends lists, collection, reminders, messages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends AppTestCase {

	/** Logs in as LoginActivity does: the server's user id and token go to the preferences. */
	private static void login(String email, String password) throws Exception {
		ThirdPartBean bean = ItotemNetLib.getInstance(RuntimeEnvironment.getApplication()).getLogin(email, password, "2", "test-device");
		SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		share.setString("user_id", bean.userid);
		share.setString("pts_token", bean.pts_token);
	}

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void systemMessagesList() throws Exception {
		login("wang@example.com", "wine123");
		NewsActivity news = start(NewsActivity.class, new Intent());
		ListView list = (ListView) news.findViewById(R.id.my_news_listview);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("你的推荐《拉菲传奇波尔多红葡萄酒》被评为本周精选。", rowText(list, 0, R.id.my_news_item_grade));
	}

	@Test
	public void emptyOrRefusedMessagesSaySo() throws Exception {
		JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
		data.add("sysmessages", new JsonArray());
		Path file = Files.createTempFile("data", ".json");
		Files.writeString(file, data.toString(), StandardCharsets.UTF_8);
		System.setProperty("backend.data", file.toString());
		try {
			BackendServer.reset();
		} finally {
			System.clearProperty("backend.data");
		}
		login("wang@example.com", "wine123");
		NewsActivity news = start(NewsActivity.class, new Intent());
		assertEquals("没有系统消息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) news.findViewById(R.id.my_news_listview)).getAdapter().getCount());

		SharedPreferencesUtil.getinstance(news).setString("pts_token", "expired");
		start(NewsActivity.class, new Intent());
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Stand-in for the Sina Weibo Android SDK's statuses API: update records the post here instead of
 * publishing it on Weibo, and reports success with the new status as JSON.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StatusesAPI {

	/** The posts made, oldest first. */
	public static final List<String> posts = new ArrayList<String>();

	public StatusesAPI(Oauth2AccessToken token) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		int id;
		synchronized (posts) {
			posts.add(content);
			id = posts.size();
		}
		// Calls back synchronously, unlike the SDK's worker thread.
		listener.onComplete("{\"id\":" + id + ",\"text\":" + JSONObject.quote(content) + "}");
	}
}

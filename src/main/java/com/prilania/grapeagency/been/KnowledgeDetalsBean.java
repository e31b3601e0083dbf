/*
 * Holds one knowledge-base article's text, image links and voice link, all parsed from JSON; the
 * other overrides return null.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知识库详情
 */
public class KnowledgeDetalsBean extends BaseBean<KnowledgeDetalsBean>{

	public String text ; //详情文本
	public String[] pic ; //图片链接
	public String voiceurl; //语音链接



	@Override
	public KnowledgeDetalsBean parseJSON(JSONObject jsonObj) {
		text= jsonObj.optString("text");
		voiceurl= jsonObj.optString("voiceurl");
		JSONArray jsArr = jsonObj.optJSONArray("pic");
		// pic is allocated only for a non-empty array. A missing or empty pic key therefore leaves
		// it null, and callers must check before indexing.
		if (jsArr != null && jsArr.length() > 0) {
			pic = new String[jsArr.length()];
			for (int i = 0; i < jsArr.length(); i++) {
				pic[i] = jsArr.optString(i);
			}
		}
		

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public KnowledgeDetalsBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}

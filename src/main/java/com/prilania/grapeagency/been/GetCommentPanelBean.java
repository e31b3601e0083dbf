/*
 * Parses a comment panel reply: state and code strings plus one CommentPanelBean per element of
 * the result array, appended to panel.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCommentPanelBean extends BaseBean {
	public String state;
	public String code;
	public String result;
	/**
	 * Created at construction and never cleared, so each parseJSON call appends to the entries
	 * already held.
	 */
	public List<CommentPanelBean> panel=new ArrayList<CommentPanelBean>();
	/**
	 * After parsing, this refers to the last entry added, or stays null when the array is empty or
	 * missing.
	 */
	public CommentPanelBean panelBean;


	@Override
	public GetCommentPanelBean parseJSON(JSONObject jsonObj) {
		state=jsonObj.optString("state");
		code=jsonObj.optString("code");
		// A reply without a result array, such as an error, leaves panel empty.
		JSONArray  result=jsonObj.optJSONArray("result");
		for(int i=0;result!=null&&i<result.length();i++){
			panelBean=new CommentPanelBean();
			panelBean = panelBean.parseJSON(result.optJSONObject(i));
			panel.add(panelBean);
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public Object cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}

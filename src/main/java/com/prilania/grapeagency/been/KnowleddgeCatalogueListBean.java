/*
 * Parses a catalogue list response. After state "1" and code "AX0001" are confirmed, each element
 * of the result array becomes a KnowleddgeCatalogueBean appended to list in array order. Any other
 * state or code returns early with list still null.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowleddgeCatalogueListBean extends BaseBean<KnowleddgeCatalogueListBean> {

	public String state;
	public List<KnowleddgeCatalogueBean> list;
	public String code;

	private static final long serialVersionUID = 1L;

	@Override
	public KnowleddgeCatalogueListBean parseJSON(JSONObject jsonObj){
		state = jsonObj.optString("state");
		code= jsonObj.optString("code");
		if (null == state || !state.equals("1") || null == code || !code.equals("AX0001")) {
			return this;
		}
		JSONArray jsArr = jsonObj.optJSONArray("result");
		// A success response without a result array also leaves list null, while an empty array
		// yields an empty list. A non-object element reaches the child parseJSON as null and
		// throws.
		if (jsArr != null) {
			list = new ArrayList<KnowleddgeCatalogueBean>();
			int resultlen = jsArr.length();
			for (int i = 0; i < resultlen; i++) {
				KnowleddgeCatalogueBean catalogueBean = new KnowleddgeCatalogueBean();
				catalogueBean.parseJSON(jsArr.optJSONObject(i));
				list.add(catalogueBean);
			}
		}

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public KnowleddgeCatalogueListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}

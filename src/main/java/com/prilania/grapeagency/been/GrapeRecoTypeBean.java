/*
 * Carries one recommendation type as a tid and name pair parsed from JSON; the other three
 * overrides return null.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

//葡萄推荐类型
public class GrapeRecoTypeBean extends BaseBean<GrapeRecoTypeBean> {

	private static final long serialVersionUID = 1L;

	public String tid;

	public String name;



	@Override
	public JSONObject toJSON() {

		return null;
	}

	@Override
	public GrapeRecoTypeBean parseJSON(JSONObject jsonObj) {

		// A null jsonObj is skipped, so tid and name keep their previous values (null on a fresh
		// bean), and the call still returns this.
		if (jsonObj != null) {

			tid = jsonObj.optString("tid");
			name = jsonObj.optString("name");
			
		}
		return this;
	}

	@Override
	public GrapeRecoTypeBean cursorToBean(Cursor cursor) {

		return null;
	}

	@Override
	public ContentValues beanToValues() {

		return null;
	}

}

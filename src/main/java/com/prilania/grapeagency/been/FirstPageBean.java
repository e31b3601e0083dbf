/*
 * Parses the first page reply into the list of recommended wines, a RecommendBean built from the
 * baike object, and the cutimgip string. parseJSON checks only state, not code, and then reads
 * everything from the nested result object.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstPageBean extends BaseBean<FirstPageBean>{

	public String state;
	public String code;
	public List<FirstBean> list;//好酒推荐
	public RecommendBean recommend;
	public String cutimgip;
	@Override
	public FirstPageBean parseJSON(JSONObject jsonObj) {
		state = jsonObj.optString("state");
		// Unlike the listing beans, any code is accepted as long as state is "1"; otherwise list,
		// recommend and cutimgip stay null.
		if(null!=state && state.equals("1") ){
			JSONObject result = jsonObj.optJSONObject("result");
			if(null!=result){
				cutimgip = result.optString("cutimgip");
				//好酒推荐
				JSONArray data = result.optJSONArray("reco");
				// list stays null when reco is missing, and becomes an empty list when reco is an
				// empty array.
				if (null != data) {
					list = new ArrayList<FirstBean>();
					
					int count = data.length();
					for (int i = 0; i < count; i++) {
						FirstBean firstBean = new FirstBean();
						firstBean.parseJSON(data.optJSONObject(i));
						list.add(firstBean);
					}
					
				}
				// recommend is created whenever result is present, whether or not it carries a
				// baike object.
				recommend = new RecommendBean();
				JSONObject baike = result.optJSONObject("baike");
				recommend.parseJSON(baike);
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public FirstPageBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}

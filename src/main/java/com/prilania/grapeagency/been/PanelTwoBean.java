/*
 * Fills one panel entry from a JSON object. It copies six string fields, shortens the display name
 * for package entries, and turns up to three optional nested arrays into lists of PanelThreeBean,
 * passing each element to that bean's own parseJSON. Each list is created only when its key is
 * present, so a null list means the key was absent and an empty list means the array was empty.
 * The method changes and returns the same instance, so it can be chained after construction.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanelTwoBean extends BaseBean<PanelTwoBean>{
	public String id , name , sname, expid, pid, svalue;
	public List<PanelThreeBean> arealist;
	public List<PanelThreeBean> tangfenlist;
	public List<PanelThreeBean> grapesclasslist;
	
	@Override
	public PanelTwoBean parseJSON(JSONObject jsonObj) {
		id = jsonObj.optString("id");
		name = jsonObj.optString("name");
		sname = jsonObj.optString("sname");
		expid = jsonObj.optString("expid");
		pid = jsonObj.optString("pid");
		svalue = jsonObj.optString("svalue");
		
		// For package entries whose name ends in 装, that suffix is trimmed, so "瓶装" becomes "瓶";
		// any such name starting with 礼盒, such as "礼盒精装", becomes just "礼盒". sname is never null
		// here because optString returns an empty string for a missing key.
		if ( sname.equals("package") && name.endsWith("装") )
		{
			if ( name.startsWith("礼盒"))
			{
				name = "礼盒";
			}
			else
			{
				name = name.substring(0, name.length()-1);
			}
		}
				
		
		JSONArray area_jsa = jsonObj.optJSONArray("area");
		if ( area_jsa != null )
		{
			arealist = new ArrayList<PanelThreeBean>();
			for (int i = 0; i < area_jsa.length(); i++) {
				PanelThreeBean panelThreeBean = new PanelThreeBean();
				JSONObject jso = area_jsa.optJSONObject(i);
				panelThreeBean.parseJSON(jso);
				arealist.add(panelThreeBean);
			}
		}
		
		JSONArray tangfen_jsa = jsonObj.optJSONArray("tangfen");
		if ( tangfen_jsa != null )
		{
			tangfenlist = new ArrayList<PanelThreeBean>();
			for (int i = 0; i < tangfen_jsa.length(); i++) {
				PanelThreeBean panelThreeBean = new PanelThreeBean();
				JSONObject jso = tangfen_jsa.optJSONObject(i);
				panelThreeBean.parseJSON(jso);
				tangfenlist.add(panelThreeBean);
			}
		}
		
		JSONArray grapesclass_jsa = jsonObj.optJSONArray("grapesclass");
		if ( grapesclass_jsa != null )
		{
			grapesclasslist = new ArrayList<PanelThreeBean>();
			for (int i = 0; i < grapesclass_jsa.length(); i++) {
				PanelThreeBean panelThreeBean = new PanelThreeBean();
				JSONObject jso = grapesclass_jsa.optJSONObject(i);
				panelThreeBean.parseJSON(jso);
				grapesclasslist.add(panelThreeBean);
			}
		}
		
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public PanelTwoBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}

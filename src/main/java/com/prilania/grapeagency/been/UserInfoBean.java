/*
 * Holds one user's profile as read from JSON: nickname, avatar, contact, location, birth date,
 * blood type, education, job, marriage status, and follower, following and recommendation counts.
 * Several attributes come as a pair of an id field and a matching name field, such as pro and
 * proname or blood and bloodname. Both halves are copied as sent, with no check that they agree.
 * Every value, counts included, is kept as a string.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * android获取个人信息参数内容
 * */
public class UserInfoBean extends BaseBean<UserInfoBean> {
	public String nickname;// 昵称
	public String astro;// 星座
	public String astroname;// 星座名称
	public String avaster;// 头像
	public String sex;// 性别
	public String sexname;
	public String description;// 个人简介
	public String email;// 个人邮箱
	public String userid;
	public String pro;// 省份id
	public String proname;// 省份名称
	public String city;// 城市id
	public String cityname;// 城市名称
	public String birthday;// 生日
	public String blood;// 血型ID
	public String bloodname;// 血型
	public String educ;// 教育学历ID
	public String educname;
	public String prof;// 个人社会职位ID
	public String profname;
	public String marr;// 婚姻状况ID
	public String marrname;
	/**
	 * These counts are text, so a caller needing numbers must parse them and handle "".
	 */
	public String fans_num;// 粉丝数
	public String follow_num;// 关注数
	public String recomment_num;// 推荐数

	@Override
	public UserInfoBean parseJSON(JSONObject jsonObj) {
		// jsonObj must not be null. Any key it lacks becomes "" through optString, so no field is
		// left null after a successful parse.
		nickname = jsonObj.optString("nickname");
		astro = jsonObj.optString("astro");
		astroname = jsonObj.optString("astroname");
		avaster = jsonObj.optString("avaster");
		sex = jsonObj.optString("sex");
		sexname = jsonObj.optString("sexname");
		description = jsonObj.optString("description");
		email = jsonObj.optString("email");
		userid = jsonObj.optString("userid");
		pro = jsonObj.optString("pro");
		proname = jsonObj.optString("proname");
		city = jsonObj.optString("city");
		cityname = jsonObj.optString("cityname");
		birthday = jsonObj.optString("birthday");
		blood = jsonObj.optString("blood");
		bloodname = jsonObj.optString("bloodname");
		educ = jsonObj.optString("educ");
		educname = jsonObj.optString("educname");
		prof = jsonObj.optString("prof");
		profname = jsonObj.optString("profname");
		marr = jsonObj.optString("marr");
		marrname = jsonObj.optString("marrname");
		fans_num = jsonObj.optString("fans_num");
		follow_num = jsonObj.optString("follow_num");
		recomment_num = jsonObj.optString("recomment_num");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UserInfoBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}

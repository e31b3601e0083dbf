/*
 * Application subclass that holds process-wide state in public static fields, so any screen can
 * read or change it without a reference to this object. This state covers screen size, list
 * positions, photo request codes and lookup maps. onCreate fills the shared stateCode table, and
 * getHashMap derives a name-to-index map from currentLetterStr. Two fields belong to the instance
 * instead: a held Bitmap and a catalogue bean.
 */
package com.prilania.grapeagency.core;

import android.app.Activity;
import android.graphics.Bitmap;

import com.prilania.grapeagency.activitys.PhotographMarkActivity;
import com.prilania.grapeagency.been.KnowleddgeCatalogueListBean;
import com.prilania.grapeagency.been.SinaFriendsInfoBean;
import com.iss.app.IssAppContext;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * IssApp弥补了一些配置信息
 */
public class GrapeAgencyApplication extends IssAppContext {

	public static final int STATUS_CENTER = 2;
	public static final int STATUS_RIGHT = 3;
	/**
	 * STATUS_POSITION starts at STATUS_CENTER and is mutable, so it can later hold STATUS_RIGHT or
	 * any other int.
	 */
	public static int STATUS_POSITION = STATUS_CENTER;
	public static String CUT_IMG_IP = "";
	public static String preLetterStr = "";
	public static String currentLetterStr = "";
	public static int choposition1;
	public static int choposition2;
	public static int firstVisibleItem;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * NONE is 0. NEW_PHOTO_REQUEST_CODE, PHOTOZOOM and LOCAL_PHOTO_REQUEST_CODE hold the distinct
	 * values 1, 2 and 3.
	 */
	public static final int NONE = 0; 
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int NEW_PHOTO_REQUEST_CODE = 1; // 新拍照片返回码
	public static final int LOCAL_PHOTO_REQUEST_CODE = 3; // 本地照片返回码
	/**
	 * Both sizes start at 0, so a reader sees 0 until something assigns them.
	 */
	public static int SCREENHIGHT = 0;
	public static int SCREENWIDTH = 0;
	public static Activity personalProCity = null;
	public static int maxitemcount;
	public static int widthAndHeigh = 0;
	public static PhotographMarkActivity photographMarkActivity = null;
	/**
	 * placeint and placestr map in opposite directions, but nothing in this class fills them or
	 * keeps them consistent.
	 */
	public static HashMap<Integer, String> placeint = new HashMap<Integer, String>();
	public static HashMap<String, Integer> placestr = new HashMap<String,Integer>();
	public static HashMap<Integer, SinaFriendsInfoBean> appCheckSinaFriendsList = new HashMap<Integer,SinaFriendsInfoBean>();
	public static boolean isServiceRun  = false;
	public static String [] ImageUrl = new String[2];
	private Bitmap temp;

	/** 把 currentLetterStr 按逗号拆分，记录每项（从第二项起）的下标 */
	public static HashMap<String,Integer> getHashMap()
	{   
		// Example: "#,A,B" splits to ["#","A","B"], and the loop from index 1 yields {A=1, B=2}.
		// An empty string gives [""] and so an empty map. A repeated item keeps its last index.
		String [] ary =  currentLetterStr.split(",");
		HashMap<String,Integer>  hashmap = new HashMap<String, Integer>();
		for (int i = 1; i < ary.length; i++)
		{
			hashmap.put(ary[i], i);
		}
		return hashmap;
	}

	public Bitmap getTemp() {
		return temp;
	}

	public void setTemp(Bitmap temp) {
		this.temp = temp;
 		new SoftReference<Bitmap>(this.temp);
	}
	/**
	 * Lookups made before onCreate has run find nothing in this table.
	 */
	public static HashMap<String,String> stateCode = new HashMap<String, String>();
 
	public KnowleddgeCatalogueListBean mCatalogueListBean;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Several codes share one message, such as BL0001 and BL0005, or BL0020 and BL0021. put
		// overwrites, so running this again only refreshes the same entries.
		stateCode.put("BR0004", "此邮箱已被注册");
		stateCode.put("BR0010", "此昵称已被注册，换一个试试吧");
		stateCode.put("BR0040","用户不存在");
		
		stateCode.put("BL0101","用户未验证邮箱");
		stateCode.put("BL0001","用户名或密码不正确");
		stateCode.put("BL0005", "用户名或密码不正确");
		stateCode.put("BL0016", "验证码不正确");
		stateCode.put("BL0020", "操作次数过多，请1小时后再尝试登录");
		stateCode.put("BL0021", "操作次数过多，请1小时后再尝试登录");
		stateCode.put("BL0019", "操作次数过多，需要输入验证码");
		
		stateCode.put("BOS001", "该账号没有绑定新浪微博");
		stateCode.put("BOS002", "该账号没有绑定腾讯微博");
		stateCode.put("BOS004", "绑定账号过期");
		stateCode.put("BOS006", "该账号已被绑定");
		
		stateCode.put("BU0011", "此邮箱已被占用，换个试试吧");
		stateCode.put("BU0032", "密码输入错误");
		stateCode.put("BU0038", "昵称含有敏感词");
		stateCode.put("BU0041", "账号已经绑定邮箱");
	}
}

/*
 * Base for network data parsing that keeps the Context passed in.
 */
package com.prilania.grapeagency.network;

import android.content.Context;

/**
 * 网络数据解析类
 */
public class ItotemParse {

	protected Context mContext;
	// 构造方法
	public ItotemParse(Context context) {
		mContext = context;

	}

	
}

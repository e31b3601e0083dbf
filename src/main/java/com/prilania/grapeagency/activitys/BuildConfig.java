package com.prilania.grapeagency.activitys;

public final class BuildConfig {
	public final static boolean DEBUG = true;	
}

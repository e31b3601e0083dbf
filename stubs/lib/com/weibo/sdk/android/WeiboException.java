/*
 * Stand-in for the Sina Weibo Android SDK's API error (the stand-in never raises it).
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}

/*
 * Stand-in for the Sina Weibo Android SDK's sign-in dialog error (the stand-in never raises it).
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}

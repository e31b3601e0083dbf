package com.prilania.grapeagency.activitys;

import com.prilania.grapeagency.core.BaseActivity;

/**
 * 拍酒标
 */
public class PhotographMarkActivity extends BaseActivity {
}

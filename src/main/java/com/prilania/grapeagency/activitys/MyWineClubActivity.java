/*
 * An empty activity whose behaviour all comes from BaseActivity.
 */
package com.prilania.grapeagency.activitys;

import com.prilania.grapeagency.core.BaseActivity;

public class MyWineClubActivity extends BaseActivity{
}

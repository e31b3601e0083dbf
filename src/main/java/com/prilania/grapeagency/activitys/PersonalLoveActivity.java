/*
 * Lets the user pick one of six marital-status rows and records the choice in position as a code
 * from 1 to 6, showing only the marker button of the chosen row. initData seeds position and the
 * markers from the stored "user_marr_id" preference. The shared click listener updates both
 * whenever a row is tapped. Leaving through the left header button or the Back key does one of two
 * things. If a choice exists, it passes position as a string to EditPersonalInfoAycTask. If
 * position is still 0, it just finishes. initData and the listener dereference the button fields,
 * so initView must have run before either of them.
 */
package com.prilania.grapeagency.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

/**
 * 描述：修改个人信息--婚姻状况
 */
public class PersonalLoveActivity extends BaseActivity {
    /**
     * The six tappable rows, one per marital status. The view id of the tapped row decides which
     * code the listener stores.
     */
    private RelativeLayout danshen, jiaowangzhong, yihun, fenju, liyi, sangou;
    /**
     * Marker buttons paired with the rows above in the same order. Once a choice exists, exactly
     * one of them is VISIBLE and the other five are GONE. Until then, none of them is touched.
     */
    private Button danshen_button, jiaowangzhong_button, yihun_button, fenju_button, liyi_button, sangou_button;
    private TextView title;
    private Button left, right;
    /**
     * Chosen status code, from 1 to 6 in the row order above. 0 is the int default and means
     * nothing was stored and nothing was tapped. Both exit paths treat 0 as nothing to save.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before inteTitle runs. Otherwise every findViewById there
        // returns null and title.setText throws.
        setContentView(R.layout.personal_love);
        inteTitle();
    }

    /**
     * Sets up the header: a fixed title, a hidden right button, and a left button whose click
     * logic is the same as the Back branch in onKeyDown. The two exit paths must be changed
     * together.
     */
    private void inteTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText("婚姻状况");
        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        // INVISIBLE rather than GONE hides the right button but keeps its space in the layout.
        right.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is read at click time, so it holds the latest row tap or else the value
                // loaded in initData.
                if (position != 0) {
                    // The status code goes in the twelfth of fourteen arguments (index 11), and
                    // every other slot is null. For example, position 3 sends "3" at index 11.
                    // finish() is not called on this branch.
                    new EditPersonalInfoAycTask(PersonalLoveActivity.this).execute(null, null, null, null, null, null, null, null, null, null, null, position + "", null, null);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Intercepts only the Back key and repeats the left button's decision, so both exits send the
     * same argument list.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (position != 0) {
                new EditPersonalInfoAycTask(PersonalLoveActivity.this).execute(null, null, null, null, null, null, null, null, null, null, null, position + "", null, null);
            } else {
                finish();
            }
            // Back goes no further, so a started save keeps the screen until the task ends.
            return true;
        }
        // Every other key gets the default handling unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        super.initView();
        // These lookups fill the fields that initData and setListener dereference, so those fields
        // stay null until this method has run.
        danshen = (RelativeLayout) findViewById(R.id.setting_personal_love_danshen);
        jiaowangzhong = (RelativeLayout) findViewById(R.id.setting_personal_love_jiaowangzhong);
        yihun = (RelativeLayout) findViewById(R.id.setting_personal_love_yihun);
        fenju = (RelativeLayout) findViewById(R.id.setting_personal_love_fenju);
        liyi = (RelativeLayout) findViewById(R.id.setting_personal_love_liyi);
        sangou = (RelativeLayout) findViewById(R.id.setting_personal_love_sangou);
        danshen_button = (Button) findViewById(R.id.setting_personal_love_danshen_button);
        jiaowangzhong_button = (Button) findViewById(R.id.setting_personal_love_jiaowangzhong_button);
        yihun_button = (Button) findViewById(R.id.setting_personal_love_yihun_button);
        fenju_button = (Button) findViewById(R.id.setting_personal_love_fenju_button);
        liyi_button = (Button) findViewById(R.id.setting_personal_love_liyi_button);
        sangou_button = (Button) findViewById(R.id.setting_personal_love_sangou_button);
    }

    @Override
    protected void initData() {
        super.initData();
        // The stored id is read three times. If it is null or empty, the switch is skipped,
        // leaving position at 0 and every marker button as the layout inflated it.
        if (SharedPreferencesUtil.getinstance(PersonalLoveActivity.this).getString("user_marr_id") != null && SharedPreferencesUtil.getinstance(PersonalLoveActivity.this).getString("user_marr_id").length() > 0) {
            // Integer.parseInt throws NumberFormatException for a non-numeric stored value. A
            // number outside 1 to 6 matches no case, so position stays 0, as if nothing were
            // stored.
            switch (Integer.parseInt(SharedPreferencesUtil.getinstance(PersonalLoveActivity.this).getString("user_marr_id"))) {
                // Example: a stored "1" sets position to 1 and shows only danshen_button. The
                // cases for codes 2 to 6 follow the same code-to-row mapping as the click
                // listener, and the two must stay in step.
                case 1:
                    position = 1;
                    danshen_button.setVisibility(View.VISIBLE);
                    jiaowangzhong_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.GONE);
                    fenju_button.setVisibility(View.GONE);
                    liyi_button.setVisibility(View.GONE);
                    sangou_button.setVisibility(View.GONE);
                    break;
                case 2:
                    position = 2;
                    jiaowangzhong_button.setVisibility(View.VISIBLE);
                    danshen_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.GONE);
                    fenju_button.setVisibility(View.GONE);
                    liyi_button.setVisibility(View.GONE);
                    sangou_button.setVisibility(View.GONE);
                    break;
                case 3:
                    position = 3;
                    jiaowangzhong_button.setVisibility(View.GONE);
                    danshen_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.VISIBLE);
                    fenju_button.setVisibility(View.GONE);
                    liyi_button.setVisibility(View.GONE);
                    sangou_button.setVisibility(View.GONE);
                    break;
                case 4:
                    position = 4;
                    jiaowangzhong_button.setVisibility(View.GONE);
                    danshen_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.GONE);
                    fenju_button.setVisibility(View.VISIBLE);
                    liyi_button.setVisibility(View.GONE);
                    sangou_button.setVisibility(View.GONE);
                    break;
                case 5:
                    position = 5;
                    jiaowangzhong_button.setVisibility(View.GONE);
                    danshen_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.GONE);
                    fenju_button.setVisibility(View.GONE);
                    liyi_button.setVisibility(View.VISIBLE);
                    sangou_button.setVisibility(View.GONE);
                    break;
                case 6:
                    position = 6;
                    jiaowangzhong_button.setVisibility(View.GONE);
                    danshen_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.GONE);
                    fenju_button.setVisibility(View.GONE);
                    liyi_button.setVisibility(View.GONE);
                    sangou_button.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // One listener serves all six rows and tells them apart by view id.
        danshen.setOnClickListener(listener);
        jiaowangzhong.setOnClickListener(listener);
        yihun.setOnClickListener(listener);
        fenju.setOnClickListener(listener);
        liyi.setOnClickListener(listener);
        sangou.setOnClickListener(listener);
    }

    /**
     * Assigned in a field initializer, which runs during construction, before any lifecycle
     * callback such as onCreate.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case stores its row's code and shows only that row's marker. Tapping the same
            // row again leaves the state unchanged, and tapping another row moves the single check
            // mark. An id outside the six rows changes nothing.
            switch (v.getId()) {
                // Code 1. The cases below continue in row order up to 6, and that code is what the
                // exit paths send.
                case R.id.setting_personal_love_danshen:
                    position = 1;
                    danshen_button.setVisibility(View.VISIBLE);
                    jiaowangzhong_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.GONE);
                    fenju_button.setVisibility(View.GONE);
                    liyi_button.setVisibility(View.GONE);
                    sangou_button.setVisibility(View.GONE);
                    break;
                case R.id.setting_personal_love_jiaowangzhong:
                    position = 2;
                    jiaowangzhong_button.setVisibility(View.VISIBLE);
                    danshen_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.GONE);
                    fenju_button.setVisibility(View.GONE);
                    liyi_button.setVisibility(View.GONE);
                    sangou_button.setVisibility(View.GONE);
                    break;
                case R.id.setting_personal_love_yihun:
                    position = 3;
                    jiaowangzhong_button.setVisibility(View.GONE);
                    danshen_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.VISIBLE);
                    fenju_button.setVisibility(View.GONE);
                    liyi_button.setVisibility(View.GONE);
                    sangou_button.setVisibility(View.GONE);
                    break;
                case R.id.setting_personal_love_fenju:
                    position = 4;
                    jiaowangzhong_button.setVisibility(View.GONE);
                    danshen_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.GONE);
                    fenju_button.setVisibility(View.VISIBLE);
                    liyi_button.setVisibility(View.GONE);
                    sangou_button.setVisibility(View.GONE);
                    break;
                case R.id.setting_personal_love_liyi:
                    position = 5;
                    jiaowangzhong_button.setVisibility(View.GONE);
                    danshen_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.GONE);
                    fenju_button.setVisibility(View.GONE);
                    liyi_button.setVisibility(View.VISIBLE);
                    sangou_button.setVisibility(View.GONE);
                    break;
                case R.id.setting_personal_love_sangou:
                    position = 6;
                    jiaowangzhong_button.setVisibility(View.GONE);
                    danshen_button.setVisibility(View.GONE);
                    yihun_button.setVisibility(View.GONE);
                    fenju_button.setVisibility(View.GONE);
                    liyi_button.setVisibility(View.GONE);
                    sangou_button.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}

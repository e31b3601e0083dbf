/*
 * Lets the user choose one of six occupation rows and keeps the chosen code, 1 to 6, in position,
 * with only the matching marker button shown. initData restores that state from the stored
 * "user_prof_id" preference. The row listener then rewrites it on every tap. Both exits, the left
 * header button and the Back key, apply one rule. A nonzero position goes to
 * EditPersonalInfoAycTask as a string in the eleventh argument. Otherwise the activity simply
 * finishes. initView must fill the button fields before initData or the listener touches them.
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
 * 描述：修改个人信息--职业
 */
public class PersonalProfession extends BaseActivity {
    /**
     * Six tappable occupation rows. Their view ids are the only thing the listener uses to choose
     * a code.
     */
    private RelativeLayout zaixiao, guding, ziyou, daiye, tuixiu, qita;
    /**
     * Markers in the same order as the rows. After a choice, one is VISIBLE and five are GONE.
     * Before any choice, none is changed from the layout.
     */
    private Button zaixiao_btn, guding_btn, ziyou_btn, daiye_btn, tuixiu_btn, qita_btn;
    private TextView title;
    private Button left, right;
    /**
     * Current occupation code, 1 to 6 in row order. The default 0 means no stored value and no tap
     * yet, and the exits then close without sending anything.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before inteTitle, because findViewById returns null on an activity that has no
        // content view yet.
        setContentView(R.layout.personal_profession);
        inteTitle();
    }

    /**
     * Configures the header. The left button's handler duplicates the Back branch of onKeyDown, so
     * any change to the save rule belongs in both places.
     */
    private void inteTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText("职业");
        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        // INVISIBLE hides the right button while it still takes its place in the layout.
        right.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 0) {
                    // Unlike the marital-status screen, the code sits in the eleventh of fourteen
                    // arguments (index 10), with null everywhere else. For example, position 5
                    // puts "5" at index 10. The activity itself is not finished on this branch.
                    new EditPersonalInfoAycTask(PersonalProfession.this).execute(null, null, null, null, null, null, null, null, null, null, position + "", null, null, null);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Handles only the Back key, with the same decision as the left button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (position != 0) {
                new EditPersonalInfoAycTask(PersonalProfession.this).execute(null, null, null, null, null, null, null, null, null, null, position + "", null, null, null);
            } else {
                finish();
            }
            // Back goes no further, so a started save keeps the screen until the task ends.
            return true;
        }
        // Other keys pass through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        super.initView();
        // Fills the row and marker fields that initData and setListener use. Those fields are null
        // before this runs.
        zaixiao = (RelativeLayout) findViewById(R.id.setting_personal_profession_zaixiaoxuesheng);
        guding = (RelativeLayout) findViewById(R.id.setting_personal_profession_gudinggongzuozhe);
        ziyou = (RelativeLayout) findViewById(R.id.setting_personal_profession_ziyouzhiye);
        daiye = (RelativeLayout) findViewById(R.id.setting_personal_profession_daiye);
        tuixiu = (RelativeLayout) findViewById(R.id.setting_personal_profession_tuixiu);
        qita = (RelativeLayout) findViewById(R.id.setting_personal_profession_qita);
        zaixiao_btn = (Button) findViewById(R.id.setting_personal_profession_zaixiaoxuesheng_button);
        guding_btn = (Button) findViewById(R.id.setting_personal_profession_gudinggongzuozhe_button);
        ziyou_btn = (Button) findViewById(R.id.setting_personal_profession_ziyouzhiye_button);
        daiye_btn = (Button) findViewById(R.id.setting_personal_profession_daiye_button);
        tuixiu_btn = (Button) findViewById(R.id.setting_personal_profession_tuixiu_button);
        qita_btn = (Button) findViewById(R.id.setting_personal_profession_qita_button);
    }

    @Override
    protected void initData() {
        super.initData();
        // A null or empty stored id skips the switch entirely. position then stays 0 and the
        // markers keep their inflated visibility.
        if (SharedPreferencesUtil.getinstance(PersonalProfession.this).getString("user_prof_id") != null && SharedPreferencesUtil.getinstance(PersonalProfession.this).getString("user_prof_id").length() > 0) {
            // A non-numeric stored value makes Integer.parseInt throw NumberFormatException. A
            // value outside 1 to 6 falls through every case and leaves position at 0.
            switch (Integer.parseInt(SharedPreferencesUtil.getinstance(PersonalProfession.this).getString("user_prof_id"))) {
                // Example: a stored "2" sets position to 2 and shows only guding_btn. Each case
                // uses the same code-to-row mapping as the listener, so a change to one needs the
                // same change in the other.
                case 1:
                    position = 1;
                    zaixiao_btn.setVisibility(View.VISIBLE);
                    guding_btn.setVisibility(View.GONE);
                    ziyou_btn.setVisibility(View.GONE);
                    daiye_btn.setVisibility(View.GONE);
                    tuixiu_btn.setVisibility(View.GONE);
                    qita_btn.setVisibility(View.GONE);
                    break;
                case 2:
                    position = 2;
                    zaixiao_btn.setVisibility(View.GONE);
                    guding_btn.setVisibility(View.VISIBLE);
                    ziyou_btn.setVisibility(View.GONE);
                    daiye_btn.setVisibility(View.GONE);
                    tuixiu_btn.setVisibility(View.GONE);
                    qita_btn.setVisibility(View.GONE);
                    break;
                case 3:
                    position = 3;
                    zaixiao_btn.setVisibility(View.GONE);
                    guding_btn.setVisibility(View.GONE);
                    ziyou_btn.setVisibility(View.VISIBLE);
                    daiye_btn.setVisibility(View.GONE);
                    tuixiu_btn.setVisibility(View.GONE);
                    qita_btn.setVisibility(View.GONE);
                    break;
                case 4:
                    position = 4;
                    zaixiao_btn.setVisibility(View.GONE);
                    guding_btn.setVisibility(View.GONE);
                    ziyou_btn.setVisibility(View.GONE);
                    daiye_btn.setVisibility(View.VISIBLE);
                    tuixiu_btn.setVisibility(View.GONE);
                    qita_btn.setVisibility(View.GONE);
                    break;
                case 5:
                    position = 5;
                    zaixiao_btn.setVisibility(View.GONE);
                    guding_btn.setVisibility(View.GONE);
                    ziyou_btn.setVisibility(View.GONE);
                    daiye_btn.setVisibility(View.GONE);
                    tuixiu_btn.setVisibility(View.VISIBLE);
                    qita_btn.setVisibility(View.GONE);
                    break;
                case 6:
                    position = 6;
                    zaixiao_btn.setVisibility(View.GONE);
                    guding_btn.setVisibility(View.GONE);
                    ziyou_btn.setVisibility(View.GONE);
                    daiye_btn.setVisibility(View.GONE);
                    tuixiu_btn.setVisibility(View.GONE);
                    qita_btn.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        // All six rows share one listener, which branches on the clicked view's id.
        zaixiao.setOnClickListener(listener);
        guding.setOnClickListener(listener);
        ziyou.setOnClickListener(listener);
        daiye.setOnClickListener(listener);
        tuixiu.setOnClickListener(listener);
        qita.setOnClickListener(listener);
    }

    /**
     * Created by a field initializer during construction, so it exists before onCreate and every
     * later callback.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch stores the row's code and leaves only its marker visible. Repeat taps
            // keep the same state, and any id not among the six rows leaves position unchanged.
            switch (v.getId()) {
                // Code 1. The branches below run in row order up to 6, the value the exits send.
                case R.id.setting_personal_profession_zaixiaoxuesheng:
                    position = 1;
                    zaixiao_btn.setVisibility(View.VISIBLE);
                    guding_btn.setVisibility(View.GONE);
                    ziyou_btn.setVisibility(View.GONE);
                    daiye_btn.setVisibility(View.GONE);
                    tuixiu_btn.setVisibility(View.GONE);
                    qita_btn.setVisibility(View.GONE);
                    break;
                case R.id.setting_personal_profession_gudinggongzuozhe:
                    position = 2;
                    zaixiao_btn.setVisibility(View.GONE);
                    guding_btn.setVisibility(View.VISIBLE);
                    ziyou_btn.setVisibility(View.GONE);
                    daiye_btn.setVisibility(View.GONE);
                    tuixiu_btn.setVisibility(View.GONE);
                    qita_btn.setVisibility(View.GONE);
                    break;
                case R.id.setting_personal_profession_ziyouzhiye:
                    position = 3;
                    zaixiao_btn.setVisibility(View.GONE);
                    guding_btn.setVisibility(View.GONE);
                    ziyou_btn.setVisibility(View.VISIBLE);
                    daiye_btn.setVisibility(View.GONE);
                    tuixiu_btn.setVisibility(View.GONE);
                    qita_btn.setVisibility(View.GONE);
                    break;
                case R.id.setting_personal_profession_daiye:
                    position = 4;
                    zaixiao_btn.setVisibility(View.GONE);
                    guding_btn.setVisibility(View.GONE);
                    ziyou_btn.setVisibility(View.GONE);
                    daiye_btn.setVisibility(View.VISIBLE);
                    tuixiu_btn.setVisibility(View.GONE);
                    qita_btn.setVisibility(View.GONE);
                    break;
                case R.id.setting_personal_profession_tuixiu:
                    position = 5;
                    zaixiao_btn.setVisibility(View.GONE);
                    guding_btn.setVisibility(View.GONE);
                    ziyou_btn.setVisibility(View.GONE);
                    daiye_btn.setVisibility(View.GONE);
                    tuixiu_btn.setVisibility(View.VISIBLE);
                    qita_btn.setVisibility(View.GONE);
                    break;
                case R.id.setting_personal_profession_qita:
                    position = 6;
                    zaixiao_btn.setVisibility(View.GONE);
                    guding_btn.setVisibility(View.GONE);
                    ziyou_btn.setVisibility(View.GONE);
                    daiye_btn.setVisibility(View.GONE);
                    tuixiu_btn.setVisibility(View.GONE);
                    qita_btn.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}

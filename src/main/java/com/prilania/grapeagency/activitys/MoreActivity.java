/*
 * Backs the "More" settings screen: it shows login-dependent row labels and new-item badges from
 * stored preferences, routes row taps to other screens, clears two cache directories, and asks the
 * server whether a newer app version exists. Login state is the stored user_id, which onResume and
 * onClick both test and clearShare removes on logout. Cache clearing runs MyRunnable on a
 * background thread, which reports back through the handler field using the two CLEAR_CACHE codes.
 * A version check runs silently in onCreate and again, with a loading text, when its row is
 * tapped; versionCheckClicked and errorStr are activity fields shared by every UpDate task.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.been.MessagesBean;
import com.prilania.grapeagency.been.UpDateBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint warnings for the anonymous Handler subclass kept in a field (HandlerLeak) and
 * for calls above the minimum API level (NewApi).
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public class MoreActivity extends BaseActivity implements View.OnClickListener {
    // 用户信息
    private TextView first_tv, second_tv;
    // Title-bar buttons; inteTitle hides both, and left still gets a listener that finishes the
    // activity.
    private Button left, right;
    // title
    private TextView title;
    // Settings rows; setListener gives each this activity as its click listener, and onClick tells
    // them apart by view id.
    private RelativeLayout setting_data, bind, clear, setting_about_us, feedback, setting_version_check,
            setting_mycollect, setting_msg, setting_share, setting_concerned, setting_fans, setting_price,
            share_to_friends;
    private Button quit;
    // Shown only while a user_id is stored; it holds the three badge buttons below.
    private LinearLayout user_isvisibility_layout;// 提醒数目按钮所在的布局
    // Badges for new system messages, reminders and followers; onResume can make them visible, and
    // tapping the matching row hides them and stores "0".
    private Button reomnum_btn, sysmnum_btn, follownum_btn;
    // 跳转
    private Intent mIntent;
    // 消息bean
    private MessagesBean messagesBean;
    // Message codes posted by MyRunnable and compared by what in handler.
    private final int CLEAR_CACHE_OK = 0x102;
    private final int CLEAR_CACHE_FAILED = 0x101;
    // 共享
    private SharedPreferencesUtil share;
    // Reassigned on each manual check, so it refers to the most recently started task.
    UpDate upDate = null;
    // 错误信息
    private String errorStr = "";
    // 是否点击了版本检测
    private boolean versionCheckClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The automatic check passes an empty loading text and isshow false, so it starts without
        // a loading text, unlike the manual check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_activity_layout);
        share = SharedPreferencesUtil.getinstance(this);
        inteTitle();// title自定义布局初始化
        // 自动检查
        upDate = new UpDate(MoreActivity.this, "", false);
        // versionCheckClicked is still false here, so an up-to-date or failed-state reply from
        // this run shows no "already latest" toast.
        upDate.execute();
    }

    // 初始化自定义title
    private void inteTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText("更多");
        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        // 隐藏按钮
        right.setVisibility(View.INVISIBLE);
        left.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // setListener and onResume use every field assigned here, so each id must exist in
        // more_activity_layout.
        super.initView();
        setting_data = (RelativeLayout) findViewById(R.id.setting_personal_data);
        bind = (RelativeLayout) findViewById(R.id.setting_bind_third);
        clear = (RelativeLayout) findViewById(R.id.setting_clear_cache);
        setting_about_us = (RelativeLayout) findViewById(R.id.setting_about_us);
        feedback = (RelativeLayout) findViewById(R.id.setting_feedback);
        setting_version_check = (RelativeLayout) findViewById(R.id.setting_version_check);
        setting_mycollect = (RelativeLayout) findViewById(R.id.setting_mycollect);
        setting_msg = (RelativeLayout) findViewById(R.id.setting_msg);
        setting_share = (RelativeLayout) findViewById(R.id.setting_winefriend_share);
        setting_concerned = (RelativeLayout) findViewById(R.id.setting_my_concerned_people);
        setting_fans = (RelativeLayout) findViewById(R.id.setting_my_fans);
        setting_price = (RelativeLayout) findViewById(R.id.setting_price_alert);
        share_to_friends = (RelativeLayout) findViewById(R.id.share_to_friends);
        quit = (Button) findViewById(R.id.quit);
        first_tv = (TextView) findViewById(R.id.setting_first_textview);
        second_tv = (TextView) findViewById(R.id.setting_second_textview);
        user_isvisibility_layout = (LinearLayout) findViewById(R.id.user_isvisibility_layout);
        reomnum_btn = (Button) findViewById(R.id.reomnum_btn);
        sysmnum_btn = (Button) findViewById(R.id.sysmnum_btn);
        follownum_btn = (Button) findViewById(R.id.follownum_btn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "Logged in" means user_id is non-null and non-empty; onClick repeats this test for the
        // first two rows.
        if (share.getString("user_id") != null && share.getString("user_id").length() > 0) {
            // 已经登录
            first_tv.setText("个人资料设置");
            second_tv.setText("账户绑定");
            quit.setVisibility(View.VISIBLE);
            user_isvisibility_layout.setVisibility(View.VISIBLE);
            // Counts are stored as strings; a badge is shown only when its value is not null, "",
            // the literal "null" or "0". Example: sysmnum "3" shows the system badge reading "3
            // new". This branch only ever makes badges visible.
            String sysmnum = share.getString("sysmnum");
            String reomnum = share.getString("reomnum");
            String follownum = share.getString("follownum");
            if (sysmnum != null && !sysmnum.equals("") && !sysmnum.equals("null")) {
                if(!sysmnum.equals("0")){
                    sysmnum_btn.setVisibility(View.VISIBLE);
                    sysmnum_btn.setText("新增" + sysmnum + "条");
                }
            }
            if (reomnum != null && !reomnum.equals("") && !reomnum.equals("null")) {
                if(!reomnum.equals("0")){
                    reomnum_btn.setVisibility(View.VISIBLE);
                    reomnum_btn.setText("新增" + reomnum + "个提醒");
                }
            }
            if (follownum != null && !follownum.equals("") && !follownum.equals("null")) {
                if (!follownum.equals("0")) {
                    follownum_btn.setVisibility(View.VISIBLE);
                    follownum_btn.setText("新增" + follownum + "个粉丝");
                }
            }
        } else {
            // 没登录
            first_tv.setText("登录葡萄社");
            // Logged out: the first two rows become "log in" and "register", and quit and the
            // badge layout are removed from layout.
            second_tv.setText("注册会员");
            quit.setVisibility(View.GONE);
            user_isvisibility_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Adds nothing to the base implementation.
        super.initData();
    }

    @Override
    protected void setListener() {
        // Every row and the quit button share this activity's onClick; the title's left button
        // keeps its own listener.
        super.setListener();
        setting_data.setOnClickListener(this);
        bind.setOnClickListener(this);
        clear.setOnClickListener(this);
        setting_about_us.setOnClickListener(this);
        feedback.setOnClickListener(this);
        quit.setOnClickListener(this);
        setting_version_check.setOnClickListener(this);
        setting_mycollect.setOnClickListener(this);
        setting_msg.setOnClickListener(this);
        setting_share.setOnClickListener(this);
        setting_concerned.setOnClickListener(this);
        setting_fans.setOnClickListener(this);
        setting_price.setOnClickListener(this);
        share_to_friends.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.quit:
            // 注销
            clearShare();
            first_tv.setText("登录葡萄社");
            second_tv.setText("注册会员");
            quit.setVisibility(View.GONE);
            user_isvisibility_layout.setVisibility(View.GONE);
            break;
        case R.id.setting_personal_data:
            // The first row doubles as the login entry when no user is stored.
            if (share.getString("user_id") != null && share.getString("user_id").length() > 0) {
                // 已登录，个人资料
                Intent intent = new Intent(MoreActivity.this, SettingPersonalData.class);
                startActivity(intent);
            } else {
                // 未登录，登录
                Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.setting_bind_third:
            // The second row doubles as the registration entry when no user is stored.
            if (share.getString("user_id") != null && share.getString("user_id").length() > 0) {
                // 已登录，绑定账号
                Intent in = new Intent(MoreActivity.this, AccountBindActivity.class);
                startActivity(in);
            } else {
                // 未登录，注册界面
                Intent in = new Intent(MoreActivity.this, RegisteActivity.class);
                startActivity(in);
            }
            break;
        case R.id.setting_clear_cache:
            // 清除缓存
            File cachefile = MoreActivity.this.getCacheDir();
            // The second cache tree is the "putaoshe" folder at the root of external storage.
            File photoCacheFile = new File(Environment.getExternalStorageDirectory(), "putaoshe");
            // Both directories must exist, be directories and contain entries; if either fails a
            // check, nothing is deleted and the "no cache" toast shows.
            if (cachefile.exists() && cachefile.isDirectory() && cachefile.list().length > 0 && photoCacheFile.exists()
                    && photoCacheFile.isDirectory() && photoCacheFile.list().length > 0) {
                // Both trees are deleted in the background, off the UI thread. The result toast
                // arrives later through the handler's message queue.
                AsyncTask.execute(new MyRunnable(cachefile, photoCacheFile, handler));
            } else {
                Toast.makeText(MoreActivity.this, "暂无缓存", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.setting_about_us:
            // 关于我们
            mIntent = new Intent(MoreActivity.this, AboutActivity.class);
            startActivity(mIntent);
            break;
        case R.id.setting_feedback:
            // 意见反馈
            mIntent = new Intent(MoreActivity.this, FeedbackActivity.class);
            startActivity(mIntent);
            break;
        case R.id.setting_msg:
            // 跳转消息
            share.setString("sysmnum", "0");
            sysmnum_btn.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(MoreActivity.this, NewsActivity.class);
            startActivity(intent);
            break;
        case R.id.setting_winefriend_share:
            // 跳转分享列表
            Intent mainIntent = new Intent(MoreActivity.this, MainActivity.class);
            // Only this row finishes the screen after starting the next one; the other rows leave
            // it on the back stack.
            mainIntent.putExtra("towhere", "mygroup");
            startActivity(mainIntent);
            finish();
            break;
        case R.id.setting_my_concerned_people:
            // 跳转关注人列表
            Intent concernedIntent = new Intent(MoreActivity.this, MyWineFriends.class);
            // Same target as the fans row; only the towhere value differs.
            concernedIntent.putExtra("towhere", "concerned");
            startActivity(concernedIntent);
            break;
        case R.id.setting_my_fans:
            // 跳转粉丝列表
            share.setString("follownum", "0");
            follownum_btn.setVisibility(View.INVISIBLE);
            Intent fansIntent = new Intent(MoreActivity.this, MyWineFriends.class);
            fansIntent.putExtra("towhere", "fans");
            startActivity(fansIntent);
            break;
        case R.id.setting_mycollect:
            // 跳转到我的收藏
            Intent collectIntent = new Intent(MoreActivity.this, MyCollectActivity.class);
            // The price-alert row opens the same activity with towhere "price".
            collectIntent.putExtra("towhere", "mycollect");
            startActivity(collectIntent);
            break;
        case R.id.setting_price_alert:
            // Storing "0" keeps onResume from showing the reminder badge again.
            share.setString("reomnum", "0");
            reomnum_btn.setVisibility(View.INVISIBLE);
            Intent priceIntent = new Intent(MoreActivity.this, MyCollectActivity.class);
            priceIntent.putExtra("towhere", "price");
            startActivity(priceIntent);
            break;
        case R.id.setting_version_check:
            // 版本检测
            upDate = new UpDate(MoreActivity.this, "正在检查", true);
            upDate.execute();
            // Once set, versionCheckClicked stays true for the life of this activity. onPostExecute
            // reads it to decide whether to show the "already latest" toast.
            versionCheckClicked = true;
            break;
        case R.id.share_to_friends:
            // 邀请好友
            mIntent = new Intent(MoreActivity.this, InviteFriendsActivity.class);
            startActivity(mIntent);
            break;
        default:
            break;
        }
    }

    // user_id is removed outright, which is what makes the login test fail; the token and profile
    // fields are overwritten with empty strings instead of removed.
    private void clearShare() {
        share.removeKey("user_id");
        share.setString("pts_token", "");
        share.setString("user_birthday", "");
        share.setString("user_blood_name", "");
        share.setString("user_city_name", "");
        share.setString("user_description", "");
        share.setString("user_educ_name", "");
        share.setString("user_email", "");
        share.setString("user_marr_name", "");
        share.setString("user_sex", "");
        share.setString("user_prof_name", "");
        share.setString("user_pro_name", "");
        share.setString("user_pic", "");
        share.setString("user_nickname", "");
    }

    // Carries the two directories and the handler to the background thread that deletes them.
    private class MyRunnable implements Runnable {
        private File cachefile;
        private File photoCacheFile;
        private Handler handler;

        private MyRunnable(File cachefile, File photoCacheFile, Handler handler) {
            this.cachefile = cachefile;
            this.photoCacheFile = photoCacheFile;
            this.handler = handler;
        }

        @Override
        public void run() {
            Message msg = new Message();
            // Both deletions always run: the photo tree is attempted even if the app cache failed,
            // because the test comes after both calls.
            boolean cacheDeleted = deleteDir(cachefile);
            boolean photoDeleted = deleteDir(photoCacheFile);
            // Success needs both trees fully deleted; a partial deletion reports
            // CLEAR_CACHE_FAILED.
            if (cacheDeleted && photoDeleted) {
                msg.what = CLEAR_CACHE_OK;
                handler.sendMessage(msg);
            } else {
                msg.what = CLEAR_CACHE_FAILED;
                handler.sendMessage(msg);
            }
        }

    }

    class UpDate extends ItotemAsyncTask<String, String, String> {
        public String exception;
        public boolean isshow;

        public UpDate(Activity activity, String loadingText, boolean isshow) {
            // isshow and loadingText are forwarded to ItotemAsyncTask; the other constructor
            // arguments are fixed.
            super(activity, null, true, true, isshow, loadingText);
        }

        @Override
        protected String doInBackground(String... params) {
            // result stays null when any exception is caught, which onPostExecute takes as a
            // failed check and then reads errorStr.
            String result = null;
            try {
            	Log.i("currentVersion", PublicUtils.getVersionName(MoreActivity.this) + "------------>>>>>>>>>>>>");
                // Sends the local version name to the server and returns its raw reply text.
                result = ItotemNetLib.getInstance(MoreActivity.this).updateVersion(PublicUtils.getVersionName(MoreActivity.this));
            } catch (IOException e) {
                e.printStackTrace();
                // Each exception kind stores a different string resource in the activity field
                // errorStr for onPostExecute to show.
                errorStr = taskContext.getResources().getString(R.string.exception_network);
            } catch (TimeoutException e) {
                e.printStackTrace();
                errorStr = taskContext.getResources().getString(R.string.exception_timeout);
            } catch (Exception e) {
                e.printStackTrace();
                errorStr = taskContext.getResources().getString(R.string.exception_general);
            }
            return result;
        };

        @Override
        protected void onPostExecute(String result) {
            // The base class runs first, before the reply is inspected.
            super.onPostExecute(result);
            if (result != null) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    // A reply that is not JSON is reported like the other failed checks.
                    e.printStackTrace();
                    Toast.makeText(MoreActivity.this, taskContext.getResources().getString(R.string.exception_json), Toast.LENGTH_SHORT).show();
                    return;
                }
                // optString returns "" for a missing key, so a reply without state or code falls
                // to the else branch below.
                String state = obj.optString("state");
                String code = obj.optString("code");
                // Only state "1" with code "AX0001" counts as valid update info; any other reply
                // is treated as "no update" and toasts only after a manual check.
                if (state.equals("1") && code.equals("AX0001")) {
                    UpDateBean upDateBean = new UpDateBean().parseJSON(obj.optJSONObject("result"));
                    try {
                        // Versions are compared with equals, so any difference prompts, not only a
                        // higher one. Example: server ver "2.0", local "1.5" gives the dialog;
                        // matching "1.5" gives the toast only if the row was tapped.
                        if (upDateBean != null && !upDateBean.ver.equals(PublicUtils.getVersionName(MoreActivity.this))) {
                            showDialogUp(upDateBean.dpath, upDateBean.desc, upDateBean.name);
                        } else {
                            if (versionCheckClicked) {
                                Toast.makeText(MoreActivity.this, "当前已是最新版本!", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        // A failure while comparing or building the dialog only records errorStr;
                        // no toast is shown from here.
                        errorStr = taskContext.getResources().getString(R.string.exception_general);
                    }
                } else {
                    if (versionCheckClicked) {
                        Toast.makeText(MoreActivity.this, "当前已是最新版本!", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // With no reply, connectivity is checked first: offline shows the network message
                // whatever errorStr holds; online shows errorStr if it is non-empty.
                boolean networkAvailable = PublicUtils.isNetworkAvailable(taskContext);
                if (networkAvailable == false) {
                    Toast.makeText(MoreActivity.this, taskContext.getResources().getString(R.string.exception_network), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!TextUtils.isEmpty(errorStr)) {
                        Toast.makeText(MoreActivity.this, errorStr, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        
        };
    }

    // Title and message come straight from the server's update info. Hosted as a tab, the dialog
    // shows through the tab screen's window.
    private void showDialogUp(final String url, String desc, String name) throws Exception {
        // Uses the parent activity when there is one, otherwise this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent() != null ? getParent() : MoreActivity.this);
        builder.setTitle(name);
        builder.setMessage(desc);
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The server's download path is opened with ACTION_VIEW, leaving the download to
                // whichever app handles that URI.
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        // Cancel has an empty listener; the button still closes the dialog.
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.create().show();
    }

    // Depth-first delete: a directory's children go first, because File.delete fails on a
    // non-empty directory. The first failure returns false at once and leaves the rest in place.
    // Example: dir holding sub/x and y deletes x, sub, y, then dir. A plain file skips the loop
    // and is deleted directly.
    public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The top directory itself is deleted too, not only its contents.
        return dir.delete();
    }

    // 清除缓存结果提示
    Handler handler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that builds this activity,
        // so these toasts run on the main thread even though MyRunnable posts from a background
        // thread.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLEAR_CACHE_OK) {
                Toast.makeText(MoreActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
            }
            // A failed deletion shows the same "no cache" text as the empty-cache case in onClick.
            if (msg.what == CLEAR_CACHE_FAILED) {
                Toast.makeText(MoreActivity.this, "暂无缓存", Toast.LENGTH_SHORT).show();
            }
        };
    };

}

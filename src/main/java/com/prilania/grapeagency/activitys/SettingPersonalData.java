/*
 * Shows and edits the signed-in user's profile. Each row opens an editor screen, the birthday row
 * opens a date picker, and the head row slides up a panel for taking or choosing a new avatar. On
 * every resume two background tasks load the profile and the option lists. The profile task stores
 * its bean in the shared result field and posts PERSON_DATA to handler, which copies fields into
 * SharedPreferencesUtil and then fills the row labels from those preferences. The option task
 * keeps its lists in list, which the address and blood rows pass to their screens. A new avatar or
 * birthday is sent through EditPersonalInfoAycTask and shown before that task finishes.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.been.UserInfoBean;
import com.prilania.grapeagency.been.UserInfoChooseBean;
import com.prilania.grapeagency.been.UserInfoChooseListBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.AnimUtils;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.prilania.grapeagency.wheel.DayPicker;
import com.prilania.grapeagency.wheel.OnDateSettedListener;
import com.iss.imageloader.core.ImageLoader;
import com.iss.utils.DimensionPixelUtil;
import com.iss.view.common.ToastAlone;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 个人资料设置
 */
@SuppressLint("HandlerLeak")
public class SettingPersonalData extends BaseActivity implements View.OnClickListener {
    /**
     * 头部
     */
    private TextView title;
    private Button left;
    private Button right;
    /**
     * 其它
     */
    private SharedPreferencesUtil share;
    /**
     * Reused for the screens launched from onClick; each case that uses it builds a new Intent
     * first, so extras from one launch never carry into the next.
     */
    private Intent intent;
    private DayPicker mDayPicker;
    private ImageLoader imgloader;
    /**
     * Base64 JPEG of the last avatar decoded by an upload method; it is the value sent as the
     * fourteenth argument to EditPersonalInfoAycTask.
     */
    private String imgstr;
    private List<String> list0;
    private List<String> list1;
    private List<String> list2;
    /**
     * Option lists from the last successful GetPersonalInfoChooseAycTask. It stays null until one
     * arrives, which is why onClick checks it before reading index 0 for blood types and index 5
     * for provinces.
     */
    private List<UserInfoChooseBean> list;
    /**
     * Profile from the last successful GetPersonalInfoAycTask; it is written on that task's
     * background thread and read by handler once PERSON_DATA arrives.
     */
    private UserInfoBean result;
    /**
     * Message code that GetPersonalInfoAycTask posts to handler when the profile loads with a user
     * id.
     */
    private final int PERSON_DATA = 77;
    /**
     * 布局
     */
    private RelativeLayout head;
    private RelativeLayout nick_name;
    private RelativeLayout sex;
    private RelativeLayout address;
    private RelativeLayout introduction;
    private RelativeLayout birthday;
    private RelativeLayout blood_type;
    private RelativeLayout ismarried;
    private RelativeLayout educational;
    private RelativeLayout work;
    private RelativeLayout setting_bg_img;
    /**
     * 头像主布局
     */
    private LinearLayout revise_head_layout;
    /**
     * 更改头像
     */
    private Button setting_personal_camera;
    private Button setting_personal_local;
    private Button setting_personal_cancel;

    /**
     * Overlay shown behind the avatar panel while the panel is open; every path that hides the
     * panel also sets it back to GONE.
     */
    private View transparent_view;
    /**
     * 昵称
     */
    private TextView nickname_tv;
    /**
     * 性别
     */
    private ImageView sex_img;
    /**
     * 省市
     */
    private TextView pro_city_tv;
    /**
     * 个人介绍
     */
    private TextView introduce_tv;
    /**
     * 布局
     */
    private LinearLayout setting_birthday_layout;
    /**
     * 出生日期
     */
    private TextView birthday_tv;
    /**
     * 血型
     */
    private TextView blood_tv;
    /**
     * 婚恋
     */
    private TextView marr_tv;
    /**
     * 教育
     */
    private TextView edcu_tv;
    /**
     * 职业
     */
    private TextView work_tv;
    private ImageView setting_personal_head_img;

    /**
     * The preference helper is set here, before any task or click can read it; mDayPicker is built
     * once and reused for every birthday pick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_personal_data);
        share = SharedPreferencesUtil.getinstance(this);
        inteTitle();
        mDayPicker = new DayPicker(this);
    }

    /**
     * 初始化title
     */
    private void inteTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText("个人资料设置");

        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        // INVISIBLE rather than GONE, so the hidden right button still keeps its space in the
        // title bar.
        right.setVisibility(View.INVISIBLE);
        // The left button closes this screen with finish and returns no result.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Binds every row, label and avatar-panel view to its field. setListener and handler
     * dereference these fields, so this binding has to happen before either runs.
     */
    @Override
    protected void initView() {
        super.initView();
        head = (RelativeLayout) findViewById(R.id.setting_personal_head_pic);
        nick_name = (RelativeLayout) findViewById(R.id.setting_nick_name);
        sex = (RelativeLayout) findViewById(R.id.setting_sex);
        address = (RelativeLayout) findViewById(R.id.setting_address);
        introduction = (RelativeLayout) findViewById(R.id.setting_introduction);
        birthday = (RelativeLayout) findViewById(R.id.setting_birthday);
        blood_type = (RelativeLayout) findViewById(R.id.setting_blood_type);
        ismarried = (RelativeLayout) findViewById(R.id.setting_ismarried);
        educational = (RelativeLayout) findViewById(R.id.setting_educational);
        setting_bg_img = (RelativeLayout) findViewById(R.id.setting_bg_img);
        work = (RelativeLayout) findViewById(R.id.setting_work);

        revise_head_layout = (LinearLayout) findViewById(R.id.revise_head_layout);

        setting_personal_camera = (Button) findViewById(R.id.setting_personal_camera);
        setting_personal_local = (Button) findViewById(R.id.setting_personal_local);
        setting_personal_cancel = (Button) findViewById(R.id.setting_personal_cancel);

        transparent_view = findViewById(R.id.transparent_view);

        nickname_tv = (TextView) findViewById(R.id.setting_nickname_tv);
        sex_img = (ImageView) findViewById(R.id.setting_sex_img);
        pro_city_tv = (TextView) findViewById(R.id.setting_pro_city_tv);
        introduce_tv = (TextView) findViewById(R.id.setting_introduction_tv);
        birthday_tv = (TextView) findViewById(R.id.setting_birthday_tv);
        blood_tv = (TextView) findViewById(R.id.setting_blood_tv);
        marr_tv = (TextView) findViewById(R.id.setting_marr_tv);
        edcu_tv = (TextView) findViewById(R.id.setting_edcu_tv);
        work_tv = (TextView) findViewById(R.id.setting_work_tv);
        setting_personal_head_img = (ImageView) findViewById(R.id.setting_personal_head_img);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Routes the ten profile rows, the background-image row and the three avatar-panel buttons to
     * the single onClick below.
     */
    @Override
    protected void setListener() {
        super.setListener();
        head.setOnClickListener(this);
        nick_name.setOnClickListener(this);
        sex.setOnClickListener(this);
        address.setOnClickListener(this);
        introduction.setOnClickListener(this);
        birthday.setOnClickListener(this);
        blood_type.setOnClickListener(this);
        ismarried.setOnClickListener(this);
        educational.setOnClickListener(this);
        work.setOnClickListener(this);
        setting_personal_camera.setOnClickListener(this);
        setting_personal_local.setOnClickListener(this);
        setting_personal_cancel.setOnClickListener(this);
        setting_bg_img.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. The head row opens the avatar panel, the birthday row opens the date
     * picker, and the three panel buttons start the camera, start the gallery or just close the
     * panel. Each other row starts its own editor screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_personal_head_pic:
                // Opening the panel shows the overlay and disables the rows, so a tap outside the
                // panel cannot start another screen while it is up.
                transparent_view.setVisibility(View.VISIBLE);
                setRowsClickable(false);
                AnimUtils.setlayoutVisibleAnim(revise_head_layout, this);
                break;
            case R.id.setting_nick_name:
                intent = new Intent(this, SettingNameActivity.class);
                startActivity(intent);
                break;

            case R.id.setting_bg_img:
                intent = new Intent(this, PersonalBgChooseActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_sex:
                intent = new Intent(this, SettingSexActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_address:
                intent = new Intent(this, PersonalProCityActivity.class);
                // The province list is the entry at index 5 of the option lists; when those lists
                // have not loaded yet, the editor opens without the pro_list extra.
                if (list != null && list.get(5) != null) {
                    intent.putExtra("pro_list", list.get(5));
                }
                startActivity(intent);
                break;
            case R.id.setting_introduction:
                intent = new Intent(this, PersonalIntroduceActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_birthday:
                // The picker starts at today's date. The chosen date is sent only when its string
                // differs from the stored user_birthday, so picking the same day again sends
                // nothing.
                mDayPicker.showDateTimePicker(Calendar.getInstance(), new OnDateSettedListener() {

                    @Override
                    public void OnDateSetted(int year, int month, int day) {
                        String m;
                        String d;

                        // Month arrives zero-based, so one is added before padding to two digits:
                        // year 1990, month 2 and day 7 give m "03", d "07" and bir_str
                        // "1990-03-07".
                        if ((month + 1) < 10) {
                            m = "0" + (month + 1);
                        } else {
                            m = (month + 1) + "";
                        }
                        if (day < 10) {
                            d = "0" + day;
                        } else {
                            d = day + "";
                        }
                        String bir_str = (year + "-" + m + "-" + d);
                        if (!share.getString("user_birthday").equals(bir_str)) {
                            // The date goes in the fourth to sixth of fifteen arguments as
                            // unpadded numbers, here "1990", "3" and "7", with every other
                            // argument null.
                            EditPersonalInfoAycTask task = new EditPersonalInfoAycTask(SettingPersonalData.this);
                            task.execute(null, null, null, year + "", (month + 1) + "", day + "", null, null, null, null, null, null, null, null,
                                    null);
                            // The label changes at once, before the task finishes; the stored
                            // user_birthday is not changed here and is rewritten by the next
                            // profile load.
                            birthday_tv.setText(bir_str);
                        }
                    }
                });
                break;
            case R.id.setting_blood_type:
                intent = new Intent(this, PersonalBloodActivity.class);
                // Blood types are the entry at index 0 of the option lists. The current blood id
                // from preferences goes along as blood_id when it is not null.
                if (list != null && list.get(0) != null) {
                    intent.putExtra("blood_list", list.get(0));
                }
                if (share.getString("user_blood_id") != null) {
                    intent.putExtra("blood_id", share.getString("user_blood_id"));
                }
                startActivity(intent);
                break;
            case R.id.setting_ismarried:
                intent = new Intent(this, PersonalLoveActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_educational:
                intent = new Intent(this, PersonalEducational.class);
                startActivity(intent);
                break;
            case R.id.setting_work:
                intent = new Intent(this, PersonalProfession.class);
                startActivity(intent);
                break;
            case R.id.setting_personal_camera:
                // NEW_PHOTO_REQUEST_CODE marks a camera result in onActivityResult. The camera
                // returns its image in the "data" extra.
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(getImageByCamera, GrapeAgencyApplication.NEW_PHOTO_REQUEST_CODE);
                // Camera and gallery both close the panel right after launching, before any result
                // comes back, and make the rows clickable again.
                AnimUtils.setlayoutGoneAnim(revise_head_layout, this, revise_head_layout);
                transparent_view.setVisibility(View.GONE);
                setRowsClickable(true);
                break;
            case R.id.setting_personal_local:
                // LOCAL_PHOTO_REQUEST_CODE marks a gallery result. The returned Uri is resolved
                // through the content resolver.
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, GrapeAgencyApplication.LOCAL_PHOTO_REQUEST_CODE);

                AnimUtils.setlayoutGoneAnim(revise_head_layout, this, revise_head_layout);
                transparent_view.setVisibility(View.GONE);
                setRowsClickable(true);
                break;

            case R.id.setting_personal_cancel:
                AnimUtils.setlayoutGoneAnim(revise_head_layout, this, revise_head_layout);
                transparent_view.setVisibility(View.GONE);
                setRowsClickable(true);
                break;
            default:
                break;
        }

    }

    /**
     * Sets the same clickable flag on the ten profile rows, head included, so one call disables or
     * restores all of them together.
     */
    private void setRowsClickable(boolean clickable) {
        if (clickable) {
            head.setClickable(true);
            nick_name.setClickable(true);
            sex.setClickable(true);
            address.setClickable(true);
            introduction.setClickable(true);
            birthday.setClickable(true);
            blood_type.setClickable(true);
            ismarried.setClickable(true);
            educational.setClickable(true);
            work.setClickable(true);
        } else {
            head.setClickable(false);
            nick_name.setClickable(false);
            sex.setClickable(false);
            address.setClickable(false);
            introduction.setClickable(false);
            birthday.setClickable(false);
            blood_type.setClickable(false);
            ismarried.setClickable(false);
            educational.setClickable(false);
            work.setClickable(false);
        }
    }

    /**
     * Only a result that is not cancelled and carries data is handled. The request code picks the
     * source, and both paths end in an upload overload that decodes, shows and sends the image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = null;
        // A cancelled camera or gallery leaves the avatar unchanged.
        if (resultCode != Activity.RESULT_CANCELED) {// resultCode= 0 用户没有选择图片而是退回了
            if (data != null) {
                if (requestCode == GrapeAgencyApplication.NEW_PHOTO_REQUEST_CODE) {// 相机
                    Bundle bundle = data.getExtras();
                    /**
                     * 获取相机返回的数据，并转换为Bitmap图片格式
                     */
                    Bitmap photo = (Bitmap) bundle.get("data");
                    if (photo != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The camera bitmap is re-encoded as JPEG at quality 100 so it can go
                        // through the same byte-array decoder that gallery files use.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] mContent = baos.toByteArray();

                        upload(mContent);
                    }
                }

                if (requestCode == GrapeAgencyApplication.LOCAL_PHOTO_REQUEST_CODE) {
                    // 图片所在系统uri
                    Uri originalUri = data.getData();
                    // 得到路径
                    Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);// 查询这个uri得到图片在系统的真实地址

                    if (cursor != null) {
                        // The path is read from the column named _data, wherever the provider puts
                        // it. If the query gives no cursor, no row or no such column, imagePath
                        // stays null.
                        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (cursor.moveToFirst() && column >= 0) {
                            imagePath = cursor.getString(column);
                        }
                        cursor.close();
                    }

                    // upload is called even when imagePath is null; a null path makes the
                    // FileInputStream constructor throw, which upload catches, so nothing is shown
                    // or sent.
                    upload(imagePath);
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Decodes the file at path to about 48dp, shows it, and sends it as Base64 JPEG. If the file
     * cannot be read or decoded nothing is sent.
     */
    private void upload(String path) {
        try {
            // The whole file is read into memory first, because decodeSampledBitmapFrombyte needs
            // the bytes twice, once for bounds and once for pixels; readStream also closes this
            // stream.
            InputStream is = new FileInputStream(path);
            // 48dp converted to pixels is the target for both sides, so where dip2px gives 144 the
            // avatar decodes near 144 pixels rather than at full camera resolution.
            Bitmap temp = decodeSampledBitmapFrombyte(readStream(is), (int) DimensionPixelUtil.dip2px(this, 48),
                    (int) DimensionPixelUtil.dip2px(this, 48));
            if (temp == null) {
                return;
            }
            setting_personal_head_img.setImageBitmap(temp);
            imgstr = bitmaptoString(temp);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only when decoding succeeded and imgstr was set; the Base64 string is the
        // fourteenth argument and the first thirteen are null.
        EditPersonalInfoAycTask task = new EditPersonalInfoAycTask(SettingPersonalData.this);
        task.execute(null, null, null, null, null, null, null, null, null, null, null, null, null, imgstr);
    }

    /**
     * Same decode, show and send path as the file overload, starting from the camera bytes already
     * in memory.
     */
    private void upload(byte[] content) {
        try {
            Bitmap temp = decodeSampledBitmapFrombyte(content, (int) DimensionPixelUtil.dip2px(this, 48),
                    (int) DimensionPixelUtil.dip2px(this, 48));

            setting_personal_head_img.setImageBitmap(temp);
            imgstr = bitmaptoString(temp);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        EditPersonalInfoAycTask task = new EditPersonalInfoAycTask(SettingPersonalData.this);
        task.execute(null, null, null, null, null, null, null, null, null, null, null, null, null, imgstr);
    }

    /**
     * Compresses to JPEG at quality 100 and Base64-encodes with DEFAULT flags, which wrap the text
     * into lines; a null bitmap gives null instead of a string.
     */
    @SuppressLint("NewApi")
    public String bitmaptoString(Bitmap bitmap) {
        String string = null;
        if (bitmap != null) {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
            byte[] bytes = bStream.toByteArray();
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        return string;
    }

    /**
     * Turns each byte into two lowercase hex digits. Masking with 0xFF maps -1 to 255, giving
     * "ff", and 10 becomes "a" and is padded to "0a", so {10, -1} gives "0aff". n bytes give 2n
     * characters, and an empty array gives "".
     */
    public String byte2HexStr(byte[] b) {
        String hs = "";
        String stmp;
        for (int n = 0; n < b.length; n++) {
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
        }
        return hs;
    }

    /**
     * 退出时布局消失
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the panel and overlay and restores row clicks even when the panel is not
        // open; the key event is then passed to the superclass unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnimUtils.setlayoutGoneAnim(revise_head_layout, this, revise_head_layout);
            transparent_view.setVisibility(View.GONE);
            setRowsClickable(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both loads start on every resume, so labels and option lists refresh when an editor screen
     * returns. The two tasks run independently and may finish in either order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetPersonalInfoAycTask task = new GetPersonalInfoAycTask(this,false,false,false);
        task.execute(share.getString("user_id"));

        GetPersonalInfoChooseAycTask task2 = new GetPersonalInfoChooseAycTask(this,false,false,false);
        task2.execute();

    }

    /**
     * 对于一个图片实际上是不需要全部加载到内存的，只需要加载到一个适合的分辨率就可以了
     * 接着进一步缩放大小，设置inSampleSize的值，在二次采样中进行缩放比例
     *
     * @param bit       图片的字节数组
     * @param reqWidth  imageView的准确宽
     * @param reqHeight imageView的准确高
     * @return Bitmap 返回按照一定的采样率得到的一张压缩后的图片
     */
    public Bitmap decodeSampledBitmapFrombyte(byte[] bit, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;// 只读取图片宽高，不分配内存
        // The first pass fills only outWidth and outHeight, so the sample size can be chosen
        // without allocating the full pixels.
        BitmapFactory.decodeByteArray(bit, 0, bit.length, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // The second pass decodes at the chosen sample size; bytes that are not an image make
        // decodeByteArray return null here.
        return BitmapFactory.decodeByteArray(bit, 0, bit.length, options);
    }

    /**
     * 计算图片的缩放值
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的宽高
        int height = options.outHeight;
        int width = options.outWidth;
        // Sampling stays at 1 unless a side is larger than requested. For a 4000x3000 source and a
        // 144x144 request, heightRatio is round(20.83) = 21 and widthRatio is round(27.78) = 28.
        // The smaller value, 21, is returned so the shorter side stays near the requested size,
        // and the decoder then uses a power of two no larger than it, here 16.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);
        }
        return inSampleSize;
    }

    /**
     * --------释放Bitmap内存
     **/
    public void BitmapRecycle(Bitmap mBitmap) {
        // Skips null and already-recycled bitmaps, so calling it twice on one bitmap does nothing
        // the second time.
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * 将输入流转化为byte数组
     */
    public byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, so a 2500-byte file is read
        // as 1024, 1024 and 452 bytes. It closes the input stream it is given, so callers must not
        // reuse it.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * 获取个人信息
     */
    public class GetPersonalInfoAycTask extends ItotemAsyncTask<String, String, UserInfoBean> {
        /**
         * The activity passed in, used to reach ItotemNetLib and to show the failure toast.
         */
        private Context con;

        public GetPersonalInfoAycTask(Activity activity, boolean isNeedClearData, boolean isNeedClearLocalData,
                                      boolean isshow) {
            super(activity, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            }, true, true, false, "");
            // Constructing this task is what sets the outer imgloader, which handler later uses to
            // display the avatar.
            imgloader = ImageLoader.getInstance();
            con = activity;
        }

        @Override
        protected UserInfoBean doInBackground(String... params) {
            // A failed call returns null, not the profile an earlier load left in result.
            UserInfoBean info = null;
            try {
                // The bean goes into the outer result as well as the local, because handler reads
                // the outer field after onPostExecute posts the message.
                info = result = ItotemNetLib.getInstance(con).getPersonalInfo(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                // errorStr and taskContext come from ItotemAsyncTask; each failure kind picks its
                // own message resource and leaves info null.
                errorStr = taskContext.getResources().getString(R.string.exception_network);
            } catch (TimeoutException e) {
                e.printStackTrace();
                errorStr = taskContext.getResources().getString(R.string.exception_timeout);
            } catch (JSONException e) {
                errorStr = taskContext.getResources().getString(R.string.exception_json);
            } catch (Exception e) {
                errorStr = taskContext.getResources().getString(R.string.exception_general);
            }
            return info;
        }

        @Override
        protected void onPostExecute(UserInfoBean result) {
            super.onPostExecute(result);
            // A bean without userid counts as a failure and shows the toast, just as a null bean
            // does. On success the UI work is deferred to handler through PERSON_DATA.
            if (result != null && result.userid != null) {
                Message msg = new Message();
                msg.what = PERSON_DATA;
                handler.sendMessage(msg);
            } else {
                ToastAlone.showToast(con, "获取个人信息失败", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 获取个人信息所有下拉选项
     */
    public class GetPersonalInfoChooseAycTask extends ItotemAsyncTask<String, String, UserInfoChooseListBean> {
        private Context con;

        public GetPersonalInfoChooseAycTask(Activity activity, boolean isNeedClearData, boolean isNeedClearLocalData,
                                            boolean isshow) {
            super(activity, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            }, true, true, false, "");
            con = activity;
        }

        @Override
        protected UserInfoChooseListBean doInBackground(String... params) {
            // Each failure leaves this local null, which onPostExecute treats the same as a state
            // other than "1".
            UserInfoChooseListBean result = null;
            try {
                result = ItotemNetLib.getInstance(con).getPersonalInfoChoose();
            } catch (IOException e) {
                e.printStackTrace();
                errorStr = taskContext.getResources().getString(R.string.exception_network);
            } catch (TimeoutException e) {
                e.printStackTrace();
                errorStr = taskContext.getResources().getString(R.string.exception_timeout);
            } catch (JSONException e) {
                errorStr = taskContext.getResources().getString(R.string.exception_json);
            } catch (Exception e) {
                errorStr = taskContext.getResources().getString(R.string.exception_general);
            }
            return result;
        }

        @Override
        protected void onPostExecute(UserInfoChooseListBean result) {
            super.onPostExecute(result);
            // Only state "1" counts as success. list is then replaced by a new copy of the
            // returned lists, dropping an earlier load's lists, while any failure keeps the
            // previous list.
            if (result != null && result.state != null && result.state.equals("1")) {
                list = new ArrayList<>();
                list.addAll(result.list);
            } else {
                ToastAlone.showToast(con, "获取个人信息失败", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Created along with the activity on the main thread and bound to its looper, so the label
     * updates below run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PERSON_DATA:
                    // Name fields are stored only when they hold real text. Null, "", "false" and
                    // "null" are skipped, so a value stored by an earlier load stays in place; the
                    // birthday also skips "0000-00-00".
                    if (result.proname != null && !result.proname.equals("") && !result.proname.equals("false") && !result.proname.equals("null"))
                        share.setString("user_pro_name", result.proname);
                    if (result.cityname != null && !result.cityname.equals("") && !result.cityname.equals("false") && !result.cityname.equals("null"))
                        share.setString("user_city_name", result.cityname);
                    if (result.birthday != null && !result.birthday.equals("") && !result.birthday.equals("false") && !result.birthday.equals("null") && !result.birthday.equals("0000-00-00"))
                        share.setString("user_birthday", result.birthday);
                    if (result.bloodname != null && !result.bloodname.equals("") && !result.bloodname.equals("false") && !result.bloodname.equals("null"))
                        share.setString("user_blood_name", result.bloodname);
                    if (result.marrname != null && !result.marrname.equals("") && !result.marrname.equals("false") && !result.marrname.equals("null"))
                        share.setString("user_marr_name", result.marrname);
                    if (result.profname != null && !result.profname.equals("") && !result.profname.equals("false") && !result.profname.equals("null"))
                        share.setString("user_prof_name", result.profname);
                    if (result.educname != null && !result.educname.equals("") && !result.educname.equals("false") && !result.educname.equals("null"))
                        share.setString("user_educ_name", result.educname);

                    // The avatar, sex, ids and description are stored as received, with no such
                    // filter, so a null or "null" value overwrites the previous one.
                    share.setString("user_pic", result.avaster);
                    share.setString("user_sex", result.sex);
                    share.setString("user_blood_id", result.blood);
                    share.setString("user_marr_id", result.marr);
                    share.setString("user_prof_id", result.prof);
                    share.setString("user_educ_id", result.educ);
                    share.setString("user_description", result.description);

                    // The avatar URL is displayed straight from the bean, not from preferences.
                    imgloader.displayImage(result.avaster, setting_personal_head_img, null, null);

                    // Labels are filled from preferences rather than the bean, so each shows the
                    // newest value that passed the filters above, or keeps its current text when
                    // none has.
                    String nickname = share.getString("user_nickname");
                    if (nickname != null && !nickname.equals("")) {
                        nickname_tv.setText(nickname);
                    }
                    // Sex "0" and "1" pick the two drawables; any other value leaves the image as
                    // it was.
                    if (share.getString("user_sex").equals("0")) {
                        sex_img.setImageResource(R.drawable.nan);
                    } else if (share.getString("user_sex").equals("1")) {
                        sex_img.setImageResource(R.drawable.nv);
                    }
                    // Province and city are joined by one space that is always added: province "A"
                    // with no city gives "A ", and neither gives a single space.
                    StringBuilder strB = new StringBuilder();
                    String pro_name = share.getString("user_pro_name");
                    if (pro_name != null && !pro_name.equals("") && !pro_name.equals("false") && !pro_name.equals("null")) {
                        strB.append(pro_name);
                    }
                    strB.append(" ");
                    String city_name = share.getString("user_city_name");
                    if (city_name != null && !city_name.equals("") && !city_name.equals("false") && !city_name.equals("null")) {
                        strB.append(city_name);
                    }
                    pro_city_tv.setText(strB.toString());

                    String bir = share.getString("user_birthday");
                    if (bir != null && !bir.equals("") && !bir.equals("false") && !bir.equals("null") && !bir.equals("0000-00-00")) {
                        birthday_tv.setText(bir);
                    }
                    String blood = share.getString("user_blood_name");
                    if (blood != null && !blood.equals("") && !blood.equals("false") && !blood.equals("null")) {
                        blood_tv.setText(blood);
                    }
                    String marr = share.getString("user_marr_name");
                    if (marr != null && !marr.equals("") && !marr.equals("false") && !marr.equals("null")) {
                        marr_tv.setText(marr);
                    }
                    String edcu = share.getString("user_educ_name");
                    if (edcu != null && !edcu.equals("") && !edcu.equals("false") && !edcu.equals("null")) {
                        edcu_tv.setText(edcu);
                    }
                    String work = share.getString("user_prof_name");
                    if (work != null && !work.equals("") && !work.equals("false") && !work.equals("null")) {
                        work_tv.setText(work);
                    }
                    String introduce = share.getString("user_description");
                    if (introduce != null && !introduce.equals("") && !introduce.equals("false") && !introduce.equals("null")) {
                        introduce_tv.setText(introduce);
                    }

                    break;

                default:
                    break;
            }
        }
    };

}

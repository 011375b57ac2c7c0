/*
 * Shows the signed-in user's profile from SessionCache and lets them change their avatar, gender
 * and nickname, open password management or log out. Avatar changes run as a chain of activity
 * results: initUri fixes a cache file and its Uri, and the camera or gallery supplies an image.
 * startPhotoZoom then crops that image square into the file, and the crop result triggers
 * compression, upload and a modifyUser call with the returned path. Gender changes go straight to
 * modifyUser, while the nickname is edited in ModifyNicknameActivity and read back in
 * onActivityResult. Accepted edits are written into the shared userInfo object, saved back to
 * SessionCache and announced to other screens through EventBus MsgEvent codes 101 and 103.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.CropUtils;
import com.brirolor.global.util.FileUtil;
import com.brirolor.global.util.PermissionUtil;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CircleTransform;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class Person1Activity extends BaseActivity {

    private Button bt_loginOut;
    private ImageView iv_back;

    private ImageView iv_headImg,iv_editNickName;
    private TextView tv_nickName, tv_phone, tv_auth, tv_sex;
    private LinearLayout ll_passpord, ll_auth, ll_sex;
    /**
     * Backdrop view that is shown while the avatar source popup is open and hidden again by each
     * of that popup's dismiss handlers.
     */
    private View pop_view_bg;
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery, crop and nickname
     * results apart; the crop result is the one that starts the upload.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_ALBUM = 2;
    private static final int REQUEST_CODE_CROUP_PHOTO = 3;
    private static final int REQUEST_CODE_NICKNAME = 4;
    /**
     * uri and file name the same cache image and are set together in initUri: file is the path the
     * crop writes and the upload reads, uri is the form handed to the camera.
     */
    private Uri uri;
    private File file;
    /**
     * Cached user object, edited in place after successful changes and then stored back into
     * SessionCache.
     */
    private UserInfo userInfo;
    /**
     * Rebuilt for each upload and holds just the single compressed avatar file.
     */
    private List<File> files;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //黑色（常用） 沉浸式状态栏
        Activity pidActivity = this;
        // Styles the status bar after the base class has run its onCreate.
        makeStatusBarTransparent(pidActivity);

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_person1;
    }

    @Override
    protected void initView() {
        iv_back =  (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_headImg = (ImageView) findViewById(R.id.iv_headimg);
        iv_headImg.setOnClickListener(this);

        iv_editNickName= (ImageView) findViewById(R.id.mine_edit_nickname);
        iv_editNickName.setOnClickListener(this);

        tv_nickName = (TextView) findViewById(R.id.tv_mine_nickname);
        tv_phone = (TextView) findViewById(R.id.tv_userphone);
        tv_auth = (TextView) findViewById(R.id.tv_mine_renzheng);
        tv_sex = (TextView) findViewById(R.id.tv_mine_sex);
        bt_loginOut = (Button) findViewById(R.id.bt_loginout);
        bt_loginOut.setOnClickListener(this);

        ll_passpord = (LinearLayout) findViewById(R.id.ll_minePasspord);
        ll_passpord.setOnClickListener(this);

        ll_auth = (LinearLayout) findViewById(R.id.ll_mineAuth);
        ll_auth.setOnClickListener(this);

        ll_sex = (LinearLayout) findViewById(R.id.ll_mineSex);
        ll_sex.setOnClickListener(this);

        pop_view_bg = findViewById(R.id.pop_view_bg);
    }

    @Override
    protected void initData() {
        //首次加载配置数据
        userInfo = SessionCache.get().getUserInfo();
        String idnName = SessionCache.get().getIdnName();
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.mipmap.mine1);
        // The avatar URL is the session's idnName prefix joined to the relative head image path;
        // Glide crops it to a circle and shows mine1 until it loads.
        Glide.with(this).load(idnName+ userInfo.getHeadImage())
                .apply(options)
                .into(iv_headImg);

        tv_nickName.setText(userInfo.getNickName());
        tv_phone.setText(Utils.phoneNumFormat(userInfo.getMobile()));
        //0 保密 1 女 2 男
        String gender = userInfo.getGender();
        // Maps stored gender codes: "2" shows the men string, "1" the women string, and any other
        // value, null included, shows a fixed 保密 label.
        tv_sex.setText("2".equals(gender) ? getString(R.string.men) : "1".equals(gender) ? getString(R.string.women) : "保密");

    }

    @Override
    protected void onXmlClick(View v) {
        // Dispatches clicks from the views that initView registered with this activity.
        switch (v.getId()){
            case R.id.iv_headimg:
                showSelectHeadImage();
                break;
            case R.id.bt_loginout:
                //退出登录
                showLogoutDialog();
                break;
            case R.id.ll_minePasspord://密码管理
                Bundle bundle=new Bundle();
                bundle.putBoolean("modifyPwd",true);
                // The password row reuses ForgetPwdActivity, marking the launch with a true
                // modifyPwd extra.
                startActivity(ForgetPwdActivity.class,bundle);
                break;
            case R.id.ll_mineAuth://认证
                // The authentication row only shows an unavailable message.
                showToast(getResources().getString(R.string.access_control_unavailable));
                break;
            case R.id.ll_mineSex://性别管理
                showModifyGenderDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.mine_edit_nickname:
                Intent intent4=new Intent(this, ModifyNicknameActivity.class);
                intent4.putExtra("nickname",SessionCache.get().getUserInfo().getNickName());
                // The current nickname goes out as the "nickname" extra, and the edited value
                // comes back under the same key in onActivityResult.
                startActivityForResult(intent4,REQUEST_CODE_NICKNAME);
                break;
        }
    }

    /**
     * Returns true only when the mobileapi SessionCache holds both a non-empty account and a
     * non-empty password; this is a different SessionCache class from the one used elsewhere here.
     */
    public boolean isLoginHaiNa() {
        String account = com.brirolor.mobileapi.utils.SessionCache.get().getAccount();
        String pwd = com.brirolor.mobileapi.utils.SessionCache.get().getPwd();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            return false;
        } else {
            return true;
        }
    }

    public void makeStatusBarTransparent(Activity activity) {
        // Before KitKat the window is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        Window window = activity.getWindow();
        // On Lollipop and later the translucent flag is cleared so a bar colour can be drawn, and
        // the layout flags let content extend under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //允许绘制状态栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //布局延伸到状态栏
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            // From API 23 the bar is made fully transparent and the light status bar flag gives
            // dark icons; that flag does not exist on 21 and 22, so those versions get the
            // hhalf_black colour instead.
            if (Build.VERSION.SDK_INT >= 23) {
                //设置状态栏字体颜色 黑色
                window.setStatusBarColor(0x00000000);
                window.getDecorView().setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.setStatusBarColor(activity.getResources().getColor(R.color.hhalf_black));
            }
        } else {
            // On KitKat only the translucent status flag is applied.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    private void showSelectHeadImage() {
        // initUri runs first so the capture target is set before the camera can be chosen.
        initUri();
        pop_view_bg.setVisibility(View.VISIBLE);
        View popupWindow_view = View.inflate(Person1Activity.this, R.layout.dialog_select_image, null);
        // The popup fills the screen and is shown at the bottom of the window that holds the
        // logout button.
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimUp);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation((View) findViewById(R.id.bt_loginout), Gravity.BOTTOM, 0, 0);
        // A touch that reaches the popup's root view closes the popup, hides the backdrop and
        // consumes the event.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                pop_view_bg.setVisibility(View.GONE);
                return true;
            }
        });
        TextView tv_camera = (TextView) popupWindow_view.findViewById(R.id.tv_camera);
        TextView tv_native = (TextView) popupWindow_view.findViewById(R.id.tv_native);

        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pop_view_bg.setVisibility(View.GONE);
                //拍照
                if (PermissionUtil.hasCameraPermission(Person1Activity.this)) {
                    uploadAvatarFromPhotoRequest();
                }
            }
        });
        tv_native.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pop_view_bg.setVisibility(View.GONE);
                //相册
                uploadAvatarFromAlbumRequest();
            }
        });
    }

    private void initUri() {
        // Always the same headimage.jpg in the cache directory, so each new capture or crop
        // overwrites the previous one.
        file = new File(FileUtil.getCachePath(this), "headimage.jpg");
        // Before Android N a file Uri is handed to other apps; from N a FileProvider content Uri
        // is used, with the package name as authority, so a provider with that authority must
        // cover this cache path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
            Timber.d("initUri: 24 file: " + file + ", uri; " + uri);
        } else {
            uri = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName(), file);
            Timber.d("initUri: else file: " + file + ", uri; " + uri);
        }

    }

    private void uploadAvatarFromPhotoRequest() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        it.putExtra("orientation", 0);
        // The camera writes the full image to uri, which points at file, so the result Intent is
        // not read; onActivityResult crops from uri.
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(it, REQUEST_CODE_TAKE_PHOTO);

    }

    private void uploadAvatarFromAlbumRequest() {

        // Gallery pick for any image type; the chosen item's Uri comes back in the result data.
        Intent it = new Intent(Intent.ACTION_PICK);
        it.setType("image/*");
        startActivityForResult(it, REQUEST_CODE_ALBUM);
    }
    private void showModifyGenderDialog() {
        // Content is set on the dialog window only after show(), with an empty BitmapDrawable as
        // the background in place of the default frame.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_modify_gender);
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_men = (TextView) window.findViewById(R.id.tv_men);
        TextView tv_women = (TextView) window.findViewById(R.id.tv_women);
        TextView tv_secrecy = (TextView) window.findViewById(R.id.tv_secrecy);
        // Each option dismisses the dialog and submits its code: "2" for men, "1" for women, "0"
        // for keep secret.
        tv_men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                modifyUserGender("2");
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                modifyUserGender("1");
            }
        });
        tv_secrecy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                modifyUserGender("0");
            }
        });

    }

    private void modifyUserGender(String gender) {
        Timber.d("modifyUserGender: " + gender);
        // Skips the request when the choice equals the stored gender; e.g. with stored "1",
        // choosing women sends nothing and choosing men sends "2".
        if (!gender.equals(userInfo.getGender())) {
            modifyUser(true, gender, null, null, null, null, null, null);
        }
    }

    /**
     * Shared update call for gender and head image: fields that are not changing are passed as
     * null, and isSex picks which local state is updated on success.
     */
    private void modifyUser(final boolean isSex, final String sex, final String nickname, final String headimage, final String type_id, final String work, final String farm, final String zones) {
        OkHttpRequest.modifyUser(this, sex, nickname, headimage, type_id, work, farm, zones, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString data, Call call, Response response) {

                // Utils.isState decides whether the server accepted the change; if not, its
                // message is shown and no local state changes.
                if (Utils.isState(data.getResultCode())) {
                    if (isSex) {
                        // Here "0" shows keep_secret, "1" shows women and any other code shows
                        // men.
                        tv_sex.setText("0".equals(sex) ? getString(R.string.keep_secret) : "1".equals(sex) ? getString(R.string.women) : getString(R.string.men));
                        userInfo.setGender(sex);
                        // A gender change only notifies other screens when no head image is set,
                        // posting code 101 with an empty head image and nickname.
                        if (TextUtils.isEmpty(userInfo.getHeadImage())) {
                            EventBus.getDefault().post(new MsgEvent(101, "", ""));
                        }
                    } else {
                        // Head image branch: stores the server path, reloads the avatar and posts
                        // code 101 with the new path.
                        userInfo.setHeadImage(headimage);
                        updateHeadimage(true, headimage);
                    }
                    // Both branches persist the edited userInfo back to the session cache.
                    SessionCache.get().setUserInfo(userInfo);
                } else {
                    showToast(data.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToast(R.string.network_exception);
            }

            @Override
            public void onAfter(ResultString data, Exception e) {
                hideProgressDialog();
            }
        });
    }
    private void updateHeadimage(boolean postEvent, String headimage) {
        String idnName = SessionCache.get().getIdnName();
        // Picasso loads the same prefix-plus-path URL that initData builds, falls back to mine1 on
        // error and crops with CircleTransform.
        Picasso.with(this).load(idnName + headimage).error(R.mipmap.mine1).transform(new CircleTransform()).into(iv_headImg);
        // The event carries the new head image and the nickname read from the session cache.
        if (postEvent) EventBus.getDefault().post(new MsgEvent(101, headimage, SessionCache.get().getUserInfo().getNickName()));
    }

    private void showLogoutDialog(){

        // Logout only happens after the user confirms in this dialog.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(getString(R.string.logout));
        dialog.setMessage(getString(R.string.is_logout));
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {

                logout();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public void logout() {

        // Opens Login1Activity with isLogout set to true; this activity is not finished here.
        Bundle bundle=new Bundle();
        bundle.putBoolean("isLogout",true);
        startActivity(Login1Activity.class,bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed results from the camera, gallery, crop
        // and nickname screens are all ignored.
        if (resultCode != -1) return;
        // Every successful result first refreshes the nickname label from the session cache.
        tv_nickName.setText(SessionCache.get().getUserInfo().getNickName());
        if (REQUEST_CODE_NICKNAME==requestCode&&resultCode==-1){
            if (data!=null) {
                // An empty or missing nickname extra leaves the cached user untouched.
                String nickName=data.getStringExtra("nickname");
                if (!TextUtils.isEmpty(nickName)) {
                    tv_nickName.setText(nickName);
                    userInfo.setNickName(nickName);
                    SessionCache.get().setUserInfo(userInfo);
                    //更新主页面UI
                    EventBus.getDefault().post(new MsgEvent(103, SessionCache.get().getUserInfo().getHeadImage(),nickName));
                }
            }
            // A nickname result never reaches the avatar handling below.
            return;
        }
        // If the activity was recreated while another app was in front, file and uri are null;
        // initUri restores the same headimage.jpg path, so the crop output and the upload use the
        // expected file.
        if (file == null) initUri();
        if (requestCode == REQUEST_CODE_ALBUM && data != null) {
            Uri albumUri = null;
            // Before N the picked item is resolved to a filesystem path by CropUtils and wrapped
            // as a file Uri; from N the returned Uri goes to the crop unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                albumUri = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
            } else {
                albumUri = data.getData();
            }
            if (albumUri != null) {
                startPhotoZoom(albumUri);
            } else {
                Toast.makeText(this, "没有得到相册图片", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // The camera wrote its output through uri, so uri becomes the crop input.
            startPhotoZoom(uri);
        } else if (requestCode == REQUEST_CODE_CROUP_PHOTO){
            // The crop wrote its output into file, which is now compressed and uploaded.
            uploadAvatarFromPhoto();

        }
    }
    public void startPhotoZoom(Uri data) {
        Timber.d("startPhotoZoom: ");
        // Uses the com.android.camera.action.CROP intent to get a 1:1 crop saved as JPEG.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        //X方向上的比例
        intent.putExtra("aspectX", 1);
        //y方向上的比例
        intent.putExtra("aspectY", 1);
        // The crop output always goes to a file Uri for the same cache file that
        // uploadAvatarFromPhoto later reads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));//需要指定一个Uri类型
        //设置输出格式
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
    }
    private void uploadAvatarFromPhoto() {

        Timber.d("uploadAvatarFromPhoto: " + file.getPath());
        compressAndUploadAvatar(file.getPath());
    }

    private void compressAndUploadAvatar(String photoPath) {
        // FileUtil.getSmallBitmap returns the compressed file, and that file is uploaded in place
        // of the raw crop.
        File comFile = FileUtil.getSmallBitmap(this, photoPath);
        uploadHeadimage(comFile);
        Timber.d("compressAndUploadAvatar: " + comFile.getPath());
    }

    private void uploadHeadimage(File imageFile) {
        files = new ArrayList<>();
        files.add(imageFile);
        // Uploads the single file under the part name pic0; for an accepted result the first
        // returned string becomes the new head image path and is saved through modifyUser.
        OkHttpRequest.uploadPicture(this, true, "pic0", files, new JsonCallback<ResultList<String>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onAfter(ResultList<String> result, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<String> result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    if (Utils.isListNotNull(result.getData())) {
                        modifyUserHeadImage(result.getData().get(0));
                    } else {
                        // An accepted upload whose data list is empty is treated as a failed
                        // upload.
                        showToast(R.string.headimage_upload_failed);
                    }
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }
    private void modifyUserHeadImage(String headimage) {
        // Passing false selects the head image branch in modifyUser, and every other field is sent
        // as null.
        modifyUser(false, null, null, headimage, null, null, null, null);
    }


}

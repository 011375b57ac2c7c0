/*
 * Shows the signed-in security profile (community name from the launching intent; name, mobile and
 * face image from SessionCache) and lets the user replace the face image in two steps. The first
 * press of the button offers camera or album; album picks go through the system crop intent,
 * camera shots come back under the crop request code, and the result is rotated by its EXIF angle
 * if needed, shrunk and uploaded. A successful upload stores the returned path and switches the
 * button to save mode, so the next press sends that path to the server and writes it into
 * SessionCache. The fields file, uri, facePath, isReCollect, isSave and photo_type carry this
 * state between the popup, the activity results and the network callbacks.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.CropUtils;
import com.brirolor.global.util.FileUtil;
import com.brirolor.global.util.PermissionUtil;
import com.brirolor.mobileapi.utils.SessionCache;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.ResultObj;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.PicShowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class SecurityFaceInfoActivity extends BaseActivity {

    private ImageView iv_back;
    private ImageView iv_face;
    private TextView tv_face_community;
    private TextView tv_face_name;
    private TextView tv_face_phone;
    private Button bt_add;
    private View pop_bg_view;

    /**
     * Chooses what the add button does: true starts image selection, false saves facePath. It is
     * cleared only after a successful upload and set again when an upload fails.
     */
    private boolean isReCollect = true;
    /**
     * Relative image path appended to the image host when loading with Glide; it starts as the
     * session's face image and is replaced by the path an upload returns.
     */
    private String facePath = "";
    //是否保存
    private boolean isSave = true;


    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_face = findViewById(R.id.iv_face_info);
        iv_face.setOnClickListener(this);
        tv_face_community = findViewById(R.id.tv_faceinfo_comunity);
        tv_face_name = findViewById(R.id.tv_faceinfo_name);
        tv_face_phone = findViewById(R.id.tv_faceinfo_phone);
        pop_bg_view = findViewById(R.id.popbg_view);
        bt_add = findViewById(R.id.btn_face_add);
        bt_add.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_security;
    }

    @Override
    protected void initData() {
        String  communityName =    getIntent().getStringExtra("currentCommunity");
        String name = SessionCache.get().getSecurity().getName();
        tv_face_community.setText(communityName);
        tv_face_name.setText(name);
        tv_face_phone.setText(SessionCache.get().getSecurity().getMobile());
        facePath = SessionCache.get().getSecurity().getFaceImg();
        // A null face image becomes "" so the label check and the URL concatenation below do not
        // work on null.
        if(facePath == null){
            facePath = "";
        }
        if(TextUtils.isEmpty(facePath)){
            bt_add.setText("采集");
        }else {
            bt_add.setText("重新采集");
        }

            // With an empty path the request still runs against the bare host, and the no_face
            // drawable covers both the loading and the error case.
            Glide.with(this)
                .load("http://img.example/" + facePath)
                .apply(new RequestOptions()
                        .transform(new RoundedCorners(20))
                        .placeholder(R.drawable.no_face)
                        .error(R.drawable.no_face))
                .into(iv_face);

    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
             // isSave is false only between a successful upload and the end of a save request, so
             // back asks for confirmation only while an uploaded image has not been saved.
             if(!isSave){
                 final CommonDialog dialog = new CommonDialog(this);
                 dialog.setTitle(getString(R.string.please_sure_issave_tips));
                 dialog.setMessage(getString(R.string.please_sure_issave));
                 dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
                     @Override
                     public void onConfirmClick() {
                         dialog.dismiss();
                         finish();
                     }
                 });
                 dialog.setCancelClickListener(null, new CommonDialog.OnCancelClickListener() {
                     @Override
                     public void onCancelClick() {
                         dialog.dismiss();
                     }
                 });
                 dialog.show();

             }else {
                        finish();
             }
                break;
            case  R.id.btn_face_add:
                // First press after opening: isReCollect is true, so selection starts. After a
                // good upload it is false and the same button saves; after a failed upload it is
                // true again.
                if(isReCollect){
                    selectFaceImg();
                }else {
                    saveFaceImgPath();
                }

                break;
        case  R.id.iv_face_info:
            showBigImage();
        break;
        }
    }


    public void showBigImage() {
        Intent intentImg = new Intent(this, PicShowActivity.class);
        int[] location = new int[2];
        iv_face.getLocationOnScreen(location);
        // Passes the centre of the thumbnail on screen, e.g. left 100, top 300, width 200, height
        // 240 gives POINTX 200 and POINTY 420.
        intentImg.putExtra("POINTX",location[0] + iv_face.getMeasuredWidth() / 2);
        intentImg.putExtra("POINTY",location[1] + iv_face.getMeasuredHeight() / 2);
        intentImg.putExtra("IMGPATH", facePath);
        startActivity(intentImg);
        overridePendingTransition(0, 0);
    }


    //选择图片方式
    public void selectFaceImg() {
        // Runs before the popup so file and uri already point at the target file when the camera
        // or crop result arrives.
        initUri();
        // Background view shown behind the popup; each dismissal path below hides it again.
        pop_bg_view.setVisibility(View.VISIBLE);
        View popView = View.inflate(this, R.layout.dialog_select_image, null);
        //显示窗口
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);// 取得焦点
        popupWindow.setOutsideTouchable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.AnimUp);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置窗口的显示位置
        popupWindow.showAtLocation((View) findViewById(R.id.btn_face_add), Gravity.BOTTOM, 0, 0);

        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The popup is full-screen, so any touch that its option views do not consume
                // closes it; returning true consumes the event.
                popupWindow.dismiss();
                pop_bg_view.setVisibility(View.GONE);
                return true;
            }
        });

        TextView tv_camera = (TextView) popView.findViewById(R.id.tv_camera);
        TextView tv_native = (TextView) popView.findViewById(R.id.tv_native);
        //打开照相机
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pop_bg_view.setVisibility(View.GONE);
                // If the permission check returns false, nothing else happens here.
                if (PermissionUtil.hasCameraPermission(SecurityFaceInfoActivity.this)) {
                    uploadAvatarFromPhotoRequest();
                }
            }
        });
        //打开相册
        tv_native.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pop_bg_view.setVisibility(View.GONE);
                uploadAvatarFromAlbumRequest();
            }
        });
    }

    private final static int REQUEST_CODE_TAKE_PHOTO = 1;
    private final static int REQUEST_CODE_ALBUM = 2;
    private final static int REQUEST_CODE_CROUP_PHOTO = 3;
    /**
     * Shared target file for the camera output, the crop output and the rotated rewrite. Every
     * selection reuses the same faceimage.jpg in the cache directory.
     */
    private File file;
    private Uri uri;

    private void initUri() {
        file = new File(FileUtil.getCachePath(this), "faceimage.jpg");
        // Below API 24 a plain file URI is used. From 24 on, the URI comes from FileProvider with
        // the package name as authority, which must match the provider declared for the app.
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
            Timber.d("initUri: 24 file: " + file + ", uri; " + uri);
        } else {
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), file);
            Timber.d("initUri: else file: " + file + ", uri; " + uri);
        }
    }

    private void uploadAvatarFromPhotoRequest() {
        // photo_type tells the crop-result branch where the image came from: 0 means camera, which
        // needs the EXIF rotation check; 1 means album, which is uploaded as is.
        photo_type = 0;
        Intent intent = new Intent(SecurityFaceInfoActivity.this, FaceCameraActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera result is requested with the crop code, so it goes straight to the
        // rotate-and-upload branch without the system crop step.
        startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
    }


    private void uploadAvatarFromAlbumRequest() {
        photo_type = 1;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }
    /**
     * Set only by the two launch methods; 0 is camera, 1 is album.
     */
    private int photo_type;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any of the three requests are ignored and the current
        // image stays.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_ALBUM && data != null) {
            // This local uri shadows the field, so the shared target URI is left as it is.
            Uri uri;
            if (Build.VERSION.SDK_INT < 24) {
                // Below API 24 the picked content URI is turned into a file path through CropUtils
                // and wrapped as a file URI for the crop intent.
                uri = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
            } else {
                uri = data.getData();
            }
            if (uri != null) {
                startPhotoZoom(uri);
            } else {
                Toast.makeText(this, "没有得到相册图片", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // This branch crops the field uri, the shared cache file.
            startPhotoZoom(uri);
        } else if (requestCode == REQUEST_CODE_CROUP_PHOTO) {
            if(photo_type==0){
                // The EXIF angle is read from the file the camera wrote. An angle of 0 uploads the
                // file unchanged.
                int bitmapDegree = getBitmapDegree(file.getPath());
                Log.e("lxb_d", "旋转角度：" + bitmapDegree);
                if (bitmapDegree == 0) {
                    uploadAvatarFromPhoto();
                } else {
                    try {
                        // The image is decoded through the field uri, which names the same file,
                        // rotated, and written back over that file as quality-100 JPEG before the
                        // upload.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        Bitmap rotateBitmap = rotateBitmapByDegree(bitmap, bitmapDegree);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    uploadAvatarFromPhoto();
                }
            }else {
                uploadAvatarFromPhoto();
            }

        }
    }

    public void startPhotoZoom(Uri uri) {
        Timber.d("startPhotoZoom: ");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 640);
        // The crop writes into the shared cache file, which the crop-result branch then uploads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
    }

    private void uploadAvatarFromPhoto() {
        Timber.d("uploadAvatarFromPhoto: " + file.getPath());
        // The local file shadows the field. FileUtil.getSmallBitmap receives the cached image
        // path, and the File it returns is what gets uploaded.
        File file =   FileUtil.getSmallBitmap(this,this.file.getPath());
        upLoadFaceImg(file);
        Timber.d("compressAndUploadAvatar: " + file.getPath());
    }

    /**
     * 上传保安门禁头像，保存图片在服务器
     */
    public void upLoadFaceImg(File file) {
        OkHttpRequest.upLoadSeFaceImg(this, file, new JsonCallback<ResultObj>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj resultObj, Call call, Response response) {
                // A non-zero code or a null data field counts as failure, and the button returns
                // to collect mode.
                if (resultObj.getCode() != 0 || resultObj.getData() == null) {
                    showToast("上传失败！");
                    bt_add.setText("重新采集");
                    isReCollect = true;
                    return;
                }
                showToast("上传成功！");
                // On success, data holds the server-side path of the image, used both for display
                // and for the later save request.
                facePath = resultObj.getData().toString();
                bt_add.setText("保存");
                isReCollect = false;
                // Marks the upload as unsaved, so back now asks for confirmation.
                isSave = false;
                Glide.with(SecurityFaceInfoActivity.this)
                        .load("http://img.example/" + facePath)
                        .apply(new RequestOptions()
                                .transform(new RoundedCorners(20))
                                .placeholder(R.drawable.no_face)
                                .error(R.drawable.no_face))
                        .into(iv_face);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast("上传失败！ " + e.getMessage());
                bt_add.setText("重新采集");
                isReCollect = true;
            }

            @Override
            public void onAfter(ResultObj resultObj, Exception e) {
                // Runs after success or error, hiding the progress dialog and re-enabling the
                // button.
                bt_add.setEnabled(true);
                hideProgressDialog();
            }
        });
    }

    /**
     * Only what == 0 is handled; msg.obj must be a String, which is shown in an alert with one
     * dismiss button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final String showmsg = (String) msg.obj;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SecurityFaceInfoActivity
                            .this)
                            .setTitle("友情提示！")
                            .setMessage(showmsg)
                            .setIcon(R.drawable
                                    .logo_banana)
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    dialog.show();
                    break;
            }
        }

    };

    /**
     * 保存保安门禁头像，保存图片地址到数据库
     */
    public void saveFaceImgPath() {
        Map<String, String> params = new HashMap<>();
        params.put("FaceImg", facePath);
        OkHttpRequest.saveSeFaceImgPath(this, params, new JsonCallback<ResultObj>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj resultObj, Call call, Response response) {
                // Success requires code 0 and data equal to the exact text 保存成功. Only then is the
                // session's face image updated and the screen closed.
                if (resultObj.getCode() == 0 && "保存成功".equals(resultObj.getData())) {
                    SessionCache.get().uploadSecurityFace(facePath);
                    finish();
                    showToast("保存成功！");
                } else {
                    // Any other reply is sent to the handler, which shows the server's data as the
                    // message of an alert.
                    Message message = new Message();
                    Object data = resultObj.getData();
                    message.what = 0;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast("保存失败！" + e.getMessage());
            }

            @Override
            public void onAfter(ResultObj resultObj, Exception e) {
                hideProgressDialog();
                // Runs whatever the outcome, so a later back press exits without confirmation.
                // isReCollect stays false, so the button keeps saving.
                isSave = true;
            }
        });
    }

    /**
     * Maps the EXIF orientation to degrees: ROTATE_90, 180 and 270 give 90, 180 and 270. Every
     * other value, a missing tag, or a read error gives 0.
     */
    private int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Rotates bm by degree about the origin with filtering. If createBitmap throws
     * OutOfMemoryError, the original is returned.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        // When a new bitmap was made, the source is recycled, so callers must use only the
        // returned bitmap and not bm.
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }
}

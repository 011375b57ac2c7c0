/*
 * Shows a pending repair order passed in the intent and lets the handler attach one result picture
 * and submit a result description. The order's submitter name, phone, address, description and up
 * to three problem pictures are shown. The picture flow begins in selectResultImg, which prepares
 * the cache file and its uri through initUri, then offers the camera or the album. An album pick
 * goes through the system crop intent, and uploadAvatarFromPhoto then shrinks the file and uploads
 * it. file and uri are shared by every step of that flow. The upload stores the returned path in
 * picPath, which showBigImage previews and submit requires before it sends the result.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.CropUtils;
import com.brirolor.global.util.FileUtil;
import com.brirolor.global.util.PermissionUtil;
import com.welmelor.app.R;
import com.welmelor.app.adapter.PicAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.RepairsInfo;
import com.welmelor.app.entity.ResultObj;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.MyGridView;
import com.welmelor.app.ui.PicShowActivity;
import com.welmelor.app.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class RepairHandleInfoActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvSubName;
    private TextView tvSubPhone;
    private TextView tvSubAddress;
    private TextView tvSubContent;
    private MyGridView gvSubPics;
    private PicAdapter picadapter;
    private EditText etHandleContent;
    private FrameLayout flAdd;
    private ImageView ivHandlePic;
    private Button btnSubmit;

    private RepairsInfo repairinfo;
    private String idnName;
    private String[] pics;
    /**
     * Dim layer shown while the picture-source popup is open and hidden by each way of closing it.
     */
    private View pop_bg_view;
    private Uri uri;
    private File file;
    /**
     * Path returned by the last successful upload, without the idnName prefix; it stays empty
     * until then, and submit refuses to send while it is empty.
     */
    private String picPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so repairinfo and idnName are set for anything the base class
        // runs during creation; initView reads both.
        repairinfo = (RepairsInfo) getIntent().getSerializableExtra("reapir");
        idnName = getIntent().getStringExtra("idnName");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_handle_info;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvSubName = findViewById(R.id.tv_name);
        tvSubName.setText(repairinfo.getUname());
        tvSubPhone = findViewById(R.id.tv_phone);
        tvSubPhone.setText(repairinfo.getTel());
        tvSubAddress = findViewById(R.id.tv_address);
        tvSubAddress.setText(repairinfo.getBxdz());
        tvSubContent = findViewById(R.id.tv_question_content);
        tvSubContent.setText(repairinfo.getContent());

        gvSubPics = findViewById(R.id.gv_question_pic);
        // Each non-empty image name gets the idnName prefix and keeps the order 1, 2, 3, so an
        // order with only image1 and image3 set yields a two-entry pics array.
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(repairinfo.getImage1())) {
            list.add(idnName + repairinfo.getImage1());
        }
        if (!TextUtils.isEmpty(repairinfo.getImage2())) {
            list.add(idnName + repairinfo.getImage2());
        }
        if (!TextUtils.isEmpty(repairinfo.getImage3())) {
            list.add(idnName + repairinfo.getImage3());
        }
        pics = new String[list.size()];
        list.toArray(pics);
        picadapter = new PicAdapter(pics, this);
        gvSubPics.setAdapter(picadapter);

        etHandleContent = findViewById(R.id.et_result_content);

        flAdd = findViewById(R.id.fl_add);
        flAdd.setOnClickListener(this);

        ivHandlePic = findViewById(R.id.iv_result_pic);
        // Hidden until an upload succeeds; from then on a tap opens the large preview.
        ivHandlePic.setVisibility(View.GONE);
        ivHandlePic.setOnClickListener(this);

        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        pop_bg_view = findViewById(R.id.popbg_view);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_add:
                selectResultImg();
                break;
            case R.id.iv_result_pic:
                showBigImage();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 处理结果图片选择
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 0x1;
    private static final int REQUEST_CODE_CROUP_PHOTO = 0x3;
    private static final int REQUEST_CODE_ALBUM = 0x2;
    private int photo_type = 0;// 0从相机 1从相册获取

    public void selectResultImg() {
        // initUri runs before the popup opens, so file and uri exist whichever option is chosen;
        // every pick reuses the same cache file name and overwrites the previous picture.
        initUri();
        pop_bg_view.setVisibility(View.VISIBLE);

        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(RepairHandleInfoActivity.this, R.layout.dialog_select_image, null);
        // 参数2,3：指定具体宽高
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置可触模
        popupWindow.setFocusable(true);
        // 设置点击外部区域，popupWindow消失：消息也会被点击到。
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimUp);
        //防止虚拟软键盘被弹出菜单遮住
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                pop_bg_view.setVisibility(View.GONE);
            }
        });
        // 显示PopupWindow
        View rootView = findViewById(R.id.view);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // A touch on the popup's own area closes it; the two option views take their own clicks,
        // so touches on them reach their listeners instead.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                pop_bg_view.setVisibility(View.GONE);
                return true;
            }
        });

        TextView tvCamera = (TextView) contentView.findViewById(R.id.tv_camera);// 拍照
        TextView tvNative = (TextView) contentView.findViewById(R.id.tv_native);// 从手机选择

        tvCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                pop_bg_view.setVisibility(View.GONE);
                // If PermissionUtil reports no camera permission, the tap only closes the popup
                // and nothing is launched.
                if (PermissionUtil.hasCameraPermission(RepairHandleInfoActivity.this)) {
                    uploadAvatarFromPhotoRequest();// 从相机拍摄
                }
            }
        });
        tvNative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                pop_bg_view.setVisibility(View.GONE);
                uploadAvatarFromAlbumRequest();// 从相册中选择
            }
        });

    }

    private void uploadAvatarFromPhotoRequest() {
        photo_type = 0;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing starts if no app handles the capture intent. The capture writes to uri and is
        // started with REQUEST_CODE_CROUP_PHOTO, so onActivityResult uploads its result directly
        // without passing through startPhotoZoom.
        if (takePictureIntent.resolveActivity(RepairHandleInfoActivity.this.getPackageManager()) != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePictureIntent, REQUEST_CODE_CROUP_PHOTO);
        }
    }

    /**
     * 启动相册图片选择界面
     */
    private void uploadAvatarFromAlbumRequest() {
        photo_type = 1;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 兼容7.0设置Uri，7.0以上用FileProvider方式获取Uri
     */
    private void initUri() {
        file = new File(FileUtil.getCachePath(this), "faceimage.jpg");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, album or crop leaves picPath and the
        // shown picture as they were.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQUEST_CODE_ALBUM) {
                    if (data != null) {
                        Uri uir_;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uir_ = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                        } else {
                            uir_ = data.getData();
                        }
                        if (uir_ != null) {
                            startPhotoZoom(uir_);
                        } else {
                            Toast.makeText(this, "没有得到相册图片", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                    startPhotoZoom(uri);
                } else if (requestCode == REQUEST_CODE_CROUP_PHOTO) {
                    // Both the crop and the camera capture return under this code, and both leave
                    // the picture in file, which is the file that gets uploaded.
                    uploadAvatarFromPhoto();
                }
                break;
            default:
                break;
        }
    }

    public void startPhotoZoom(Uri uri) {
        Timber.d("startPhotoZoom: ");

        // Uses the system crop action with a 4:3 ratio and a 640x480 output written back over
        // file; the read grant lets the crop app open a content uri coming from the album.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 480);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
    }

    private void uploadAvatarFromPhoto() {
        // FileUtil.getSmallBitmap produces a reduced file from the cropped or captured picture,
        // and that file is the single entry uploaded.
        File bmp = FileUtil.getSmallBitmap(this, file.getPath());
        upLoadFaceImg(bmp);
    }

    public void upLoadFaceImg(final File bmp) {
        List<File> fs = new ArrayList<File>();
        fs.add(bmp);
        OkHttpRequest.uploadPicture(this, false, "pic0", fs, new JsonCallback<ResultList<String>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onAfter(ResultList<String> response, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<String> result, Call call, Response response) {
                // 上传图片结果请求
                if (Utils.isState(result.getResultCode())) {
                    if (Utils.isListNotNull(result.getData())) {
                        showToast("上传成功！");
                        picPath = result.getData().get(0);
                        ivHandlePic.setVisibility(View.VISIBLE);
                        Glide.with(RepairHandleInfoActivity.this)
                                .load(idnName + picPath)
                                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(5)))
                                .into(ivHandlePic);
                    } else {
                        showToast("上传失败！");
                    }
                } else {
                    showToast(result.getMsg());
                }
            }
        });

    }

    /**
     * 展开大图预览
     */
    public void showBigImage() {
        Intent in = new Intent(RepairHandleInfoActivity.this, PicShowActivity.class);
        int[] location = new int[2];
        ivHandlePic.getLocationOnScreen(location); // 点击图片位置在屏幕上的位置座标（x、y）
        // The preview gets the centre of the thumbnail on screen: a view at (100, 400) sized
        // 200x150 sends POINTX 200 and POINTY 475. IMGPATH is picPath as returned, without
        // idnName, and overridePendingTransition(0, 0) removes the default activity animation.
        in.putExtra("POINTX", location[0] + ivHandlePic.getMeasuredWidth() / 2);
        in.putExtra("POINTY", location[1] + ivHandlePic.getMeasuredHeight() / 2);
        in.putExtra("IMGPATH", picPath);
        startActivity(in);
        overridePendingTransition(0, 0);
    }

    public void submit() {
        // The description is trimmed, so whitespace-only input counts as empty; both checks run
        // before any request, so nothing is sent without a description and an uploaded picture.
        String content = etHandleContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请填写处理结果描述！");
            return;
        }
        if (TextUtils.isEmpty(picPath)) {
            showToast("请上传处理结果图片！");
            return;
        }
        OkHttpRequest.submitRepairResult(repairinfo.getId(), repairinfo.getId(), repairinfo.getOrderbh(), content, picPath,
                new JsonCallback<ResultObj<Integer>>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultObj<Integer> response, Call call, Response response2) {
                        hideProgressDialog();
                        // Code 0 counts as success: the screen finishes, and the list screen's
                        // onResume then reloads the pending tab. Any other code only shows a
                        // failure toast and keeps what was entered for another try.
                        if (response.getCode() != 0) {
                            showToast("提交失败！");
                            return;
                        }
                        showToast("提交成功！");
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On error only the progress dialog is hidden here after the base
                        // handling; the form stays filled so the handler can submit again.
                        super.onError(call, response, e);
                        hideProgressDialog();
                    }

                });
    }
}

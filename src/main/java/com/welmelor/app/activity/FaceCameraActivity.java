/*
 * A camera screen that previews through a SurfaceView, takes a JPEG and writes it to the Uri
 * passed as MediaStore.EXTRA_OUTPUT, then returns RESULT_OK. The camera is opened and configured
 * when the surface is created and released when it is destroyed. The switch button flips isFront,
 * and selectCamera releases the current camera, opens the other lens and applies the same setup to
 * the same holder. Both setup paths choose the first supported picture size under one million
 * pixels, or the first listed size when none is smaller. Tapping the screen triggers autofocus.
 * The JPEG callback stops the preview and writes the bytes out.
 */
package com.welmelor.app.activity;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class FaceCameraActivity extends BaseActivity {

    SurfaceView sfv;
    SurfaceHolder surfaceHolder;
    ImageView ivTakePic;
    TextView tvCancel;
    TextView tvChange;

    /**
     * Shared by the surface callbacks, selectCamera and the touch and click handlers; it is null
     * between a release and the next open.
     */
    Camera camera;
    SurfaceHolder.Callback surfaceCallback;

    Camera.ShutterCallback shutterCallback;
    /**
     * Receives the compressed image bytes; takePicture passes null for the raw-data callback.
     */
    Camera.PictureCallback jpeg;

    private boolean isFront = true;//拍照镜头是否是前置
    /**
     * Destination for the JPEG bytes, read from the EXTRA_OUTPUT extra.
     */
    private Uri uri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_camera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        sfv = (SurfaceView) findViewById(R.id.face_sfv);
        ivTakePic = (ImageView) findViewById(R.id.iv_takePic);
        ivTakePic.setOnClickListener(this);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvChange = (TextView) findViewById(R.id.tv_change);
        tvChange.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        uri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        surfaceHolder = sfv.getHolder();
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Reuses a camera already opened by selectCamera. Otherwise it opens the lens
                // chosen by isFront.
                if (camera == null) {
                    camera = isFront ? openFrontCamera() : Camera.open();
                }
                try {
                    // A failure to bind the preview is only printed; setup continues with the
                    // parameters.
                    camera.setPreviewDisplay(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Camera.Parameters parameters = camera.getParameters();

                //根据尺寸设置拍照区域
                List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

                // The loop takes the first listed size whose width*height is below 1,000,000. For
                // a list of 1920x1080 (2,073,600) then 1280x720 (921,600), it picks 1280x720. If
                // no size is small enough, cs stays at sizes.get(0).
                if (sizes.size() > 0) {
                    Camera.Size cs = sizes.get(0);
                    for (Camera.Size size : sizes) {
                        if (size.width * size.height < 1000000) {
                            cs = size;
                            break;
                        }
                    }
                    parameters.setPictureSize(cs.width, cs.height);
                }

                // The preview is turned 90 degrees for portrait. The saved JPEG gets 270 for
                // the front lens and 90 for the back lens, here and in selectCamera; keep these paired with
                // isFront when changing either.
                camera.setDisplayOrientation(90);
                parameters.setRotation(isFront ? 270 : 90);
                parameters.setJpegQuality(100);
                parameters.setPictureFormat(PixelFormat.JPEG);
                // The parameters must be applied before startPreview so that the preview and the
                // capture use them.
                camera.setParameters(parameters);
                camera.startPreview();
            }

            //当surface有变化时调用
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            //当surface被摧毁时调用
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Setting camera to null afterwards makes the next surfaceCreated open a fresh
                // camera.
                camera.stopPreview();//停掉原来摄像头的预览
                camera.release();
                camera = null;
            }

        };
        surfaceHolder.addCallback(surfaceCallback);
        // This surface type is ignored from API 11 on; earlier versions need it for camera
        // preview.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //快门响应函数
        shutterCallback = new Camera.ShutterCallback() {

            @Override
            public void onShutter() {
                return;
            }
        };
        //处理拍照得到的原始数据
        jpeg = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Null data does nothing at all, so the screen stays open.
                if (data != null) {
                    cam.stopPreview();
                    OutputStream os = null;
                    try {
                        // The stream is opened through the ContentResolver, so the Uri may be a
                        // file or content Uri. On an I/O error the exception is printed and no
                        // result is set.
                        os = getContentResolver().openOutputStream(uri);
                        os.write(data);
                        os.close();
                        setResult(RESULT_OK);
                        finish();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    //在手机屏幕上点一下进行对焦
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial touch-down triggers focusing; passing null ignores the focus outcome.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            camera.autoFocus(null);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_takePic:
                // The raw callback is null; the bytes arrive in jpeg.onPictureTaken.
                camera.takePicture(shutterCallback, null, jpeg);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_change:
                // The flag is flipped first because selectCamera opens the lens that isFront now
                // names.
                isFront = !isFront;
                selectCamera();
                break;
        }
    }

    /**
     * Releases any open camera, opens the lens chosen by isFront, and repeats the surfaceCreated
     * setup on the existing surfaceHolder. It uses rotation 270 for the front lens and 90 for the
     * back lens.
     */
    public void selectCamera(){

        if(camera!=null) {

            camera.stopPreview();

            camera.release();
            camera = null;

        }

        if(isFront) {
            camera=openFrontCamera();
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Camera.Parameters parameters = camera.getParameters();
            //根据尺寸设置拍照区域
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

            if(sizes.size()>0){
                Camera.Size cs = sizes.get(0);
                for(Camera.Size size:sizes){
                    if(size.width*size.height<1000000){
                        cs = size;
                        break;
                    }
                }
                parameters.setPictureSize(cs.width, cs.height);
            }
            camera.setDisplayOrientation(90);
            parameters.setRotation(270);
            parameters.setPictureFormat(PixelFormat.JPEG);

            parameters.setJpegQuality(100);
            camera.setParameters(parameters);


            camera.startPreview();
        } else {

            // Camera.open() with no id opens the first back-facing camera.
            camera = Camera.open();

            try {

                camera.setPreviewDisplay(surfaceHolder);

            } catch (IOException e) {

                e.printStackTrace();

            }
            Camera.Parameters parameters = camera.getParameters();

            //根据尺寸设置拍照区域

            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

            if(sizes.size()>0){

                Camera.Size cs = sizes.get(0);

                for(Camera.Size size:sizes){

                    if(size.width*size.height<1000000){

                        cs = size;

                        break;

                    }

                }

                parameters.setPictureSize(cs.width, cs.height);

            }

            camera.setDisplayOrientation(90);

            parameters.setRotation(90);

            parameters.setPictureFormat(PixelFormat.JPEG);

            parameters.setJpegQuality(100);

            camera.setParameters(parameters);

            camera.startPreview();
        }

    }

    /**
     * Scans camera ids from 0 upward and opens the first front-facing one. With id 0 facing back
     * and id 1 facing front, it opens 1. If no front camera exists, it falls back to
     * Camera.open(), the back camera.
     */
    private Camera openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return Camera.open(i);
            }
        }
        return Camera.open();
    }
}

/*
 * Builds a full-screen camera preview in code, passes every preview frame to a ZXing reader and
 * finishes with the first decoded text. Camera setup follows the surface lifecycle: surfaceCreated
 * opens and starts the camera, while surfaceDestroyed and onPause release it. onResume reopens the
 * camera when the surface still exists. mDecoded stops later frames from producing a second result
 * after the first success.
 */
package com.brirolor.global.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描二维码：打开后置摄像头预览，逐帧识别，识别到后把内容放在 extra "result" 里返回（RESULT_OK）
 * 调用前需要已有摄像头权限
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String EXTRA_RESULT = "result";

    private Camera mCamera;
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Set once a frame decodes; frames that still arrive before the camera stops are ignored.
     */
    private boolean mDecoded;
    /**
     * Kept so onResume can reopen the camera on a surface that survived the pause; null once the
     * surface is gone.
     */
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView);
        TextView tip = new TextView(this);
        tip.setText("将二维码放入画面中，即可自动扫描");
        tip.setTextColor(Color.WHITE);
        tip.setPadding(0, 0, 0, 48);
        root.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // The camera is opened only after the surface exists, because setPreviewDisplay needs a
        // ready holder.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        try {
            // Camera.open() picks the first back-facing camera and returns null when the device
            // has none.
            mCamera = Camera.open();
            if (mCamera == null) {
                fail();
                return;
            }
            // Rotates only the on-screen preview for portrait; the frame data given to
            // onPreviewFrame stays in sensor orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            fail();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDecoded || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Treats the leading width×height bytes of the frame as grey values and scans the whole
        // frame with no crop.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            mDecoded = true;
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result.getText()));
            finish();
        } catch (NotFoundException e) {
            // 这一帧没有识别到，继续下一帧
        } finally {
            // Resetting after every attempt, found or not, clears each internal reader's state
            // before the next frame.
            mReader.reset();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch mHolder is still null, so opening waits for surfaceCreated.
        if (mCamera == null && mHolder != null) {
            surfaceCreated(mHolder);
        }
    }

    private void fail() {
        Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is removed before stopping and releasing, so no frame reaches this
            // activity for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}

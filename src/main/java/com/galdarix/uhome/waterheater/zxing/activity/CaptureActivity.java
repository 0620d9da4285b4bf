/*
 * Full-screen barcode scanner built in code, with a camera preview surface under a viewfinder
 * overlay. The camera is opened only once the surface exists, from onResume if the surface
 * survived or from surfaceCreated. CaptureActivityHandler then drives preview and decoding.
 * onPause stops the handler and releases the camera, so each resume reopens it. When the handler
 * reports a decode, the text is returned under key "result" and the screen closes.
 */
package com.galdarix.uhome.waterheater.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdarix.uhome.waterheater.zxing.camera.CameraManager;
import com.galdarix.uhome.waterheater.zxing.decoding.CaptureActivityHandler;
import com.galdarix.uhome.waterheater.zxing.decoding.InactivityTimer;
import com.galdarix.uhome.waterheater.zxing.view.ViewfinderView;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * 全屏扫码页面：扫到的内容以 resultCode 100、键 "result" 返回给调用者
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final int RESULT_SCANNED = 100;
    private static final String RESULT = "result";

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any CameraManager.get() call, which otherwise returns null; repeated
        // calls keep the first instance.
        CameraManager.init(getApplication());
        FrameLayout layout = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        viewfinderView = new ViewfinderView(this, null);
        layout.addView(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(viewfinderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout);
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The surface already exists when coming back from a pause, so no surfaceCreated call will
        // follow.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // Camera setup waits for surfaceCreated, because preview output needs a live surface.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops decoding and waits for the decode thread before the camera below is released.
            handler.quitSynchronously();
            handler = null;
        }
        // Releasing here frees the camera for other apps while paused.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // 打不开摄像头时不扫描
        try {
            // Calling this again is harmless, since openDriver does nothing while a camera is
            // held.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException e) {
            return;
        } catch (RuntimeException e) {
            // A failure leaves handler null, so no scanning happens until a later open succeeds.
            return;
        }
        if (handler == null) {
            // Creating the handler starts the preview and requests the first frame.
            handler = new CaptureActivityHandler(this, null, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for surfaceCreated again.
        hasSurface = false;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public void handleDecode(Result result, Bitmap barcode) {
        viewfinderView.drawResultBitmap(barcode);
        Intent data = new Intent();
        data.putExtra(RESULT, result.getText());
        // 100 is a custom result code, not RESULT_OK, so callers must check for this value.
        setResult(RESULT_SCANNED, data);
        finish();
    }
}

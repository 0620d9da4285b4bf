/*
 * Process-wide holder of one android.hardware.Camera used for scanning. The expected call order is
 * init, openDriver, startPreview, then any number of requestPreviewFrame calls, then stopPreview
 * and closeDriver. The previewing flag makes start and stop idempotent and gates frame requests.
 * Each requestPreviewFrame delivers at most one frame, so the consumer re-requests after handling
 * each.
 */
package com.galdarix.uhome.waterheater.zxing.camera;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的摄像头：打开/关闭、预览，以及按需取一帧预览图交给解码线程
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;

    private CameraManager() {
    }

    public static void init(Application application) {
        // Only the first call creates the instance; later calls keep it.
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开后置摄像头并把预览输出到 holder；打不开时抛 IOException
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // if there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Release also ends any preview, so previewing is cleared with it.
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback first keeps a pending frame from being delivered
            // after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 下一帧预览图到来时，把它（YUV 数据，宽、高）作为消息 what 发给 handler
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        // Requests made while not previewing are dropped silently, with no message sent.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The size is read at delivery and passed as arg1/arg2 with the frame bytes as
                    // obj, the layout decode() reads.
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }
}

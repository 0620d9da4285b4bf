/*
 * Coordinates scanning between the creating thread and a dedicated decode thread. The camera posts
 * one preview frame to decodeHandler as DECODE; decode runs zxing there and posts DECODE_SUCCEEDED
 * or DECODE_FAILED back to this handler. A failure requests another frame while the state is
 * PREVIEW, forming a loop. A success moves the state to SUCCESS and hands the result to the
 * screen, and scanning resumes only when restartPreviewAndDecode is called. quitSynchronously sets
 * DONE, which ends the loop, and tears down the decode thread.
 */
package com.galdarix.uhome.waterheater.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galdarix.uhome.waterheater.module.device.ui.BindDeviceActivity;
import com.galdarix.uhome.waterheater.zxing.activity.CaptureActivity;
import com.galdarix.uhome.waterheater.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码流程：预览帧在解码线程上用 zxing 解码，解不出就取下一帧，解出后交给扫码界面的
 * handleDecode(Result, Bitmap)，直到 restartPreviewAndDecode 再继续扫描。
 * 扫码界面是 BindDeviceActivity 或 CaptureActivity。
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final String BARCODE_BITMAP = "barcode_bitmap";

    /**
     * PREVIEW: frames are being decoded; SUCCESS: a result was delivered and the loop is paused;
     * DONE: shut down, with no further frames requested.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final Activity activity;
    /**
     * After setHints in the constructor, only the decode thread uses it.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private State state;

    /**
     * @param decodeFormats 要识别的码制，null 为全部
     * @param characterSet  码内文字的字符集，null 为自动
     */
    public CaptureActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // Leaving out POSSIBLE_FORMATS lets the reader try every format it supports.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The hints are fixed here, and decodeWithState reuses them for every frame.
        reader.setHints(hints);
        // The thread must be started before getLooper(), which blocks until the looper exists.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and begin
        // the first cycle.
        state = State.SUCCESS;
        // Preview must be running, or requestPreviewFrame does nothing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                // Set before the callback so a restart called from inside handleDecode passes its
                // guard.
                state = State.SUCCESS;
                Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
                handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // 没有解出，继续取下一帧
                if (state == State.PREVIEW) {
                    // Only reached in PREVIEW; after a result or shutdown, the loop stops here.
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解出一个码之后重新开始扫描
     */
    public void restartPreviewAndDecode() {
        // Calling this while in PREVIEW or DONE does nothing, so it cannot start a second frame
        // loop.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            drawViewfinder();
        }
    }

    /**
     * 停止预览和解码线程，之后不再回调扫码界面
     */
    public void quitSynchronously() {
        state = State.DONE;
        // The camera stops first, so no new frame is posted to the decode thread while it ends.
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits for the decode thread to finish any frame in progress; what it posted is
            // purged below.
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results posted before the thread ended, so the screen gets no callback after this.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /** 在解码线程上解码一帧 YUV 预览图（整帧） */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = null;
        try {
            // The crop rectangle is the whole frame, so no viewfinder-area cropping is done.
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧里没有可识别的码
        } catch (IllegalArgumentException e) {
            // 帧数据与预览尺寸不符
        } finally {
            // reset() clears per-decode state so the next frame starts fresh, even after an
            // exception.
            reader.reset();
        }
        // source is non-null whenever result is, since the result comes from decoding it.
        if (result != null) {
            Message message = obtainMessage(DECODE_SUCCEEDED, result);
            // The thumbnail is built on the decode thread and carried in the message bundle to
            // this handler's thread.
            int[] pixels = source.renderThumbnail();
            Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                    Bitmap.Config.ARGB_8888);
            message.getData().putParcelable(BARCODE_BITMAP, bitmap);
            message.sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    private void handleDecode(Result result, Bitmap barcode) {
        // Any activity other than BindDeviceActivity is cast to CaptureActivity, so any other
        // activity type fails here with ClassCastException.
        if (activity instanceof BindDeviceActivity) {
            ((BindDeviceActivity) activity).handleDecode(result, barcode);
        } else {
            ((CaptureActivity) activity).handleDecode(result, barcode);
        }
    }

    private void drawViewfinder() {
        // Uses the same two-way dispatch as handleDecode, with the same cast rule.
        if (activity instanceof BindDeviceActivity) {
            ((BindDeviceActivity) activity).drawViewfinder();
        } else {
            ((CaptureActivity) activity).drawViewfinder();
        }
    }
}

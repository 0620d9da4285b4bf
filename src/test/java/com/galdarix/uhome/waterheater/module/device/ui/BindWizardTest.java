/*
 * Runs the bind wizard of BindDeviceActivity under Robolectric after DevicesBase logs in an
 * account that has no heaters. The tests cover scanning a QR code through the camera preview,
 * refusing a typed code, failing when no heater is found, and opening the demo heater. Each step
 * is entered with click, which waits for a view of the next step to exist, and a SimulatedHeater
 * plays the heater being configured. The results are read back from the server through
 * boundDevices.
 */
package com.galdarix.uhome.waterheater.module.device.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/**
 * The bind wizard and the demo heater, after a login without heaters.
 */
@RunWith(RobolectricTestRunner.class)
public class BindWizardTest extends DevicesBase {

    /**
     * This heater is added to SimulatedHeater only in the tests that need one; the others run with
     * no heater at all.
     */
    private static final String HEATER = "0007A8B1C2E5";

    @Test
    public void qrCodeScannedByTheCameraBindsTheHeaterAndShowsItOnTheMainPage() throws Exception {
        SimulatedHeater heater = SimulatedHeater.add(HEATER, TYPE_ID);
        BindDeviceActivity bind = startBinding();
        // The first step's bigBtn leads to the Wi-Fi password entry, and rightBtn then moves the
        // wizard on step by step.
        click(bind, R.id.bigBtn, R.id.netWorkPasswordET);
        ((EditText) bind.findViewById(R.id.netWorkPasswordET)).setText("wifi-pass");
        click(bind, R.id.rightBtn, R.id.barCodeET);

        // the preview surface comes up and the camera sees the QR code on the heater's label
        SurfaceView preview = (SurfaceView) bind.findViewById(R.id.preview_view);
        // The fake surface holder does not call its callbacks by itself, so surfaceCreated is
        // called here; afterwards CameraManager holds the camera read below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // CameraManager keeps its camera in a private field, which is read by reflection so a
        // preview frame can be fed to it.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, CODE));
        final EditText code = (EditText) bind.findViewById(R.id.barCodeET);
        // The decoded code ends up in barCodeET, so waiting on its text covers however long the
        // decode takes.
        await(() -> CODE.equals(code.getText().toString()));

        click(bind, R.id.rightBtn, R.id.initControlLayout);
        // The heater enters config mode before the step that searches for it begins.
        heater.enterConfigMode();
        click(bind, R.id.rightBtn, R.id.nameET);
        await(() -> bind.findViewById(R.id.bindSuccessLayout).getVisibility() == View.VISIBLE);
        ((EditText) bind.findViewById(R.id.nameET)).setText("Bathroom");
        bind.findViewById(R.id.bigBtn).performClick();
        Intent main = awaitStarted(MainActivity.class);

        MainActivity page = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        await(() -> "Bathroom".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
        // the stand-in has the heater bound to the account, with its name and machine code
        DeviceInfo bound = boundDevices().get(0);
        assertEquals(HEATER, bound.getMac());
        assertEquals("Bathroom", bound.getName());
        assertEquals(CODE, bound.getAttrs().getModel());
    }

    @Test
    public void typedCodeNotStartingWithGaIsRefused() throws Exception {
        BindDeviceActivity bind = startBinding();
        click(bind, R.id.bigBtn, R.id.netWorkPasswordET);
        click(bind, R.id.rightBtn, R.id.barCodeET);

        ((EditText) bind.findViewById(R.id.barCodeET)).setText("XB0RC801C00000000001");
        bind.findViewById(R.id.rightBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(bind.getString(R.string.device_config_code_is_wrong), ShadowToast.getTextOfLatestToast());
        assertNotNull(bind.findViewById(R.id.barCodeET));
    }

    @Test
    public void noHeaterInConfigModeEndsOnTheFailureStep() throws Exception {
        // The heater is on the LAN but never enters config mode, so the search cannot find it.
        SimulatedHeater.add(HEATER, TYPE_ID).joinLan();
        BindDeviceActivity bind = startBinding();
        click(bind, R.id.bigBtn, R.id.netWorkPasswordET);
        click(bind, R.id.rightBtn, R.id.barCodeET);
        ((EditText) bind.findViewById(R.id.barCodeET)).setText(CODE);
        click(bind, R.id.rightBtn, R.id.initControlLayout);
        click(bind, R.id.rightBtn, R.id.countDownView);

        // the user waits out the SmartLink time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The failure layout may not exist until the step changes, hence the null check before its
        // visibility.
        await(() -> bind.findViewById(R.id.bindFailedLayout) != null
                && bind.findViewById(R.id.bindFailedLayout).getVisibility() == View.VISIBLE);
        assertEquals(bind.getString(R.string.device_config_device_failed),
                ((TextView) bind.findViewById(R.id.configResultTV)).getText().toString());
        // The server must hold no bound device after the failure.
        assertTrue(boundDevices().isEmpty());
    }

    @Test
    public void virtualDeviceOpensTheDemoHeater() throws Exception {
        BindDeviceActivity bind = startBinding();
        bind.findViewById(R.id.virtrulDevice).performClick();
        Intent main = awaitStarted(MainActivity.class);
        // The wizard finishes itself when it hands over to the demo heater.
        assertTrue(bind.isFinishing());

        MainActivity page = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // isVirtual is a static field that the demo sets; DevicesBase resets it after each test.
        assertTrue(MainActivity.isVirtual);
        // the demo heater's inlet reading from its fixed state
        View inWater = page.findViewById(R.id.in_water_temp);
        assertEquals("30℃", ((TextView) inWater.findViewById(R.id.tv_value)).getText().toString());
    }

    /** An account without heaters: after the login the app opens the bind wizard on its first step. */
    private static BindDeviceActivity startBinding() throws Exception {
        // For an account without heaters, the screen after login is BindDeviceActivity with
        // isFirstBind set to "yes".
        Intent intent = logIn(BindDeviceActivity.class);
        assertEquals("yes", intent.getStringExtra("isFirstBind"));
        return Robolectric.buildActivity(BindDeviceActivity.class, intent).setup().get();
    }

    /** A preview frame (YUV, luminance first) of the camera's size showing the text as a QR code. */
    private static byte[] qrFrame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // The frame holds width*height luminance bytes followed by half as many chroma bytes, so
        // 3/2 of the pixel count; 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts as 0xff, a white image.
        Arrays.fill(frame, (byte) 0xff);
        // The 300x300 code is centred in the frame, so the preview must be at least 300 on each
        // side, or left and top turn negative.
        int left = (size.width - 300) / 2;
        int top = (size.height - 300) / 2;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (matrix.get(x, y)) {
                    // Each dark module sets only its luminance byte to 0, the plane a QR decoder
                    // reads.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}

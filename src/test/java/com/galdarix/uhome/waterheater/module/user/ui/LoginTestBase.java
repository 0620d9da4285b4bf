package com.galdarix.uhome.waterheater.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.galdarix.uhome.standin.ServerStandIn;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.FreshProcess;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.utils.UserManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Shared setup of the account screens' tests: the servers' stand-in on the port of the settings,
 * a phone with an IMEI, and small helpers to open screens and wait for the app's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {

    static final String PHONE = "13800000000";
    static final String PASSWORD = "Secret123";

    Application app;
    ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        int port = URI.create(app.getString(R.string.server_address)).getPort();
        server = ServerStandIn.start(port);
        // Clears anything a previous test may have left before this test's screens open.
        freshProcess();
        // A fixed IMEI, so screens that read the phone's device id get a value.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The SDK is stopped and static state cleared again, so the next test starts like a new
        // process.
        freshProcess();
    }

    /** As if the app's process ended: its SDK stopped, its static database handle gone, no heaters around. */
    void freshProcess() throws Exception {
        // A one-element array lets the anonymous callback set the flag from whatever thread calls
        // it.
        final boolean[] stopped = new boolean[1];
        USDKManagerHelper.getInstance(app).stopSDKV3(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst result) {
                stopped[0] = true;
            }
        });
        // Heaters and FreshProcess state are cleared only after the SDK reports it has stopped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stopped[0];
            }
        });
        SimulatedHeater.clear();
        FreshProcess.reset();
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() runs create, start, post-create, resume and visible, in that order.
        return controller.setup().get();
    }

    /** The next screen of the app the given one started (the system's permission dialog skipped), or null. */
    static Intent next(Activity activity) {
        Intent intent;
        // Each call removes the intent it reads from the shadow's queue. Intents without a
        // component, such as the permission dialog's, are dropped for good.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Waits until the activity starts its next screen and returns that screen's intent. */
    static Intent waitForNext(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polling consumes intents, so a started intent is returned to only one caller.
                started[0] = next(activity);
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Keeps the main looper running until the condition holds (callbacks come from other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 30 s (30000 ms) of real time with an assertion failure.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs main-looper tasks due within the next 50 ms of simulated time, which also moves
            // SystemClock 50 ms. Then it sleeps 20 ms of real time so worker threads can post
            // more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A file of the app's assets as text. */
    String asset(String name) throws Exception {
        // With the "\\A" delimiter, next() returns the whole stream as one token. An empty asset
        // makes next() throw NoSuchElementException.
        java.util.Scanner in = new java.util.Scanner(app.getAssets().open(name), "UTF-8").useDelimiter("\\A");
        return in.next();
    }

    /** A later start: the welcome pages were seen and the phone-state permission granted; the login page opens. */
    LoginActivity loginPage() {
        new UserManagerUtils(app).setIsFirstComeIn(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return open(LoginActivity.class, new Intent());
    }

    /** Types the user name and password on the login page and taps the login button. */
    static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** The user grants the permission the activity asked for last. */
    void grant(Activity activity, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first permission of the last request is checked, and one grant result is sent
        // back.
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(permission);
        // Delivers the result directly, as the system would once the user answered the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }
}

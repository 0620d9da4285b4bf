/*
 * Shared setup for the device screen tests. Before each test it resets the process, starts a
 * ServerStandIn server on the server_address port with one account and the E9 description under
 * CODE, and fakes a connected Wi-Fi with GPS on. After each test it stops the server, clears
 * SimulatedHeater and waits for the SDK to stop. The static helpers log in, step through screens
 * and wait, and all of them rest on await, which idles the main looper until a condition holds or
 * 30 seconds pass. boundDevices reads the account's devices through the app's own
 * LoadHttpExecuter.
 */
package com.galdarix.uhome.waterheater.module.device.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.galdarix.uhome.standin.ServerStandIn;
import com.galdarix.uhome.waterheater.FreshProcess;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpResult;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.user.ui.LoginActivity;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.utils.UserManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A fresh app process, the phone and the servers for the device screens' tests: the servers' stand-in with one account
 * and the description of the E9 model, the phone on the Wi-Fi "home" with location on and every
 * permission granted, and the login screen a user starts from.
 */
abstract class DevicesBase {

    static final String PHONE = "13900000000";
    static final String PASSWORD = "secret123";
    static final String TYPE_ID = "111c120024000810060500418001840000000000000000000000000000000000";
    /**
     * CODE is both the key of the device description and the code the bind tests scan or type; it
     * begins with "GA", as the wizard requires.
     */
    static final String CODE = "GA0RC801C00000000001";

    /**
     * setUpPhoneAndServers sets both fields; uid is the account id the server returned, which
     * boundDevices uses.
     */
    ServerStandIn server;
    String uid;

    @Before
    public void setUpPhoneAndServers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FreshProcess.reset();
        server = ServerStandIn.start(URI.create(app.getString(R.string.server_address)).getPort());
        uid = server.addAccount(PHONE, PASSWORD);
        // The description is registered under CODE, the model the bind test later expects on the
        // bound device.
        server.addDeviceDescription(CODE, asset("E9.xml"));
        SimulatedHeater.clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        // The first-come flag is cleared before any screen opens, so the app starts as an install
        // that has been opened before.
        new UserManagerUtils(app).setIsFirstComeIn(false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set both as the TYPE_WIFI network and as the active one, so a check of either
        // kind sees it connected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID and a LAN address give the wizard a network to configure the heater for.
        shadowOf(info).setSSID("home");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the phone plays any sound it is given (the scan beep)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The user leaves as on logout: the SDK stops (it keeps the session token while it runs). */
    @After
    public void stopServers() throws Exception {
        // server stays null if setup failed before the start, so the stop is guarded.
        if (server != null) {
            server.stop();
        }
        SimulatedHeater.clear();
        final boolean[] stopped = new boolean[1];
        // stopSDKV3 answers through its callback, and the wait keeps the SDK from outliving the
        // test.
        USDKManagerHelper.getInstance(RuntimeEnvironment.getApplication()).stopSDKV3(result -> stopped[0] = true);
        await(() -> stopped[0]);
        MainActivity.isVirtual = false; // a static of the app: the next test starts a fresh app without the demo mode
    }


    /** Logs in on the login screen; returns the screen the app opens next. */
    static Intent logIn(Class<? extends Activity> next) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(PHONE);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        // awaitStarted drops started activities of other classes while it waits.
        return awaitStarted(next);
    }

    /** Clicks the view and waits for the view with the id "next" to show. */
    static void click(final Activity activity, int id, final int next) throws Exception {
        activity.findViewById(id).performClick();
        // A step counts as reached once the next view exists, since the wizard swaps its layout
        // for each step.
        await(() -> activity.findViewById(next) != null);
    }

    static Intent awaitStarted(final Class<?> activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            // Each poll removes the intent it reads, so activities of another class are dropped
            // for good and later calls cannot see them.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && activity.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // The limit is 30 seconds of real time; idle() runs only tasks already due, so delayed
        // work needs the caller to advance the clock, as the failure test does with idleFor.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final check turns a timeout into a test failure.
        assertTrue(condition.call());
    }

    /** The account's heaters as the app's device list request reads them from the stand-in. */
    List<DeviceInfo> boundDevices() throws Exception {
        final BaseHttpResult[] result = new BaseHttpResult[1];
        // Only success stores a result; a failure leaves it null, so a failed request ends in
        // await's assertion after 30 seconds.
        new LoadHttpExecuter(uid).execute(new OnHttpExcuteEndListener() {
            @Override
            public void onExcuteSuccess(BaseHttpResult r) {
                result[0] = r;
            }

            @Override
            public void onExcuteFailed(int errCode, String errInfo) {
            }

            @Override
            public void onHttpErr(int err) {
            }
        });
        await(() -> result[0] != null);
        return ((LoadHttpResult) result[0]).getDeviceList();
    }

    private static String asset(String name) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; with a non-empty buffer
        // it does not return 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

/*
 * Drives the SDK against simulated heaters the way the app does. Before each test, the SDK is
 * started on a cleared simulator; after each test, it is stopped and the simulator is cleared
 * again. Callbacks are captured in Result and listener events in Recorder, and the await helpers
 * pump the main looper until a condition holds. The tests cover three paths: the remote login path
 * (connect to the gateway, look up the device, attach a listener, connect), attribute writes and
 * alarms arriving as listener events, and smart-link configuration both succeeding and timing out.
 */
package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SDK as the app drives it, on simulated heaters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class uSDKDeviceManagerTest {

    private static final String TYPE_ID = "111c120024000810060500418001840000000000000000000000000000000000";
    private static final String ID = "0007A8B9C0D1";

    /**
     * Comes from a singleton, so state would carry over between tests; this is why start and stop
     * bracket every test.
     */
    private final uSDKDeviceManager manager = uSDKDeviceManager.getSingleInstance();

    /**
     * What the app's device listener receives.
     */
    private static class Recorder implements IuSDKDeviceListener {
        /**
         * Each entry is the attribute's toString, which the write test expects in the form
         * name=value.
         */
        final List<String> attributes = new ArrayList<String>();
        final List<String> alarms = new ArrayList<String>();

        @Override
        public void onDeviceBaseInfoChange(uSDKDevice device) {
        }

        @Override
        public void onDeviceAttributeChange(uSDKDevice device, List<uSDKDeviceAttribute> list) {
            for (uSDKDeviceAttribute attribute : list) {
                attributes.add(attribute.toString());
            }
        }

        @Override
        public void onDeviceAlarm(uSDKDevice device, List<uSDKDeviceAlarm> list) {
            for (uSDKDeviceAlarm alarm : list) {
                alarms.add(alarm.getName());
            }
        }

        @Override
        public void onDeviceOnlineStatusChange(uSDKDevice device, uSDKDeviceStatusConst status, int errorNo) {
        }
    }

    /**
     * Serves both as a plain callback and as the smart-link callback. A null error means no
     * callback has arrived yet.
     */
    private static class Result implements IuSDKCallback, IuSDKSmartLinkCallback {
        /**
         * Volatile so that a write from whatever thread runs the callback is visible to the
         * polling loop on the test thread.
         */
        volatile uSDKErrorConst error;
        volatile uSDKDevice device;

        @Override
        public void onCallback(uSDKErrorConst result) {
            error = result;
        }

        @Override
        public void onSmartLinkCallback(uSDKDevice configured, uSDKErrorConst result) {
            device = configured;
            error = result;
        }
    }

    /**
     * Tries up to 1500 rounds of 10 ms, about 15 s. Each round idles the main looper so callbacks
     * posted there can run. The final assert fails the test if the condition still does not hold.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Waits for the first callback and returns its error code.
     */
    private static uSDKErrorConst await(final Result result) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.error != null;
            }
        });
        return result.error;
    }

    @Before
    public void start() throws Exception {
        // Removes heaters left by an earlier test before the SDK starts and can see them.
        SimulatedHeater.clear();
        // The SDK is initialised with the application context before startSDK; the test then
        // requires startSDK to report RET_USDK_OK.
        uSDKManager.getSingleInstance().init(RuntimeEnvironment.getApplication());
        Result started = new Result();
        uSDKManager.getSingleInstance().startSDK(started);
        assertSame(uSDKErrorConst.RET_USDK_OK, await(started));
    }

    @After
    public void stop() throws Exception {
        Result stopped = new Result();
        uSDKManager.getSingleInstance().stopSDK(stopped);
        // The stop outcome is awaited but not checked; the test only needs the callback to arrive
        // before the simulator is cleared.
        await(stopped);
        SimulatedHeater.clear();
    }

    /**
     * Login path: connectToGateway with the heater, then the app's connect.
     */
    private uSDKDevice connectRemote(SimulatedHeater heater, Recorder recorder) throws Exception {
        Result gateway = new Result();
        // A single remote device entry for the heater's id, using the water-heater type id.
        List<uSDKDeviceInfo> remote = Arrays.asList(new uSDKDeviceInfo(heater.getDeviceId(), TYPE_ID, true));
        manager.connectToGateway("token-1", "gateway.example", 56811, remote, gateway);
        assertSame(uSDKErrorConst.RET_USDK_OK, await(gateway));

        // After a successful gateway connection, the manager can return the device by id, and its
        // type comes from TYPE_ID.
        uSDKDevice device = manager.getDevice(heater.getDeviceId());
        assertSame(uSDKDeviceTypeConst.WATER_HEATER, device.getType());
        // The listener is attached before connect so that every event after the connection reaches
        // the recorder.
        device.setDeviceListener(recorder);
        Result connected = new Result();
        device.connect(connected);
        assertSame(uSDKErrorConst.RET_USDK_OK, await(connected));
        return device;
    }

    @Test
    public void remoteWriteComesBackAsAttributeChange() throws Exception {
        SimulatedHeater heater = SimulatedHeater.add(ID, TYPE_ID);
        final Recorder recorder = new Recorder();
        uSDKDevice device = connectRemote(heater, recorder);

        Result written = new Result();
        // The write callback only confirms the request. The new value must then arrive separately
        // as an attribute-change event.
        device.writeAttribute("206002", "60", written);
        assertSame(uSDKErrorConst.RET_USDK_OK, await(written));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.attributes.contains("206002=60");
            }
        });
        // The device's attribute map must also hold the written value after the event.
        assertEquals("60", device.getAttributeMap().get("206002").getAttrValue());
    }

    @Test
    public void alarmRaisedOnHeaterReachesListener() throws Exception {
        SimulatedHeater heater = SimulatedHeater.add(ID, TYPE_ID);
        final Recorder recorder = new Recorder();
        connectRemote(heater, recorder);

        // The alarm starts on the simulated heater side and must reach the listener as a named
        // alarm.
        heater.raiseAlarm("506001");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.alarms.contains("506001");
            }
        });
    }

    @Test
    public void smartLinkReturnsHeaterInConfigMode() throws Exception {
        SimulatedHeater heater = SimulatedHeater.add(ID, TYPE_ID);
        // Only a heater in config mode answers smart link, and the test expects it to come back as
        // a local device that is also added to the manager's device list.
        heater.enterConfigMode();

        Result config = new Result();
        manager.configDeviceBySmartLink("home", "secret", 10, config);

        assertSame(uSDKErrorConst.RET_USDK_OK, await(config));
        assertEquals(ID, config.device.getDeviceId());
        assertSame(uSDKDeviceNetTypeConst.NET_LOCAL, config.device.getNetType());
        assertTrue(manager.getDeviceList().contains(config.device));
    }

    @Test
    public void smartLinkTimesOutWithoutHeaterInConfigMode() throws Exception {
        // This heater joins the network but never enters config mode, so with a limit of 1 the
        // configuration has to end in ERR_USDK_TIMEOUT.
        SimulatedHeater.add(ID, TYPE_ID).joinLan();

        Result config = new Result();
        manager.configDeviceBySmartLink("home", "secret", 1, config);

        assertSame(uSDKErrorConst.ERR_USDK_TIMEOUT, await(config));
    }
}

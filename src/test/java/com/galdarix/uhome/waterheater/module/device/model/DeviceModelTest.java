package com.galdarix.uhome.waterheater.module.device.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.galdarix.uhome.standin.ServerStandIn;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceInfo;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterLoginResp;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.LoginHttpsExecuter;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.sdk.device.Device;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceReceiveAlarmListener;
import com.galdarix.uhome.waterheater.utils.XmlDownLoadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The device model on the simulated heater: description XML, commands, alarms, XML download.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceModelTest {

    /**
     * The same type id, MAC and model tie together the simulated heater, the bound device info and
     * the description file name.
     */
    private static final String TYPE_ID = "111c120024000810060500418001840000000000000000000000000000000000";
    private static final String MAC = "0007A8B9C0E9";
    private static final String MODEL = "GA0RC801C00000000000";

    private final Context ctx = WaterHeaterApplication.getAppContext();

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 1500 rounds of about 10 ms each, roughly 15 seconds. Each round first runs
        // the main looper's queued tasks, so callbacks posted there can change the condition.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final check makes a timeout fail the test instead of returning silently.
        assertTrue(condition.call());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Collects every byte before decoding, so a multi-byte UTF-8 character split across two
        // 4096-byte reads still decodes correctly.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Before
    public void setUp() {
        SimulatedHeater.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Only a started SDK is stopped, so parse-only tests skip this. The test waits for the
        // stop callback so the next test's start does not overlap it.
        if (USDKManagerHelper.getInstance(ctx).getUsdkState() == uSDKState.STATE_STARTED) {
            Result stopped = new Result();
            USDKManagerHelper.getInstance(ctx).stopSDKV3(stopped);
            stopped.await();
        }
        SimulatedHeater.clear();
    }

    private static class Result implements IuSDKCallback {
        /**
         * Volatile because the SDK may call back on another thread while the test thread polls.
         * Null means no callback yet.
         */
        volatile uSDKErrorConst error;

        @Override
        public void onCallback(uSDKErrorConst result) {
            error = result;
        }

        /**
         * Returns the error code as soon as any callback has arrived, whether success or failure.
         */
        uSDKErrorConst await() throws Exception {
            DeviceModelTest.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return error != null;
                }
            });
            return error;
        }
    }

    /**
     * Login as LoginActivity does it: the bound heater in the application, SDK started, remote
     * login through the gateway, then the bound MACs handed to USDKDeviceManager.
     */
    private SimulatedHeater connectBoundHeater() throws Exception {
        // Registers the heater with the simulator before the app is told about it, so the SDK
        // finds it when the remote login runs.
        SimulatedHeater heater = SimulatedHeater.add(MAC, TYPE_ID);
        DeviceInfo info = new DeviceInfo();
        info.setId(MAC);
        info.setMac(MAC);
        info.setName("Bathroom");
        DeviceAttribute attrs = new DeviceAttribute();
        attrs.setModel(MODEL);
        info.setAttrs(attrs);
        WaterHeaterApplication app = WaterHeaterApplication.getApplication();
        app.setBindDeviceInfos(new ArrayList<DeviceInfo>(Arrays.asList(info)));
        app.setmRemoteDeviceList(new ArrayList<uSDKDeviceInfo>(Arrays.asList(new uSDKDeviceInfo(MAC, TYPE_ID, true))));
        // getTokenFromServer is overridden as a no-op so no token request leaves the test.
        // "token-1" is the access token the user reports.
        app.setBaseUser(new BaseUser("13800000000", "1", "token-1") {
            @Override
            public void getTokenFromServer() {
            }
        });

        Result started = new Result();
        USDKManagerHelper.getInstance(ctx).startSDKV3(started);
        // Enum constants are singletons, so assertSame compares the exact result code.
        assertSame(uSDKErrorConst.RET_USDK_OK, started.await());
        Result loggedIn = new Result();
        USDKManagerHelper.getInstance(ctx).remoteLoginSDK(loggedIn);
        assertSame(uSDKErrorConst.RET_USDK_OK, loggedIn.await());
        USDKDeviceManager.getInstance().initDevices(Arrays.asList(MAC));
        // initDevices reconnects the heater with the app's listener in the background
        final uSDKDevice sdkDevice = USDKDeviceManager.getInstance().getDeviceByMac(MAC).getuDevice();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sdkDevice.getDeviceListener() != null && sdkDevice.getStatus().isOnline();
            }
        });
        return heater;
    }

    @Test
    public void e9DescriptionParsesIntoFunctionAndStateMaps() throws Exception {
        // Parses without a device and checks the result through its maps, which are keyed by the
        // Chinese display names of functions and states.
        WaterHeaterDevice device = new XmlParseUtils().parse(ctx, null, USDKDeviceManager.getInstance(), true);

        assertFalse(device.isDeviceStatusErr);
        assertEquals("E9", device.getDeviceInfo().getModel());
        assertEquals(TYPE_ID, device.getDeviceInfo().getTypeId());
        assertTrue(device.getDeviceStateList().containsKey("当前温度"));
        ParamSequence temperature = device.getFunctionMap().get("温度调节").getParameterList().get(0).getParamSequence();
        // The temperature function's sequence parameter runs from 35 to 75.
        assertEquals(35, temperature.getMin());
        assertEquals(75, temperature.getMax());
        ParamEnumeration scenes = device.getFunctionMap().get("情景模式").getParameterList().get(0).getParamEnumeration();
        // Index 7 of the scene enumeration is checked, so a reordering of the items shows up here.
        assertEquals("D+增容", scenes.getItemList().get(7));
        assertTrue(device.getFunctionMap().get("中温保温").getConstraintList().size() > 0);
    }

    @Test
    public void temperatureReadingThatIsNotANumberLeavesTheRestOfTheReport() {
        Device device = new Device();
        // One report mixes an empty value, the text "null" and a plain number. The test checks
        // that the bad values do not stop code 206002 from setting the temperature to "58".
        device.convertAttrMapToDevice(Arrays.asList(new uSDKDeviceAttribute("606001", ""),
                new uSDKDeviceAttribute("606008", "null"), new uSDKDeviceAttribute("206002", "58")));
        assertEquals("", device.getCurrentTemperature());
        assertEquals("58", device.getTemp());
    }

    @Test
    public void temperatureSetThroughDeviceReachesHeaterAndComesBack() throws Exception {
        final SimulatedHeater heater = connectBoundHeater();
        // the model's description, as the download leaves it in the files dir
        OutputStream out = ctx.openFileOutput(MODEL + "_v1.xml", Context.MODE_PRIVATE);
        out.write(read(ctx.getAssets().open("E9.xml")).getBytes(StandardCharsets.UTF_8));
        out.close();

        WaterHeaterDeviceManager manager = WaterHeaterDeviceManager.getInstance();
        // The match result for this MAC and type id selects the description, which must already be
        // on disk for getCurrentWaterHeaterDevice to load it.
        manager.setCurrentDeviceMacXmlUri(ModelMatchUtils.getModelMatchInfo(MAC, TYPE_ID));
        final WaterHeaterDevice device = manager.getCurrentWaterHeaterDevice();
        assertEquals("E9", device.getDeviceInfo().getModel());

        // what the control screen is told: the state the heater reported back
        final List<String> shown = new ArrayList<String>();
        // Records the temperature of each state change the model reports, which is what the
        // control screen would display.
        device.setDeviceStateChangeListener(new WaterHeaterDevice.IDeviceStateChangeListener() {
            @Override
            public void changeDevice(WaterHeaterDevice changed) {
                shown.add(changed.getDeviceCurrentState().getTemp());
            }
        });

        // The command goes through the SDK to the simulated heater. The test waits until the
        // heater's report of "60" comes back, then checks that attribute 206002 on the heater and
        // the model's adjust temperature agree.
        device.adjustWaterTemp(60);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.contains("60");
            }
        });
        assertEquals("60", heater.getAttribute("206002"));
        assertEquals(60, device.getAdjustTemp());
    }

    @Test
    public void alarmOnBoundHeaterReachesAlarmListenerAndIsCleared() throws Exception {
        final SimulatedHeater heater = connectBoundHeater();
        final List<String> received = new ArrayList<String>();
        // Registered on the singleton manager, so it is unregistered at the end to keep it out of
        // later tests.
        USDKDeviceManager.getInstance().registerDeviceReceiveAlarmListener(new OnDeviceReceiveAlarmListener() {
            @Override
            public void onDeviceReceiveAlarm(String mac, List<uSDKDeviceAlarm> alarms) {
                received.add(mac + ":" + alarms.get(0).getName());
            }
        });

        heater.raiseAlarm("506001");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the listener saw this MAC's alarm, and the heater's alarm list
                // is empty again after the app handled it.
                return received.contains(MAC + ":506001") && heater.getAlarms().isEmpty();
            }
        });
        USDKDeviceManager.getInstance().unregisterDeviceReceiveAlarmListener();
    }

    @Test
    public void modelDescriptionIsDownloadedIntoFilesDir() throws Exception {
        ServerStandIn server = ServerStandIn.start(URI.create(ctx.getString(R.string.server_address)).getPort());
        try {
            // logged in as LoginActivity leaves it: the app server's token in the application
            server.addAccount("13800000000", "secret123");
            // One-element array so the anonymous listener can hand the result back to the test
            // thread.
            final BaseHttpResult[] login = new BaseHttpResult[1];
            new LoginHttpsExecuter("13800000000", "secret123").executeHttps(new OnHttpExcuteEndListener() {
                @Override
                public void onExcuteSuccess(BaseHttpResult result) {
                    login[0] = result;
                }

                @Override
                public void onExcuteFailed(int errCode, String errInfo) {
                }

                @Override
                public void onHttpErr(int errCode) {
                }
            });
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return login[0] != null;
                }
            });
            UserCenterLoginResp resp = (UserCenterLoginResp) login[0];
            // The user id and access token from the login response become the current user, as
            // after a real login.
            WaterHeaterApplication.getApplication().setBaseUser(new BaseUser("13800000000", resp.getUhome_user_id(), resp.getUhome_access_token()) {
                @Override
                public void getTokenFromServer() {
                }
            });
            String xml = read(ctx.getAssets().open("E9.xml"));
            server.addDeviceDescription(MODEL, xml);
            // Slot 0 holds the success flag and slot 1 the file name.
            final Object[] result = new Object[2];
            XmlDownLoadUtils utils = new XmlDownLoadUtils();
            utils.setOnXmlDownLoadResult(new XmlDownLoadUtils.OnXmlDownLoadResult() {
                @Override
                public void result(boolean isSuccess, String xmlFileName, String typeId, int count) {
                    // The name is stored before the flag, because the wait below checks only the
                    // flag and then reads the name.
                    result[1] = xmlFileName;
                    result[0] = isSuccess;
                }
            });
            utils.downLoadXmlFile(MODEL, 1);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result[0] != null;
                }
            });
            // Success alone is not enough: the reported file name must match getXmlName for the
            // model, and the saved file must equal the served XML byte for byte.
            assertEquals(Boolean.TRUE, result[0]);
            assertEquals(result[1], utils.getXmlName(MODEL));
            assertEquals(xml, read(ctx.openFileInput((String) result[1])));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop();
        }
    }
}

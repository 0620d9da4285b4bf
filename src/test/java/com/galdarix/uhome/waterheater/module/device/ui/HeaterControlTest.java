package com.galdarix.uhome.waterheater.module.device.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.galdarix.uhome.standin.ServerStandIn;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.FreshProcess;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.functions.service.messagepush.MessagePushService;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.module.user.ui.LoginActivity;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.utils.UserManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The heater control page (MainActivity's default fragment) on a simulated heater, reached by
 * logging in on the login page against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaterControlTest {

    private static final String MAC = "0007A8C4D5E6";
    private static final String TYPE_ID = "111c120024000810060500418001840000000000000000000000000000000000";
    private static final String MODEL = "GA0SQ9007C0000000000";

    private ServerStandIn server;
    private SimulatedHeater heater;
    private ActivityController<MainActivity> controller;
    private View page;

    /** A fresh app process, the account with its heater on the servers' stand-in, the heater on and reporting. */
    @Before
    public void setUp() throws Exception {
        Application app = WaterHeaterApplication.getApplication();
        FreshProcess.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        new UserManagerUtils(app).setIsFirstComeIn(false);
        server = ServerStandIn.start(URI.create(app.getString(R.string.server_address)).getPort());
        server.addAccount("13800000000", "secret123");
        server.addDevice("13800000000", MAC, "Bathroom", MODEL, TYPE_ID);
        server.addDeviceDescription(MODEL, new Scanner(app.getAssets().open("E9.xml"), "UTF-8").useDelimiter("\\A").next());
        SimulatedHeater.clear();
        heater = SimulatedHeater.add(MAC, TYPE_ID);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        final uSDKErrorConst[] stopped = new uSDKErrorConst[1];
        USDKManagerHelper.getInstance(WaterHeaterApplication.getApplication()).stopSDKV3(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst result) {
                stopped[0] = result;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stopped[0] != null;
            }
        });
        SimulatedHeater.clear();
    }

    /** Logs in on the login page and opens the control page it starts. */
    private void open() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.login).performClick();
        final Intent[] main = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(login).getNextStartedActivity();
                if (next != null && next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    main[0] = next;
                }
                return main[0] != null;
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        page = controller.get().findViewById(R.id.main_page).getRootView();
        // 设备状态到达：等待层消失，进水温度已显示
        final TextView inWater = (TextView) page.findViewById(R.id.in_water_temp).findViewById(R.id.tv_value);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.wait_device).getVisibility() == View.GONE
                        && inWater.getText().toString().endsWith("℃");
            }
        });
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private void awaitVisible(final int id, final int visibility) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(id).getVisibility() == visibility;
            }
        });
    }

    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static SwitchButton rowSwitch(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.listview_item_name)).getText().toString())) {
                return (SwitchButton) row.findViewById(R.id.listview_item_radiobutton);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void statusShownMatchesTheHeater() throws Exception {
        heater.setAttribute("606001", "57");
        heater.setAttribute("606006", "18");
        heater.setAttribute("60600t", "306001");
        heater.setAttribute("606002", "25");
        heater.setAttribute("60600C", "60");
        open();

        assertEquals("Bathroom", text(R.id.title));
        assertEquals(R.drawable.temp_num_5, imageOf(page.findViewById(R.id.iv_temp_value_ten)));
        assertEquals(R.drawable.temp_num_7, imageOf(page.findViewById(R.id.iv_temp_value_bit)));
        assertEquals("18℃", ((TextView) page.findViewById(R.id.in_water_temp).findViewById(R.id.tv_value)).getText().toString());
        assertEquals(page.getContext().getString(R.string.heat_heating), text(R.id.tv_heating_name));
        assertTrue(text(R.id.tv_heat_need_time).contains("25"));
        assertEquals(60, ((android.widget.ProgressBar) page.findViewById(R.id.pb_water_value_progress)).getProgress());
    }

    @Test
    public void powerOffShowsShutdownPageAndPowerOnReturns() throws Exception {
        open();
        page.findViewById(R.id.iv_power).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
        awaitVisible(R.id.main_shutdown_page, View.VISIBLE);
        assertEquals("306000", heater.getAttribute("206001"));
        assertEquals(View.GONE, page.findViewById(R.id.main_page).getVisibility());

        page.findViewById(R.id.shutdown_button_switch).performClick();
        awaitVisible(R.id.main_page, View.VISIBLE);
        assertEquals("306001", heater.getAttribute("206001"));
        assertEquals(View.GONE, page.findViewById(R.id.main_shutdown_page).getVisibility());
    }

    @Test
    public void temperatureStepReachesTheHeater() throws Exception {
        open();
        final SeekBar bar = (SeekBar) page.findViewById(R.id.iv_water_temp_line);
        assertEquals(50 - 35, bar.getProgress());
        page.findViewById(R.id.iv_water_temp_increase).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "51".equals(heater.getAttribute("206002"));
            }
        });
        assertEquals(51 - 35, bar.getProgress());
    }

    @Test
    public void sceneModeClickWritesItsAttribute() throws Exception {
        open();
        final RadioButton shower = (RadioButton) page.findViewById(R.id.rbt_linyu);
        shower.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "306002".equals(heater.getAttribute("20600i"));
            }
        });
        assertTrue(shower.isChecked());
        assertEquals(View.GONE, page.findViewById(R.id.rbt_speed_low).getVisibility()); // E9 has no 变速模式
        assertEquals(R.drawable.ic_shower_press, shadowOf(shower.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void moreToggleWritesItsAttribute() throws Exception {
        open();
        page.findViewById(R.id.rightTextBtn).performClick();
        PopupWindow popup = shadowOf(WaterHeaterApplication.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        String name = page.getContext().getString(R.string.main_listview_temperature_insulation);
        // 列表较长，需要时滚到底部再找
        SwitchButton toggle = rowSwitch(list, name);
        if (toggle == null) {
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            toggle = rowSwitch(list, name);
        }
        assertFalse(toggle.isChecked());
        toggle.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "306001".equals(heater.getAttribute("20600k"));
            }
        });
        assertTrue(toggle.isChecked());
    }

    @Test
    public void heaterAlarmShowsTheBarAndItsCancelClearsIt() throws Exception {
        open();
        // MainActivity启动的消息推送服务把设备报警转成广播
        Intent started = shadowOf(WaterHeaterApplication.getApplication()).getNextStartedService();
        assertEquals(MessagePushService.class.getName(), started.getComponent().getClassName());
        ServiceController<MessagePushService> service = Robolectric.buildService(MessagePushService.class, started).create();

        heater.raiseAlarm("506001");
        awaitVisible(R.id.alarm_message, View.VISIBLE);
        assertEquals(page.getContext().getString(R.string.device_exception), text(R.id.alarm_message_text));
        assertEquals(View.GONE, page.findViewById(R.id.heat_state).getVisibility());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heater.getAlarms().isEmpty();
            }
        });

        heater.raiseAlarm("506000");
        awaitVisible(R.id.alarm_message, View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.heat_state).getVisibility());
        service.destroy();
    }

    @Test
    public void offlineHeaterShowsTheWaitingOverlay() throws Exception {
        open();
        heater.enterConfigMode();
        awaitVisible(R.id.wait_device, View.VISIBLE);
        assertFalse(page.findViewById(R.id.rightTextBtn).isEnabled());
    }
}

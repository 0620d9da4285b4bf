package com.galdarix.uhome.waterheater.module.device.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.functions.service.messagepush.MessagePushService;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The heater control page (MainActivity's default fragment) on a simulated heater, reached by
 * logging in on the login page in a fresh app process.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaterControlTest extends DevicesBase {

    private static final String MAC = "0007A8C4D5E6";

    private SimulatedHeater heater;
    private ActivityController<MainActivity> controller;
    private View page;

    /** The account's heater on the servers' stand-in, on and reporting before the login. */
    @Before
    public void bindHeater() {
        server.addDevice(PHONE, MAC, "Bathroom", CODE, TYPE_ID);
        // The heater is added before the login, so the page's first state query finds it.
        heater = SimulatedHeater.add(MAC, TYPE_ID);
    }

    @After
    public void closePage() {
        // This is null when the test failed before open().
        if (controller != null) {
            // JUnit runs this before DevicesBase's @After, so the page is gone before the servers
            // and SDK stop.
            controller.pause().stop().destroy();
        }
    }

    /** Logs in on the login page and opens the control page it starts. */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, logIn(MainActivity.class)).setup();
        // Takes the root view so views outside main_page, such as the shutdown page and the wait
        // overlay, can be found.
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

    private void awaitVisible(final int id, final int visibility) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(id).getVisibility() == visibility;
            }
        });
    }

    private static int imageOf(View view) {
        // Compares the drawable's resource id rather than its pixels.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Only rows laid out as children are searched. A row scrolled off gives null.
     */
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
        // Set before open() so the first state the page shows already carries them.
        heater.setAttribute("606001", "57");
        heater.setAttribute("606006", "18");
        heater.setAttribute("60600t", "306001");
        heater.setAttribute("606002", "25");
        heater.setAttribute("60600C", "60");
        open();

        assertEquals("Bathroom", text(R.id.title));
        // The 57 set above shows as two digit images, 5 for the tens and 7 for the units.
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
        // The power click only asks; nothing is sent until the dialog's right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
        awaitVisible(R.id.main_shutdown_page, View.VISIBLE);
        // Off writes "306000" to 206001; the switch on the shutdown page writes "306001".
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
        // The bar's progress is the set temperature minus 35: 50 gives 15, and one step up to 51
        // gives 16.
        assertEquals(50 - 35, bar.getProgress());
        page.findViewById(R.id.iv_water_temp_increase).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The write is only seen on the heater after the SDK round trip, hence the wait.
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
        // Runs posted work so the popup's list lays out its rows.
        shadowOf(Looper.getMainLooper()).idle();
        String name = page.getContext().getString(R.string.main_listview_temperature_insulation);
        // 列表较长，需要时滚到底部再找
        SwitchButton toggle = rowSwitch(list, name);
        if (toggle == null) {
            // Scrolls to the last row and lays the list out again before searching a second time.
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
        // Built from the page's own intent so it runs inside the test. It is destroyed at the end
        // of the test.
        ServiceController<MessagePushService> service = Robolectric.buildService(MessagePushService.class, started).create();

        // Showing the bar is not enough: the alarm must also be cleared on the heater.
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

        // This code hides the bar and shows the heating state again.
        heater.raiseAlarm("506000");
        awaitVisible(R.id.alarm_message, View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.heat_state).getVisibility());
        service.destroy();
    }

    @Test
    public void offlineHeaterShowsTheWaitingOverlay() throws Exception {
        open();
        // In config mode the heater goes offline, so the overlay returns and the more button is
        // disabled.
        heater.enterConfigMode();
        awaitVisible(R.id.wait_device, View.VISIBLE);
        assertFalse(page.findViewById(R.id.rightTextBtn).isEnabled());
    }
}

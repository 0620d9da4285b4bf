package com.galdarix.uhome.waterheater.module.functions.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.OrderInfo;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.module.functions.ui.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reservations and the night-electricity window on the heater control page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest extends ButlerSession {

    @Test
    public void reservationSavedInEditorReachesHeater() throws Exception {
        final MainActivity activity = openMain("0007A8B1C201", HEATER, e9());
        ((SwitchButton) activity.findViewById(R.id.onoff_switch)).performClick();
        final ListView orders = (ListView) activity.findViewById(R.id.order_item_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orders.getVisibility() == View.VISIBLE && orders.getAdapter() != null && orders.getAdapter().getCount() > 0;
            }
        });
        assertEquals("306001", heater.getAttribute("20600b"));

        shadowOf(orders).performItemClick(0);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditReservationActivity editor = Robolectric.buildActivity(EditReservationActivity.class, edit).setup().get();
        wheels(editor.findViewById(R.id.wheel_reservation_hour))[0].setCurrentItem(6);
        for (int i = 0; i < 16; i++) { // from 50 to one press past E9's lowest, 35
            editor.findViewById(R.id.edit_reservation_button_left).performClick();
        }
        editor.findViewById(R.id.rightTextBtn).performClick();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "35".equals(heater.getAttribute("20600s"));
            }
        });
        assertEquals("06:00", heater.getAttribute("20600r"));
    }

    @Test
    public void timeWindowRoundTripsThroughReservationServer() throws Exception {
        // a plug whose reservations the device cannot keep: the description marks them for the server
        String xml = e9().replace("<name>预约洗浴</name>", "<name>预约洗浴</name><sdk_support>server</sdk_support>");
        MainActivity activity = openMain("0007A8B1C202", PLUG, xml);
        ListView orders = awaitOrders(activity, "06:00-08:00");

        shadowOf(orders).performItemClick(0);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditSmartReservationActivity editor = Robolectric.buildActivity(EditSmartReservationActivity.class, edit).setup().get();
        wheels(editor.findViewById(R.id.edit_smart_reservation_content_left))[0].setCurrentItem(5);
        wheels(editor.findViewById(R.id.edit_smart_reservation_content_right))[1].setCurrentItem(30);
        editor.findViewById(R.id.rightTextBtn).performClick();
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        main.pause().stop().destroy(); // a new control page reads the slots back from the server
        main = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup();
        // the visible page reloads them when the plug next reports (setup() runs the first reports before the window shows)
        heater.setAttribute("606001", "46");
        awaitOrders(main.get(), "05:00-08:30");
    }

    @Test
    public void windowOverlappingTheOtherOneAfterMidnightIsRefused() {
        Intent edit = new Intent(app(), EditSmartReservationActivity.class).putExtra("index", 0)
                .putExtra("ordertime", "06:00-08:00").putExtra("otherordertime", "22:00-02:00");
        EditSmartReservationActivity editor = Robolectric.buildActivity(EditSmartReservationActivity.class, edit).setup().get();
        wheels(editor.findViewById(R.id.edit_smart_reservation_content_left))[0].setCurrentItem(1);
        wheels(editor.findViewById(R.id.edit_smart_reservation_content_right))[0].setCurrentItem(3);
        editor.findViewById(R.id.rightTextBtn).performClick();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void nightElectricityWindowIsWrittenToHeater() throws Exception {
        final MainActivity activity = openMain("0007A8B1C203", HEATER, e9());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.rightTextBtn).isEnabled();
            }
        });
        activity.findViewById(R.id.rightTextBtn).performClick();
        ListView more = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        for (int i = 0; i < more.getAdapter().getCount(); i++) {
            if (((TextView) more.getAdapter().getView(i, null, more).findViewById(R.id.listview_item_name)).getText().toString().contains("夜电")) {
                shadowOf(more).performItemClick(i);
                break;
            }
        }
        server.setTariff(mac, "Qingdao", "08:00-22:00", "0.55", "22:00-08:00", "0.30");
        Intent night = shadowOf(activity).getNextStartedActivity();
        final DynamicElectricNightActivity page = Robolectric.buildActivity(DynamicElectricNightActivity.class, night).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String text = ((TextView) page.findViewById(R.id.dynamic_electric_night_description)).getText().toString();
                return text.contains("Qingdao") && text.contains("22:00-08:00");
            }
        });
        wheels(page.findViewById(R.id.dynamic_electric_night_content_left))[0].setCurrentItem(22);
        wheels(page.findViewById(R.id.dynamic_electric_night_content_right))[0].setCurrentItem(6);
        page.findViewById(R.id.dynamic_electric_night_close).performClick();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "06:00".equals(heater.getAttribute("20600F"));
            }
        });
        assertEquals("22:00", heater.getAttribute("20600E"));
    }

    private static ListView awaitOrders(MainActivity activity, final String firstWindow) throws Exception {
        final ListView orders = (ListView) activity.findViewById(R.id.order_item_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orders.getAdapter() != null && orders.getAdapter().getCount() == 2
                        && firstWindow.equals(((OrderInfo) orders.getAdapter().getItem(0)).getOrderTime());
            }
        });
        return orders;
    }

    static WheelView[] wheels(View picker) {
        List<WheelView> found = new ArrayList<>();
        collect(picker, found);
        return found.toArray(new WheelView[0]);
    }

    private static void collect(View v, List<WheelView> found) {
        if (v instanceof WheelView) {
            found.add((WheelView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}

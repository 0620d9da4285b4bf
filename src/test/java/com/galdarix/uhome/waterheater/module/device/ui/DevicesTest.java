package com.galdarix.uhome.waterheater.module.device.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.DeviceDataBaseModel;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.service.DeviceDataBase;
import com.galdarix.uhome.waterheater.module.functions.CareActivity;
import com.galdarix.uhome.waterheater.module.functions.SmartAttachKeepUpActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.SmartUpKeepActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Device choice, machine information and care, for an account with two heaters.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends DevicesBase {

    /**
     * The two MACs differ only in their last byte.
     */
    private static final String KITCHEN = "0007A8B1C2F1";
    private static final String BATHROOM = "0007A8B1C2F2";

    @Before
    public void twoHeaters() {
        // Kitchen is added first, which is why the main page opens on Kitchen.
        server.addDevice(PHONE, KITCHEN, "Kitchen", CODE, TYPE_ID);
        server.addDevice(PHONE, BATHROOM, "Bathroom", CODE, TYPE_ID);
    }

    @Test
    public void choosingAnotherHeaterSwitchesTheControlPage() throws Exception {
        MainActivity main = openMainPage();
        assertEquals("Kitchen", title(main));

        main.findViewById(R.id.title).performClick();
        DeviceChoiceListActivity choice = Robolectric.buildActivity(DeviceChoiceListActivity.class,
                awaitStarted(DeviceChoiceListActivity.class)).setup().get();
        GridView grid = (GridView) choice.findViewById(R.id.gridviewlist);
        // Three cells: the two heaters plus the trailing add cell.
        await(() -> grid.getChildCount() == 3);
        View add = grid.getChildAt(2); // the "add" cell after the two heaters
        assertTrue(add.findViewById(R.id.addDeviceIV).isShown());
        assertFalse(add.findViewById(R.id.smart_water_heater).isShown());
        // Position 1 is Bathroom. Choosing it starts a new main page, which must show Bathroom's
        // name as its title.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        MainActivity page = Robolectric.buildActivity(MainActivity.class, awaitStarted(MainActivity.class)).setup().get();
        await(() -> "Bathroom".equals(title(page)));
    }

    @Test
    public void renameAndUnbindChangeTheStandInAndTheList() throws Exception {
        openMainPage();
        DeviceEditActiviy edit = Robolectric.buildActivity(DeviceEditActiviy.class).setup().get();
        ListView list = (ListView) edit.findViewById(R.id.unbound_list);
        // Waits for the list rows to be laid out before any child is touched.
        await(() -> list.getChildCount() == 3);

        // The edit button toggles the row: the first click shows the name field, and the second
        // click saves the typed name.
        list.getChildAt(0).findViewById(R.id.editBtn).performClick();
        await(() -> list.getChildAt(0).findViewById(R.id.deviceNameET).getVisibility() == View.VISIBLE);
        EditText name = (EditText) list.getChildAt(0).findViewById(R.id.deviceNameET);
        shadowOf(edit).setCurrentFocus(name); // the user taps into the field
        name.setText("Kitchen 2");
        list.getChildAt(0).findViewById(R.id.editBtn).performClick();
        await(() -> "Kitchen 2".equals(rowName(list, 0)));

        // Unbinds the row at index 1, Bathroom, and confirms with the dialog's right button.
        list.getChildAt(1).findViewById(R.id.unbountBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.rightBtn).performClick();
        await(() -> list.getChildCount() == 2);
        assertEquals("Kitchen 2", rowName(list, 0));

        // The server keeps only Kitchen, under its new name.
        List<DeviceInfo> bound = boundDevices();
        assertEquals(1, bound.size());
        assertEquals(KITCHEN, bound.get(0).getMac());
        assertEquals("Kitchen 2", bound.get(0).getName());
        // the other heater stays in the local list an offline login reads
        List<DeviceDataBaseModel> local = new DeviceDataBase(edit).queryDeviceList(PHONE);
        assertEquals(1, local.size());
        assertEquals(KITCHEN, local.get(0).getDeviceMac());
    }

    @Test
    public void carePagesShowTheRunTimeAndUpkeepFlags() throws Exception {
        // Hours are shown as whole days: 480 / 24 = 20, and 1212.4 / 24 = 50.5, which the grid
        // shows as "50", so the fraction is dropped rather than rounded.
        server.setRuntimeHours(KITCHEN, "480");
        server.setRuntimeHours(BATHROOM, "1212.4");
        server.setMaintenance(BATHROOM, true, false);
        openMainPage();
        CareActivity care = Robolectric.buildActivity(CareActivity.class).setup().get();

        // The right button on the care page opens the all-devices grid, whose cells show each
        // heater's run time in days.
        care.findViewById(R.id.rightTextBtn).performClick();
        DeviceAllActivity all = Robolectric.buildActivity(DeviceAllActivity.class,
                awaitStarted(DeviceAllActivity.class)).setup().get();
        GridView grid = (GridView) all.findViewById(R.id.gridviewlist);
        await(() -> "20".equals(cellText(grid, 0)) && "50".equals(cellText(grid, 1)));

        // Choosing cell 1 opens the care page with Bathroom's MAC as the "mac" extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = awaitStarted(CareActivity.class);
        assertEquals(BATHROOM, intent.getStringExtra("mac"));
        CareActivity bathroom = Robolectric.buildActivity(CareActivity.class, intent).setup().get();
        // type 1 (inner tank) needs upkeep, type 2 (anode) does not
        await(() -> care.getString(R.string.suggest_keep).equals(text(bathroom, R.id.text_care_warn1)));
        // The tank line and the anode line differ, matching the two flags set on the server.
        assertEquals(care.getString(R.string.run_normal), text(bathroom, R.id.text_care_warn));
        assertEquals(View.VISIBLE, bathroom.findViewById(R.id.image_edit1).getVisibility());
        // the ring counts up to the run time in days as the screen draws its frames
        View screen = bathroom.getWindow().getDecorView();
        // Drawing the decor view onto an off-screen 320 by 470 bitmap advances the ring's
        // animation one frame per poll until the text reaches 50.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        await(() -> {
            screen.draw(frame);
            return "50".equals(text(bathroom, R.id.timeText));
        });

        // The tank upkeep row opens the upkeep page titled with the neidanfanghu string.
        bathroom.findViewById(R.id.neidan_layout).performClick();
        SmartUpKeepActivity upkeep = Robolectric.buildActivity(SmartUpKeepActivity.class,
                awaitStarted(SmartUpKeepActivity.class)).setup().get();
        assertEquals(care.getString(R.string.neidanfanghu), text(upkeep, R.id.title));
    }

    @Test
    public void heaterReportsReachTheDeviceManagerAgainOnceAllDevicesStops() throws Exception {
        openMainPage();
        // The all-devices page is started, then paused and stopped. A report sent after that must
        // still reach the current device's adjust temperature.
        Robolectric.buildActivity(DeviceAllActivity.class).setup().pause().stop();

        SimulatedHeater.get(KITCHEN).setAttribute("206002", "58");
        WaterHeaterDevice current = WaterHeaterDeviceManager.getInstance().getCurrentDevice();
        await(() -> current.getAdjustTemp() == 58);
    }

    @Test
    public void smartCheckShowsTheUpkeepTheHeaterReports() throws Exception {
        // Added before login, so the worn-anode value is already in the heater's state when the
        // main page connects.
        SimulatedHeater.add(KITCHEN, TYPE_ID).setAttribute("60600E", "306001"); // anode worn
        MainActivity main = openMainPage();
        // the control page marks its "more" button once the heater's state is in
        TextView more = (TextView) main.findViewById(R.id.rightTextBtn);
        // The left compound drawable appears only once the control page has the heater's state.
        await(() -> more.getCompoundDrawables()[0] != null);

        // With isAnodeMaintenanceNeed set, the page reverses the care page's layout: the first
        // warning suggests upkeep and the second shows normal running.
        Intent check = new Intent(main, SmartAttachKeepUpActivity.class).putExtra("isAnodeMaintenanceNeed", true);
        SmartAttachKeepUpActivity page = Robolectric.buildActivity(SmartAttachKeepUpActivity.class, check).setup().get();
        assertEquals(main.getString(R.string.suggest_keep), text(page, R.id.text_care_warn));
        assertEquals(main.getString(R.string.run_normal), text(page, R.id.text_care_warn1));
    }

    @Test
    public void runTimeReachesItsCellAfterTheGridIsScrolled() throws Exception {
        // Adds ten more heaters, for twelve in all. For example, i = 3 gives MAC suffix "03" and
        // 72 hours, which is 3 days; i = 12 is at position 11 with 288 hours, shown as "12".
        for (int i = 3; i <= 12; i++) {
            String mac = String.format("0007A8B1C3%02d", i);
            server.addDevice(PHONE, mac, "Heater " + i, CODE, TYPE_ID);
            server.setRuntimeHours(mac, String.valueOf(24 * i));
        }
        logIn(MainActivity.class);
        DeviceAllActivity all = Robolectric.buildActivity(DeviceAllActivity.class).setup().get();
        GridView grid = (GridView) all.findViewById(R.id.gridviewlist);
        // Waits until the first layout leaves position 11 off screen, so its cell can only be
        // created by scrolling.
        await(() -> grid.getChildCount() > 0 && grid.getLastVisiblePosition() < 11);

        grid.setSelection(11);
        await(() -> grid.getLastVisiblePosition() == 11);
        // After scrolling, the last visible child is position 11, and its run time must arrive in
        // the cell that was just created.
        await(() -> "12".equals(cellText(grid, grid.getChildCount() - 1)));
    }

    /** The account has heaters: the login ends on the main page with the first heater. */
    private static MainActivity openMainPage() throws Exception {
        // logIn returns the intent that the login flow ended on, and the main page is built from
        // it.
        return Robolectric.buildActivity(MainActivity.class, logIn(MainActivity.class)).setup().get();
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    private static String rowName(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.deviceNameTV)).getText().toString();
    }

    private static String cellText(GridView grid, int cell) {
        View view = grid.getChildAt(cell);
        // Returns null for a cell that is not laid out yet, so a polling await keeps trying
        // instead of throwing.
        return view == null ? null : ((TextView) view.findViewById(R.id.tempTV)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

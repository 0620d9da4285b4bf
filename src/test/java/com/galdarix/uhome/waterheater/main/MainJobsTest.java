/*
 * Drives the main screen as a user does, under Robolectric. Each test logs in through
 * LoginActivity against a ServerStandIn server listening on the port of the server_address
 * resource, with one SimulatedHeater bound to the account. The helpers at the bottom stand for
 * user steps (logIn, drawer, contactUs, feedback) or wait for the app's reaction. await turns the
 * main looper until a condition holds, and started, dialog, broadcast and awaitCount all build on
 * it. setUp resets the process and starts the server before any step; tearDown stops the server
 * and the SDK so the next test starts clean.
 */
package com.galdarix.uhome.waterheater.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.galdarix.uhome.standin.ServerStandIn;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.FreshProcess;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.ui.WaterHeatDetailsFragment;
import com.galdarix.uhome.waterheater.module.functions.ChatMessage;
import com.galdarix.uhome.waterheater.module.functions.ContactUsActivity;
import com.galdarix.uhome.waterheater.module.functions.FeedBackActivity;
import com.galdarix.uhome.waterheater.module.functions.ServiceFragment;
import com.galdarix.uhome.waterheater.module.functions.service.download.DownLoadService;
import com.galdarix.uhome.waterheater.module.functions.service.messagepush.MessagePushService;
import com.galdarix.uhome.waterheater.module.functions.ui.MineFragment;
import com.galdarix.uhome.waterheater.module.user.ui.LoginActivity;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.sdk.device.ID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The main screen's jobs as the user reaches them: logged in through the login page against the
 * servers' stand-in, with one simulated heater.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    private static final String PHONE = "13800000000";
    /**
     * The same MAC links the server's device record to the SimulatedHeater, and the alarm test
     * reads it back from the broadcast.
     */
    private static final String MAC = "0007A8B1C2D3";
    private static final String MODEL = "GA0RC801C00000000000";
    /**
     * One type id is given to both the server's device and the simulated heater, so both sides
     * describe the same appliance.
     */
    private static final String TYPE_ID = "111c120024000810060500418001840000000000000000000000000000000000";

    private ServerStandIn server;
    private WaterHeaterApplication app;
    private String uid;

    @Before
    public void setUp() throws Exception {
        app = WaterHeaterApplication.getApplication();
        FreshProcess.reset();
        // The server listens on the port named in the server_address resource, so the app's own
        // URLs reach it unchanged.
        int port = URI.create(app.getString(R.string.server_address)).getPort();
        server = ServerStandIn.start(port);
        uid = server.addAccount(PHONE, "secret123");
        server.addDevice(PHONE, MAC, "Heater", MODEL, TYPE_ID);
        // The "\\A" delimiter makes next() return the whole asset as one string, which is
        // registered under the device's model.
        server.addDeviceDescription(MODEL, new Scanner(app.getAssets().open("E9.xml"), "UTF-8").useDelimiter("\\A").next());
        SimulatedHeater.clear();
        SimulatedHeater.add(MAC, TYPE_ID);
        // Permissions are granted before any activity starts, so the app's permission checks
        // succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        // The first-launch flag is stored as "false" before any activity runs, so the app starts
        // as an install that has been opened before.
        app.getSharedPreferences(ServerConfig.APP_NAME, 0).edit().putString(ServerConfig.IS_FIRST, "false").commit();
        AppManager.getAppManager().exitApp(app); // activities of the test before
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        final boolean[] stopped = new boolean[1]; // the SDK outlives the test, as the app process would
        // stopSDKV3 reports through its callback, possibly later; the await below turns the looper
        // until it fires, so no SDK session carries into the next test.
        USDKManagerHelper.getInstance(app).stopSDKV3(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst result) {
                stopped[0] = true;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stopped[0];
            }
        });
    }

    @Test
    public void drawerSwitchesTheThreeFragments() throws Exception {
        MainActivity main = logIn();
        // After login the control fragment shows first; each drawer item then replaces whatever
        // fragment sits in content_main.
        assertTrue(shown(main) instanceof WaterHeatDetailsFragment);
        drawer(main, R.id.left_menu_service);
        assertTrue(shown(main) instanceof ServiceFragment);
        drawer(main, R.id.left_menu_my);
        assertTrue(shown(main) instanceof MineFragment);
        drawer(main, R.id.left_menu_ctrl);
        assertTrue(shown(main) instanceof WaterHeatDetailsFragment);
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = new byte[50000];
        new Random(1).nextBytes(apk);
        // The server offers a higher version with random bytes as its apk; seeding Random with 1
        // makes the bytes the same on every run.
        server.setAppVersion("99.01.01.00001", apk);
        // as Android does for this target: a file:// URI leaving the app ends it
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        logIn();
        // Accepting the update starts DownLoadService; Robolectric records but does not run
        // started services, so the test builds the service from the recorded intent and calls
        // startCommand itself.
        dialog(app.getString(R.string.dialog_new_version)).findViewById(R.id.rightBtn).performClick();
        Robolectric.buildService(DownLoadService.class, startedService(DownLoadService.class)).create().startCommand(0, 1);

        Intent install = started(null);
        // The download must be written under external storage at this path, with the version in
        // the file name, and hold exactly the bytes the server sent.
        File file = new File(Environment.getExternalStorageDirectory(), "haier/HaierDownload/waterheater-99.01.01.00001.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void contactUsMailsAndFeedbackRepliesShowInTheHistory() throws Exception {
        ContactUsActivity contact = contactUs(logIn());
        contact.findViewById(R.id.email).performClick();
        // The email row hands off to a mail app through a mailto intent.
        assertEquals("mailto", started(null).getData().getScheme());

        // the stand-in numbers accounts and messages from one counter: with ids 1-7 used up (this
        // account, another one and its 5 replies), the message and replies get 8, 9 and 10
        server.addAccount("13800000001", "secret123");
        for (int i = 0; i < 5; i++) {
            server.addReply("13800000001", "Hello");
        }
        FeedBackActivity feedback = feedback(contact);
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("No hot water");
        feedback.findViewById(R.id.send_button).performClick();
        // One row shows the send went through and that only this account's message is listed, not
        // the other account's five replies.
        awaitCount((ListView) feedback.findViewById(R.id.chat_list), 1);

        server.addReply(PHONE, "We will call you");
        server.addReply(PHONE, "Tomorrow at nine");
        // Leaving and reopening the feedback screen reloads the history, which then picks up the
        // two replies added meanwhile.
        feedback.onBackPressed();
        ListView history = (ListView) feedback(contact).findViewById(R.id.chat_list);
        awaitCount(history, 3);
        assertEquals("No hot water", ((ChatMessage) history.getItemAtPosition(0)).getContent());
        assertEquals(ChatMessage.DIRECTION_SENT, ((ChatMessage) history.getItemAtPosition(0)).getDirection());
        assertEquals("We will call you", ((ChatMessage) history.getItemAtPosition(1)).getContent());
        // Replies carry direction 0, unlike the sent message, which carries DIRECTION_SENT.
        assertEquals(0, ((ChatMessage) history.getItemAtPosition(1)).getDirection());
        assertEquals("Tomorrow at nine", ((ChatMessage) history.getItemAtPosition(2)).getContent());
    }

    @Test
    public void alarmGivesTheDialogAndTheBroadcastItsCancelOnlyTheBroadcast() throws Exception {
        logIn();
        // MessagePushService is built from the intent the app started, since Robolectric only
        // records started services.
        Robolectric.buildService(MessagePushService.class, startedService(MessagePushService.class)).create().startCommand(0, 1);
        SimulatedHeater.get(MAC).raiseAlarm("506001");
        // The expected dialog text is the device_failure format filled with the ALARMMAP entry for
        // this code.
        Dialog alarm = dialog(String.format(app.getString(R.string.device_failure), ID.ALARMMAP.get("506001")));
        assertEquals(MAC, broadcast("506001").getStringExtra("mac"));

        // The second code gets its own broadcast, while no new dialog appears: the first dialog is
        // still the latest one and is no longer showing.
        SimulatedHeater.get(MAC).raiseAlarm("506000");
        broadcast("506000");
        assertSame(alarm, ShadowDialog.getLatestDialog());
        assertFalse(alarm.isShowing());
    }

    @Test
    public void notificationSwitchOffStopsTheService() throws Exception {
        MainActivity main = logIn();
        drawer(main, R.id.left_menu_my);
        ListView rows = (ListView) main.findViewById(R.id.mine_listview);
        // The first row of the Mine list holds the notification switch; clicking it must record a
        // stop of MessagePushService.
        rows.getChildAt(0).findViewById(R.id.mine_item_radiobutton).performClick();
        assertEquals(MessagePushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void logoutLandsOnTheLoginPageAndEndsTheSession() throws Exception {
        MainActivity main = logIn();
        // The token is read before logout because the server is asked about it after the session
        // ends.
        final String token = app.getBaseUser().getAccessToken();
        assertTrue(signedIn(token));
        drawer(main, R.id.left_menu_my);
        main.findViewById(R.id.mine_button_exit).performClick();
        dialog(app.getString(R.string.is_exit_text)).findViewById(R.id.rightBtn).performClick();
        started(LoginActivity.class);
        // The server may learn of the logout after the screen change, so the check is retried
        // until the token is refused.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !signedIn(token);
            }
        });
    }

    @Test
    public void expiredTokenGivesTheReLoginDialogAndLoggingInAgainWorks() throws Exception {
        MainActivity main = logIn();
        // Once the server drops every session, the request made when feedback opens fails, and the
        // app shows the socket_time_out dialog; its right button leads back to LoginActivity.
        server.expireSessions();
        feedback(contactUs(main));
        dialog(app.getString(R.string.socket_time_out)).findViewById(R.id.rightBtn).performClick();
        logIn(open(LoginActivity.class));
    }

    // ---------------------------------------------------------------- the user's steps

    /** Logs in on the login page and builds the main screen it starts. */
    private MainActivity logIn() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // typing.
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    private MainActivity logIn(LoginActivity login) throws Exception {
        ((EditText) login.findViewById(R.id.username)).setText(PHONE);
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.login).performClick();
        // The login click starts MainActivity through an intent; open waits for that intent and
        // builds the activity from it.
        return open(MainActivity.class);
    }

    private void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idling the main looper runs the work the menu action posted, so the new fragment is in
        // place when this returns.
        ShadowLooper.idleMainLooper();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private ContactUsActivity contactUs(MainActivity main) throws Exception {
        drawer(main, R.id.left_menu_service);
        // Row 1 of the service list is the one that opens ContactUsActivity.
        shadowOf((ListView) main.findViewById(R.id.service_listview)).performItemClick(1);
        return open(ContactUsActivity.class);
    }

    private FeedBackActivity feedback(ContactUsActivity contact) throws Exception {
        contact.findViewById(R.id.btu_feedback).performClick();
        return open(FeedBackActivity.class);
    }

    // ---------------------------------------------------------------- waiting for what the app does

    /** Runs the main looper (its clock 50 ms a turn) until the condition holds, a minute at most. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 6000 turns of 50 ms on the looper clock make one minute of app time; the 10 ms sleep
        // lets background work such as HTTP calls progress between turns.
        for (int i = 0; i < 6000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The final check makes a timeout fail the test instead of returning quietly.
        assertTrue(condition.call());
    }

    /** The next activity started; of this class unless null. */
    private Intent started(Class<? extends Activity> type) throws Exception {
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the first one found is
                // kept in next[0] and later polls do not overwrite it.
                next[0] = next[0] != null ? next[0] : shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // With a type given, the first activity started must be of that class; an unexpected one
        // fails here rather than being skipped.
        if (type != null) {
            assertEquals(type.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /**
     * Only services already started are searched, with no wait, so callers use this right after
     * the step that starts the service.
     */
    private Intent startedService(Class<?> type) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type + " not started");
    }

    /** The dialog showing this message, once it shows. */
    private static Dialog dialog(final String message) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                TextView text = d == null ? null : (TextView) d.findViewById(R.id.messageTV);
                // A dialog counts only when it is the latest, is showing and its messageTV holds
                // exactly this text, so an earlier dialog with other text is not taken.
                return d != null && d.isShowing() && text != null && message.equals(text.getText().toString());
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The alarm broadcast with this code, once it is sent. */
    private Intent broadcast(final String code) throws Exception {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Intent> sent = shadowOf(app).getBroadcastIntents();
                // All recorded broadcasts are scanned on each poll, and the last match wins.
                for (Intent intent : sent) {
                    if (MessagePushService.ALARM_MESSAGE.equals(intent.getAction()) && code.equals(intent.getStringExtra("errorCode"))) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static void awaitCount(final ListView list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must be equal, not merely reached, so extra rows also keep the wait
                // going.
                return list.getCount() == count;
            }
        });
    }

    /** Whether the stand-in still takes this app-server token. */
    private boolean signedIn(String token) throws Exception {
        // The account's device list is requested with the token; only a reply body containing
        // "21018" counts as refused.
        URL url = new URL(app.getString(R.string.server_address) + "/users/" + uid + "/devices");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("accessToken", token);
        return !new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("21018");
    }
}

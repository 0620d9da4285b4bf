/*
 * Drives the login screen through its outcomes: the first-run welcome pages, an online login with
 * and without a bound heater, repeated wrong passwords, an offline login of a remembered user, and
 * the forgotten-password page. Each test seeds the test server (accounts, devices, device
 * descriptions) and SimulatedHeater, opens screens with the base class's helpers, and reads the
 * result from the intent the screen starts next. The app's answers arrive on other threads, so the
 * tests poll with waitFor, which keeps the main looper running, before checking the next intent or
 * toast.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.ui.BindDeviceActivity;
import com.galdarix.uhome.waterheater.module.user.userinfodatabase.AccountSuccessLogin;
import com.galdarix.uhome.waterheater.utils.IsLogout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.concurrent.Callable;

/**
 * The login screen's jobs, driven as a user would against the servers' and heater's stand-ins.
 */
public class LoginFlowTest extends LoginTestBase {

    /**
     * The heater bound to the test account: the same MAC and type id go both to the server's
     * device list and to SimulatedHeater, and MODEL keys the device description the server hands
     * out.
     */
    private static final String MAC = "0007A8B1C2D3";
    private static final String MODEL = "GA0RC801C00000000000";
    private static final String TYPE_ID = "111c120024000810060500418001840000000000000000000000000000000000";

    @Test
    public void firstRunShowsWelcomePagesAndGrantLeadsToLogin() throws Exception {
        // Opened without the setIsFirstComeIn(false) that loginPage() makes, so the login screen
        // hands over to the welcome pages and finishes itself.
        LoginActivity first = open(LoginActivity.class, new Intent());
        Intent welcome = next(first);
        assertEquals(WeclomePage.class.getName(), welcome.getComponent().getClassName());
        assertTrue(first.isFinishing());

        WeclomePage pages = open(WeclomePage.class, welcome);
        ViewPager pager = (ViewPager) pages.findViewById(R.id.contentPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The button tapped sits on the last of the three pages, so the pager is moved there
        // first; grant() then checks that READ_PHONE_STATE was the permission requested and
        // answers the request.
        pager.setCurrentItem(2);
        pages.findViewById(R.id.last_button03).performClick();
        grant(pages, Manifest.permission.READ_PHONE_STATE);

        // The device id put on the shadow TelephonyManager in startServer() must come back from
        // the "deviceid" preferences, showing that the grant let the page read it and store it.
        assertEquals("356938035643809", app.getSharedPreferences("deviceid", Context.MODE_PRIVATE).getString("imei", null));
        Intent login = next(pages);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Opened with the intent the welcome pages started; this time the login screen stays open
        // and shows its login page.
        LoginActivity second = open(LoginActivity.class, login);
        assertFalse(second.isFinishing());
        assertEquals(View.VISIBLE, second.findViewById(R.id.loginPage).getVisibility());
    }

    @Test
    public void loginWithBoundHeaterOpensMainWithTheSession() throws Exception {
        final String uid = server.addAccount(PHONE, PASSWORD);
        server.addDevice(PHONE, MAC, "Bathroom", MODEL, TYPE_ID);
        server.addDeviceDescription(MODEL, asset("E9.xml"));
        SimulatedHeater.add(MAC, TYPE_ID);

        // The login answer comes from other threads, so the screen is polled until it finishes,
        // and only then is its next intent read.
        final LoginActivity login = loginPage();
        logIn(login, PHONE, PASSWORD);
        waitUntilFinished(login);

        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default passed is true, so this assertion holds only if the extra is present and
        // false; the offline test expects true.
        assertFalse(main.getBooleanExtra("isFromNativeLogin", true));
        BaseUser user = WaterHeaterApplication.getApplication().getBaseUser();
        assertEquals(uid, user.getUserId());
        assertNotNull(user.getAccessToken());
        assertEquals(MAC, WaterHeaterApplication.getApplication().getBindDeviceInfos().get(0).getMac());
    }

    @Test
    public void loginWithoutHeaterOpensTheFirstBindWizard() throws Exception {
        server.addAccount(PHONE, PASSWORD);
        final LoginActivity login = loginPage();
        logIn(login, PHONE, PASSWORD);
        waitUntilFinished(login);

        Intent bind = next(login);
        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("yes", bind.getStringExtra("isFirstBind"));
        assertTrue(bind.getBooleanExtra(BindDeviceActivity.RESULT_TO_MAIN_KEY, false));
        assertNotNull(WaterHeaterApplication.getApplication().getBaseUser());
    }

    @Test
    public void wrongPasswordIsToldAndRepeatedFailuresBringTheCaptcha() throws Exception {
        server.addAccount(PHONE, PASSWORD);
        LoginActivity login = loginPage();
        View captcha = login.findViewById(R.id.imgCodeArea);

        // Each attempt waits for a new toast before the checks. After one failure the captcha area
        // stays hidden; after the third it shows with an image loaded into its button.
        logInAndWaitForToast(login, "Wrong123");
        assertEquals(login.getString(R.string.username_or_password_is_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, captcha.getVisibility());
        logInAndWaitForToast(login, "Wrong123");
        logInAndWaitForToast(login, "Wrong123");
        assertEquals(View.VISIBLE, captcha.getVisibility());
        assertNotNull(((ImageButton) login.findViewById(R.id.img_code_btn)).getDrawable());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedUserLogsInOfflineWhenTheUserCenterIsDown() throws Exception {
        server.addAccount(PHONE, PASSWORD);
        server.addDevice(PHONE, MAC, "Bathroom", MODEL, TYPE_ID);
        server.addDeviceDescription(MODEL, asset("E9.xml"));
        SimulatedHeater.add(MAC, TYPE_ID);
        LoginActivity online = loginPage();
        // Remember-password is ticked before logging in; the wait below holds until the login has
        // been saved to the AccountSuccessLogin store, which the offline start needs.
        online.findViewById(R.id.remember_pass_text).performClick();
        logIn(online, PHONE, PASSWORD);
        waitUntilFinished(online);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new AccountSuccessLogin(app).getAllUsers().size() == 1;
            }
        });

        ServerSocket down = userCenterDown();
        // The flag is static and outlives earlier screens; it is cleared before the new screen
        // opens, which then logs the remembered user in without any typing.
        IsLogout.isLogout = false;
        LoginActivity offline = open(LoginActivity.class, new Intent());
        try {
            waitUntilFinished(offline);
        } finally {
            down.close();
        }
        Intent main = next(offline);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With the user center unreachable, the screen still opens the main screen, marked as a
        // native login and with no BaseUser session, while the bound heater is still listed.
        assertTrue(main.getBooleanExtra("isFromNativeLogin", false));
        assertNull(WaterHeaterApplication.getApplication().getBaseUser());
        assertEquals(MAC, WaterHeaterApplication.getApplication().getBindDeviceInfos().get(0).getMac());
    }

    @Test
    public void forgottenPasswordOpensTheWebPageAndBackReturnsToLogin() throws Exception {
        LoginActivity login = loginPage();
        login.findViewById(R.id.forgetPassword).performClick();
        Intent web = next(login);
        assertEquals(EmailWebView.class.getName(), web.getComponent().getClassName());

        EmailWebView page = open(EmailWebView.class, web);
        assertEquals("https://account.appvendor.example/forget-password",
                shadowOf((WebView) page.findViewById(R.id.email_webview)).getLastLoadedUrl());
        // Cleared first so that the assertion below shows the back button is what sets it.
        IsLogout.isLogout = false;
        page.findViewById(R.id.leftIconBtn).performClick();
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
        assertTrue(IsLogout.isLogout);
    }

    /**
     * The servers go down: their port drops every connection (held, so that no other test run on
     * this machine answers in their place).
     */
    private ServerSocket userCenterDown() throws Exception {
        // The port comes from the same server_address setting that startServer() used. The test
        // server is stopped first so the port is free to bind.
        int port = URI.create(app.getString(R.string.server_address)).getPort();
        server.stop();
        final ServerSocket down = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Runs until down.close() in the test makes accept() throw, which ends the
                    // thread.
                    while (true) {
                        down.accept().close();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }
        }).start();
        return down;
    }

    /**
     * The login screen finishes when it hands over to its next screen. waitFor fails the test with
     * "timed out" after 30 seconds.
     */
    private static void waitUntilFinished(final LoginActivity login) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    private static void logInAndWaitForToast(LoginActivity login, String password) throws Exception {
        // The count is taken before tapping, so only a toast from this attempt ends the wait. For
        // example, if one toast was shown before, the wait lasts until there are two.
        final int before = ShadowToast.shownToastCount();
        logIn(login, PHONE, password);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > before;
            }
        });
    }
}

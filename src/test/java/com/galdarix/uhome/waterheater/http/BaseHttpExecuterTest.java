package com.galdarix.uhome.waterheater.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.sim.SimulatedHeater;
import com.google.gson.Gson;
import com.galdarix.uhome.standin.ServerStandIn;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpResult;
import com.galdarix.uhome.waterheater.module.device.http.RenameHttpExecuter;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterLoginResp;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.LoginHttpsExecuter;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.LoginOutHttpsExecuter;
import com.galdarix.uhome.waterheater.retrofit.RetrofitUtils;
import com.galdarix.uhome.waterheater.retrofit.api.ApiService;
import com.galdarix.uhome.waterheater.retrofit.callback.BaseCallback;
import com.galdarix.uhome.waterheater.retrofit.request.BindUserRequest;
import com.galdarix.uhome.waterheater.retrofit.response.BindUserResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's two request paths against the servers' stand-in: execute() (app server, token header,
 * retCode rules, three attempts) and executeHttps() (user center, error bodies).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpExecuterTest {

    private static final String PHONE = "13800000000";
    private static final String MAC = "0007A8B1C2D3";

    private ServerStandIn server;
    private String uid;
    /**
     * Counts calls to getTokenFromServer on the user installed by logIn, so retries triggered by a
     * refused token can be counted.
     */
    private final AtomicInteger tokenRefreshes = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        String address = WaterHeaterApplication.getAppContext().getString(R.string.server_address);
        server = ServerStandIn.start(URI.create(address).getPort());
        // The returned id is the account's user id that the device requests send.
        uid = server.addAccount(PHONE, "secret123");
        server.addDevice(PHONE, MAC, "Heater", "GA0RC801C00000000000", "111c120024000810060500418001840000000000000000000000000000000000");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void renameIsSeenByTheNextDeviceList() throws Exception {
        logIn();
        // A retCode of 0 marks success.
        Listener renamed = run(new RenameHttpExecuter(uid, MAC, "Bathroom"));
        assertEquals(0, renamed.result.retCode);

        LoadHttpResult list = (LoadHttpResult) run(new LoadHttpExecuter(uid)).result;
        assertEquals(1, list.getDeviceSize());
        assertEquals("Bathroom", list.getDeviceList().get(0).getName());
    }

    @Test
    public void signedBindRequestAddsTheDeviceToTheList() throws Exception {
        logIn();
        // The bind key comes from a simulated heater with a second MAC, so the bind adds a new
        // device next to the registered one.
        String key = SimulatedHeater.add("0007A8B1C2D4", "111c120024000810060500418001840000000000000000000000000000000000").getBindKey();
        BindUserRequest request = new BindUserRequest("0007A8B1C2D4", "New heater", key);
        final String[] outcome = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The signature covers the app id, the secret, a fresh timestamp, the exact JSON body and
        // the request path. Because the request is serialised again here, the body that is signed
        // must match the one that is sent.
        RetrofitUtils.getInstance(WaterHeaterApplication.getAppContext()).create(ApiService.class)
                .bindDevice(request, RetrofitUtils.getSign("YOUR_APP_ID", "YOUR_APP_SECRET", RetrofitUtils.getTimeStamp(),
                        new Gson().toJson(request), "/uds/v1/protected/bindDevice"))
                .enqueue(new BaseCallback<BindUserResponse>() {
                    @Override
                    protected void onSuccess(BindUserResponse response) {
                        outcome[0] = "ok";
                        done.countDown();
                    }

                    @Override
                    protected void onFail(String code, String msg) {
                        outcome[0] = code;
                        done.countDown();
                    }
                });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals("ok", outcome[0]);

        LoadHttpResult list = (LoadHttpResult) run(new LoadHttpExecuter(uid)).result;
        assertEquals(2, list.getDeviceSize());
        // The new device comes second, after the heater registered in setUp.
        assertEquals("New heater", list.getDeviceList().get(1).getName());
    }

    @Test
    public void serverErrorCodeReachesOnExcuteFailed() throws Exception {
        logIn();
        // Renaming an unknown MAC must end in onExcuteFailed with server code 20001, leaving
        // result unset.
        Listener listener = run(new RenameHttpExecuter(uid, "FFFFFFFFFFFF", "Kitchen"));
        assertNull(listener.result);
        assertEquals(Integer.valueOf(20001), listener.failCode);
    }

    /**
     * After signing out, the app server refuses the old token. The rename then makes three
     * attempts, each calling the token refresh, and calls none of the listener's callbacks.
     */
    @Test
    public void tokenEndedBySignOutIsRefusedThreeTimesWithoutCallback() throws Exception {
        logIn();
        Listener signedOut = new Listener();
        new LoginOutHttpsExecuter().executeHttps(signedOut);
        signedOut.await();
        // Sign-out must succeed, not come back as a user-center error body.
        assertFalse(signedOut.result instanceof UserCenterBaseError);

        Listener stale = new Listener();
        new RenameHttpExecuter(uid, MAC, "Bathroom").execute(stale);
        // Requests share one thread, so when this later request calls back, the rename has already
        // used up its attempts; that ordering lets the test check the rename without waiting on a
        // callback that never comes.
        Listener after = new Listener(); // queued behind it on the one request thread
        new LoginOutHttpsExecuter().executeHttps(after);
        after.await();
        // A count of 1 shows the stale listener's latch was never released.
        assertEquals(1, stale.done.getCount());
        assertEquals(3, tokenRefreshes.get());
    }

    @Test
    public void unreachableServerReachesOnHttpErrAfterThreeAttempts() throws Exception {
        // The server is stopped before the request, so every attempt fails to connect and the
        // listener gets HTTP_OTHER_ERR.
        server.stop();
        Listener listener = run(new LoadHttpExecuter(uid));
        assertEquals(Integer.valueOf(Err.HTTP_OTHER_ERR), listener.httpErr);
    }

    @Test
    public void replyThatIsNotJsonReachesOnHttpErr() throws Exception {
        logIn();
        server.addDeviceDescription("GA0RC801C00000000000", "<device/>");
        LoadHttpExecuter file = new LoadHttpExecuter(uid);
        // Points the executer at an XML file, so the reply cannot be parsed as JSON and ends in
        // onHttpErr.
        file.setUrl(WaterHeaterApplication.getAppContext().getString(R.string.server_address) + "/files/GA0RC801C00000000000_v1.xml");
        assertEquals(Integer.valueOf(Err.HTTP_OTHER_ERR), run(file).httpErr);
    }

    @Test
    public void userCenterLoginGivesTheAccountAndAppServerToken() throws Exception {
        Listener listener = new Listener();
        new LoginHttpsExecuter(PHONE, "secret123").executeHttps(listener);
        UserCenterLoginResp resp = (UserCenterLoginResp) listener.await().result;
        // The user-center login returns the same user id that addAccount returned, plus two
        // non-empty tokens, one for the user center and one for the app server.
        assertEquals(uid, resp.getUhome_user_id());
        assertFalse(resp.getUhome_access_token().isEmpty());
        assertFalse(resp.getAccess_token().isEmpty());
    }

    @Test
    public void userCenterWrongPasswordComesBackAsErrorBody() throws Exception {
        Listener listener = new Listener();
        new LoginHttpsExecuter(PHONE, "wrong").executeHttps(listener);
        UserCenterBaseError error = (UserCenterBaseError) listener.await().result;
        assertEquals("bad_credentials", error.getError());
        // A wrong password produces an error body with the code bad_credentials and an empty
        // captcha image field.
        assertEquals("", error.getCaptcha_image());
    }

    /** Logs in through the user center as LoginActivity does and keeps the session in the application. */
    private void logIn() throws Exception {
        Listener listener = new Listener();
        new LoginHttpsExecuter(PHONE, "secret123").executeHttps(listener);
        UserCenterLoginResp resp = (UserCenterLoginResp) listener.await().result;
        // The user-center token and the app-server session are both stored in the application,
        // which is where the executers take their tokens from.
        WaterHeaterApplication.getApplication().setUserCenterToken(resp.getAccess_token());
        // Refreshing is replaced by a counter, so a refused token leads to counted calls instead
        // of a real token request.
        WaterHeaterApplication.getApplication().setBaseUser(new BaseUser(PHONE, resp.getUhome_user_id(), resp.getUhome_access_token()) {
            @Override
            public void getTokenFromServer() {
                tokenRefreshes.incrementAndGet();
            }
        });
    }

    /**
     * Starts the request and blocks until one of the listener's callbacks fires.
     */
    private static Listener run(BaseHttpExecuter executer) throws InterruptedException {
        Listener listener = new Listener();
        executer.execute(listener);
        return listener.await();
    }

    /**
     * Records whichever of the three callbacks fires and releases the latch. The fields need no
     * volatile, because countDown happens-before a successful await returns.
     */
    static class Listener implements OnHttpExcuteEndListener {
        final CountDownLatch done = new CountDownLatch(1);
        BaseHttpResult result;
        Integer failCode;
        Integer httpErr;

        @Override
        public void onExcuteSuccess(BaseHttpResult result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onExcuteFailed(int errCode, String errInfo) {
            failCode = errCode;
            done.countDown();
        }

        @Override
        public void onHttpErr(int err) {
            httpErr = err;
            done.countDown();
        }

        Listener await() throws InterruptedException {
            // Fails with "no callback" if nothing arrives within 60 s.
            assertTrue("no callback", done.await(60, TimeUnit.SECONDS));
            return this;
        }
    }
}

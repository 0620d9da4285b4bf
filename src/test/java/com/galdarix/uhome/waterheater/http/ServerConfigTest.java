/*
 * Checks, under Robolectric, that the server URL constants in ServerConfig are built from the
 * app's string resources. It also checks the values ServerHelper puts into requests: the client
 * id, the sequence id and the signature.
 */
package com.galdarix.uhome.waterheater.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Test
    public void applicationBuildsServerUrlsFromSettings() {
        Context context = WaterHeaterApplication.getAppContext();
        String api = context.getString(R.string.api_context);
        // The expected value is rebuilt from the api_context resource and APP_ID through the
        // application context, so the test follows whatever the build's resources hold rather than
        // a fixed URL.
        assertEquals(api + "/common/app/" + ServerConfig.APP_ID + "/version", ServerConfig.SERVER_UPGRADE_ADDRESS);
        assertEquals(context.getString(R.string.server_address) + "/users/%s/devices?sequenceId=%s&type=6",
                ServerConfig.SERVER_GET_USER_DEVICE);
        assertEquals(context.getString(R.string.reservation_server_address) + "/devices/op", ServerConfig.SET_SUBSCRIBE_INFO);
        // These URLs are not compared in full; each must only contain no unfilled "null" piece and
        // point at the loopback host, where the test servers listen.
        for (String url : new String[]{ServerConfig.TEST_SERVER_ADDRESS, ServerConfig.DOWNLOAD_XML_DES_FILE,
                ServerConfig.VOICE_CONTROL_SERVER_ADDRESS, ServerConfig.GET_SUBSCRIBE_INFO,
                ServerConfig.SERVER_MODIFY_INFO, ServerConfig.QUERY_SMART_WATER_SERVER_ADDRESS}) {
            assertFalse(url, url.contains("null"));
            assertTrue(url, url.startsWith("http://127.0.0.1:"));
        }
    }

    @Test
    public void clientIdJoinsStoredImeiAndMac() {
        Context context = WaterHeaterApplication.getAppContext();
        // The test environment gives no IMEI that hasRightIMEI accepts, so the client id starts
        // with fifteen zeros, then a dash and twelve lower-case hex digits.
        assertFalse(ServerHelper.hasRightIMEI());
        assertTrue(ServerHelper.getClientId(context).matches("000000000000000-[0-9a-f]{12}"));
    }

    @Test
    public void sequenceIdIsTwentyDigitsWithARunningCounter() {
        String first = ServerHelper.getSequenceID();
        String second = ServerHelper.getSequenceID();
        assertTrue(first.matches("\\d{20}"));
        // The last six digits act as a counter that wraps: if first ends in 999999, second must
        // end in 000000, since (999999 + 1) % 1000000 is 0.
        assertEquals((Integer.parseInt(first.substring(14)) + 1) % 1000000, Integer.parseInt(second.substring(14)));
    }

    @Test
    public void signHashesAppIdCleanedKeyAndClientId() throws Exception {
        // The expected sign is lower-case hex SHA-256 over "app" + "key" + "client", so getSign
        // must drop the spaces and quotes around the key before it joins the three parts.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("appkeyclient".getBytes("utf-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), ServerHelper.getSign("app", " \"key\" ", "client"));
    }
}

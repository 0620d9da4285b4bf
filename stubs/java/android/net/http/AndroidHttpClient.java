/*
 * Stand-in for android.net.http.AndroidHttpClient, which the Android API jar used here no longer
 * has. BaseHttpExecuter takes it only on API <= 17; it is just newInstance(userAgent) returning a
 * working Apache HttpClient (httpclient 4.5 DefaultHttpClient with the given User-Agent).
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient() {
    }

    /**
     * Keeps DefaultHttpClient defaults, whereas the platform class turns off redirect following.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        if (userAgent != null) {
            HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        }
        return client;
    }
}

/*
 * Builds one shared Retrofit client whose call factory rewrites every outgoing request to carry
 * the app id, app version, client id, the most recent signing timestamp and the current user's
 * access token. getTimeStamp refreshes the static timestamp that both the signature and the
 * "timestamp" header read, and getSign hashes the request parts with that timestamp. A caller must
 * call getTimeStamp, sign, and then create the call, so that the header matches the value that
 * went into the hash.
 */
package com.galdarix.uhome.waterheater.retrofit;

import android.content.Context;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.http.ServerHelper;

import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit单例：服务地址取自设置（bind_service_address），每个请求带上应用ID、客户端ID、时间戳和令牌
 */
public class RetrofitUtils {

    /**
     * Created lazily by getInstance under the class lock and never replaced, so every caller
     * shares one client.
     */
    private static RetrofitUtils instance;
    /** 最近一次签名用的时间戳，发起请求时放进请求头"timestamp" **/
    private static String timeStamp = "";

    private final Retrofit retrofit;

    private RetrofitUtils(final Context context) {
        // The timeouts apply to every call, because newCall below always goes through this one
        // client.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.bind_service_address))
                .callFactory(new Call.Factory() {
                    @Override
                    public Call newCall(Request request) {
                        // Runs on the caller's thread as the call is enqueued, right after its
                        // signature was made, so the header carries that signature's timestamp.
                        BaseUser user = WaterHeaterApplication.getApplication().getBaseUser();
                        // OkHttp's header() does not accept a null value, so a missing user or
                        // token becomes an empty header instead.
                        String token = user == null || user.getAccessToken() == null ? "" : user.getAccessToken();
                        // header() replaces any header of the same name that a service interface
                        // set, rather than adding a second one.
                        return client.newCall(request.newBuilder()
                                .header("appId", ServerConfig.APP_ID)
                                .header("appVersion", ServerConfig.APP_VERSION)
                                .header("clientId", ServerHelper.getClientId(context))
                                .header("timestamp", timeStamp)
                                .header("accessToken", token)
                                .build());
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Only the first caller's context is used; it is reduced to the application context, and later
     * calls get the same instance whatever context they pass.
     */
    public static synchronized RetrofitUtils getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitUtils(context.getApplicationContext());
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static String getTimeStamp() {
        // Stores the current time as decimal milliseconds in the shared field as well as returning
        // it, so the next request built sends this value.
        timeStamp = String.valueOf(System.currentTimeMillis());
        return timeStamp;
    }

    /**
     * 签名：对 path + body + appId + appSecret + timestamp 做SHA-256，输出小写十六进制
     */
    public static String getSign(String appId, String appSecret, String timestamp, String body, String path) {
        StringBuilder hex = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The parts are joined with no separators, so path "/a", body "{}", appId "x", secret
            // "s" and timestamp "5" hash the text "/a{}xs5". A null part becomes the text "null".
            byte[] digest = md.digest((path + body + appId + appSecret + timestamp).getBytes("utf-8"));
            for (byte b : digest) {
                // Masking turns the signed byte into 0 to 255, so -1 prints as "ff". %02x pads to
                // two digits, so the 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            // On failure the method still returns normally, with whatever hex was built so far,
            // which is empty if the digest never ran.
            e.printStackTrace();
        }
        return hex.toString();
    }
}

package com.galdarix.uhome.waterheater.module.functions.service.upgrade;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 最新版本：{"retCode":"00000","version":"<版本号>","resId":"<APK下载地址>"}
 */
public class AppUpdateHttpResult extends BaseHttpResult {
    private String version;
    private String resId;

    /**
     * The executor passes null for a reply that is not JSON; the result then keeps the default
     * retCode, so the listener gets onExcuteFailed.
     */
    public AppUpdateHttpResult(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            // The explicit null default keeps a missing key null instead of "", so a missing
            // version or resId reads as null.
            version = jsonObject.optString("version", null);
            resId = jsonObject.optString("resId", null);
        }
    }

    public String getVersion() {
        return version;
    }

    public String getResId() {
        return resId;
    }
}

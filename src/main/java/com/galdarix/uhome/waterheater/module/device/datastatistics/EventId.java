/*
 * String keys for statistics events, grouped by the page or frame where each user action happens:
 * entry points that start device binding, then the steps of the binding flow and its final success
 * or failure. Interface fields are implicitly public, static and final, so the repeated modifiers
 * change nothing.
 */
package com.galdarix.uhome.waterheater.module.device.datastatistics;

public interface EventId {

    /* add key from FirstPage */
    public static final String FIRSTPAGE_BINDDEVICE = "FirstPage_bindDevice";
    /* add key from DeviceListPage */
    public static final String MINEDEVICELIST_ADD = "MineDeviceList_add";
    /* add key from ServiceFrame */
    public static final String SERVICEFRAME_ADD = "ServiceFrame_add";

    /* BindDevice Page */
    public static final String INITPAGE_NEXT = "InitPage_next";
    public static final String INITPAGE_PREV = "InitPage_prev";

    public static final String NETCONNECTPAGE_PREV = "NetConnectPage_prev";
    public static final String NETCONNECTPAGE_NEXT = "NetConnectPage_next";

    public static final String COMPLETEPAGE_DONE = "CompletePage_done";
    public static final String COMPLETEPAGE_ABANDON = "CompletePage_abandon";
    public static final String COMPLETEPAGE_RETRY = "CompletePage_retry";

    public static final String CONFIGUREPAGE_ABANDON = "ConfigurePage_abandon";
    public static final String CONFIGUREPAGE_PREV = "ConfigurePage_prev";

    public static final String MODELPAGE_NEXT = "ModelPage_next";
    public static final String MODELPAGE_PREV = "ModelPage_prev";

    /**
     * Spelled "BlindDevice" in both the constant and its value, so anything matching on the string
     * must use that spelling.
     */
    public static final String BLINDDEVICE_SUCCESS = "BlindDevice_success";
    public static final String BLINDDEVICE_FAILED = "BlindDevice_failed";
}

/*
 * Sends commands to a single uSDKDevice and passes each SDK result back to the caller's callback
 * after logging it. Single commands write each attribute on its own. Group commands run one named
 * operation that carries every attribute as an argument. The state query and the alarm query each
 * build a one-element list with a fixed attribute name and an empty value, then send it as a
 * single command. getInstance returns one shared handler, created on first use.
 */
package com.galdarix.uhome.waterheater.sdk.device;

import android.util.Log;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKArgument;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.util.ArrayList;
import java.util.List;

public class USDKDeviceHandler {

    private static final String TAG = "USDKDeviceHandler";
    private static int cmdsn = 0;
    private static final String groupCmdName = null;
    private static USDKDeviceHandler sInstance;

    private USDKDeviceHandler(){}

    /**
     * The first call creates the handler, and later calls return that same object.
     */
    public static USDKDeviceHandler getInstance() {
        if (sInstance == null) {
            sInstance = new USDKDeviceHandler();
        }
        return sInstance;
    }

    private static int getcmdsn() {
        cmdsn = (cmdsn + 1) / 10000;
        return cmdsn;
    }

    /**
     * 向设备下发单命令
     *
     * @param uDevice
     * @param attrlist
     * @param callback
     */
    public void sendDeviceOrder(final uSDKDevice uDevice, ArrayList<uSDKDeviceAttribute> attrlist, final IuSDKCallback callback) {
        // The caller's callback fires once per attribute, so a three-attribute list can produce
        // three results. An empty list produces none, and a null device or list produces one
        // ERR_USDK_INVALID_PARAM.
        if (uDevice != null && attrlist != null) {
            for (int i = 0; i < attrlist.size(); i++){
                uSDKDeviceAttribute AttrInfo = attrlist.get(i);
                Log.d(TAG, "[向设备下发单命令]: " + attrlist.toString());
                uDevice.writeAttribute(AttrInfo.getAttrName(), AttrInfo.getAttrValue(), new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst errorConst) {
                        Log.d(TAG, "onCallback: writeAttribute result = " + errorConst);
                        if (callback != null) {
                            callback.onCallback(errorConst);
                        }
                    }
                });
            }

        } else {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
            }
        }
    }

    /**
     * 向设备下发组命令
     *
     * @param attrlist 命令参数列表
     * @param callback 下发命令结果回调
     */
    public void sendDeviceGroupOrder(final uSDKDevice uDevice, ArrayList<uSDKDeviceAttribute> attrlist, String groupcmd, final IuSDKCallback callback) {
        // A null device sends nothing and never invokes the callback, unlike sendDeviceOrder.
        if (uDevice != null) {
            int timeout = 10;//查询指令的超时时间（单位：s）
            List<uSDKArgument> args = new ArrayList<uSDKArgument>();
            // A null attribute list becomes an empty argument list, and the operation is still
            // executed with only its name.
            if (attrlist != null) {
                for (uSDKDeviceAttribute attribute : attrlist) {
                    args.add(new uSDKArgument(attribute.getAttrName(), attribute.getAttrValue()));
                }
            }
            Log.d(TAG, "[向设备下发组命令]: " + "组命令名称:" + groupcmd + ";组命令参数:" + String.valueOf(attrlist));
            // The callback receives the single result of the whole group operation, not one result
            // per argument.
            uDevice.execOperation(groupcmd, args, timeout, new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst errorConst) {
                    Log.d(TAG, "onCallback: execOperation result = " + errorConst);
                    if (callback != null) {
                        callback.onCallback(errorConst);
                    }
                }
            });
        }
    }

    /**
     * 获取代表设备当前状态的所有属性值
     */
    public void getDeviceState(uSDKDevice device, IuSDKCallback callback) {
        ArrayList<uSDKDeviceAttribute> attrlist = new ArrayList<uSDKDeviceAttribute>();//命令参数

        // This is one attribute with an empty value, so sendDeviceOrder writes once and the
        // callback fires exactly once.
        uSDKDeviceAttribute attr = new uSDKDeviceAttribute("2000ZZ", "");
        attrlist.add(attr);
        sendDeviceOrder(device, attrlist, callback);
    }

    /**
     * 获取设备报警信息
     * @param device
     * @param callback
     */
    public void getDeviceAlarm(uSDKDevice device, IuSDKCallback callback) {
        ArrayList<uSDKDeviceAttribute> attrlist = new ArrayList<uSDKDeviceAttribute>();//命令参数

        // This follows the same one-attribute pattern as getDeviceState but uses a different fixed
        // attribute name.
        uSDKDeviceAttribute attr = new uSDKDeviceAttribute("2000ZY", "");
        attrlist.add(attr);
        sendDeviceOrder(device, attrlist, callback);
    }
}

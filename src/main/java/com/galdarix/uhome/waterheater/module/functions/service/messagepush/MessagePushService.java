/*
 * Background service that turns device alarms and pushed business messages into UI actions.
 * onCreate registers an alarm listener with USDKDeviceManager, guarded by isRegisted, and
 * onDestroy removes it. Alarm callbacks, and messages passed to handleMessages, are posted to
 * mHandler on the main looper as MSG_DEVICE_ERROR or MSG_OK, so dialogs, toasts and processors run
 * on the UI thread. Alarms are broadcast under ALARM_MESSAGE and may raise a two-button dialog.
 * Messages are either parsed inline or fetched by id through GetOriginalMessageHttpExecuter, then
 * dispatched by type code to a MessagePushProcesser subclass.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.functions.ContactUsActivity;
import com.galdarix.uhome.waterheater.sdk.device.ID;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceReceiveAlarmListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceReceiveBusinessMessageListener;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送Service
 * */
@SuppressLint("HandlerLeak")
public class MessagePushService extends Service {
    protected static final String TAG = "MessagePushService";
    private static final boolean demo = false;
    /**
     * What-codes for mHandler. Only MSG_OK and MSG_DEVICE_ERROR have cases in the switch; the
     * other codes are logged and then dropped.
     */
    private static final int MSG_OK = 0x10000000;
    private static final int MSG_HTTP_ERROR = 0x10000001;
    private static final int MSG_ERROR = 0x10000002;
    private static final int MSG_DEVICE_ERROR = 0x10000003;
    public static final String mReceiveMessgeTag = "mReceiveMessgeTag";
    /**
     * Broadcast action for alarms; receivers get the extras mac and errorCode.
     */
    public static final String ALARM_MESSAGE = "alarm_message";
    /**
     * Replaced on every handled push message, so it holds only the most recent processor.
     */
    private MessagePushProcesser messagePushProcesser;
    /**
     * Set to this in onCreate and used for resources, toasts, broadcasts and intents.
     */
    private Context context;

    // 消息推送回调
    private final OnDeviceReceiveBusinessMessageListener mDeviceReceiveBusinessListener = new OnDeviceReceiveBusinessMessageListener() {

        @Override
        public void onDeviceReceiveBusinessMessage(String deviceId, String msg) {
            Log.d(TAG, deviceId + "--" + msg);
            // Parsing runs on the callback's thread, and only the result is handed to mHandler.
            handleMessages(deviceId, msg);
        }
    };
    /**
     * Forwards only the first alarm of a non-empty list to the main thread. A null or empty list
     * posts nothing.
     */
    private final OnDeviceReceiveAlarmListener mDeviceReceiveAlarmListener = new OnDeviceReceiveAlarmListener() {

        @Override
        public void onDeviceReceiveAlarm(String deviceId, List<uSDKDeviceAlarm> lists) {
            Log.d(TAG, "Handle received Alarm :" + deviceId + " " + lists);
            if (lists != null && !lists.isEmpty()) {
                for (uSDKDeviceAlarm alarm : lists) {
                }
                // The code and MAC travel in a Bundle under the keys CODE and mac, which the
                // MSG_DEVICE_ERROR case reads back.
                Message msg = mHandler.obtainMessage(MSG_DEVICE_ERROR);
                Bundle bundle = new Bundle();
                // The alarm's name serves as the code; for alarms named A then B, CODE is A.
                bundle.putString("CODE", lists.get(0).getName());
                bundle.putString("mac", deviceId);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }
    };
    /**
     * Alarm dialog shown last. It is kept so that a later cancel code can close it, and so that a
     * new alarm is not stacked over a visible dialog.
     */
    Dialog errDialog;
    /**
     * Prevents a second registration and skips unregistering when nothing was registered.
     */
    private boolean isRegisted = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Log.d(TAG, "MessagePushService 开始启动");
        Log.d(TAG, "MessagePushService 开始获取接入网关");
        // Registration happens once per instance here rather than in onStartCommand, so repeated
        // start requests do not register again.
        registorMessagePushListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Default Service start behaviour; the intent is not read.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener so the manager no longer calls into a destroyed service.
        unregistorMessagePushListener();
    }

    private void registorMessagePushListener() {
        if (!isRegisted) {
            USDKDeviceManager.getInstance().registerDeviceReceiveAlarmListener(mDeviceReceiveAlarmListener);
            isRegisted = true;
        }
    }

    private void unregistorMessagePushListener() {
        if (isRegisted) {
            USDKDeviceManager.getInstance().unregisterDeviceReceiveAlarmListener();
            isRegisted = false;
        }
    }

    /**
     * Bound to the main looper, so dialog and toast work runs on the UI thread whichever thread
     * posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            Log.d(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case MSG_OK: {
                    // MSG_OK carries one of two objects. A fetched GetOriginalMessageHttpResult
                    // (msgtype 1) has its list dispatched item by item. A parsed Message (msgtype
                    // 0) is dispatched on its own.
                    if (msg.obj instanceof GetOriginalMessageHttpResult) {
                        GetOriginalMessageHttpResult httpResult = (GetOriginalMessageHttpResult) msg.obj;
                        ArrayList<com.galdarix.uhome.waterheater.module.functions.model.Message> arrayList = httpResult.getMessage();
                        if (arrayList != null) {
                            for (int i = 0; i < arrayList.size(); i++) {
                                com.galdarix.uhome.waterheater.module.functions.model.Message message = arrayList.get(i);
                                handlePushMessage(message);
                            }
                        }
                    }
                    // A null obj, as posted when Gson parsing fails, matches neither instanceof
                    // check and is ignored.
                    if (msg.obj instanceof com.galdarix.uhome.waterheater.module.functions.model.Message) {
                        com.galdarix.uhome.waterheater.module.functions.model.Message message = (com.galdarix.uhome.waterheater.module.functions.model.Message) msg.obj;
                        // Inline messages also show their text as a toast before dispatch; fetched
                        // messages do not.
                        ToastUtil.showToast(context, message.getBody().getMessageContent().getMessageContent().getText());
                        handlePushMessage(message);
                    }

                    break;
                }
                case MSG_DEVICE_ERROR: {
                    String code = msg.getData().getString("CODE");
                    String mac = msg.getData().getString("mac");
                    Log.d(TAG, "handleMessage: recived error:" + code + mac);
                    // The broadcast goes out for every alarm code, cancel codes included, before
                    // any dialog handling.
                    sendBroadCastForAlarm(mac, code);

                    // While a dialog is showing, 506000 or alarmCancel closes it and any other
                    // code is ignored, so at most one alarm dialog is up at a time.
                    if (errDialog != null && errDialog.isShowing()) {
                        if ("506000".equals(code) || code.equals("alarmCancel")) {
                            //报警取消掉该窗口
                            errDialog.cancel();
                        }
                        break;
                    }
                    // The dialog needs a foreground activity. With none, or for a cancel code,
                    // nothing is shown.
                    Activity activity = AppManager.getAppManager().currentActivity();
                    if (activity != null && !code.equals("506000") && !code.equals("alarmCancel")) {
                        // The text comes from ID.ALARMMAP, and an unmapped code shows the raw
                        // code. Only for a mapped code, and when currentXml equals the given
                        // identifier, do 506001 and 506002 get their own wording.
                        String alarm = ID.ALARMMAP.get(code);
                        if (alarm == null) {
                            alarm = code;
                        } else if (WaterHeaterDeviceManager.currentXml != null && WaterHeaterDeviceManager.currentXml.equals("200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040") && "506001".equals(code)) {
                            //干烧超温故障
                            alarm = "干烧超温报警";
                        } else if (WaterHeaterDeviceManager.currentXml != null && WaterHeaterDeviceManager.currentXml.equals("200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040") && "506002".equals(code)) {
                            alarm = "传感器故障报警";
                        }
                        // R.string.device_failure is formatted with the alarm text. The first
                        // button only closes the dialog; the second closes it and opens
                        // ContactUsActivity.
                        errDialog = DialogHelper.createTwoBtnConfirmDialog(activity, String.format((String) context.getResources().getText(R.string.device_failure), alarm), R.string.message_push_device_error_ignore, R.string.message_push_device_error_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (errDialog != null) {
                                    errDialog.cancel();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (errDialog != null) {
                                    errDialog.cancel();
                                }
                                Intent intent = new Intent(context, ContactUsActivity.class);
                                // NEW_TASK is required because the activity is started from a
                                // Service context rather than an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        if (!"506000".equals(code) || !"alarmCancel".equals(code)) {
                            errDialog.show();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Announces the alarm to any receiver for ALARM_MESSAGE, whether or not a dialog follows.
     */
    private void sendBroadCastForAlarm(String mac, String code) {
        Intent intent = new Intent(ALARM_MESSAGE);
        intent.putExtra("mac", mac);
        intent.putExtra("errorCode", code);
        context.sendBroadcast(intent);
    }

    /**
     * Parses a raw push payload whose msgtype string selects the path. Type 0 embeds a message
     * object under msg. Type 1 puts a message id under msg; for example,
     * {"msgtype":"1","msg":"abc"} fetches message abc over HTTP. Any other value, or a missing
     * msgtype, is only logged.
     */
    private void handleMessages(String deviceId, String msg) {
        JSONObject jsonObject = null;
        JSONException jsonException = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            jsonException = e;
            e.printStackTrace();
        }
        // Invalid JSON stops here without posting anything.
        if (jsonException == null) {
            String msgType = "";
            try {
                msgType = jsonObject.getString("msgtype");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (msgType.equals("0")) {
                Gson gson = new Gson();
                com.galdarix.uhome.waterheater.module.functions.model.Message message = null;
                try {
                    // Re-serialises the msg object and maps it with Gson onto the model Message.
                    message = gson.fromJson(jsonObject.getJSONObject("msg").toString(), com.galdarix.uhome.waterheater.module.functions.model.Message.class);
                } catch (JsonSyntaxException e) {
                    Log.d(TAG, "JsonSyntaxException" + e.toString());
                    e.printStackTrace();
                } catch (JSONException e) {
                    Log.d(TAG, "JSONException" + e.toString());
                    e.printStackTrace();
                }
                // Posted even when parsing failed, with obj null, in which case the handler
                // ignores it.
                android.os.Message msgObj = mHandler.obtainMessage();
                msgObj.obj = message;
                msgObj.what = MSG_OK;
                mHandler.sendMessage(msgObj);
            } else if (msgType.equals("1")) {
                String id = null;
                try {
                    id = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (id == null) {
                    Log.e(TAG, "id == null");
                } else {
                    // Each HTTP outcome is posted to mHandler rather than handled in the callback,
                    // so processing stays on the main looper.
                    GetOriginalMessageHttpExecuter executer = new GetOriginalMessageHttpExecuter(id);
                    executer.execute(new OnHttpExcuteEndListener() {

                        @Override
                        public void onHttpErr(int errCode) {
                            // Both error paths post only a what-code, which the handler logs and
                            // drops.
                            android.os.Message msg = mHandler.obtainMessage();
                            msg.what = MSG_HTTP_ERROR;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onExcuteSuccess(BaseHttpResult result) {
                            if (result != null) {
                                // A null result, as produced when the reply is not JSON, posts
                                // nothing.
                                GetOriginalMessageHttpResult httpResult = (GetOriginalMessageHttpResult) result;
                                android.os.Message msg = mHandler.obtainMessage();
                                msg.obj = httpResult;
                                msg.what = MSG_OK;
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onExcuteFailed(int errCode, String errInfo) {
                            android.os.Message msg = mHandler.obtainMessage();
                            msg.what = MSG_ERROR;
                            mHandler.sendMessage(msg);
                        }
                    });
                }
            } else {
                Log.d(TAG, "invalid msgtype = " + msgType);
            }
        }
    }

    /**
     * Reads an asset file into one string with its line breaks dropped, so lines a and b give ab.
     * Returns null on any read error.
     */
    private String getFromAssets(String fileName) {
        String result = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Dispatches by the numeric type in the message content: 1 is upgrade, 4 device error, 5
     * upkeep and 6 user evaluation. For example, type "5" creates a DeviceUpkeepProcessor. Other
     * numbers, such as 2 or 3, get no processor. A non-numeric type returns early after the stack
     * trace is printed.
     */
    private void handlePushMessage(com.galdarix.uhome.waterheater.module.functions.model.Message message) {
        String messageType = message.getBody().getMessageContent().getMessageContent().getType();
        int typeCode;
        try {
            typeCode = Integer.valueOf(messageType);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Cleared first so that an unmatched code does not reuse the previous processor.
        messagePushProcesser = null;
        switch (typeCode) {
            case MeaageServiceTypeConst.MSG_TYPE_APP_UPGRADE:
                messagePushProcesser = new AppUpgradeProcessor();
                break;
            case MeaageServiceTypeConst.MSG_TYPE_DEVICE_ERROR:
                messagePushProcesser = new DeviceErrorProcessor();
                break;
            case MeaageServiceTypeConst.MSG_TYPE_DEVICE_UPKEEP:
                messagePushProcesser = new DeviceUpkeepProcessor();
                break;
            case MeaageServiceTypeConst.MSG_TYPE_USER_EVALUATION:
                messagePushProcesser = new UserEvaluationProcessor();
                break;
        }
        if (messagePushProcesser != null) {
            messagePushProcesser.handleMessage(message);
        }
    }
}

/*
 * Wraps one appliance as an object holding up to three control channels (local, cloud and
 * noumenon) and elects one as mControlDevice, the channel that reads, writes, execs, bind-info and
 * authorization calls go to. updateControlDevice, setToken and lostUser feed channel changes in,
 * and each change re-runs electControlDevice. That method ranks the channels through the device
 * manager, swaps in the winner and lets refreshConnection connect or disconnect each channel
 * according to the mIsCare flag that connect and disconnect set. Events from the elected channel
 * are filtered against the cached status and attributes before reaching UsdkNotifier. Sub devices
 * are separate instances, one map per channel, that skip election.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.log.Logger;
import com.galdarix.library.common.thread.BackgroundTask;
import com.galdarix.library.common.thread.LinearActuator;
import com.galdarix.library.common.thread.ThreadManager;
import com.galdarix.library.common.util.CollectionUtils;
import com.galdarix.library.common.util.Converter;
import com.galdarix.library.data.MapToStringWrapper;
import com.galdarix.uhome.base.annotation.LegacyApi;
import com.galdarix.uhome.base.annotation.ProtectedApi;
import com.galdarix.uhome.base.api.DataStreamListener;
import com.galdarix.uhome.base.api.DeviceInfo;
import com.galdarix.uhome.base.api.DeviceInfo.DeviceInfoListener;
import com.galdarix.uhome.base.api.DeviceInfo.DeviceInfoType;
import com.galdarix.uhome.base.api.DeviceInfoManager;
import com.galdarix.uhome.base.api.DeviceType2;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.base.api.SystemListener;
import com.galdarix.uhome.base.api.SystemMonitor;
import com.galdarix.uhome.base.service.UserSession;
import com.galdarix.uhome.control.base.service.AuthManager;
import com.galdarix.uhome.control.base.device.Alarm;
import com.galdarix.uhome.control.base.device.AttrReadCallback;
import com.galdarix.uhome.control.base.device.Attribute;
import com.galdarix.uhome.control.base.device.AuthStateCallback;
import com.galdarix.uhome.control.base.device.BindInfoCallback;
import com.galdarix.uhome.control.base.device.ConnectCallback;
import com.galdarix.uhome.control.base.device.ControlDevice;
import com.galdarix.uhome.control.base.device.ControlDeviceListener;
import com.galdarix.uhome.control.base.device.DeviceNetQuality;
import com.galdarix.uhome.control.base.device.DeviceStatus2;
import com.galdarix.uhome.control.base.device.ExecArgument;
import com.galdarix.uhome.control.base.info.SubDeviceInfo;
import com.galdarix.uhome.control.cloud.device.CloudDevice;
import com.galdarix.uhome.control.cloud.device.CloudUser;
import com.galdarix.uhome.control.local.device.LocalDevice;
import com.galdarix.uhome.control.local.service.LocalService;
import com.galdarix.uhome.control.noumenon.device.NoumenonDevice;
import com.galdarix.uhome.search.manager.SearchManager;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.core.TraceManager;
import com.galdarix.uhome.trace.core.TraceReporter;
import com.galdarix.uhome.usdk.api.interfaces.DeviceDelListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceBindInfoCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceNetQualityCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKReadAttributeCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.api.task.TaskEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * There are three ways to build an instance: with a ControlDevice, which is the full path that
 * elects a channel and registers listeners; with an id plus ip and port, used only for fetching
 * bind info; and with a bare id, used only to invalidate authorization. The last two leave
 * mControlDevice null, so the members that dereference it without a check must not be called on
 * such instances.
 */
public class uSDKDevice extends uSDKDeviceInfo
{
    private static final long serialVersionUID = -7919399627544268516L;

    /**
     * Holds the connection parameters that updateControlDevice hands to the make methods. The
     * local channel reads every field. The cloud channel reads only uplusId, through doMergeCase.
     * The noumenon channel reads uplusId and deviceTypeCode.
     */
    public static class ConnectInfo {

        public String uplusId;
        public String ip;
        public int port;
        public int securityVersion;
        public String token;
        public ProtocolType protocolType;
        public int deviceTypeCode;
        public boolean online;
        public boolean busy;
    }

    /**
     * Kept even when no local channel exists, because getDeviceNetQuality sends it to whichever
     * channel is elected.
     */
    private String mToken;

    /**
     * When a local channel exists, the token is pushed into it first and refreshConnection then
     * runs, so the connect and disconnect decisions for every channel see the new token. lostUser
     * calls this with null.
     */
    protected void setToken(String token) {
        if (mLocalDevice != null) {
            mLocalDevice.setToken(token);
            refreshConnection();
        }
        mToken = token;
    }

    /**
     * Touches only the local channel and, unlike setProtocolType, triggers no re-election. It does
     * nothing when there is no local channel.
     */
    protected void setDevProtocolType(ProtocolType devProtocolType) {
        if (mLocalDevice != null) {
            mLocalDevice.setProtocolType(devProtocolType);
        }
    }

    protected void setBusy(boolean busy)
    {
        if (mLocalDevice != null) {
            mLocalDevice.setBusy(busy);
        }
    }

    /**
     * One slot per channel class, null when that channel is absent. distributeControlDevice fills
     * a slot by runtime class, so a second device of the same class replaces the first.
     */
    private LocalDevice mLocalDevice;
    private CloudDevice mCloudDevice;
    private NoumenonDevice mNoumenonDevice;


    /**
     * Starts null and stays null until refreshNetType runs for a main device or
     * refreshSubDeviceMap sets it for a sub device. getSubDevMap and the release checks in the
     * make methods compare against it.
     */
    private uSDKDeviceNetTypeConst mNetTypeConst;

    /**
     * The elected channel. For a top-level device it is chosen by electControlDevice; for a sub
     * device it is set directly by pushControlDevice.
     */
    private ControlDevice mControlDevice;
    /**
     * The last status reported to listeners, after careIntoStatus has mapped it.
     * notifyStatusChange compares against it so the same status is not announced twice.
     */
    private DeviceStatus2 mDeviceStatus;
    /**
     * Cache of the last value seen for each attribute name. mergeInAttrMap fills it, the offline
     * branch of mControlDeviceListener empties it, and getAttributeMap copies it.
     */
    private ConcurrentHashMap<String, Attribute> mAttrMap = new ConcurrentHashMap<String, Attribute>();

    private ProtocolType mProtocolType;


    /**
     * Chooses whether connect asks the channel for properties. It also picks READY or CONNECTED as
     * the status that getHighestStatus treats as fully connected.
     */
    private AtomicBoolean mNeedProperty = new AtomicBoolean(false);
    /**
     * Set to true by connect and connectNeedProperties and to false by disconnect; setCare leaves
     * it alone on sub devices. It drives refreshConnection, careIntoStatus, and whether an
     * instance with no channels left is kept or destroyed.
     */
    private AtomicBoolean mIsCare = new AtomicBoolean(false);

     /**
      * Must run after mControlDevice is set, because refreshBaseInfoMap dereferences it. The map
      * is created only when it does not exist yet, so values stored earlier survive.
      */
     private void init() {
        clearOfflineReason();
        if ( mBaseInfoMap == null ) {
            mBaseInfoMap = new ConcurrentHashMap<String, String>();
        }
        refreshBaseInfoMap();
        registerSystemListener();
    }

    /**
     * The listener object is built once and kept in mSystemListener, so unRegisterSystemListener
     * can remove the same instance later. Each foreground or power change re-runs
     * refreshConnection through ThreadManager rather than on the monitor's calling thread.
     */
    private void registerSystemListener() {
        if (mSystemListener == null) {
            mSystemListener = new SystemListener() {
                @Override
                public void onForegroundChange(boolean isForeground) {
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            refreshConnection();
                        }
                    });
                }

                @Override
                public void onPowerChange(boolean isOn) {
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            refreshConnection();
                        }
                    });
                }
            };
        }
        SystemMonitor.getInstance().addListener(mSystemListener);
    }

    private void unRegisterSystemListener() {
        if (mSystemListener == null) {
            Logger.error("unRegisterSystemListener with a null SystemListener object");
        } else {
            SystemMonitor.getInstance().removeListener(mSystemListener);
        }
    }

    /**
     * The order is: release the elected channel, tell the delete listener this device id is gone,
     * then detach from SystemMonitor. electControlDevice calls this when no channel is left and
     * the device is not cared for, and follows it with notifyDel.
     */
    protected void destroy() {
        if (mControlDevice != null) {
            mControlDevice.release();
        } else {
            Logger.error("destroy uSDKDevice with null mControlDevice!!!");
        }
        if (mDeviceDelListener != null) {
            mDeviceDelListener.onDeviceDeleted(getDeviceId());
        }
        unRegisterSystemListener();
    }

    private DeviceDelListener mDeviceDelListener;

    /**
     * The delete listener is single-valued, so a later call replaces an earlier listener.
     */
    protected void setDeviceDelListener(DeviceDelListener mRefreshDeviceMapListener) {
        this.mDeviceDelListener = mRefreshDeviceMapListener;
    }

    /**
     * A null type is logged and ignored. An equal type returns without re-electing, so repeating
     * the same value triggers no connection churn.
     */
    protected void setProtocolType(ProtocolType protocolType) {
        if (protocolType == null) {
            Logger.error("setProtocolType<%s> with a null protocol type", getDeviceId());
        } else if (protocolType != mProtocolType) {
            mProtocolType = protocolType;
            electControlDevice();
        }
    }

    public ProtocolType getProtocolType() {
        return mProtocolType;
    }

    /**
     * Maps between enums by constant name, so every application protocol type of the channel needs
     * a constant with the same name in AppProtocolType. Requires a non-null mControlDevice.
     */
    public AppProtocolType getAppProtocolType() {
        return AppProtocolType.fromName(mControlDevice.getAppProtocolType().name());
    }

    /**
     * Only records where to fetch bind info. With mControlDevice left null, tryGetDeviceBindINfo
     * takes its LocalService branch and uses these three fields.
     */
    public uSDKDevice(String deviceId,
                      String ip, int port) {
        this.mBindInfoDeviceId = deviceId;
        this.mBindInfoIp = ip;
        this.mBindInfoPort = port;
    }

    /**
     * Used only by newRemoteDeviceInstance, which then builds its own base info map because init
     * is not run on this path.
     */
    private uSDKDevice(String deviceId, String uplusId, boolean isOnLine) {
        super(deviceId, uplusId, isOnLine);
    }

    /**
     * The id is copied to mAuthInvalidDeviceId, which authToDeviceInvalid sends to AuthManager
     * when no control device exists.
     */
    public uSDKDevice(String deviceId) {
        super(deviceId, null, false);
        mAuthInvalidDeviceId = deviceId;
    }

    private SystemListener mSystemListener;

    /**
     * Sub-device wrappers, one map per channel, keyed by the decimal string of the sub id.
     * getSubDevMap picks the map that matches the current net type, so the visible sub-device set
     * switches when the elected channel changes class.
     */
    private ConcurrentHashMap<String, uSDKDevice> mSubDevMapCloud;
    private ConcurrentHashMap<String, uSDKDevice> mSubDevMapLocal;

    private ConcurrentHashMap<String, uSDKDevice> mSubDevMapNoumenon;

    private IuSDKDeviceListener deviceListener;
    /**
     * Non-null only for sub devices created by refreshSubDeviceMap. refreshNetType skips instances
     * that have it, which keeps the net type given at creation.
     */
    private uSDKDevice mMainDevice;
    private String mAuthInvalidDeviceId;
    private String mBindInfoDeviceId;
    private String mBindInfoIp;
    private int mBindInfoPort;

    /**
     * The order matters. The listeners must exist before pushControlDevice, because election
     * attaches mControlDeviceListener. The protocol default is set before election runs. init
     * comes last because it needs the elected channel. mMainDevice is assigned only after the
     * push, so during construction refreshNetType still derives a net type from the channel class;
     * refreshSubDeviceMap then overwrites it.
     */
    protected uSDKDevice(uSDKDevice mainDevice, ControlDevice controlDev) {
        mDeviceStatus = DeviceStatus2.STATUS_UNCONNECT;
        initControlDeviceListener();
        mProtocolType = ProtocolType.DEV_PROT_STD;
        pushControlDevice(controlDev);
        setUplusId(mControlDevice.getUplusId());
        setDeviceId(mControlDevice.getDeviceId());
        if (mainDevice != null) {
            mMainDevice = mainDevice;
        }

        init();
    }

    protected uSDKDevice(ControlDevice controlDev) {
        this(null, controlDev);
    }

    /**
     * Keeps every channel's uplusId in step with the stored one. The guards on connect, read,
     * write and exec reject a channel whose uplusId is null or empty.
     */
    @Override
    protected void setUplusId(String uplusId) {
        super.setUplusId(uplusId);
        if (mLocalDevice != null) {
            mLocalDevice.setUplusId(uplusId);
        }
        if (mCloudDevice != null) {
            mCloudDevice.setUplusId(uplusId);
        }
        if (mNoumenonDevice != null) {
            mNoumenonDevice.setUplusId(uplusId);
        }
    }

    /**
     * Sub devices are skipped because their channel is fixed by pushControlDevice and never
     * elected.
     */
    protected void onCloudStateChange() {
        if (!isSubDevice()) {
            electControlDevice();
        }
    }

    /**
     * Besides filling the matching slot, this always copies the device id, even for a class that
     * has no slot. A null device changes nothing.
     */
    private void distributeControlDevice(ControlDevice device) {
        if (device == null) {
            Logger.error("distribute a null control device");
            return;
        }
        setDeviceId(device.getDeviceId());
        if (device instanceof LocalDevice) {
            mLocalDevice = (LocalDevice) device;
        } else if (device instanceof CloudDevice) {
            mCloudDevice = (CloudDevice) device;
        } else if (device instanceof NoumenonDevice) {
            mNoumenonDevice = (NoumenonDevice) device;
        }
    }

    /**
     * A sub-device channel bypasses election. It is taken as is, its status is copied without the
     * care mapping, and it gets the full listener. The equals check skips that work when the same
     * channel is pushed again by a later refreshSubDeviceMap. Any other channel goes through
     * electControlDevice.
     */
    private void pushControlDevice(ControlDevice device) {
        distributeControlDevice(device);
        if (device != null && device.isSubDevice()) {
            if (mControlDevice == null || !mControlDevice.equals(device)) {
                mControlDevice = device;
                mDeviceStatus = device.getStatus();
                mControlDevice.setListener(mControlDeviceListener);
                refreshNetType();
            }
        } else {
            electControlDevice();
        }
    }

    /**
     * Drops the local channel when the local device is offline or unconnected, when the offline
     * reason is 65537, or when nobody cares for the device, but only if the search manager no
     * longer knows this device id. Returns true only when the slot was cleared. A device that is
     * still discovered keeps its local channel in every case.
     */
    private boolean checkDelLocal() {
        if (mLocalDevice != null) {
            if (mLocalDevice.getStatus() == DeviceStatus2.STATUS_OFFLINE
                    || getOffLineReason() == 65537
                    || mLocalDevice.getStatus() == DeviceStatus2.STATUS_UNCONNECT
                    || !mIsCare.get()) {
                // This reset also happens when the search manager still knows the device, so that
                // offline reason is consumed on the first check either way.
                if (getOffLineReason() == 65537) {
                    clearOfflineReason();
                }

                SearchManager searchManager = SearchManager.getInstance();
                DeviceInfo info = searchManager.getDeviceInfo(getDeviceId());
                if (info == null) {
                    Logger.debug("makeLocalDevice <%s> to null", getDeviceId());
                    // When the local channel is the current net type it is the elected one. It is
                    // left for setControlDevice to release, because isDeadControlDevice will find
                    // no remaining local channel.
                    if (getNetType() != uSDKDeviceNetTypeConst.NET_LOCAL) {
                        mLocalDevice.release();
                    }
                    mLocalDevice = null;
                    electControlDevice();
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * A null info may remove the channel through checkDelLocal. A non-null info updates an
	 * existing channel in place through doMergeCase, so a new LocalDevice is built only when the
	 * slot is empty. The new channel is not connected here; updateControlDevice re-elects right
	 * after.
	 */
	private void makeLocalDevice(ConnectInfo info) {

        if (info == null) {
            checkDelLocal();

        } else {
            if (doMergeCase(mLocalDevice, info)) {
                Logger.debug("makeLocalDevice<%s> device del merge situation", getDeviceId());
                return;
            }
            mLocalDevice = new LocalDevice(UserSession.getInstance()
                    .getContext(), getDeviceId(), getUplusId(), info.ip, info.port,
                    info.token, info.protocolType);

            mLocalDevice.setSecurityVersion(info.securityVersion);
            mLocalDevice.setDeviceTypeCode(info.deviceTypeCode);
            mLocalDevice.setBusy(info.busy);
            mLocalDevice.setOnline(info.online);

            // Re-applies the listeners to all channels so the new local channel gets either the
            // grab listener or, if it is already elected, the full one.
            setControlDeviceListener();
            clearOfflineReason();
        }
    }

    /**
     * Cloud channels are created by the cloud user from the device manager. Without a logged-in
     * user, nothing is created and the slot keeps whatever it held before.
     */
    private void makeCloudDevice(ConnectInfo info) {

        if (info == null) {
            Logger.debug("makeCloudDevice<%s> to null", getDeviceId());
            if (mCloudDevice != null) {
                // Not released when the cloud channel is the current net type; setControlDevice
                // releases it after a new channel is elected.
                if (getNetType() != uSDKDeviceNetTypeConst.NET_REMOTE) {
                    mCloudDevice.release();
                }
                mCloudDevice = null;
            }
        } else {
            if (doMergeCase(mCloudDevice, info)) {
                Logger.debug("makeCloudDevice<%s> device del merge situation", getDeviceId());
                return;
            }
            CloudUser cloudUser = uSDKDeviceManager.getSingleInstance()
                    .getCloudUser();
            if (cloudUser == null) {
                Logger.error("updateControlDevice create cloud device with null user");
                return;
            } else {
                mCloudDevice = cloudUser.createCloudDevice(getDeviceId(),
                        getUplusId());
                setControlDeviceListener();
            }
        }
    }

    /**
     * Same removal and merge pattern as the cloud channel. A new noumenon channel takes its ids
     * from this instance and only the type code from info.
     */
    private void makeNoumenonDevice(ConnectInfo info) {

        if (info == null) {
            Logger.debug("makeNoumenonDevice<%s> to null", getDeviceId());
            if (mNoumenonDevice != null) {
                if (getNetType() != uSDKDeviceNetTypeConst.NET_NOUMENON) {
                    mNoumenonDevice.release();
                }
                mNoumenonDevice = null;
            }
        } else {
            if (doMergeCase(mNoumenonDevice, info)) {
                Logger.debug("makeNoumenonDevice<%s> device del merge situation", getDeviceId());
                return;
            }
            mNoumenonDevice = new NoumenonDevice(UserSession.getInstance().getContext(), getDeviceId(), getUplusId());
            mNoumenonDevice.setDeviceTypeCode(info.deviceTypeCode);
        }
    }

	/**
	 * Entry point for discovery updates. Each net type updates only its own slot, and election
	 * runs afterwards in every case, including for net types the switch ignores.
	 */
	protected void updateControlDevice(ConnectInfo info,
			uSDKDeviceNetTypeConst netType) {
		Logger.debug("updateControlDevice<%s> net type<%s>", getDeviceId(),
				netType.getValue());

        switch (netType) {
            case NET_LOCAL:
                makeLocalDevice(info);
                break;
            case NET_REMOTE:
                makeCloudDevice(info);
                break;
            case NET_NOUMENON:
                makeNoumenonDevice(info);
                break;
            default:
                break;
        }
        electControlDevice();
	}

    /**
     * True only when a channel is elected, an offline reason is pending and the device is cared
     * for. In that state election stops switching and instead drops every connection.
     */
    private boolean isSpecialLocalOfflineCase() {
        return (mControlDevice != null) && (getOffLineReason() != 0) && mIsCare.get();
    }

    /**
     * Normal path: connections are refreshed first, then the manager ranks the channels and the
     * first one becomes mControlDevice. With no channel left, a cared device keeps its object and
     * only disconnects the current channel, while an uncared one is destroyed and reported
     * deleted.
     */
    private void electControlDevice() {
        if (isSpecialLocalOfflineCase()) {
            Logger.debug("electControlDevice<%s> local offline reason = %d", getDeviceId(), getOffLineReason());

            keepConnectionAll();

        } else{
            refreshConnection();
            List<ControlDevice> priorityOrderDeviceList = uSDKDeviceManager.getSingleInstance()
                    .getLocalManager().sortByPriority(this, getRealDeviceList());
            // An empty ranking is handled here. getRealDeviceList only returns present slots, so
            // this branch runs when all three slots are null or the manager ranks none of them.
            if (CollectionUtils.isEmpty(priorityOrderDeviceList)) {
                if (mIsCare.get()) {
                    keepConnection(mControlDevice);
                } else {
                    destroy();
                    notifyDel();
                }
            } else {
                setControlDevice(priorityOrderDeviceList.get(0));
            }

        }
    }

    /**
     * Returns false only when there is no existing channel, which tells the caller to build one.
     * Otherwise it copies a changed uplusId, and for a local channel also a changed token or
     * protocol type, then returns true. The comparisons treat null as a value: existing token "a"
     * with info.token null counts as a change and calls setToken(null).
     */
    private boolean doMergeCase(ControlDevice srcDevice, ConnectInfo info) {
		if (srcDevice == null) {
			return false;
		}

        String uplusId = srcDevice.getUplusId();
        boolean isUplusIdNotEquals = (uplusId != null ? !uplusId.equals(info.uplusId) : info.uplusId != null);
        if (isUplusIdNotEquals) {
			setUplusId(info.uplusId);
		}

		if (srcDevice instanceof LocalDevice) {
			LocalDevice localDeviceOri = (LocalDevice) srcDevice;
            String token = localDeviceOri.getToken();
            boolean isTokenNotEquals = (token != null ? !token.equals(info.token) : info.token != null);
            if (isTokenNotEquals) {
				setToken(info.token);
			}

            ProtocolType protocolType = localDeviceOri.getProtocolType();
            boolean isProtocolTypeNotEquals = (protocolType != null ? protocolType != info.protocolType : info.protocolType != null);
			if (isProtocolTypeNotEquals) {
				setDevProtocolType(info.protocolType);
			}
		}

		return true;
	}

    /**
     * Disconnects first and calls refreshConnection in the callback, so the channel is connected
     * again, if it is still selected and cared for, using the parameters that changed.
     */
    private void reconnectControlDevice(ControlDevice controlDevice) {
        if (controlDevice != null){
            controlDevice.disconnect(new ResultCallback() {
                @Override
                public void onResult(ErrorConst error) {
                    refreshConnection();
                }
            });
        }
    }

    /**
     * Turns a success code into the busy error only when the elected channel is a busy local
     * device and the status is offline. notifyStatusChange calls this after storing the new
     * status, so mDeviceStatus already holds it. Example: local busy, status OFFLINE, code 0 gives
     * ERR_USDK_DEVICE_IS_BUSY.
     */
    private int getStatusChangeErrorNo(int errorNo) {
        if (errorNo == ErrorConst.RET_USDK_OK.getErrorId()) {
            if (mLocalDevice != null && mLocalDevice.isBusy() && (mLocalDevice == mControlDevice)
                    && mDeviceStatus == DeviceStatus2.STATUS_OFFLINE) {
                errorNo = uSDKErrorConst.ERR_USDK_DEVICE_IS_BUSY.getErrorId();
            }
        }
        return errorNo;
    }

    /**
     * A cared device never reports UNCONNECT, which becomes OFFLINE, and an uncared one never
     * reports OFFLINE, which becomes UNCONNECT. Example: after disconnect sets care to false, a
     * channel reporting OFFLINE is announced as UNCONNECT. All other statuses pass through
     * unchanged.
     */
    private DeviceStatus2 careIntoStatus(DeviceStatus2 status) {
        DeviceStatus2 statusTmp = status;
        if (mIsCare.get()) {
            if (status == DeviceStatus2.STATUS_UNCONNECT) {
                statusTmp = DeviceStatus2.STATUS_OFFLINE;
            }

        } else {
            if (status == DeviceStatus2.STATUS_OFFLINE) {
                statusTmp = DeviceStatus2.STATUS_UNCONNECT;
            }
        }
        return statusTmp;
    }


    /**
     * Despite the name this disconnects a connected channel, and only logs the result. A null or
     * already disconnected channel is left alone.
     */
    private void keepConnection(ControlDevice controlDevice) {
        if ((controlDevice != null) && controlDevice.isConnected()) {
            controlDevice.disconnect(
                    new ResultCallback() {

                        @Override
                        public void onResult(ErrorConst error) {
                            String log = String.format("self disConnect keepConnection device<%s> return %d", getDeviceId(),
                                    error.getErrorId());
                            if (error != ErrorConst.RET_USDK_OK) {

                                Logger.error(log);
                            } else {
                                Logger.debug(log);
                            }
                        }
                    });
        }
    }

    /**
     * The elected channel is handled again after the loop. Normally it is also in the list, and
     * isConnected is checked again before that second disconnect.
     */
    private void keepConnectionAll() {
        ArrayList<ControlDevice> devices = getRealDeviceList();
        for (ControlDevice device : devices) {
            keepConnection(device);
        }
        keepConnection(mControlDevice);

    }


    /**
     * Each failed guard posts the callback through ThreadManager and returns false, so callers
     * never get the error inline. The return value tells connect and connectNeedProperties whether
     * to follow up with refreshConnection. The guards run in this order: started, channel present,
     * uplusId set, not a sub device, not busy, at least one channel.
     */
    private boolean connectControlDevice(final ResultCallback callback) {

        if (!uSDKManager.getSingleInstance().isStarted()) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return false;
        }

        if (mControlDevice == null) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.info("connect device<%s> error: ControlDevice is null", getDeviceId());
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }

        if (mControlDevice.getUplusId() == null
				|| mControlDevice.getUplusId().equals("")) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.info("connect device<%s> error: ControlDevice is null", getDeviceId());
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
		}

        if (mControlDevice.isSubDevice()) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.info("connect device<%s> error: Device is SubDevice", getDeviceId());
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }

        // A busy channel counts as handled. The caller hears success, listeners get OFFLINE with
        // the busy code, and true is returned, so refreshConnection still runs.
        if (mControlDevice.isBusy()) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.RET_USDK_OK);
                    }
                    notifyStatusChange(DeviceStatus2.STATUS_OFFLINE,
                            uSDKErrorConst.ERR_USDK_DEVICE_IS_BUSY.getErrorId());
                }
            });

            return true;
        }

        // getRealDeviceList only adds non-null slots, so this loop finds a device whenever the
        // list is not empty.
        ArrayList<ControlDevice> devices = getRealDeviceList();
        boolean isDeadDevice = true;
        for (ControlDevice device : devices) {
            if (device != null) {
                isDeadDevice = false;
                break;
            }
        }

        if (isDeadDevice) {
            Logger.info("try connect a dead device<%s> so return", getDeviceId());
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }

        Logger.info("connect device<%s> with needProperty = <%s>", getDeviceId(), mNeedProperty.get());
        // The callback is handed to the channel as is, so from here on its thread is whatever the
        // channel uses.
        mControlDevice.connect(mNeedProperty.get(), callback);
        return true;
    }

    /**
     * Same guard order as connectControlDevice, without the busy and channel checks, and with the
     * same rule that failures are posted through ThreadManager and return false.
     */
    private boolean disConnectControlDevice(final ResultCallback callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return false;
        }

        if (mControlDevice == null) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.info("disconnect device<%s> error:ControlDevice is null", getDeviceId());
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }

        if (mControlDevice.getUplusId() == null
				|| mControlDevice.getUplusId().equals("")) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.info("disconnect device<%s> error: ControlDevice is null", getDeviceId());
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
		}

        if (mControlDevice.isSubDevice()) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.info("disconnect device<%s> error: Device is SubDevice",  getDeviceId());
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }

        Logger.info("disconnect device<%s>", getDeviceId());
        mControlDevice.disconnect(callback);
        return true;
    }

    /**
     * Null or an equal channel returns early, so re-running election with an unchanged ranking
     * does not notify anything.
     */
    private void setControlDevice(ControlDevice dev) {
        if (dev == null) {
            Logger.error("setControlDevice<%s> with a null object!! ", getDeviceId());
            return;
        }

        if (mControlDevice != null) {
            if (mControlDevice.equals(dev)) {
                Logger.debug("setControlDevice<%s> device no change so return", getDeviceId());
                return;
            }
        }

        final ControlDevice beReplaceDevice;
        // Snapshotted before the swap, while getSubDevMap still selects by the old net type, so
        // notifyDeviceChange can tell whether a non-empty sub-device list became empty.
        ArrayList<uSDKDevice> subDevBkList = getSubDeviceList();

        ArrayList<Alarm> alarmBkList = null;
        beReplaceDevice = mControlDevice;
        mControlDevice = dev;

        if (beReplaceDevice != null) {
            if (!beReplaceDevice.getClass().equals(mControlDevice.getClass())) {
                // 类型不同且旧的控制设备已无效时释放
                if (isDeadControlDevice(beReplaceDevice)) {
                    beReplaceDevice.release();
                }
            }
            // The replaced channel's alarms are kept only to decide whether the new channel brings
            // alarms where there were none.
            alarmBkList = beReplaceDevice.getAlarms();
        }

        Logger.debug("setControlDevice<%s> success", getDeviceId());

        // From here the order is: clear the offline reason, refresh connections, attach listeners
        // (the grab listener on the other channels), then recompute the net type. That way the sub
        // map refresh and the notifications see the new channel and the new net type.
        clearOfflineReason();

		refreshConnection();

        setControlDeviceListener();
        refreshNetType();

        // A base info change is announced only when another channel was replaced, not on the first
        // election.
        if (beReplaceDevice != null) {
            notifyBaseInfoChange();
        }

        refreshSubDeviceMap();

        if (notifyDeviceChange(mControlDevice, subDevBkList, alarmBkList)) {
            Logger.debug("setControlDevice<%s> notifyDeviceChange ok", getDeviceId());
        }

        // The info monitors are registered only while exactly one channel exists.
        List<ControlDevice> realDevList = getRealDeviceList();
        if ((!CollectionUtils.isEmpty(realDevList))
                && (realDevList.size() == 1)) {
            mDeviceInfoMonitor.registerMonitors();
        }
    }

    /**
     * Compares the new channel with the cached state and sends up to four notices: status (posted
     * through ThreadManager), sub devices, alarms and attributes. It returns true if any was sent.
     * A null channel sends nothing.
     */
    private boolean notifyDeviceChange(ControlDevice controlDev, ArrayList<uSDKDevice> subDevBkList, ArrayList<Alarm> alarmBkList) {

        boolean isChange = false;

        if (controlDev == null) {
            return isChange;
        }

        DeviceStatus2 status = controlDev.getStatus();

        if (mDeviceStatus != status) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    notifyStatusChange(status, 0);
                    Logger.debug("notifyDeviceChange<%s> status change", getDeviceId());
                }
            });
            isChange = true;
        }

        // Sent whenever the new list has entries, and also when it is empty or null but the
        // snapshot was not. Unchanged non-empty lists are therefore announced again.
        ArrayList<uSDKDevice> subDevListNew = getSubDeviceList();
        if (!CollectionUtils.isEmpty(subDevListNew)
                || (CollectionUtils.isEmpty(subDevListNew) && !CollectionUtils.isEmpty(subDevBkList))) {
            UsdkNotifier.getInstance().notifySubDeviceChanged(this,
                    getSubDeviceList());

            Logger.debug("notifyDeviceChange<%s> subDevList change", getDeviceId());
            isChange = true;
        }

        boolean needAlarmNotify = needAlarmNotify(alarmBkList,
                controlDev.getAlarms());
        if (needAlarmNotify) {
            notifyAlarmChange(controlDev.getAlarms());
            Logger.debug("notifyDeviceChange<%s> alarm change", getDeviceId());
            isChange = true;
        }

        if (notifyAttributeChange(controlDev.getAttributes())) {
            Logger.debug("notifyDeviceChange<%s> attr change", getDeviceId());
            isChange = true;
        }

		return isChange;
	}

	/**
	 * Only the change from no alarms to some alarms counts. Example: old null and new [a] gives
	 * true; old [a] and new [b] gives false; old [a] and new empty gives false.
	 */
	private boolean needAlarmNotify(List<Alarm> oldAlarm, List<Alarm> newAlarm) {
        return CollectionUtils.isEmpty(oldAlarm)
                && !CollectionUtils.isEmpty(newAlarm);
    }

    /**
     * A channel is dead when no current slot holds a device of its class. Example: a replaced
     * CloudDevice while mCloudDevice is still set is not dead and is not released. A null argument
     * counts as not dead.
     */
    private boolean isDeadControlDevice(ControlDevice dev) {
        boolean isDead = true;
        if (dev == null) {
            Logger.info("try to check is dead to a null abs device");
            return false;
        }

        ArrayList<ControlDevice> devices = getRealDeviceList();
        for (ControlDevice device : devices) {
            if (device != null && device.getClass().equals(dev.getClass())) {
                isDead = false;
            }
        }

        if (isDead) {
            Logger.info("device<%s> is dead device type %s", getDeviceId(), dev.getClass());
        }

        return isDead;
    }

    /**
     * Makes each channel's connection match two inputs: the manager's choice of channels to keep
     * connected and the care flag. A selected channel connects only when cared and disconnected,
     * and disconnects when uncared and connected. A channel that is not selected is disconnected
     * if connected. With no channels this returns at once.
     */
    private void refreshConnection() {

        ArrayList<ControlDevice> allControlDevice = getRealDeviceList();
        if (CollectionUtils.isEmpty(allControlDevice)) {
            return;
        }


        ArrayList<ControlDevice> needConnectDeviceList = uSDKDeviceManager.getSingleInstance()
                .getLocalManager().selectConnectDevices(this, allControlDevice, mControlDevice);
        // A null selection is treated as empty, which disconnects every connected channel.
        if (needConnectDeviceList == null) {
            needConnectDeviceList = new ArrayList<ControlDevice>();
        }

        ResultCallback connectCallBack = new ResultCallback() {
            @Override
            public void onResult(ErrorConst error) {
                if (error != ErrorConst.RET_USDK_OK) {
                    Logger.error("refreshConnection<%s> self connect control device fail !! error id "
                            + error.getErrorId(), getDeviceId());
                } else {
                    Logger.debug("refreshConnection<%s> self connect control device success", getDeviceId());
                }
            }
        };

        ResultCallback disconnectCallBack = new ResultCallback() {

            @Override
            public void onResult(ErrorConst error) {
                if (error != ErrorConst.RET_USDK_OK) {
                    Logger.error("refreshConnection<%s> self disconnect control device fail !! error id "
                            + error.getErrorId(), getDeviceId());
                } else {
                    Logger.debug("refreshConnection<%s> self disconnect control device success", getDeviceId());
                }
            }
        };

        for (ControlDevice controlDevice : allControlDevice) {
            if (needConnectDeviceList.contains(controlDevice)) {
                if (!controlDevice.isConnected() && mIsCare.get()) {
                    controlDevice.connect(mNeedProperty.get(), connectCallBack);
                } else if (controlDevice.isConnected() && !mIsCare.get()) {
                    //当前连接并且对底层设备本身来讲不需要长连接就断开
                    controlDevice.disconnect(disconnectCallBack);
                }
            } else if (controlDevice.isConnected()) {
                controlDevice.disconnect(disconnectCallBack);
            }
        }
    }

	/**
	 * Sub devices are skipped because their net type is fixed at creation. Example: an elected
	 * CloudDevice gives NET_REMOTE. An unknown channel class falls back to NET_LOCAL, and the
	 * field is written only when the value changes.
	 */
	private void refreshNetType() {
		if ((mControlDevice != null) && (mMainDevice == null)) {
			uSDKDeviceNetTypeConst tempNetType;
			if (mControlDevice instanceof LocalDevice) {
				tempNetType = uSDKDeviceNetTypeConst.NET_LOCAL;
            } else if (mControlDevice instanceof CloudDevice) {
                tempNetType = uSDKDeviceNetTypeConst.NET_REMOTE;
            } else if (mControlDevice instanceof NoumenonDevice) {
                tempNetType = uSDKDeviceNetTypeConst.NET_NOUMENON;
            } else {
                tempNetType = uSDKDeviceNetTypeConst.NET_LOCAL;
			}
            if (getNetType() != tempNetType) {
                setNetTypeConst(tempNetType);
                Logger.debug("device<%s> net type : %s", getDeviceId(), mNetTypeConst.getValue());
            }
        }
    }

    /**
     * A new list on each call, always in the order cloud, local, noumenon, with absent slots left
     * out. Callers may hand it to the manager for ranking without affecting the slots.
     */
    private  ArrayList<ControlDevice> getRealDeviceList() {
        ArrayList<ControlDevice> deviceList = new ArrayList<ControlDevice>();
        if (mCloudDevice != null) {
            deviceList.add(mCloudDevice);
        }
        if (mLocalDevice != null) {
            deviceList.add(mLocalDevice);
        }

        if (mNoumenonDevice != null) {
            deviceList.add(mNoumenonDevice);
        }
        return deviceList;
    }

    /**
     * Five string keys are copied from search results. The getters below turn a missing key into
     * an empty string.
     */
    private ConcurrentHashMap<String, String> mBaseInfoMap;

    /**
     * Fills the map from the search manager's record for the elected channel's id. Without a
     * record, nothing is copied and earlier values stay.
     */
    private void refreshBaseInfoMap() {
        SearchManager searchManager = SearchManager.getInstance();
        DeviceInfo info = searchManager.getDeviceInfo(mControlDevice.getDeviceId());
        if (info != null) {

            refreshBaseInfo("smartLinkSoftwareVersion", info.getSmartLinkSoftwareVersion());
            refreshBaseInfo("smartLinkHardwareVersion", info.getSmartLinkHardwareVersion());
            refreshBaseInfo("smartLinkDevfileVersion", info.getSmartLinkDevfileVersion());
            refreshBaseInfo("SoftwareType", info.getSoftwareType());
            refreshBaseInfo("eProtocolVersion", info.getEProtocolVersion());

        }
    }

    /**
     * Empty keys or values are skipped, so a blank search field keeps the previous value instead
     * of erasing it. Example: a null hardware version leaves the map without that key, and the
     * getter returns "".
     */
    void refreshBaseInfo(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mBaseInfoMap.put(key, value);
        }
    }

    /**
     * 获取设备的属性数据
     *
     * @return 设备的属性数据
     */

    public HashMap<String, uSDKDeviceAttribute> getAttributeMap() {
        // Copies the concurrent cache first, so conversion works on a fixed snapshot while
        // listeners keep merging new values.
        HashMap<String, Attribute> attrMap = new HashMap<String, Attribute>(
                mAttrMap);
        return CollectionUtils.convertMap(
                attrMap, new Converter<Attribute, uSDKDeviceAttribute>() {

                    @Override
                    public uSDKDeviceAttribute convert(Attribute source) {
                        return new uSDKDeviceAttribute(source);
                    }
                });

	}

    /**
     * 获取设备的报警数据
     * @return 设备的报警数据
     */
    public ArrayList<uSDKDeviceAlarm> getAlarmList() {

        // Returns null, not an empty list, when no channel is elected, so callers need to tell the
        // two apart.
        if (mControlDevice == null) {
            return null;
        }

        ArrayList<Alarm> deviceAlarmList = new ArrayList<Alarm>(
                mControlDevice.getAlarms());
        ArrayList<uSDKDeviceAlarm> alarmList = null;
        alarmList = CollectionUtils.convertList(
                deviceAlarmList,
                new Converter<Alarm, uSDKDeviceAlarm>() {

                    @Override
                    public uSDKDeviceAlarm convert(
                            Alarm source) {
                        return new uSDKDeviceAlarm(source);
                    }
                });

        return alarmList;
    }

    /**
     * 获取device当前网络类型
     *
     * @return 返回uSDKDeviceNetTypeConst定义的网络
     * @see uSDKDeviceNetTypeConst
     */
    public uSDKDeviceNetTypeConst getNetType() {

        return mNetTypeConst;
    }

    protected void setNetTypeConst(uSDKDeviceNetTypeConst netTypeConst) {
        mNetTypeConst = netTypeConst;
    }

    /**
     * 获取设备的ip
     *
     * @return 返回设备的ip地址
     */
    public String getIp() {
        String ip;
        // Reports the elected channel's address, which changes whenever election switches
        // channels.
        if (mControlDevice == null) {
            Logger.warn("getIp with null mControlDevice");
            ip = null;
        } else {
            ip = mControlDevice.getIp();
        }

        return ip;
    }

    /**
     * 获取设备的port
     *
     * @return 返回设备的端口号
     */
    protected int getPort() {
        // Zero means no channel is elected.
        int port = 0;
        if (mControlDevice == null) {
            Logger.warn("getPort with null mControlDevice");
        } else {
            port = mControlDevice.getPort();
        }

        return port;
    }

    @Deprecated
    public String getSmartlinkPlatform() {
        return getSoftwareType();
    }

    @Override
    public String getSoftwareType() {
        // Reads the search manager's live record rather than mBaseInfoMap, so the result becomes
        // "" once discovery loses the device. Requires an elected channel. The authorization
        // methods use this value to decide whether they run.
        SearchManager searchManager = SearchManager.getInstance();
        DeviceInfo deviceInfo = searchManager.getDeviceInfo( mControlDevice.getDeviceId() );
        return  ( deviceInfo != null ? deviceInfo.getSoftwareType() : "" );
    }

    /**
     * Refreshes every channel's sub map first, then returns the one matching the net type. The
     * result is null when the net type is unset or that channel has never reported a sub-device
     * list.
     */
    private ConcurrentHashMap<String, uSDKDevice> getSubDevMap() {
        refreshSubDeviceMap();
        return getNetType() == uSDKDeviceNetTypeConst.NET_REMOTE ? mSubDevMapCloud
                : (getNetType() == uSDKDeviceNetTypeConst.NET_LOCAL ? mSubDevMapLocal
                : (getNetType() == uSDKDeviceNetTypeConst.NET_NOUMENON ? mSubDevMapNoumenon : null));
    }

    public IuSDKDeviceListener getDeviceListener() {
        return deviceListener;
    }

    public void setDeviceListener(IuSDKDeviceListener deviceListener) {
        // Sub devices are logged by their sub-device key because they have their own instance.
        Logger.debug("<%s> setDeviceListener <%s>", (isSubDevice() ? mControlDevice.getSubDeviceKey() : getDeviceId()), deviceListener);
        this.deviceListener = deviceListener;
    }

    /**
     * Non-elected channels get the grab listener, which only re-elects and refreshes connections,
     * and the elected channel gets the full listener. Since there is one slot per class, skipping
     * the elected channel's class skips exactly that channel.
     */
    private void setControlDeviceListener() {
        if (mControlDevice == null) {
            Logger.error("<%s>no mControlDevice to set listener", getDeviceId());
            return;
        }

        ArrayList<ControlDevice> controlDevices = getRealDeviceList();
        for (ControlDevice device : controlDevices) {
            if (device != null) {
                if (!device.getClass().equals(mControlDevice.getClass())) {
                    device.setListener(mGrabControlListener);
                }
            }
        }

        mControlDevice.setListener(mControlDeviceListener);
    }

    /**
     * Zero means no pending reason. Any other value, on a cared device, puts electControlDevice
     * into its disconnect-everything path until the reason is cleared.
     */
    private int mOffLineReason;

    private void clearOfflineReason() {
        setOffLineReason(0);
    }

    protected int getOffLineReason() {
        return mOffLineReason;
    }

    protected void setOffLineReason(int offlineReason) {
        this.mOffLineReason = offlineReason;
    }

    /**
     * 设定设备的参数，然后改变控制器属性。
     *
     * @param arrayList    ,设备的属性名、属性值等。
     * @param nsnNum       ,命令序号，未使用
     * @param groupCommand 组命令名称，-1表示无组命令
     * @return 执行结果
     */
    @LegacyApi
    public uSDKErrorInfo execDeviceOperation(List<uSDKDeviceAttribute> arrayList, int nsnNum,
                                             int groupCommand) {
        // A group command of -1 becomes an empty name, which selects the single-attribute write
        // path. Any other number becomes its decimal string, so 5 becomes "5". error_info_id takes
        // the second error id of the result.
        uSDKErrorInfo result = new uSDKErrorInfo();
        if (isComplexDevice() || isSubDevice()) {
            Logger.error("maindevice and subdevice not support exec!");
            result.errorConst = uSDKErrorConst.ERR_USDK_NOT_SUPPORT;
        } else {
            String gName = "";
            if (groupCommand != -1) {
                gName = String.valueOf(groupCommand);
            }
            uSDKErrorConst usdkec = execDeviceOperation(arrayList, nsnNum, gName);
            result.error_info_id = usdkec.getSecondErrorId();
            result.errorConst = usdkec;
        }

        return result;
    }

    /**
     * 设定设备的参数，然后改变控制器属性。
     *
     * @param attrlist     ,设备的属性名、属性值等。
     * @param nsnNum       ,命令序号，未使用
     * @param groupCommand 组命令名称
     * @return 执行结果
     */
    @LegacyApi
    public uSDKErrorConst execDeviceOperation(List<uSDKDeviceAttribute> attrlist, int nsnNum,
			String groupCommand) {

        // Blocks the calling thread for up to seven seconds while the channel works, and reports
        // the outcome as a plain return value. Complex devices and sub devices are rejected before
        // any channel call is made.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }

        if (isComplexDevice() || isSubDevice()) {
            Logger.error("maindevice and subdevice not support exec!");
            return uSDKErrorConst.ERR_USDK_NOT_SUPPORT;
		}

        uSDKErrorConst result;

        if (TextUtils.isEmpty(groupCommand)) {

            // The single-write path needs exactly one attribute. Two attributes without a group
            // name are rejected as invalid, not written one by one.
            if (attrlist == null || attrlist.size() != 1) {
                Logger.warn("execDeviceOperation Operation but attr list is %s", attrlist);
                return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
            }
            uSDKDeviceAttribute usdkAttr = attrlist.get(0);

            if (usdkAttr == null) {
                Logger.warn("execDeviceOperation Operation but attr list is %s", attrlist);
                return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
            }

            // The one-element array lets the anonymous callback store a result, since a captured
            // local must be effectively final. It starts as ERR_USDK_TIMEOUT, so if no callback
            // arrives within the wait, the timeout error is returned.
            final Object locker = new Object();

            final uSDKErrorConst[] error = new uSDKErrorConst[] { uSDKErrorConst.ERR_USDK_TIMEOUT };
            mControlDevice.writeAttribute(usdkAttr.getName(),
                    usdkAttr.getValue(),
                    new ResultCallback() {
                        @Override
                        public void onResult(ErrorConst errorConst) {
                            error[0] = uSDKErrorConst.getErrorConst(errorConst);
                            synchronized (locker) {
                                locker.notifyAll();
                            }
                        }
                    });

            // An interrupt ends the wait early and the method returns whatever the array holds at
            // that point.
            try {
                synchronized (locker) {
                    locker.wait(7 * 1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return error[0];
        } else {
            // The group path accepts any non-empty list and sends it through the public
            // execOperation with the default timeout.
            if (attrlist == null || attrlist.size() == 0) {
                Logger.warn("tryExecOperation the args is %s", attrlist);
                return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
            }
            // 转成自己的对象
            Converter<uSDKDeviceAttribute, uSDKArgument> toArgument = new Converter<uSDKDeviceAttribute, uSDKArgument>() {

                @Override
                public uSDKArgument convert(uSDKDeviceAttribute source) {
                    return new uSDKArgument(source.getName(), source.getValue());
                }
            };

            final Object locker = new Object();

            final uSDKErrorConst[] error = new uSDKErrorConst[] { uSDKErrorConst.ERR_USDK_TIMEOUT };
            // Uses the same wait-and-timeout pattern as the single write, with the group callback
            // writing the shared array.
            execOperation(groupCommand, CollectionUtils.convertList(attrlist, toArgument),
                    new IuSDKCallback() {

                        @Override
                        public void onCallback(uSDKErrorConst error1) {
                            error[0] = error1;
                            synchronized (locker) {
                                locker.notifyAll();
                            }
                        }
                    });

            try {
                synchronized (locker) {
                    locker.wait(7 * 1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            result = error[0];

        }

        return result;
    }

    /**
     * 获取设备的父设备
     *
     * @return 如果是子设备，返回父设备，如果不是返回null
     */
    public uSDKDevice getParentDevice() {
        // Asks the device manager for the device registered under this instance's own id.
        // Top-level devices always get null.
        if (isSubDevice()) {
            return uSDKDeviceManager.getSingleInstance().getDevice(getDeviceId());
        }
        else return null;
    }

    /**
     * 获取子设备列表
     *
     * @return 子设备列表，没有对应的子设备表时返回null
     */
    public ArrayList<uSDKDevice> getSubDeviceList() {
        // Null means no map exists for the current net type, while an empty list means a map
        // exists with no entries. The list is a new copy on each call.
        ConcurrentHashMap<String, uSDKDevice> subDevMap = getSubDevMap();
        if (subDevMap == null) {
            Logger.info("getSubDeviceList return null");
            return null;
        }

        return new ArrayList<uSDKDevice>(subDevMap.values());
    }

    /**
     * Locks the map so two refreshes cannot both create a wrapper for the same key. A known key
     * updates its wrapper through pushControlDevice, and an unknown key gets a new wrapper with
     * this instance as main. Entries are never removed here.
     */
    private void refreshSubDeviceMap(ArrayList<ControlDevice> subControlDevList,
                                     ConcurrentHashMap<String, uSDKDevice> subDevMap, uSDKDeviceNetTypeConst netType) {
        synchronized (subDevMap) {
            for (ControlDevice subControlDev : subControlDevList) {
                int subDevId = subControlDev.getSubId();

                // Sub id 0 is skipped, which matches getSubDeviceId returning 0 for a device
                // without sub-device info.
                if (subDevId == 0) {
                    continue;
                }

                String key = String.valueOf(subDevId);

                uSDKDevice dev = subDevMap.get(key);
                if (dev != null) {
                    dev.pushControlDevice(subControlDev);
                } else {
                    // The wrapper gets the net type of the channel it came from, so a sub device
                    // found on the cloud channel stays NET_REMOTE.
                    dev = new uSDKDevice(this, subControlDev);
                    dev.setNetTypeConst(netType);
                    subDevMap.put(key, dev);
                }
            }
        }
    }

    /**
     * A map is created only once its channel returns a non-null list, which is why getSubDevMap
     * can return null. The three channels are refreshed independently of which one is elected.
     */
    private void refreshSubDeviceMap() {

        if (mCloudDevice != null) {
            ArrayList<ControlDevice> subControlDevList =
                    mCloudDevice.getSubControlDevices();

            if (subControlDevList != null) {
                if (mSubDevMapCloud == null) {
                    mSubDevMapCloud = new ConcurrentHashMap<String, uSDKDevice>();
                }
                refreshSubDeviceMap(subControlDevList, mSubDevMapCloud, uSDKDeviceNetTypeConst.NET_REMOTE);
            }
        }

        if (mLocalDevice != null) {
            ArrayList<ControlDevice> subControlDevList =
                    mLocalDevice.getSubControlDevices();

            if (subControlDevList != null) {
                if (mSubDevMapLocal == null) {
                    mSubDevMapLocal = new ConcurrentHashMap<String, uSDKDevice>();
                }
                refreshSubDeviceMap(subControlDevList, mSubDevMapLocal, uSDKDeviceNetTypeConst.NET_LOCAL);
            }
        }

        if (mNoumenonDevice != null) {
            ArrayList<ControlDevice> subControlDevList =
                    mNoumenonDevice.getSubControlDevices();

            if (subControlDevList != null) {
                if (mSubDevMapNoumenon == null) {
                    mSubDevMapNoumenon = new ConcurrentHashMap<String, uSDKDevice>();
                }
                refreshSubDeviceMap(subControlDevList, mSubDevMapNoumenon, uSDKDeviceNetTypeConst.NET_NOUMENON);
            }
        }
    }

    /**
     * 根据下标，获取子设备
     *
     * @return 子设备，如果不是主设备，返回空
     */
    public uSDKDevice getSubDeviceById(int id) {
        // Only complex devices are searched. The int id is looked up by its decimal string, so 2
        // finds key "2". Everything else returns null.
        uSDKDevice device = null;
        if (!isComplexDevice()) {
            Logger.info("call getSubDeviceByKey with a device not main");
        } else {
            ConcurrentHashMap<String, uSDKDevice> subDevMap = getSubDevMap();

            if (subDevMap != null && subDevMap.size() != 0) {
                device = subDevMap.get(String.valueOf(id));
            }
        }

        return device;
    }

    /**
     * 获取子设备下标
     *
     * @return 不是子设备，返回为0。
     */
    public int getSubDeviceId() {
        // Returns 0 when there is no channel or no sub-device info, the same value
        // refreshSubDeviceMap skips.
        int subId = 0;

        if (mControlDevice == null) {
            Logger.warn("call getSubId with null mControlDevice");
        } else {
            SubDeviceInfo subDeviceInfo = mControlDevice.getSubDeviceInfo();
            if (subDeviceInfo == null) {
                Logger.warn("call getSubId with subDeviceInfo is null");
            } else {
                subId = subDeviceInfo.getId();
            }
        }
        return subId;
    }

    /**
     * 判断设备是否支持子设备
     *
     * @return true：支持子设备，false：不支持子设备
     * @see #getSubDeviceList()
     */
    public boolean isComplexDevice() {
        // False when no channel is elected, so an instance without a channel is never treated as a
        // main device.
        boolean result = false;
        if (mControlDevice == null) {
            Logger.warn("call isComplexDevice with null mControlDevice");
        } else {
            result = mControlDevice.isComplexDevice();
        }

        return result;
    }

    /**
     * False when no channel is elected. Many guards and listeners branch on this value.
     */
    private boolean isSubDevice() {
        boolean result = false;
        if (mControlDevice == null) {
            Logger.warn("call isSubDevice with null mControlDevice");
        } else {
            result = mControlDevice.isSubDevice();
        }

        return result;
    }

    /**
     * 调用子设备的组方法，使用默认超时。
     *
     * @param operationName 组方法名。
     * @param args          方法的属性名/值列表
     * @param subDevInfos   子模块的id列表
     * @param callback      操作回调。
     */
    private void execOperation(String operationName, List<uSDKArgument> args,
                               ArrayList<uSDKSubDevInfo> subDevInfos, final IuSDKCallback callback) {
        // Passes -1 so the timeout rule of the full overload applies.
        execOperation(operationName, args, subDevInfos, -1, callback);
    }

    /**
     * 调用设备的组方法，修改改变设备的属性名字。
     *
     * @param operationName 组方法名。
     * @param args          方法的属性名/值列表
     * @param callback      操作回调。
     */
    public void execOperation(String operationName, List<uSDKArgument> args,
                              final IuSDKCallback callback) {
        execOperation(operationName, args, -1, callback);
    }

    /**
     * 调用设备的组方法，修改改变设备的属性名字。
     *
     * @param operationName 组方法名。
     * @param args          方法的属性名/值列表
     * @param timeout       timeout for action, 小于0时使用15.
     * @param callback      操作回调。
     */
    public void execOperation(String operationName, List<uSDKArgument> args,
                              int timeout, final IuSDKCallback callback) {
        // Unlike connectControlDevice, this guard chain does not check mControlDevice for null, so
        // it needs an elected channel. Errors are posted through ThreadManager; results come back
        // on the channel's callback.
        if (uSDKManager.getSingleInstance().isStarted() == false) {
            ThreadManager.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
                            }
                        }
                    });
            return;
        }

        if (mControlDevice.getUplusId() == null
				|| mControlDevice.getUplusId().equals("")) {
			ThreadManager.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					if (callback != null) {
						callback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
					}
				}
			});
			return;
		}

        // uSDKArgument is used directly as an ExecArgument, so the conversion only changes the
        // element type of the list.
        Converter<uSDKArgument, ExecArgument> toExecArgument = new Converter<uSDKArgument, ExecArgument>() {

            @Override
            public ExecArgument convert(uSDKArgument source) {
                return source;
            }
        };

        final ResultCallback execResultCallback = new ResultCallback() {

            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        };

        // Only negative values are replaced, so -1 from the shorter overload becomes 15 while 0 is
        // passed through unchanged.
        if (timeout < 0) {
            timeout = 15;
        }

        mControlDevice.execOperation(operationName,
                CollectionUtils.convertList(args, toExecArgument), timeout, execResultCallback);

    }

    /**
     * 调用子设备的组方法。
     *
     * @param operationName 组方法名。
     * @param args          方法的属性名/值列表
     * @param subDevInfos   子模块的id列表
     * @param timeout       timeout for action, 小于0时使用15
     * @param callback      操作回调。
     */
    private void execOperation(String operationName, List<uSDKArgument> args,
                               ArrayList<uSDKSubDevInfo> subDevInfos, int timeout,
                               final IuSDKCallback callback) {

        if (uSDKManager.getSingleInstance().isStarted() == false) {
            ThreadManager.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
                            }
                        }
                    });
            return;
        }

        if (mControlDevice.getUplusId() == null
                || mControlDevice.getUplusId().equals("")) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return;
        }

        Converter<uSDKArgument, ExecArgument> toExecArgument = new Converter<uSDKArgument, ExecArgument>() {

            @Override
            public ExecArgument convert(
                    uSDKArgument source) {
                return source;
            }
        };

        final ResultCallback execResultCallback = new ResultCallback() {

            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        };

        if (timeout < 0) {
            timeout = 15;
        }
        // The sub-device infos are flattened to a list of ids. If that flattening fails or the
        // input is null, null goes to the channel.
        mControlDevice.execOperation(operationName,
                CollectionUtils.convertList(args, toExecArgument),
                getSubdeviceList(subDevInfos),
                timeout,
                execResultCallback);
    }
    /**
     * 读取一个属性
     *
	 * @param callback
	 *            状态回调。
	 */
	public void readAttribute(final String name,
			final IuSDKReadAttributeCallback callback) {

		// Uses the channel's own default timeout. Guard failures come back with a null value.
		if (uSDKManager.getSingleInstance().isStarted() == false) {
			ThreadManager.getInstance().execute(
					new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onAttributeRead(uSDKErrorConst.ERR_USDK_UNSTARTED,
										null);
							}
						}
					});
			return;
		}

		if (mControlDevice.getUplusId() == null
				|| mControlDevice.getUplusId().equals("")) {
			ThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onAttributeRead(uSDKErrorConst.ERR_USDK_NOT_SUPPORT, null);
					}
				}
			});
			return;
		}

		mControlDevice.readAttribute(name, new AttrReadCallback() {

            @Override
            public void onAttrRead(ErrorConst error, String value) {
                if (callback != null) {
                    callback.onAttributeRead(uSDKErrorConst.getErrorConst(error), value);
                }
            }
		});

	}

	/**
	 * 读取一个属性
	 *
     * @param timeout
     *            timeout for action.
	 * @param callback
	 *            状态回调。
	 */
    public void readAttribute(final String name, int timeout,
			final IuSDKReadAttributeCallback callback) {

		if (uSDKManager.getSingleInstance().isStarted() == false) {
			ThreadManager.getInstance().execute(
					new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onAttributeRead(uSDKErrorConst.ERR_USDK_UNSTARTED,
										null);
							}
						}
					});
			return;
		}

		if (mControlDevice.getUplusId() == null
				|| mControlDevice.getUplusId().equals("")) {
			ThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onAttributeRead(uSDKErrorConst.ERR_USDK_NOT_SUPPORT, null);
					}
				}
			});
			return;
		}

		// The timeout goes to the channel as given; unlike execOperation, negative values are not
		// replaced.
		mControlDevice.readAttribute(name, timeout, new AttrReadCallback() {

			@Override
			public void onAttrRead(ErrorConst error, String value) {
				if (callback != null) {
					callback.onAttributeRead(uSDKErrorConst.getErrorConst(error),
							value);
				}
			}
		});
	}

	/**
	 * 写设备属性
     *
     * @param name
     *            属性名。
     * @param value
     *            属性值
     *
     * @param callback
     *            操作回调。
     */
    public void writeAttribute(final String name, final String value,
            final IuSDKCallback callback) {

        if (uSDKManager.getSingleInstance().isStarted() == false) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return;
        }

        if (mControlDevice.getUplusId() == null
                || mControlDevice.getUplusId().equals("")) {
            ThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return;
        }

        // The channel's error is mapped to the public error constant before the caller sees it.
        mControlDevice.writeAttribute(name, value, new ResultCallback() {

            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }

        });
    }

    /**
     * 写子设备属性
     *
     * @param name
     *            属性名。
     * @param value
     *            属性值
     * @param subDevInfos
     *            子模块的id列表
     * @param callback
     *            操作回调。
     */
    private void writeAttribute(final String name, final String value,
                                final ArrayList<uSDKSubDevInfo> subDevInfos, final IuSDKCallback callback) {

        if (uSDKManager.getSingleInstance().isStarted() == false) {
            ThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {

                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return;
        }

        if (mControlDevice.getUplusId() == null
                || mControlDevice.getUplusId().equals("")) {
            ThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return;
        }

        // Addresses the listed sub-device ids with a fixed timeout of 15.
        mControlDevice.writeAttribute(name, value,
                getSubdeviceList(subDevInfos), 15, new ResultCallback() {

            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    /**
     * 写设备属性
     *
     * @param name
     *            属性名。
     * @param value
     *            属性值
     * @param timeout
     *            timeout for action.
     * @param callback
     *            操作回调。
     */
    public void writeAttribute(final String name, final String value,
            int timeout, final IuSDKCallback callback) {

        if (uSDKManager.getSingleInstance().isStarted() == false) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return;
        }

        if (mControlDevice.getUplusId() == null
                || mControlDevice.getUplusId().equals("")) {
            ThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return;
        }

        // The timeout goes to the channel unchanged.
        mControlDevice.writeAttribute(name, value, timeout, new ResultCallback() {

            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }

        });
    }

    /**
     * 写子设备属性
     *
     * @param name
     *            属性名。
     * @param value
     *            属性值
     * @param subDevInfos
     *            子模块的id列表
     * @param timeout
     *            timeout for action.
     * @param callback
     *            操作回调。
     */
    private void writeAttribute(final String name, final String value,
                                final ArrayList<uSDKSubDevInfo> subDevInfos, final int timeout, final IuSDKCallback callback) {

        if (uSDKManager.getSingleInstance().isStarted() == false) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return;
        }

        if (mControlDevice.getUplusId() == null
                || mControlDevice.getUplusId().equals("")) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return;
        }

        mControlDevice.writeAttribute(name, value, getSubdeviceList(subDevInfos), timeout, new ResultCallback() {

            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }

        });
    }

    /**
     * Flattens the id lists of every info in order. Example: infos with ids [1,2] and [3] give
     * [1,2,3]. Null input gives null, and any exception during flattening also gives null, so a
     * partial list is never returned.
     */
    private ArrayList<Integer> getSubdeviceList(ArrayList<uSDKSubDevInfo> subDevInfos) {
        ArrayList<Integer> subdeviceList = new ArrayList<Integer>();
        try {
            if (subDevInfos == null) {
                Logger.info("transform uSDKSubDevInfo to SubDev with null subDevInfos");
                return null;
            }
            for (final uSDKSubDevInfo subDevInfo : subDevInfos) {
                subdeviceList.addAll(subDevInfo.getIds());
            }
        } catch (Exception e) {
            e.printStackTrace();
            subdeviceList = null;
        }
        return subdeviceList;
    }

    /**
     * 设置是否关心这个设备的连接状态
     *
     * @param careStatus true关心，false不关心
     */
    private void setCare(boolean careStatus) {
        // Sub devices ignore this, so their care flag stays false and their status mapping never
        // changes.
        if (!isSubDevice()) {
            this.mIsCare.set(careStatus);
        }
    }

    /**
     * 连接控制设备，注册为关心状态
     *
     * @param callback
     */
    public void connect(final IuSDKCallback callback) {

        // Both flags are set before connecting, so the connect request and the follow-up
        // refreshConnection both see a cared device that does not need properties.
        mNeedProperty.set(false);

        setCare(true);

        final boolean success = connectControlDevice(new ResultCallback() {
            @Override
            public void onResult(ErrorConst error) {

                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });

        // Runs only when connectControlDevice accepted the request, including the busy case, so
        // the other selected channels are connected too.
        if (success) {
            refreshConnection();
        }
    }

    /**
     * 连接控制设备，注册为关心状态，并需要获取属性
     *
     * @param callback
     */
    public void connectNeedProperties(final IuSDKCallback callback) {

        // Same flow as connect, except that properties are requested and READY becomes the highest
        // status.
        mNeedProperty.set(true);

        setCare(true);

        final boolean success = connectControlDevice(new ResultCallback() {

            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });

		if (success) {
			refreshConnection();
		}
	}

	/**
	 * 断开控制设备，注册为不关心状态
	 *
	 * @param callback
	 */
	public void disconnect(final IuSDKCallback callback) {
		Logger.info("disconnect device<%s>", getDeviceId());

        mNeedProperty.set(false);

        // Care is cleared first, so the disconnect, the later refreshConnection and careIntoStatus
        // all treat the device as uncared. On a sub device the flag stays unchanged.
        setCare(false);

        final boolean success = disConnectControlDevice(new ResultCallback() {
            @Override
            public void onResult(ErrorConst error) {
                // On success the device is re-elected before UNCONNECT is announced, and an
                // uncared device with no channel left may be destroyed and reported deleted at
                // this point.
                if (error == ErrorConst.RET_USDK_OK) {
                    electControlDevice();
                    // 断开成功后主动通知未连接状态
                    notifyStatusChange(DeviceStatus2.STATUS_UNCONNECT, 0);
                }
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });

        // With care now cleared, checkDelLocal may drop the local channel once discovery no longer
        // lists the device, before connections are refreshed.
        if (success) {
            checkDelLocal();
            refreshConnection();
        }
    }

    public uSDKDeviceTypeConst getType() {
        if (mControlDevice == null) {
            return null;
        } else {
            DeviceType2 deviceType = mControlDevice.getDeviceType();
            // Maps between enums by constant name.
            uSDKDeviceTypeConst type = uSDKDeviceTypeConst.getInstance(deviceType.name());
            return type;
        }

    }

    public uSDKDeviceStatusConst getStatus() {
        // Reports the cached status that listeners were last told, not the channel's live status,
        // so it includes the care mapping.
        return mControlDevice == null ? null : uSDKDeviceStatusConst
                .getInstance(mDeviceStatus.name());
    }

    @LegacyApi
    public static uSDKDevice newRemoteDeviceInstance(
            String deviceId, String uplusId, uSDKDeviceStatusConst status,
            String smartLinkSoftwareVersion, String smartlinkPlatform) {
        // No channel is involved, so the base info map is created here with only the software
        // version and software type. The other smart-link getters return "" for such instances.
        uSDKDevice newDevice = new uSDKDevice(deviceId,
                uplusId, status.isOnline());
        newDevice.mBaseInfoMap = new ConcurrentHashMap<String, String>();
        newDevice.refreshBaseInfo("smartLinkSoftwareVersion", smartLinkSoftwareVersion);
        newDevice.refreshBaseInfo("SoftwareType", smartlinkPlatform);
        return newDevice;
    }

    @LegacyApi
    public String getTypeIdentifier() {
        // Returns the uplusId under its legacy name.
        return getUplusId();
    }

    /**
     * Both getters require an elected channel.
     */
    public int getMiddleType() {
        return mControlDevice.getMiddleType();
    }


    public String getSpecialId() {
        return mControlDevice.getSpecialId();
	}

    /**
     * 获取smartlink模组软件版本
     * @return
     */
    public String getSmartLinkSoftwareVersion() {
        // Missing keys give "" instead of null.
        String result = mBaseInfoMap.get("smartLinkSoftwareVersion");
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * 获取smartlink模组硬件版本
     * @return
     */
    public String getSmartLinkHardwareVersion() {
        String result = mBaseInfoMap.get("smartLinkHardwareVersion");
        if (result == null) {
            result = "";
        }
        return result;
    }

    public String getSmartLinkDevfileVersion() {
        String result = mBaseInfoMap.get("smartLinkDevfileVersion");
        if (result == null) {
            result = "";
        }
        return result;
    }

    public String getEProtocolVer() {
        String result = mBaseInfoMap.get("eProtocolVersion");
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * <pre>
     * 设置设备的网关ip 和端口
     * 仅支持本地设备
     * </pre>
     * @param ip 要设置的ip
     * @param port
     * @param callback 设置结果回调
     */
    public void setDeviceGatewayAndPort(final String ip, final int port,
            final IuSDKCallback callback) {

        // Works only through the local channel, whichever channel is elected. The not-local error
        // is delivered on the calling thread, while the other guard errors are posted through
        // ThreadManager.
        if (uSDKManager.getSingleInstance().isStarted() == false) {

            ThreadManager.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {

                            if (callback != null) {
                                callback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
                            }
                        }
                    });
            return;
        }

		if (mLocalDevice == null) {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_NOT_LOCAL);
            }
            return;
        }

        if (mLocalDevice.getUplusId() == null
				|| mLocalDevice.getUplusId().equals("")) {
			ThreadManager.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					if (callback != null) {
						callback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
					}
				}
			});
			return;
		}

		mLocalDevice.setGatewayAndPort(ip, port, new ResultCallback() {

            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    @ProtectedApi
    public void getDeviceBindInfo(final String token, IuSDKGetDeviceBindInfoCallback callback) {
        // Tracing is on for this overload.
        getDeviceBindInfo(token, true, callback);
    }

    public void getDeviceBindInfo(final String token,
                                  final boolean isNeedTrace,
                                  final IuSDKGetDeviceBindInfoCallback callback) {
        Logger.debug("start getDeviceBindInfo.");
        // The trace start record carries the token inside its "ipm" field. A security version of
        // -1, meaning no local channel, leaves "stype" null.
        if (isNeedTrace) {
            TraceNode node = getBaseTraceNode();
            node.setBusinessName("getDeviceBindInfo");
            node.add("dId", getDeviceId());
            node.add("stype",
                    getSecurityVersion() > -1 ? String
                            .valueOf(getSecurityVersion()) : null);
            node.add("ver", "4.4.03");

            MapToStringWrapper imp = new MapToStringWrapper();
            imp.put("token", token);
            node.add("ipm", imp.build());
            TraceReporter traceImpl = TraceManager.getInstance().getReporter(
                    "bind");
            if (traceImpl != null) {
                traceImpl.traceBegin(node);
            }
        }

        // The blocking fetch runs in the background task, and onPostExecute reports the trace end
        // and then the callback with the result.
        new BackgroundTask<Void, Void, BindResult>() {

            @Override
            protected BindResult doInBackground(Void... params) {
                return tryGetDeviceBindINfo(token, isNeedTrace);
            }

            @Override
            protected void onPostExecute(final BindResult info) {
                if (isNeedTrace) {
                    TraceNode node = getBaseTraceNode();
                    node.setBusinessName("getDeviceBindInfo");
                    node.add("dId", getDeviceId());

                    MapToStringWrapper imp = new MapToStringWrapper();

                    imp.put("bindinfo", info.bindInfo);
                    node.add("ipm", imp.build());

                    // The trace end record carries the bind info and the numeric error code of the
                    // result.
                    node.add("code", String.valueOf(info.error.getErrorId()));
                    node.add(
                            "stype",
                            getSecurityVersion() > -1 ? String
                                    .valueOf(getSecurityVersion()) : null);
                    node.add("ver", "4.4.03");
                    TraceReporter traceImpl = TraceManager.getInstance()
                            .getReporter("bind");
                    if (traceImpl != null) {
                        traceImpl.traceEnd(node);
                    }
                }
                if (callback != null) {
                    callback.onDeviceBindInfoGet(info.error, info.bindInfo);
                } else {
                    Logger.warn("getDeviceBindInfo is null,so give up this callback.");
                }
            }

        }.execute();

    }

    /**
     * Runs on the background thread. An unstarted SDK returns at once with ERR_MODULE_UNSTARTED.
     * Otherwise info is preset to ERR_USDK_TIMEOUT and handed to the actuator with 5200, so it
     * carries a timeout error unless a bind-info callback fills it first.
     */
    private BindResult tryGetDeviceBindINfo(final String token,
                                            final boolean isNeedTrace) {
        final BindResult info = new BindResult();

        if (!uSDKManager.getSingleInstance().isStarted()) {
            info.error = uSDKErrorConst.ERR_MODULE_UNSTARTED;
            return info;
        }

        info.error = uSDKErrorConst.ERR_USDK_TIMEOUT;

        final LinearActuator<BindResult> linearActuator = new LinearActuator<BindResult>();
        return linearActuator.execute(new Runnable() {
            @Override
            public void run() {

                BindInfoCallback callback = new BindInfoCallback() {

                    @Override
                    public void onBindInfo(ErrorConst error, String value) {
                        info.error = uSDKErrorConst.getErrorConst(error);
                        info.bindInfo = value;

                        linearActuator.setResult(info);
                    }
                };

                // Only emits stream start and end trace records; the bind result itself arrives
                // through the BindInfoCallback.
                DataStreamListener dataStreamListener = new DataStreamListener() {

                    @Override
                    public void onStreamStart() {
                        if (isNeedTrace) {
                            TraceNode node = getBaseTraceNode();
                            node.setBusinessName("getDeviceBindInfo");

                            node.add(
                                    "stype",
                                    getSecurityVersion() > -1 ? String
                                            .valueOf(getSecurityVersion()) : null);
                            node.add("dId", getDeviceId());

                            TraceReporter traceImpl = TraceManager.getInstance()
                                    .getReporter("bind");
                            if (traceImpl != null) {
                                traceImpl.traceStreamStart(node);
                            }
                        }
                    }

                    @Override
                    public void onStreamEnd(int errNo, Object data) {
                        if (isNeedTrace) {
                            TraceNode node = getBaseTraceNode();
                            node.setBusinessName("getDeviceBindInfo");

                            node.add("code", errNo + "");
                            node.add("dId", getDeviceId());

                            TraceReporter traceImpl = TraceManager.getInstance()
                                    .getReporter("bind");
                            if (traceImpl != null) {
                                traceImpl.traceStreamEnd(node);
                            }
                        }
                    }
                };
                // Channel choice: a noumenon device gets a temporary LocalDevice built from search
                // data and released once it answers; an existing local channel is used directly;
                // an instance with no channel asks LocalService using the constructor's id, ip and
                // port; any other elected channel answers itself.
                if (getNetType() == uSDKDeviceNetTypeConst.NET_NOUMENON) {

                    DeviceInfo deviceInfo = SearchManager.getInstance().getDeviceInfo(getDeviceId());
                    Logger.debug("NOUMENON device <%s> getDeviceBindInfo search info %s", getDeviceId(), deviceInfo);
                    if (deviceInfo != null) {
                        final LocalDevice device = new LocalDevice(
                                UserSession.getInstance().getContext(), getDeviceId(), getUplusId(), deviceInfo.getIp(),
                                deviceInfo.getPort(), token, deviceInfo.getProtocolType());

                        device.setSecurityVersion(deviceInfo.getSecurityVersion());
                        device.setDeviceTypeCode(deviceInfo.getDeviceTypeCode());
                        device.setBusy(deviceInfo.isBusy());
                        device.setOnline(deviceInfo.isOnline());

                        device.getBindInfo(token, new BindInfoCallback() {

                            @Override
                            public void onBindInfo(ErrorConst error, String value) {
                                info.error = uSDKErrorConst.getErrorConst(error);
                                info.bindInfo = value;
                                if (device != null) {
                                    device.release();
                                }
                                linearActuator.setResult(info);
                            }
                        }, dataStreamListener);
                    } else {
                        // Without search data there is nothing to build the temporary local device
                        // from, so ERR_INTERNAL is returned at once.
                        info.error = uSDKErrorConst.ERR_INTERNAL;
                        linearActuator.setResult(info);
                    }
                } else if (mLocalDevice != null) {
                    mLocalDevice.getBindInfo(token, callback, dataStreamListener);
                } else if (mControlDevice == null) {
                    // The LocalService is started before fetching because this path may run before
                    // any channel has been created.
                    LocalService.getInstance().start(UserSession.getInstance().getContext());
                    LocalService.getInstance().fetchBindInfo(mBindInfoDeviceId, mBindInfoIp, mBindInfoPort,
                            token, 0, null, true, callback, dataStreamListener);
                } else {
                    mControlDevice.getBindInfo(token, callback, dataStreamListener);
                }

            }
        }, info, 5200);
    }

    /**
     * <pre>
     * 查询设备网络质量
     * </pre>
     * @param callback             结果回调
     */
    public void getDeviceNetQuality(final IuSDKGetDeviceNetQualityCallback callback) {

        // With no channel the caller gets an error suggesting a gateway connection, with no
        // quality and strength 0.
        if (mControlDevice == null) {
            ThreadManager.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {

                            if (callback != null) {
                                callback.onDeviceNetQualityGet(
                                        uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST,
                                        null,
                                        0);
                            }
                        }
                    });
            return;

        }

        if (mControlDevice.getUplusId() == null
				|| mControlDevice.getUplusId().equals("")) {
			ThreadManager.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					if (callback != null) {
						callback.onDeviceNetQualityGet(uSDKErrorConst.ERR_USDK_NOT_SUPPORT,
								null,
								0);
					}
				}
			});
			return;
		}

        // Sends the token last passed to setToken, which may be null after lostUser.
        mControlDevice.getNetQuality(mToken, new ConnectCallback() {
            @Override
            public void onNetQuality(ErrorConst error, DeviceNetQuality deviceNetQuality, int strength) {
                callback.onDeviceNetQualityGet(
                        uSDKErrorConst.getErrorConst(error),
                        deviceNetQuality == null ? null : uSDKDeviceNetQuality.getNetQuality(deviceNetQuality),
                        strength);
            }
        });
    }

    /**
     * 向设备发送授权消息
     * 仅支持软件类型为mqttUGWAuth的设备
     */
    public void authToDevice(final IuSDKCallback callback) {
        // Authorization is offered only for the one software type checked below; every other type
        // fails with the unsupported-authorize error. The user session token is sent, and every
        // result is posted through ThreadManager.
        if (mControlDevice != null) {
            final String softwareType = getSoftwareType();
            Logger.info("softwareType:" + softwareType);
            if (!"mqttUGWAuth".equals(softwareType)) {
                ThreadManager.getInstance().execute(
                        new Runnable() {
                            @Override
                            public void run() {

                                if (callback != null) {
                                    callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
                                }
                            }
                        });
                return;
            } else {
                String token = UserSession.getInstance().getToken();
                mControlDevice.authorize(token, new ResultCallback() {
                    @Override
                    public void onResult(final ErrorConst error) {
                        ThreadManager.getInstance().execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onCallback(uSDKErrorConst.getErrorConst(error));
                                        }
                                    }
                                });
                    }
                });
            }
        } else {
            ThreadManager.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCallback(uSDKErrorConst.ERR_INTERNAL);
                            }
                        }
                    });
        }
    }

    /**
     * 使设备授权失效
     */
    public void authToDeviceInvalid(final IuSDKCallback callback) {
        // Same software type gate as authToDevice when a channel exists. Without a channel, the
        // request goes to AuthManager using the id given to the single-argument constructor.
        if (mControlDevice != null) {
            String softwareType = getSoftwareType();
            Logger.info("softwareType:" + softwareType);
            if (!"mqttUGWAuth".equals(softwareType)) {
                ThreadManager.getInstance().execute(
                        new Runnable() {
                            @Override
                            public void run() {

                                if (callback != null) {
                                    callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
                                }
                            }
                        });
            } else {
                String token = UserSession.getInstance().getToken();
                mControlDevice.unauthorize(token, new ResultCallback() {
                    @Override
                    public void onResult(final ErrorConst error) {
                        ThreadManager.getInstance().execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onCallback(uSDKErrorConst
                                                    .getErrorConst(error));
                                        }
                                    }
                                });
                    }
                });
            }
        } else if (mControlDevice == null) {
            Logger.info("mAuthInvalidDeviceId=" + mAuthInvalidDeviceId);
            AuthManager.getInstance().authInvalid(
                    UserSession.getInstance().getContext(),
                    UserSession.getInstance().getToken(),
                    mAuthInvalidDeviceId, new ResultCallback() {

                        @Override
                        public void onResult(final ErrorConst error) {
                            if (error.equals(ErrorConst.RET_USDK_OK)) {
                                ThreadManager.getInstance().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onCallback(uSDKErrorConst.RET_USDK_OK);
                                        }
                                    }
                                });
                            } else {
                                ThreadManager.getInstance().execute(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callback != null) {
                                                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                                                }
                                            }
                                        });
                            }
                        }
                    });
        } else {
            ThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_INTERNAL);
                    }
                }
            });
        }
    }

    /**
     * <pre>
     * 获取设备的认证状态
     * </pre>
     *
     * @param callback 认证状态结果回调
     */
    public void getDeviceAuthState(final IuSDKResultCallback<Boolean> callback) {
        // A successful query calls onSuccess with the auth flag; any other error code calls onFail
        // with the mapped error.
        if (mControlDevice != null) {
            String softwareType = getSoftwareType();
            Logger.info("softwareType:" + softwareType);

            if (!"mqttUGWAuth".equals(softwareType)) {
                ThreadManager.getInstance().execute(
                        new Runnable() {
                            @Override
                            public void run() {

                                if (callback != null) {
                                    callback.onFail(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
                                }
                            }
                        });
                return;
            }
            String token = UserSession.getInstance().getToken();
            mControlDevice.queryAuthState(token, new AuthStateCallback() {

                @Override
                public void onAuthState(final ErrorConst error, final boolean isAuthed) {
                    ThreadManager.getInstance().execute(
                            new Runnable() {
                                @Override
                                public void run() {

                                    if (callback != null) {
                                        if (error == ErrorConst.RET_USDK_OK) {
                                            callback.onSuccess(isAuthed);
                                        } else {
                                            callback.onFail(uSDKErrorConst.getErrorConst(error));
                                        }

                                    }
                                }
                            });
                }
            });
        } else {
            ThreadManager.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(uSDKErrorConst.ERR_INTERNAL);
                            }
                        }
                    });
        }
    }

    @Override
    public String toString() {
        // Without a channel only the id and net type are printed.
        if (mControlDevice == null) {
            return "uSDKDevice{" + "DevId = " + getDeviceId()
                    + ",NetType = " + getNetType() + "}";
        }
        // A sub-device key is appended only when it is not empty.
        String subKey = mControlDevice.getSubDeviceKey();
        if (TextUtils.isEmpty(subKey)) {
            subKey = "";
        } else {
            subKey = ",SubDeviceKey = " + subKey;
        }

        return "uSDKDevice{" + "DevId = " + mControlDevice.getDeviceId()
                + ",NetType = " + getNetType()
                + ",UplusId = " + mControlDevice.getUplusId()
                + ",DeviceStatus = " + mControlDevice.getStatus() + subKey + "}";
    }

    /**
     * Both notifiers wrap this single instance in a list because UsdkNotifier takes lists.
     */
    private void notifyDel() {
        ArrayList<uSDKDevice> sdkDevices = new ArrayList<uSDKDevice>(1);
        sdkDevices.add(this);
        UsdkNotifier.getInstance().notifyDeviceDeleted(sdkDevices);
    }

    private void notifyBaseInfoChange() {
        ArrayList<uSDKDevice> sdkDevices = new ArrayList<uSDKDevice>(1);
        sdkDevices.add(this);
        UsdkNotifier.getInstance().notifyBaseInfoChanged(sdkDevices);
    }

    /**
     * The status is first mapped by the care flag, and listeners hear about it only if the mapped
     * value differs from the cache. Example: a cared device reporting UNCONNECT while the cache
     * holds OFFLINE sends nothing. The error number is adjusted only when a notice is actually
     * sent.
     */
    private void notifyStatusChange(final DeviceStatus2 status, int errorNo) {

        if (status == null) {
            return;
        }

        final DeviceStatus2 f1 = careIntoStatus(status);
        if (mDeviceStatus != f1) {
            mDeviceStatus = f1;
            errorNo = getStatusChangeErrorNo(errorNo);
            UsdkNotifier.getInstance().notifyStatusChanged(this,
                    uSDKDeviceStatusConst.getInstance(f1.name()), errorNo);
        }
    }

    /**
     * Forwards the whole alarm list with no comparison, unlike attributes.
     */
    private void notifyAlarmChange(final List<Alarm> alarmList) {
        List<uSDKDeviceAlarm> alarms = CollectionUtils.convertList(
                alarmList, new Converter<Alarm, uSDKDeviceAlarm>() {

                    @Override
                    public uSDKDeviceAlarm convert(
                            Alarm source) {
                        return new uSDKDeviceAlarm(source);
                    }
                });

        UsdkNotifier.getInstance().notifyAlarmChanged(this, alarms);
    }

    /**
     * Only attributes that are new or have a new value are forwarded. Nothing is sent when the
     * merge finds no change.
     */
    private boolean notifyAttributeChange(
            HashMap<String, Attribute> attrs) {

        boolean result;

        HashMap<String, Attribute> changedMap = new HashMap<String, Attribute>();

        if (mergeInAttrMap(new ArrayList<Attribute>(
                attrs.values()), changedMap)) {

            HashMap<String, uSDKDeviceAttribute> tagAttrs = CollectionUtils.convertMap(
                    changedMap, new Converter<Attribute, uSDKDeviceAttribute>() {

                        @Override
                        public uSDKDeviceAttribute convert(
                                Attribute source) {
                            return new uSDKDeviceAttribute(source);
                        }
                    });
            UsdkNotifier.getInstance().notifyAttributeChanged(this, new ArrayList<uSDKDeviceAttribute>(tagAttrs.values()));
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * New names are cached and reported, existing names with a different value are updated in
     * place and reported, and equal values are ignored. Null entries and null names are skipped.
     * Example: cache {temp=20} with input temp=21 and mode=auto reports both and leaves the cache
     * {temp=21, mode=auto}.
     */
    private boolean mergeInAttrMap(List<Attribute> tmpAttrs,
                                   HashMap<String, Attribute> changedMap) {
        if ((tmpAttrs == null)
                || (changedMap == null)) {
            return false;
        }
        for (Attribute nAttr : tmpAttrs) {
            if (nAttr == null) {
                continue;
            }

            String attrName = nAttr.getName();
            if (attrName == null) {
                continue;
            }

            Attribute old = mAttrMap.get(attrName);
            // Copies are stored so that later changes to the channel's Attribute objects do not
            // silently alter the cache.
            if (old == null) {
                mAttrMap.put(attrName, new Attribute(nAttr.getName(),
                        nAttr.getValue()));
                changedMap.put(attrName, new Attribute(nAttr.getName(),
                        nAttr.getValue()));
                continue;
            }

            if (!old.getValue().equals(nAttr.getValue())) {
                old.setValue(nAttr.getValue());
                changedMap.put(attrName, new Attribute(nAttr.getName(),
                        nAttr.getValue()));
            }
        }

        return (!changedMap.isEmpty());
    }

    /**
     * Shared between the bind callbacks and the actuator; the error starts as the timeout error
     * set by tryGetDeviceBindINfo.
     */
    private class BindResult {

        uSDKErrorConst error;
        String bindInfo;
    }

    /**
     * Two listeners: the grab listener for channels that are present but not elected, and the full
     * listener for the elected channel.
     */
    private ControlDeviceListener mGrabControlListener;
    private ControlDeviceListener mControlDeviceListener;

    private void initControlDeviceListener() {
        // A standby channel that reaches CONNECTED or READY triggers re-election so it can take
        // over if ranked higher. OFFLINE may drop the local channel and then refreshes
        // connections. Alarm and attribute events are ignored because only the elected channel's
        // data reaches listeners.
        mGrabControlListener = new ControlDeviceListener() {


            @Override
            public void onStatusChange(DeviceStatus2 status, int errorNo) {
                if (isSubDevice()) {
                    return;
                }
                if (status == DeviceStatus2.STATUS_CONNECTED || status == DeviceStatus2.STATUS_READY) {
                    electControlDevice();
                }

                if (status == DeviceStatus2.STATUS_OFFLINE) {
                    checkDelLocal();
                    refreshConnection();
                }
            }

            @Override
            public void onAlarmChange(List<Alarm> alarmList) {

            }

            @Override
            public void onAttributeChange(HashMap<String, Attribute> attrs) {

            }

            @Override
            public void onSubDeviceChange(List<ControlDevice> subDeviceList) {
                refreshSubDeviceMap();
            }


        };

        // Sub devices only forward the status. For a main device, READY pushes the channel's
        // attributes, and OFFLINE empties the cache so the next READY reports every attribute as
        // changed.
        mControlDeviceListener = new ControlDeviceListener() {

            @Override
            public void onStatusChange(DeviceStatus2 status, int errorNo) {
                if (isSubDevice()) {
                    notifyStatusChange(status, errorNo);
                    return;
                }

                if (status == DeviceStatus2.STATUS_READY) {
                    notifyAttributeChange(mControlDevice.getAttributes());
                } else if (status == DeviceStatus2.STATUS_OFFLINE) {
                    mAttrMap.clear();
                }

                // Losing the connection on the elected channel may drop the local channel and
                // re-elects, possibly switching mControlDevice before the final status check
                // below.
                if (status == DeviceStatus2.STATUS_UNCONNECT
                        || status == DeviceStatus2.STATUS_OFFLINE
                        || status == DeviceStatus2.STATUS_CONNECTING) {
                    checkDelLocal();
                    electControlDevice();
                }

                // Reaching the highest status, READY with properties or CONNECTED without,
                // refreshes connections so the other channels follow the manager's selection.
                if (status == getHighestStatus()) {
                    refreshConnection();
                }

                if (status == DeviceStatus2.STATUS_OFFLINE) {
                    refreshConnection();
                }

                // Reads mControlDevice again because election above may have replaced it, so
                // listeners hear the status of the channel that is elected now.
                DeviceStatus2 deviceStatus = mControlDevice.getStatus();
                if (mDeviceStatus != deviceStatus) {
                    notifyStatusChange(deviceStatus, errorNo);
                }
            }

            @Override
            public void onAlarmChange(List<Alarm> alarmList) {
                notifyAlarmChange(alarmList);
            }

            @Override
            public void onAttributeChange(HashMap<String, Attribute> attrs) {
                notifyAttributeChange(attrs);
            }

            @Override
            public void onSubDeviceChange(List<ControlDevice> subDeviceList) {
                // Unlike the grab listener, this also tells UsdkNotifier about the refreshed
                // sub-device list.
                refreshSubDeviceMap();
                UsdkNotifier.getInstance().notifySubDeviceChanged(uSDKDevice.this, getSubDeviceList());
            }

        };

    }

    /**
     * This is the status that counts as fully connected, used by mControlDeviceListener to decide
     * when to refresh connections.
     */
    protected DeviceStatus2 getHighestStatus() {
        return mNeedProperty.get() ? DeviceStatus2.STATUS_READY : DeviceStatus2.STATUS_CONNECTED;
    }


    /**
     * -1 means there is no local channel, and tracing then leaves "stype" null.
     */
    protected int getSecurityVersion() {
        return mLocalDevice != null ? mLocalDevice.getSecurityVersion() : -1;
    }

    /**
     * Only a local channel is rated. Example: security version 2 gives SAFE, 0 gives UNSAFE, and
     * no local channel gives UNKNOWN.
     */
    public uSDKDeviceSecurityConst getSecurity() {
        return (mLocalDevice != null)
                ? (getSecurityVersion() > 0 ? uSDKDeviceSecurityConst.SAFE : uSDKDeviceSecurityConst.UNSAFE)
                : uSDKDeviceSecurityConst.UNKNOWN;
    }

    /**
     * Clears the token through setToken, which also refreshes connections. A cared local channel
     * with a non-zero security version is then disconnected and the result is only logged.
     */
    protected void lostUser() {

        setToken(null);
        if (mLocalDevice != null) {
            if (mIsCare.get()) {
                if (mLocalDevice.getSecurityVersion() != 0) {
                    mLocalDevice.disconnect(new ResultCallback() {
                        @Override
                        public void onResult(ErrorConst errorConst) {
                            if (mLocalDevice != null) {
                                Logger.debug("Device<%s>lostUser so self disconnect control device ret = " + errorConst, getDeviceId());
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Common fields for each bind trace record: local protocol, app id and user token.
     */
    private TraceNode getBaseTraceNode() {
        TraceNode traceNode = new TraceNode();
        traceNode.setProtocol("local");
        traceNode.add("aId", UserSession.getInstance().getAppId());
        traceNode.add("tk", UserSession.getInstance().getToken());
        return traceNode;
    }

	/**
	 * Built with the instance; its listener is attached only when setControlDevice calls
	 * registerMonitors.
	 */
	private DeviceInfoMonitor mDeviceInfoMonitor = new DeviceInfoMonitor();

	/**
	 * Batches device info changes: each change is queued on TaskEngine and a flush is scheduled
	 * 100 ms later, so bursts are handled together. IP and PORT changes are merged because both
	 * lead to the same reconnect.
	 */
	private class DeviceInfoMonitor {

		private DeviceInfoListener listener;

        private ArrayList<DeviceInfoType> pendingTypes = new ArrayList<DeviceInfoType>();

		private DeviceInfoMonitor() {
			registerListener();
		}

		/**
		 * Keeps at most one network change pending. Example: IP then PORT in the same window keeps
		 * only IP, giving one reconnect. Other types are always appended, so two BUSY changes
		 * refresh connections twice.
		 */
		private void queueChange(final DeviceInfoType type) {
			TaskEngine.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					if (isNetworkChange(type)) {
						for (DeviceInfoType typeItem : pendingTypes) {
                            if (isNetworkChange(typeItem)) {
								Logger.debug("uSDKDevice monitor destroy %s change", type);
								return;
							}
						}

						Logger.debug("uSDKDevice monitor add %s change to deviceInfoChangeMessageList", type);
						pendingTypes.add(type);

					} else {
						Logger.debug("uSDKDevice monitor add %s change to deviceInfoChangeMessageList", type);
						pendingTypes.add(type);

					}
				}
			});
		}

        /**
         * Handles everything queued and clears the list. Each change schedules its own flush, so
         * later flushes may find the list already empty.
         */
        private void flushChanges(long delayMillis) {
            TaskEngine.getInstance().executeDelayed(new Runnable() {

                @Override
                public void run() {
                    for (DeviceInfoType typeItem : pendingTypes) {
                        handleChange(typeItem);
                    }

                    pendingTypes.clear();
                }
            }, delayMillis);
        }

        private void registerListener() {
            listener = new DeviceInfoListener() {

                @Override
                public void onDeviceInfoChange(DeviceInfoType type) {
                    queueChange(type);
                    flushChanges(100);
                }
            };
        }

        /**
         * IP and PORT are the only types merged by queueChange.
         */
        private boolean isNetworkChange(final DeviceInfoType type) {
            return ((type == DeviceInfoType.IP)
                            || (type == DeviceInfoType.PORT));
        }

        /**
         * Address, security and bind readiness changes reconnect the local channel. BUSY only
         * refreshes connections. UPLUS_ID reconnects both local and cloud and always announces
         * base info. Protocol changes are copied into the local channel. The first two groups
         * announce base info only when the local channel is elected.
         */
        private void handleChange(DeviceInfoType type) {
            Logger.debug("uSDKDevice monitor handle %s change", type);
            switch (type) {
                case IP:
                case PORT:
                case SECURITY_VER:
                case READY_TO_BIND:
                    reconnectControlDevice(mLocalDevice);
                    if (mControlDevice == mLocalDevice) {
                        notifyBaseInfoChange();
                    }
                    break;

                case BUSY:
                    refreshConnection();
                    if (mControlDevice == mLocalDevice) {
                        notifyBaseInfoChange();
                    }
                    break;

                case UPLUS_ID:
                    reconnectControlDevice(mLocalDevice);
                    reconnectControlDevice(mCloudDevice);
                    notifyBaseInfoChange();
                    break;

                case DEV_PROTOCOL_TYPE:
                    setDevProtocolType(DeviceInfoManager.getInstance()
                            .getDeviceInfo(getDeviceId()).getProtocolType());
                    break;
                default:
                    break;
            }
        }


        /**
         * Listens for seven info types on this device's record. Without a record nothing is
         * registered and no changes will be batched.
         */
        private void registerMonitors() {

            DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(getDeviceId());
            if (deviceInfo == null) {
                Logger.error("find DeviceInfo with device id=%s fail!!", getDeviceId());
                return;

            }
            deviceInfo.getChangeMonitor().registerListener(DeviceInfoType.IP, listener);
            deviceInfo.getChangeMonitor().registerListener(DeviceInfoType.PORT, listener);
            deviceInfo.getChangeMonitor().registerListener(DeviceInfoType.SECURITY_VER, listener);
            deviceInfo.getChangeMonitor().registerListener(DeviceInfoType.BUSY, listener);
            deviceInfo.getChangeMonitor().registerListener(DeviceInfoType.UPLUS_ID, listener);
            deviceInfo.getChangeMonitor().registerListener(DeviceInfoType.READY_TO_BIND, listener);
            deviceInfo.getChangeMonitor().registerListener(DeviceInfoType.DEV_PROTOCOL_TYPE, listener);
        }
    }


}

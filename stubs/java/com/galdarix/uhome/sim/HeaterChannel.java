/*
 * Stand-in for the transport under the SDK's control channels (LAN, cloud): every request goes to
 * the SimulatedHeater of the channel's device id, on the simulator's thread; the heater's reports
 * come back through ControlDevice's listener bookkeeping. A channel that cannot reach its heater
 * reports STATUS_OFFLINE on connect and ERR_USDK_TIMEOUT on requests.
 */
package com.galdarix.uhome.sim;

import com.galdarix.uhome.base.api.DataStreamListener;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.control.base.device.Alarm;
import com.galdarix.uhome.control.base.device.AttrReadCallback;
import com.galdarix.uhome.control.base.device.AuthStateCallback;
import com.galdarix.uhome.control.base.device.BindInfoCallback;
import com.galdarix.uhome.control.base.device.ConnectCallback;
import com.galdarix.uhome.control.base.device.ControlDevice;
import com.galdarix.uhome.control.base.device.DeviceStatus2;
import com.galdarix.uhome.control.base.device.ExecArgument;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class HeaterChannel extends ControlDevice {

    protected HeaterChannel(String deviceId, String uplusId) {
        super(deviceId, uplusId);
    }

    /**
     * 该通道此刻能否到达设备
     */
    protected abstract boolean canReach(SimulatedHeater heater);

    private SimulatedHeater reachable() {
        SimulatedHeater heater = SimulatedHeater.get(getDeviceId());
        return heater != null && canReach(heater) ? heater : null;
    }

    @Override
    public void connect(final boolean needProperty, final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ErrorConst.RET_USDK_OK);
                SimulatedHeater heater = reachable();
                if (heater == null) {
                    setStatus(DeviceStatus2.STATUS_OFFLINE, 0);
                    return;
                }
                if (!isConnected()) {
                    setStatus(DeviceStatus2.STATUS_CONNECTING, 0);
                    heater.attach(HeaterChannel.this);
                    setStatus(DeviceStatus2.STATUS_CONNECTED, 0);
                }
                if (needProperty && getStatus() == DeviceStatus2.STATUS_CONNECTED) {
                    onAttributesReport(heater.getAttributes());
                    alarmsReported(alarmsOf(heater));
                    setStatus(DeviceStatus2.STATUS_READY, 0);
                }
            }
        });
    }

    @Override
    public void disconnect(final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                detach();
                setStatus(DeviceStatus2.STATUS_UNCONNECT, 0);
                callback.onResult(ErrorConst.RET_USDK_OK);
            }
        });
    }

    @Override
    public void release() {
        super.release();
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                detach();
                setStatus(DeviceStatus2.STATUS_UNCONNECT, 0);
            }
        });
    }

    @Override
    public void writeAttribute(final String name, final String value, ArrayList<Integer> subIds, int timeout,
                               final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                SimulatedHeater heater = reachable();
                if (heater == null) {
                    callback.onResult(ErrorConst.ERR_USDK_TIMEOUT);
                    return;
                }
                callback.onResult(ErrorConst.RET_USDK_OK);
                heater.write(name, value);
            }
        });
    }

    @Override
    public void execOperation(String operation, final ArrayList<ExecArgument> args, ArrayList<Integer> subIds,
                              int timeout, final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                SimulatedHeater heater = reachable();
                if (heater == null) {
                    callback.onResult(ErrorConst.ERR_USDK_TIMEOUT);
                    return;
                }
                Map<String, String> values = new LinkedHashMap<String, String>();
                for (ExecArgument arg : args) {
                    values.put(arg.getName(), arg.getValue());
                }
                callback.onResult(ErrorConst.RET_USDK_OK);
                heater.exec(values);
            }
        });
    }

    @Override
    public void readAttribute(final String name, int timeout, final AttrReadCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                SimulatedHeater heater = reachable();
                if (heater == null) {
                    callback.onAttrRead(ErrorConst.ERR_USDK_TIMEOUT, null);
                    return;
                }
                String value = heater.getAttribute(name);
                callback.onAttrRead(value == null ? ErrorConst.ERR_USDK_INVALID_PARAM : ErrorConst.RET_USDK_OK, value);
            }
        });
    }

    @Override
    public void getBindInfo(String token, final BindInfoCallback callback, final DataStreamListener streamListener) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                SimulatedHeater heater = reachable();
                if (heater == null) {
                    callback.onBindInfo(ErrorConst.ERR_USDK_TIMEOUT, null);
                    return;
                }
                streamListener.onStreamStart();
                streamListener.onStreamEnd(0, null);
                callback.onBindInfo(ErrorConst.RET_USDK_OK, heater.getBindKey());
            }
        });
    }

    // 模拟的热水器不支持信号质量查询和授权
    @Override
    public void getNetQuality(String token, final ConnectCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                callback.onNetQuality(ErrorConst.ERR_USDK_NOT_SUPPORT, null, 0);
            }
        });
    }

    @Override
    public void authorize(String token, ResultCallback callback) {
        notSupported(callback);
    }

    @Override
    public void unauthorize(String token, ResultCallback callback) {
        notSupported(callback);
    }

    @Override
    public void queryAuthState(String token, final AuthStateCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                callback.onAuthState(ErrorConst.ERR_USDK_NOT_SUPPORT, false);
            }
        });
    }

    private void notSupported(final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
            }
        });
    }

    private void detach() {
        SimulatedHeater heater = SimulatedHeater.get(getDeviceId());
        if (heater != null) {
            heater.detach(this);
        }
    }

    private static List<Alarm> alarmsOf(SimulatedHeater heater) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        for (String code : heater.getAlarms()) {
            alarms.add(new Alarm(code));
        }
        return alarms;
    }

    // 以下由SimulatedHeater在模拟设备的线程上调用

    /**
     * 设备离开网络
     */
    protected void offline() {
        detach();
        setStatus(DeviceStatus2.STATUS_OFFLINE, 0);
    }

    void attributesReported(Map<String, String> changed) {
        onAttributesReport(changed);
    }

    void alarmsReported(List<Alarm> alarms) {
        onAlarmsReport(alarms);
    }
}

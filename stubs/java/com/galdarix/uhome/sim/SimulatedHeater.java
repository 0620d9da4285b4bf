/*
 * Stand-in for the water heaters the device SDK talks to (there is no device here): one simulated
 * heater per device id, reached through the SDK's channel stand-ins (LAN LocalDevice, cloud
 * CloudDevice), LAN discovery (search SearchManager) and SmartLink (ConfigManager).
 * A heater keeps an attribute map with plain defaults, applies writes and group operations and
 * reports them back to the connected channels as attribute changes; "2000ZZ" reports the whole map,
 * "2000ZY" the current alarms, "2000ZX" clears them. All device-side events come asynchronously
 * from one thread, in order.
 *
 * API for tests and tries:
 *   SimulatedHeater.add(deviceId, typeId)   new heater (id upper-cased), on the cloud only; the
 *                                           gateway stand-in also adds one for every device the app
 *                                           hands to connectToGateway that is not there yet
 *   SimulatedHeater.get(deviceId)           the heater or null;  SimulatedHeater.clear() removes all
 *   heater.joinLan()                        on the phone's LAN: LAN search reports it
 *   heater.enterConfigMode()                leaves the network and waits for SmartLink; SmartLink
 *                                           then finds it, gives it a new bind key and it joins the LAN
 *   heater.raiseAlarm(code)                 adds an alarm and reports the alarms (the release code
 *                                           506000 replaces the alarms before it)
 *   heater.setAttribute(name, value)        a change on the device itself (e.g. a reading), reported
 *   heater.getAttribute(name), getAttributes(), getAlarms(), getBindKey(), getGateway()
 */
package com.galdarix.uhome.sim;

import com.galdarix.uhome.control.base.device.Alarm;
import com.galdarix.uhome.search.api.SearchManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SimulatedHeater {

    private static final Map<String, SimulatedHeater> HEATERS = new ConcurrentHashMap<String, SimulatedHeater>();

    private static final ScheduledExecutorService AIR = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "heater-sim");
                    t.setDaemon(true);
                    return t;
                }
            });

    // 应用读取的属性及其初始值：开关、温度、各模式（306001开/306000关）、预约、读数
    private static final String[] DEFAULTS = {
            "206001", "306001", "206002", "50", "206004", "306001", "206005", "306000", "206006", "306001",
            "206007", "306000", "206008", "306001", "206009", "306000", "20600a", "306000", "20600b", "306000",
            "20600c", "306000", "20600d", "306000", "20600e", "306000", "20600f", "306000", "20600g", "306000",
            "20600h", "306001", "20600i", "306001", "20600j", "306000", "20600k", "306000", "20600I", "306000",
            "20600J", "306000", "20600D", "306001", "20600E", "23:00", "20600F", "07:00",
            "20600r", "00:00", "20600s", "50", "60600c", "306001", "60600d", "306001",
            "20600t", "00:00", "20600u", "50", "60600f", "306001", "60600g", "306001",
            "20600v", "00:00", "20600w", "50", "60600i", "306001", "60600j", "306001",
            "20600x", "00:00", "20600y", "50", "60600l", "306001", "60600m", "306001",
            "20600z", "00:00", "20600A", "50", "60600o", "306001", "60600p", "306001",
            "20600B", "00:00", "20600C", "50", "60600r", "306001", "60600s", "306001",
            "606001", "45", "606002", "0", "606003", "0", "606004", "60", "606005", "0", "606006", "20",
            "606007", "45", "606008", "45", "606009", "40", "60600a", "0", "60600t", "306000", "60600A", "45",
            "60600B", "0", "60600C", "100", "60608E", "306000", "60600I", "306000", "60600E", "306000",
            "60600F", "306000"};

    private final String deviceId;
    private final String typeId;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private final List<Alarm> alarms = new ArrayList<Alarm>();
    private final Set<HeaterChannel> connected = new CopyOnWriteArraySet<HeaterChannel>();
    private volatile boolean onLan;
    private volatile boolean configMode;
    private volatile String bindKey = newKey();
    private volatile String gateway;

    private SimulatedHeater(String deviceId, String typeId) {
        this.deviceId = deviceId;
        this.typeId = typeId;
        for (int i = 0; i < DEFAULTS.length; i += 2) {
            attributes.put(DEFAULTS[i], DEFAULTS[i + 1]);
        }
        attributes.put("206003", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
    }

    public static SimulatedHeater add(String deviceId, String typeId) {
        SimulatedHeater heater = new SimulatedHeater(deviceId.toUpperCase(Locale.US), typeId);
        HEATERS.put(heater.deviceId, heater);
        return heater;
    }

    public static SimulatedHeater get(String deviceId) {
        return deviceId == null ? null : HEATERS.get(deviceId.toUpperCase(Locale.US));
    }

    public static void clear() {
        HEATERS.clear();
    }

    /**
     * 云端网关接受的设备：没有就新加一台
     */
    public static synchronized SimulatedHeater obtain(String deviceId, String typeId) {
        SimulatedHeater heater = get(deviceId);
        return heater != null ? heater : add(deviceId, typeId);
    }

    public static Collection<SimulatedHeater> all() {
        return HEATERS.values();
    }

    /**
     * 在模拟设备的线程上执行，设备侧事件都从这里发出
     */
    public static void run(Runnable task) {
        AIR.execute(task);
    }

    public static void runLater(Runnable task, long delayMillis) {
        AIR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public boolean isOnLan() {
        return onLan;
    }

    public boolean isInConfigMode() {
        return configMode;
    }

    public String getBindKey() {
        return bindKey;
    }

    /**
     * 设备上设置的网关地址"ip:port"，未设置为null
     */
    public String getGateway() {
        return gateway;
    }

    public synchronized String getAttribute(String name) {
        return attributes.get(name);
    }

    public synchronized Map<String, String> getAttributes() {
        return new HashMap<String, String>(attributes);
    }

    public synchronized List<String> getAlarms() {
        List<String> codes = new ArrayList<String>();
        for (Alarm alarm : alarms) {
            codes.add(alarm.getName());
        }
        return codes;
    }

    public void joinLan() {
        onLan = true;
        run(new Runnable() {
            @Override
            public void run() {
                SearchManager.getInstance().deviceFound(SimulatedHeater.this);
            }
        });
    }

    public void enterConfigMode() {
        configMode = true;
        onLan = false;
        run(new Runnable() {
            @Override
            public void run() {
                SearchManager.getInstance().deviceLost(SimulatedHeater.this);
                for (HeaterChannel channel : connected) {
                    channel.offline();
                }
            }
        });
    }

    public void raiseAlarm(String code) {
        synchronized (this) {
            if ("506000".equals(code)) { // alarm released: it ends the alarms raised before it
                alarms.clear();
            }
            alarms.add(new Alarm(code));
        }
        run(new Runnable() {
            @Override
            public void run() {
                reportAlarms();
            }
        });
    }

    public void setAttribute(final String name, final String value) {
        synchronized (this) {
            attributes.put(name, value);
        }
        run(new Runnable() {
            @Override
            public void run() {
                Map<String, String> changed = new HashMap<String, String>();
                changed.put(name, value);
                reportAttributes(changed);
            }
        });
    }

    // 以下在模拟设备的线程上调用

    /**
     * SmartLink配上（ConfigManager调用）：退出配网模式，换新的绑定码，加入局域网
     */
    public void configured() {
        configMode = false;
        bindKey = newKey();
        joinLan();
    }

    /**
     * 设备记下新的云端网关
     */
    public void setGateway(String ip, int port) {
        gateway = ip + ":" + port;
    }

    void attach(HeaterChannel channel) {
        connected.add(channel);
    }

    void detach(HeaterChannel channel) {
        connected.remove(channel);
    }

    void write(String name, String value) {
        if ("2000ZZ".equals(name)) {
            reportAttributes(getAttributes());
        } else if ("2000ZY".equals(name)) {
            reportAlarms();
        } else if ("2000ZX".equals(name)) {
            synchronized (this) {
                alarms.clear();
            }
            reportAlarms();
        } else {
            synchronized (this) {
                attributes.put(name, value);
            }
            Map<String, String> changed = new HashMap<String, String>();
            changed.put(name, value);
            if ("20600b".equals(name)) {
                // 预约总开关：开启后设备进入预约模式（206005=第一组预约），关闭后退出
                changed.put("206005", "306001".equals(value) ? "306001" : "306000");
                synchronized (this) {
                    attributes.put("206005", changed.get("206005"));
                }
            }
            reportAttributes(changed);
        }
    }

    /**
     * 组命令：依次设置各参数，一次上报
     */
    void exec(Map<String, String> args) {
        synchronized (this) {
            attributes.putAll(args);
        }
        reportAttributes(args);
    }

    private void reportAttributes(Map<String, String> changed) {
        for (HeaterChannel channel : connected) {
            channel.attributesReported(changed);
        }
    }

    private void reportAlarms() {
        List<Alarm> current;
        synchronized (this) {
            current = new ArrayList<Alarm>(alarms);
        }
        for (HeaterChannel channel : connected) {
            channel.alarmsReported(current);
        }
    }

    private static String newKey() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }
}

/*
 * Holds the last known state of one water heater as raw string fields and fills them from
 * attribute values reported by the uSDK device layer. Two refresh paths share one table of
 * attribute ids. convertDeviceToAttrMap pulls the full attribute map from the attached uSDKDevice,
 * while convertAttrMapToDevice applies a list of attributes it is given. Each recognized id writes
 * exactly one field, ids outside the table are ignored, and fields whose ids do not arrive keep
 * their previous values. Identity rests on the mac field alone through equals and hashCode, so
 * instances can be used as keys in hash-based collections.
 */
package com.galdarix.uhome.waterheater.sdk.device;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 热水器实体对象
 */
public class Device {

    /**
     * Fixed value returned by the static getType; neither refresh method nor equals reads it, so
     * it never tells two instances of this class apart.
     */
    public static final int TYPE = 20;

    /**
     * uSDKDevice，热水器对象 uhome使用
     */
    private uSDKDevice uDevice;

    /**
     * 设备mac地址,系统生成唯一序列
     */
    private String mac;

    /**
     * 开关
     */
    private String powerSwitch;

    /**
     * 温度
     */
    private String temp;

    /**
     * 时间
     */
    private String clock;

    /**
     * 加热模式：节能模式、增强模式、超增模式
     */
    private String heatingMode;

    /**
     * 预约模式：即时模式、节能模式、超增模式
     */
    private String reserveMode;

    /**
     * 洗浴模式：非洗浴模式、淋浴模式、泡浴模式
     */
    private String runMode;

    /**
     * 加热状态：关机、待机、即热式、即热循环、超增、加热、保温、超增保温
     */
    private String power;

    /**
     * 智能预测，洗浴模式：非洗浴模式、母婴模式、康养模式
     */
    private String peopleWash;

    /**
     * 喝水回显模式：手动回显、智能回显、不回显
     */
    private String energySave;

    /**
     * 零冷水
     */
    private String ecoSmart;

    /**
     * 保温：手动保温、智能保温、不保温
     */
    private String reserve;

    /**
     * 停电记忆
     */
    private String autoPowerOff;

    /**
     * Set from attribute id "20600d" by both refresh methods; like every state field here it keeps
     * the reported string unparsed and stays null until that id first arrives.
     */
    private String quickShift;

    /**
     * 亲人关爱
     */
    private String waterCruise;

    /**
     * 健康管理
     */
    private String intelligentCruise;

    /**
     * Set from attribute id "20600g"; the value is stored as reported, and a refresh that lacks
     * this id leaves the previous value in place.
     */
    private String manual3dMode;

    /**
     * 韩人关爱
     */
    private String dynamicElectricity;

    /**
     * Set from lowercase id "20600i"; matching uses String.equals, so uppercase "20600I" is a
     * separate id that feeds dynamicCapacityIncrease instead.
     */
    private String contextualMode;

    /**
     * Set from attribute id "20600j" and kept as the raw reported string.
     */
    private String antibacterialMode;

    /**
     * Set from attribute id "20600k" and kept as the raw reported string.
     */
    private String tempInsulation;

    /**
     * 预约模式预约1时间
     */
    private String reserve1Time;

    /**
     * 预约模式预约1温度
     */
    private String reserve1Temp;

    /**
     * 预约模式预约2时间
     */
    private String reserve2Time;

    /**
     * 预约模式预约2温度
     */
    private String reserve2Temp;

    /**
     * 预约模式预约3时间
     */
    private String reserve3Time;

    /**
     * 预约模式预约3温度
     */
    private String reserve3Temp;

    /**
     * 预约模式预约4时间
     */
    private String reserve4Time;

    /**
     * 预约模式预约4温度
     */
    private String reserve4Temp;

    /**
     * 预约模式预约5时间
     */
    private String reserve5Time;

    /**
     * 预约模式预约5温度
     */
    private String reserve5Temp;

    /**
     * Set from id "20600B"; the sixth slot's temperature, status and loop values come from three
     * other ids, so the four fields of one slot can come from different refreshes.
     */
    private String reserve6Time;

    /**
     * Set from id "20600C" and stored unparsed, like the temperatures of slots one to five.
     */
    private String reserve6Temp;

    /**
     * 1预约状态
     */
    private String reserve1Status;

    /**
     * 1预约防冻状态
     */
    private String reserve1Loop;

    /**
     * 2预约状态
     */
    private String reserve2Status;

    /**
     * 2预约防冻状态
     */
    private String reserve2Loop;

    /**
     * 3预约状态
     */
    private String reserve3Status;

    /**
     * 3预约防冻状态
     */
    private String reserve3Loop;

    /**
     * 4预约状态
     */
    private String reserve4Status;

    /**
     * 4预约防冻状态
     */
    private String reserve4Loop;

    /**
     * 5预约状态
     */
    private String reserve5Status;

    /**
     * 5预约防冻状态
     */
    private String reserve5Loop;

    /**
     * 6预约状态
     */
    private String reserve6Status;

    /**
     * 6预约防冻状态
     */
    private String reserve6Loop;

    /**
     * 防冻预约
     */
    private String loopReserve;

    /**
     * 无用水开始时间
     */
    private String lowEbbStartTime;

    /**
     * 无用水停止时间
     */
    private String lowEbbStopTime;

    /**
     * 水温
     */
    private String currentTemperature;

    /**
     * 剩余洗浴时间
     */
    private String remainHeatingTime;

    /**
     * 本次开机使用使用时长
     */
    private String systemOptTime;

    /**
     * 机器容量Lit.
     * 容量值应当扩大10后取正整数显示，
     * 例如，47.3  扩大10后为473.32后的正整数为473，显示时用3个数字，小数点后面一位；
     */
    private String heaterCubage;

    /**
     * 多人共享时间剩余时间
     * 额定时间计数值应当扩大10后取正整数显示，
     * 例如，21.3分钟，扩大10后为213分，
     * 显示时用3个数字，小数点后面一位；
     */
    private String serviceRating;

    /**
     * 进水温度℃
     */
    private String waterInTemperature;

    /**
     * 出水温度℃
     */
    private String waterOutTemperature;

    /**
     * 水箱上部水温℃
     */
    private String furnaceTopTemperature;

    /**
     * 水箱下部水温℃
     */
    private String furnaceBottomTemperature;

    /**
     * 本次使用用水量L
     */
    private String totalFlowWater;

    /**
     *  加热或保温标志
     *  取值0x31=保温中
     *
     *	取值0x32=加热中
     *
     *	取值0x30表示无效
     */
    private String keepWarmOrHeating;

    /**
     * 恒温出水温度℃
     * 恒温颗出、储热胆颗出或混水颗出温度℃
     * 未涉及到的温度指示为FF
     * 已涉及到其它温度指示为“未启用”
     */
    private String constantOutWaterTemperature;

    /**
     * 实时出水流量L/h
     * 热水流量L/h
     * 储热胆颗出温度℃（除恒温外，其它颗出温度）
     * 未涉及到的流量指示为0F
     * 已涉及到其它流量指示为“未启用”
     */
    private String waterFlow;

    /**
     * 剩余热水量L取值范围0~100
     * 未涉及到的流量指示为FF
     * 已涉及到其它流量指示为“未启用”
     */
    private String remainingHotWater;

    /**
     * 智能检测开关
     */
    private String intelligentDetection;

    /**
     * 内胆维护
     */
    private String anodeMaintenance;

    /**
     * 内环境维护
     */
    private String innerEnvironmentMaintenance;

    /**
     * 烟感开关
     */
    private String fireWallSwith;

    /**
     * 烟感状态
     */
    private String firewallStatus;

    /**
     * 动态增容开关
     * 00/01/FF(开/关/未启用)
     */
    private String dynamicCapacityIncrease;

    /**
     * Returns the attached handle, or null when none was set; convertDeviceToAttrMap reads its
     * attribute map through this same field.
     */
    public uSDKDevice getuDevice() {
        return uDevice;
    }

    /**
     * Attaching a handle is what makes convertDeviceToAttrMap do anything, because that method
     * returns at once while the handle is null. Swapping in another handle does not clear values
     * already read, so old fields remain until the new device reports the same ids.
     */
    public void setuDevice(uSDKDevice uDevice) {
        this.uDevice = uDevice;
    }

    public String getMac() {
        return mac;
    }

    /**
     * The mac is the only input to equals and hashCode, so changing it while the object sits in a
     * HashSet or serves as a HashMap key leaves it filed under the old hash. Neither refresh
     * method writes this field; the caller must set it.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * State getters return the raw reported string, or null if no attribute for the field has been
     * applied yet; callers must parse it and handle null themselves.
     */
    public String getPowerSwitch() {
        return powerSwitch;
    }

    public void setPowerSwitch(String powerSwitch) {
        this.powerSwitch = powerSwitch;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public String getHeatingMode() {
        return heatingMode;
    }

    public void setHeatingMode(String heatingMode) {
        this.heatingMode = heatingMode;
    }

    public String getReserveMode() {
        return reserveMode;
    }

    public void setReserveMode(String reserveMode) {
        this.reserveMode = reserveMode;
    }

    public String getRunMode() {
        return runMode;
    }

    public void setRunMode(String runMode) {
        this.runMode = runMode;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPeopleWash() {
        return peopleWash;
    }

    public void setPeopleWash(String peopleWash) {
        this.peopleWash = peopleWash;
    }

    public String getEnergySave() {
        return energySave;
    }

    public void setEnergySave(String energySave) {
        this.energySave = energySave;
    }

    public String getEcoSmart() {
        return ecoSmart;
    }

    public void setEcoSmart(String ecoSmart) {
        this.ecoSmart = ecoSmart;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getAutoPowerOff() {
        return autoPowerOff;
    }

    public void setAutoPowerOff(String autoPowerOff) {
        this.autoPowerOff = autoPowerOff;
    }

    public String getQuickShift() {
        return quickShift;
    }

    public void setQuickShift(String quickShift) {
        this.quickShift = quickShift;
    }

    public String getWaterCruise() {
        return waterCruise;
    }

    public void setWaterCruise(String waterCruise) {
        this.waterCruise = waterCruise;
    }

    public String getIntelligentCruise() {
        return intelligentCruise;
    }

    public void setIntelligentCruise(String intelligentCruise) {
        this.intelligentCruise = intelligentCruise;
    }

    public String getManual3dMode() {
        return manual3dMode;
    }

    public void setManual3dMode(String manual3dMode) {
        this.manual3dMode = manual3dMode;
    }

    public String getDynamicElectricity() {
        return dynamicElectricity;
    }

    public void setDynamicElectricity(String dynamicElectricity) {
        this.dynamicElectricity = dynamicElectricity;
    }

    public String getContextualMode() {
        return contextualMode;
    }

    public void setContextualMode(String contextualMode) {
        this.contextualMode = contextualMode;
    }

    public String getAntibacterialMode() {
        return antibacterialMode;
    }

    public void setAntibacterialMode(String antibacterialMode) {
        this.antibacterialMode = antibacterialMode;
    }

    public String getTempInsulation() {
        return tempInsulation;
    }

    public void setTempInsulation(String tempInsulation) {
        this.tempInsulation = tempInsulation;
    }

    public String getDynamicCapacityIncrease() {
        return dynamicCapacityIncrease;
    }

    public void setDynamicCapacityIncrease(String dynamicCapacityIncrease) {
        this.dynamicCapacityIncrease = dynamicCapacityIncrease;
    }

    /**
     * Each reservation slot is split over four fields (time, temp, status, loop) filled from four
     * separate ids, for example slot one from "20600r", "20600s", "60600c" and "60600d".
     */
    public String getReserve1Time() {
        return reserve1Time;
    }

    public void setReserve1Time(String reserve1Time) {
        this.reserve1Time = reserve1Time;
    }

    public String getReserve1Temp() {
        return reserve1Temp;
    }

    public void setReserve1Temp(String reserve1Temp) {
        this.reserve1Temp = reserve1Temp;
    }


    public String getReserve2Time() {
        return reserve2Time;
    }

    public void setReserve2Time(String reserve2Time) {
        this.reserve2Time = reserve2Time;
    }

    public String getReserve2Temp() {
        return reserve2Temp;
    }

    public void setReserve2Temp(String reserve2Temp) {
        this.reserve2Temp = reserve2Temp;
    }


    public String getReserve3Time() {
        return reserve3Time;
    }

    public void setReserve3Time(String reserve3Time) {
        this.reserve3Time = reserve3Time;
    }

    public String getReserve3Temp() {
        return reserve3Temp;
    }

    public void setReserve3Temp(String reserve3Temp) {
        this.reserve3Temp = reserve3Temp;
    }


    public String getReserve4Time() {
        return reserve4Time;
    }

    public void setReserve4Time(String reserve4Time) {
        this.reserve4Time = reserve4Time;
    }

    public String getReserve4Temp() {
        return reserve4Temp;
    }

    public void setReserve4Temp(String reserve4Temp) {
        this.reserve4Temp = reserve4Temp;
    }


    public String getReserve5Time() {
        return reserve5Time;
    }

    public void setReserve5Time(String reserve5Time) {
        this.reserve5Time = reserve5Time;
    }

    public String getReserve5Temp() {
        return reserve5Temp;
    }

    public void setReserve5Temp(String reserve5Temp) {
        this.reserve5Temp = reserve5Temp;
    }


    public String getReserve6Time() {
        return reserve6Time;
    }

    public void setReserve6Time(String reserve6Time) {
        this.reserve6Time = reserve6Time;
    }

    public String getReserve6Temp() {
        return reserve6Temp;
    }

    public void setReserve6Temp(String reserve6Temp) {
        this.reserve6Temp = reserve6Temp;
    }


    public String getLoopReserve() {
        return loopReserve;
    }

    public void setLoopReserve(String loopReserve) {
        this.loopReserve = loopReserve;
    }

    public String getLowEbbStartTime() {
        return lowEbbStartTime;
    }

    public void setLowEbbStartTime(String lowEbbStartTime) {
        this.lowEbbStartTime = lowEbbStartTime;
    }

    public String getLowEbbStopTime() {
        return lowEbbStopTime;
    }

    public void setLowEbbStopTime(String lowEbbStopTime) {
        this.lowEbbStopTime = lowEbbStopTime;
    }

    public String getFireWallSwith() {
        return fireWallSwith;
    }

    /**
     * Filled from id "20600J" by both refresh methods, while firewallStatus comes from "60600I";
     * that uppercase id differs from lowercase "60600i", which feeds reserve3Status.
     */
    public void setFireWallSwith(String fireWallSwithOnOrOFF) {
        this.fireWallSwith = fireWallSwithOnOrOFF;
    }

    public String getFirewallStatus() {
        return firewallStatus;
    }

    public void setFirewallStatus(String firewallStatus) {
        this.firewallStatus = firewallStatus;
    }

    public String getCurrentTemperature() {
        return currentTemperature;
    }

    /**
     * Stores the value as given; the cap at 75 is applied only inside the two refresh methods, so
     * a caller that sets this directly can store "90" unchanged.
     */
    public void setCurrentTemperature(String currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public String getRemainHeatingTime() {
        return remainHeatingTime;
    }

    public void setRemainHeatingTime(String remainHeatingTime) {
        this.remainHeatingTime = remainHeatingTime;
    }

    public String getSystemOptTime() {
        return systemOptTime;
    }

    public void setSystemOptTime(String systemOptTime) {
        this.systemOptTime = systemOptTime;
    }

    /**
     * Returns the stored string as reported; this class applies no tenfold scaling, so turning a
     * stored "473" into a display of 47.3 is left to the caller.
     */
    public String getHeaterCubage() {
        return heaterCubage;
    }

    public void setHeaterCubage(String heaterCubage) {
        this.heaterCubage = heaterCubage;
    }

    /**
     * Returns the raw count with no scaling; a stored "213" is still "213" here, and any division
     * by ten happens in the caller.
     */
    public String getServiceRating() {
        return serviceRating;
    }

    public void setServiceRating(String serviceRating) {
        this.serviceRating = serviceRating;
    }

    public String getWaterInTemperature() {
        return waterInTemperature;
    }

    public void setWaterInTemperature(String waterInTemperature) {
        this.waterInTemperature = waterInTemperature;
    }

    public String getWaterOutTemperature() {
        return waterOutTemperature;
    }

    public void setWaterOutTemperature(String waterOutTemperature) {
        this.waterOutTemperature = waterOutTemperature;
    }

    public String getFurnaceTopTemperature() {
        return furnaceTopTemperature;
    }

    /**
     * Like setCurrentTemperature, this stores whatever it is given; only the refresh paths apply
     * the 75 cap to id "606008".
     */
    public void setFurnaceTopTemperature(String furnaceTopTemperature) {
        this.furnaceTopTemperature = furnaceTopTemperature;
    }

    public String getFurnaceBottomTemperature() {
        return furnaceBottomTemperature;
    }

    public void setFurnaceBottomTemperature(String furnaceBottomTemperature) {
        this.furnaceBottomTemperature = furnaceBottomTemperature;
    }

    public String getTotalFlowWater() {
        return totalFlowWater;
    }

    public void setTotalFlowWater(String totalFlowWater) {
        this.totalFlowWater = totalFlowWater;
    }

    public String getKeepWarmOrHeating() {
        return keepWarmOrHeating;
    }

    public void setKeepWarmOrHeating(String keepWarmOrHeating) {
        this.keepWarmOrHeating = keepWarmOrHeating;
    }

    public String getConstantOutWaterTemperature() {
        return constantOutWaterTemperature;
    }

    public void setConstantOutWaterTemperature(String constantOutWaterTemperature) {
        this.constantOutWaterTemperature = constantOutWaterTemperature;
    }

    public String getWaterFlow() {
        return waterFlow;
    }

    public void setWaterFlow(String flowWater) {
        this.waterFlow = flowWater;
    }

    public String getRemainingHotWater() {
        return remainingHotWater;
    }

    public void setRemainingHotWater(String remainingHotWater) {
        this.remainingHotWater = remainingHotWater;
    }

    public String getAnodeMaintenance() {
        return anodeMaintenance;
    }

    public void setAnodeMaintenance(String anodeMaintenance) {
        this.anodeMaintenance = anodeMaintenance;
    }

    public String getInnerEnvironmentMaintenance() {
        return innerEnvironmentMaintenance;
    }

    public void setInnerEnvironmentMaintenance(String innerEnvironmentMaintenance) {
        this.innerEnvironmentMaintenance = innerEnvironmentMaintenance;
    }

    public String getReserve1Status() {
        return reserve1Status;
    }

    public void setReserve1Status(String reserve1Status) {
        this.reserve1Status = reserve1Status;
    }

    public String getReserve1Loop() {
        return reserve1Loop;
    }

    public void setReserve1Loop(String reserve1Loop) {
        this.reserve1Loop = reserve1Loop;
    }

    public String getReserve2Status() {
        return reserve2Status;
    }

    public void setReserve2Status(String reserve2Status) {
        this.reserve2Status = reserve2Status;
    }

    public String getReserve2Loop() {
        return reserve2Loop;
    }

    public void setReserve2Loop(String reserve2Loop) {
        this.reserve2Loop = reserve2Loop;
    }

    public String getReserve3Status() {
        return reserve3Status;
    }

    public void setReserve3Status(String reserve3Status) {
        this.reserve3Status = reserve3Status;
    }

    public String getReserve3Loop() {
        return reserve3Loop;
    }

    public void setReserve3Loop(String reserve3Loop) {
        this.reserve3Loop = reserve3Loop;
    }

    public String getReserve4Status() {
        return reserve4Status;
    }

    public void setReserve4Status(String reserve4Status) {
        this.reserve4Status = reserve4Status;
    }

    public String getReserve4Loop() {
        return reserve4Loop;
    }

    public void setReserve4Loop(String reserve4Loop) {
        this.reserve4Loop = reserve4Loop;
    }

    public String getReserve5Status() {
        return reserve5Status;
    }

    public void setReserve5Status(String reserve5Status) {
        this.reserve5Status = reserve5Status;
    }

    public String getReserve5Loop() {
        return reserve5Loop;
    }

    public void setReserve5Loop(String reserve5Loop) {
        this.reserve5Loop = reserve5Loop;
    }

    public String getReserve6Status() {
        return reserve6Status;
    }

    public void setReserve6Status(String reserve6Status) {
        this.reserve6Status = reserve6Status;
    }

    public String getReserve6Loop() {
        return reserve6Loop;
    }

    public void setReserve6Loop(String reserve6Loop) {
        this.reserve6Loop = reserve6Loop;
    }

    public String getIntelligentDetection() {
        return intelligentDetection;
    }

    public void setIntelligentDetection(String intelligentDetection) {
        this.intelligentDetection = intelligentDetection;
    }

    /**
     * Static, so it can be called without an instance; it returns TYPE.
     */
    public static int getType() {
        return TYPE;
    }
    private static final String TAG = "DeviceObj";

    /**
     * Refreshes the fields from the attribute map held by the attached uSDKDevice, reading every
     * attribute the device currently exposes rather than a list of changes. It writes only fields
     * whose ids appear as keys and never resets a field, so a field missing from the map keeps its
     * last value. Any new id has to be added both here and in convertAttrMapToDevice, which
     * repeats the same id-to-field table.
     */
    public void convertDeviceToAttrMap() {
        // Without an attached handle there is nothing to read, so the call does nothing and all
        // fields stay as they were.
        if (uDevice == null) {
            return;
        }

        // A null map is handled like an empty one: the loop is skipped and no field changes.
        HashMap<String, uSDKDeviceAttribute> hashMap = uDevice.getAttributeMap();
        if (hashMap != null) {
            // HashMap key order is unspecified, but the order does not matter because each
            // recognized id writes a different field.
            Iterator iterator = hashMap.keySet().iterator();
            while (iterator.hasNext()) {
                // Keys are cast to String and compared against exact, case-sensitive literals; a
                // key that matches none of them is ignored.
                String id = (String) iterator.next();
                // The value is fetched again by the literal key rather than taken from the
                // iterator, which yields the same entry because the key has just matched that
                // literal.
                if ("206001".equals(id)) {
                    setPowerSwitch(hashMap.get("206001").getAttrValue());
                } else if ("206002".equals(id)) {
                    setTemp(hashMap.get("206002").getAttrValue());
                } else if ("206003".equals(id)) {
                    setClock(hashMap.get("206003").getAttrValue());
                } else if ("206004".equals(id)) {
                    setHeatingMode(hashMap.get("206004").getAttrValue());
                } else if ("206005".equals(id)) {
                    setReserveMode(hashMap.get("206005").getAttrValue());
                } else if ("206006".equals(id)) {
                    setRunMode(hashMap.get("206006").getAttrValue());
                } else if ("206007".equals(id)) {
                    setPower(hashMap.get("206007").getAttrValue());
                } else if ("206008".equals(id)) {
                    setPeopleWash(hashMap.get("206008").getAttrValue());
                } else if ("206009".equals(id)) {
                    setEnergySave(hashMap.get("206009").getAttrValue());
                } else if ("20600a".equals(id)) {
                    setEcoSmart(hashMap.get("20600a").getAttrValue());
                } else if ("20600b".equals(id)) {
                    setReserve(hashMap.get("20600b").getAttrValue());
                } else if ("20600c".equals(id)) {
                    setAutoPowerOff(hashMap.get("20600c").getAttrValue());
                } else if ("20600d".equals(id)) {
                    setQuickShift(hashMap.get("20600d").getAttrValue());
                } else if ("20600e".equals(id)) {
                    setWaterCruise(hashMap.get("20600e").getAttrValue());
                } else if ("20600f".equals(id)) {
                    setIntelligentCruise(hashMap.get("20600f").getAttrValue());
                } else if ("20600g".equals(id)) {
                    setManual3dMode(hashMap.get("20600g").getAttrValue());
                } else if ("20600h".equals(id)) {
                    setDynamicElectricity(hashMap.get("20600h").getAttrValue());
                } else if ("20600i".equals(id)) {
                    setContextualMode(hashMap.get("20600i").getAttrValue());
                } else if ("20600j".equals(id)) {
                    setAntibacterialMode(hashMap.get("20600j").getAttrValue());
                } else if ("20600k".equals(id)) {
                    setTempInsulation(hashMap.get("20600k").getAttrValue());
                } else if ("20600I".equals(id)) {
                    setDynamicCapacityIncrease(hashMap.get("20600I").getAttrValue());
                } else if ("20600r".equals(id)) {
                    setReserve1Time(hashMap.get("20600r").getAttrValue());
                } else if ("20600s".equals(id)) {
                    setReserve1Temp(hashMap.get("20600s").getAttrValue());
                } else if ("60600c".equals(id)) {
                    setReserve1Status(hashMap.get("60600c").getAttrValue());
                } else if ("60600d".equals(id)) {
                    setReserve1Loop(hashMap.get("60600d").getAttrValue());
                } else if ("20600t".equals(id)) {
                    setReserve2Time(hashMap.get("20600t").getAttrValue());
                } else if ("20600u".equals(id)) {
                    setReserve2Temp(hashMap.get("20600u").getAttrValue());
                } else if ("60600f".equals(id)) {
                    setReserve2Status(hashMap.get("60600f").getAttrValue());
                } else if ("60600g".equals(id)) {
                    setReserve2Loop(hashMap.get("60600g").getAttrValue());
                } else if ("20600v".equals(id)) {
                    setReserve3Time(hashMap.get("20600v").getAttrValue());
                } else if ("20600w".equals(id)) {
                    setReserve3Temp(hashMap.get("20600w").getAttrValue());
                } else if ("60600i".equals(id)) {
                    setReserve3Status(hashMap.get("60600i").getAttrValue());
                } else if ("60600j".equals(id)) {
                    setReserve3Loop(hashMap.get("60600j").getAttrValue());
                } else if ("20600x".equals(id)) {
                    setReserve4Time(hashMap.get("20600x").getAttrValue());
                } else if ("20600y".equals(id)) {
                    setReserve4Temp(hashMap.get("20600y").getAttrValue());
                } else if ("60600l".equals(id)) {
                    setReserve4Status(hashMap.get("60600l").getAttrValue());
                } else if ("60600m".equals(id)) {
                    setReserve4Loop(hashMap.get("60600m").getAttrValue());
                } else if ("20600z".equals(id)) {
                    setReserve5Time(hashMap.get("20600z").getAttrValue());
                } else if ("20600A".equals(id)) {
                    setReserve5Temp(hashMap.get("20600A").getAttrValue());
                } else if ("60600o".equals(id)) {
                    setReserve5Status(hashMap.get("60600o").getAttrValue());
                } else if ("60600p".equals(id)) {
                    setReserve5Loop(hashMap.get("60600p").getAttrValue());
                } else if ("20600B".equals(id)) {
                    setReserve6Time(hashMap.get("20600B").getAttrValue());
                } else if ("20600C".equals(id)) {
                    setReserve6Temp(hashMap.get("20600C").getAttrValue());
                } else if ("60600r".equals(id)) {
                    setReserve6Status(hashMap.get("60600r").getAttrValue());
                } else if ("60600s".equals(id)) {
                    setReserve6Loop(hashMap.get("60600s").getAttrValue());
                } else if ("20600D".equals(id)) {
                    setLoopReserve(hashMap.get("20600D").getAttrValue());
                } else if ("20600E".equals(id)) {
                    setLowEbbStartTime(hashMap.get("20600E").getAttrValue());
                } else if ("20600F".equals(id)) {
                    setLowEbbStopTime(hashMap.get("20600F").getAttrValue());
                } else if ("60600E".equals(id)) {
                    setAnodeMaintenance(hashMap.get("60600E").getAttrValue());
                } else if ("60600F".equals(id)) {
                    setInnerEnvironmentMaintenance(hashMap.get("60600F").getAttrValue());
                }  else if ("606001".equals(id)) {
                    String attrValue = hashMap.get("606001").getAttrValue();
					// A reading that is not a plain decimal number, such as an empty value, is
					// stored as reported, and the rest of this refresh goes on.
					try {
						// Worked cases: "80" parses to 80, which is above 75, so "75" is stored;
						// "75" and "-4" pass unchanged; a null value skips parsing and null is
						// stored.
						if (attrValue != null && Integer.parseInt(attrValue) > 75) {
							attrValue = String.valueOf(75);
						}
					} catch (NumberFormatException e) {
						// The exception is only printed; attrValue still holds the original
						// string, so the setter below receives it unchanged.
						e.printStackTrace();
					}
                    // Reached on every path through this branch, capped or not, so id "606001"
                    // updates the field whenever it is present.
                    setCurrentTemperature(attrValue);
                } else if ("606002".equals(id)) {
                    setRemainHeatingTime(hashMap.get("606002").getAttrValue());
                } else if ("606003".equals(id)) {
                    setSystemOptTime(hashMap.get("606003").getAttrValue());
                } else if ("606004".equals(id)) {
                    setHeaterCubage(hashMap.get("606004").getAttrValue());
                } else if ("606005".equals(id)) {
                    setServiceRating(hashMap.get("606005").getAttrValue());
                } else if ("606006".equals(id)) {
                    setWaterInTemperature(hashMap.get("606006").getAttrValue());
                } else if ("606007".equals(id)) {
                    setWaterOutTemperature(hashMap.get("606007").getAttrValue());
                } else if ("606008".equals(id)) {
                    // This is the same cap of 75 as for 606001, and the same rule applies: a
                    // non-decimal value is stored as reported.
                    String attrValue = hashMap.get("606008").getAttrValue();
					// Parsing happens only for a non-null value, so null never reaches the
					// exception path.
					try {
						if (attrValue != null && Integer.parseInt(attrValue) > 75) {
							attrValue = String.valueOf(75);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
                    // Receives either the capped "75" or the original reported string, including
                    // null.
                    setFurnaceTopTemperature(attrValue);
                } else if ("606009".equals(id)) {
                    setFurnaceBottomTemperature(hashMap.get("606009").getAttrValue());
                } else if ("60600a".equals(id)) {
                    setTotalFlowWater(hashMap.get("60600a").getAttrValue());
                } else if ("60600t".equals(id)) {
                    setKeepWarmOrHeating(hashMap.get("60600t").getAttrValue());
                } else if ("60600A".equals(id)) {
                    setConstantOutWaterTemperature(hashMap.get("60600A").getAttrValue());
                } else if ("60600B".equals(id)) {
                    setWaterFlow(hashMap.get("60600B").getAttrValue());
                } else if ("60600C".equals(id)) {
                    setRemainingHotWater(hashMap.get("60600C").getAttrValue());
                } else if ("60608E".equals(id)) {
                    setIntelligentDetection(hashMap.get("60608E").getAttrValue());
                } else if ("20600J".equals(id)) {
                    setFireWallSwith(hashMap.get("20600J").getAttrValue());
                } else if ("60600I".equals(id)) {
                    setFirewallStatus(hashMap.get("60600I").getAttrValue());
                }
            }
        }
    }

    /**
     * Applies a list of attributes, each carrying its own name and value, using the same
     * id-to-field table as convertDeviceToAttrMap; it does not need an attached uSDKDevice. A null
     * list leaves every field unchanged, and ids missing from the list keep their previous values.
     * When a name appears more than once, entries are applied in list order, so the last one wins:
     * "206002"="40" followed by "206002"="45" leaves temp as "45".
     */
    public void convertAttrMapToDevice(List<uSDKDeviceAttribute> uSDKDeviceAttributeList) {
    	if (uSDKDeviceAttributeList != null) {
    		for (final uSDKDeviceAttribute uSDKDeviceAttribute : uSDKDeviceAttributeList) {
    			// A null name matches no branch, since each test calls equals on a literal, so
    			// such an entry is skipped.
    			String id = uSDKDeviceAttribute.getAttrName();
    			// The value is read once per entry and may be replaced by the cap below before it
    			// is stored.
    			String attrValue = uSDKDeviceAttribute.getAttrValue();
				// Branches are tested from top to bottom and stop at the first match; because
				// every literal is distinct, reordering them does not change the result.
				if ("206001".equals(id)) {
					setPowerSwitch(attrValue);
				} else if ("206002".equals(id)) {
					setTemp(attrValue);
				} else if ("206003".equals(id)) {
					setClock(attrValue);
				} else if ("206004".equals(id)) {
					setHeatingMode(attrValue);
				} else if ("206005".equals(id)) {
					setReserveMode(attrValue);
				} else if ("206006".equals(id)) {
					setRunMode(attrValue);
				} else if ("206007".equals(id)) {
					setPower(attrValue);
				} else if ("206008".equals(id)) {
					setPeopleWash(attrValue);
				} else if ("206009".equals(id)) {
					setEnergySave(attrValue);
				} else if ("20600a".equals(id)) {
					setEcoSmart(attrValue);
				} else if ("20600b".equals(id)) {
					setReserve(attrValue);
				} else if ("20600c".equals(id)) {
					setAutoPowerOff(attrValue);
				} else if ("20600d".equals(id)) {
					setQuickShift(attrValue);
				} else if ("20600e".equals(id)) {
					setWaterCruise(attrValue);
				} else if ("20600f".equals(id)) {
					setIntelligentCruise(attrValue);
				} else if ("20600g".equals(id)) {
					setManual3dMode(attrValue);
				} else if ("20600h".equals(id)) {
					setDynamicElectricity(attrValue);
				} else if ("20600i".equals(id)) {
					setContextualMode(attrValue);
				} else if ("20600j".equals(id)) {
					setAntibacterialMode(attrValue);
				} else if ("20600k".equals(id)) {
					setTempInsulation(attrValue);
				} else if ("20600I".equals(id)) {
					setDynamicCapacityIncrease(attrValue);
				} else if ("20600r".equals(id)) {
					setReserve1Time(attrValue);
				} else if ("20600s".equals(id)) {
					setReserve1Temp(attrValue);
				} else if ("60600c".equals(id)) {
					setReserve1Status(attrValue);
				} else if ("60600d".equals(id)) {
					setReserve1Loop(attrValue);
				} else if ("20600t".equals(id)) {
					setReserve2Time(attrValue);
				} else if ("20600u".equals(id)) {
					setReserve2Temp(attrValue);
				} else if ("60600f".equals(id)) {
					setReserve2Status(attrValue);
				} else if ("60600g".equals(id)) {
					setReserve2Loop(attrValue);
				} else if ("20600v".equals(id)) {
					setReserve3Time(attrValue);
				} else if ("20600w".equals(id)) {
					setReserve3Temp(attrValue);
				} else if ("60600i".equals(id)) {
					setReserve3Status(attrValue);
				} else if ("60600j".equals(id)) {
					setReserve3Loop(attrValue);
				} else if ("20600x".equals(id)) {
					setReserve4Time(attrValue);
				} else if ("20600y".equals(id)) {
					setReserve4Temp(attrValue);
				} else if ("60600l".equals(id)) {
					setReserve4Status(attrValue);
				} else if ("60600m".equals(id)) {
					setReserve4Loop(attrValue);
				} else if ("20600z".equals(id)) {
					setReserve5Time(attrValue);
				} else if ("20600A".equals(id)) {
					setReserve5Temp(attrValue);
				} else if ("60600o".equals(id)) {
					setReserve5Status(attrValue);
				} else if ("60600p".equals(id)) {
					setReserve5Loop(attrValue);
				} else if ("20600B".equals(id)) {
					setReserve6Time(attrValue);
				} else if ("20600C".equals(id)) {
					setReserve6Temp(attrValue);
				} else if ("60600r".equals(id)) {
					setReserve6Status(attrValue);
				} else if ("60600s".equals(id)) {
					setReserve6Loop(attrValue);
				} else if ("20600D".equals(id)) {
					setLoopReserve(attrValue);
				} else if ("20600E".equals(id)) {
					setLowEbbStartTime(attrValue);
				} else if ("20600F".equals(id)) {
					setLowEbbStopTime(attrValue);
				} else if ("60600E".equals(id)) {
					setAnodeMaintenance(attrValue);
				} else if ("60600F".equals(id)) {
					setInnerEnvironmentMaintenance(attrValue);
				} else if ("606001".equals(id)) {
					try {
						// Integer.parseInt accepts only an optional sign followed by decimal
						// digits, so "+90" becomes "75", while "80.5" or " 80" throws and is
						// stored as it arrived.
						if (attrValue != null && Integer.parseInt(attrValue) > 75) {
		                    attrValue = String.valueOf(75);
		                }
					} catch (NumberFormatException e) {
						// The exception is printed and not rethrown, so one bad value does not
						// stop the loop and the remaining list entries are still applied.
						e.printStackTrace();
					}
					setCurrentTemperature(attrValue);
				} else if ("606002".equals(id)) {
					setRemainHeatingTime(attrValue);
				} else if ("606003".equals(id)) {
					setSystemOptTime(attrValue);
				} else if ("606004".equals(id)) {
					setHeaterCubage(attrValue);
				} else if ("606005".equals(id)) {
					setServiceRating(attrValue);
				} else if ("606006".equals(id)) {
					setWaterInTemperature(attrValue);
				} else if ("606007".equals(id)) {
					setWaterOutTemperature(attrValue);
				} else if ("606008".equals(id)) {
					try {
						// Same cap as for current temperature: "76" becomes "75", and "60" stays
						// "60".
						if (attrValue != null && Integer.parseInt(attrValue) > 75) {
		                    attrValue = String.valueOf(75);
		                }
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					setFurnaceTopTemperature(attrValue);
				} else if ("606009".equals(id)) {
					setFurnaceBottomTemperature(attrValue);
				} else if ("60600a".equals(id)) {
					setTotalFlowWater(attrValue);
				} else if ("60600t".equals(id)) {
					setKeepWarmOrHeating(attrValue);
				} else if ("60600A".equals(id)) {
					setConstantOutWaterTemperature(attrValue);
				} else if ("60600B".equals(id)) {
					setWaterFlow(attrValue);
				} else if ("60600C".equals(id)) {
					setRemainingHotWater(attrValue);
				} else if ("60608E".equals(id)) {
					setIntelligentDetection(attrValue);
				} else if ("20600J".equals(id)) {
					setFireWallSwith(attrValue);
                } else if ("60600I".equals(id)) {
                	setFirewallStatus(attrValue);
                }
			}

		}
    }

	/*
	 * 比较类型是否相同,及地址是否相同 如果相同 就认为是同一个, 使用mac地址来判断相同的对象
	 */
	@Override
	public int hashCode() {
		// The hash depends on mac alone, matching equals: a null mac gives 31 * 1 + 0 = 31, and
		// "AB" gives 31 + (65 * 31 + 66) = 31 + 2081 = 2112.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mac == null) ? 0 : mac.hashCode());
		return result;
	}

	/**
	 * Two objects are equal when they have exactly the same runtime class and carry the same mac,
	 * whatever their other fields hold; two objects with null macs are also equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// The same reference is equal without looking at any field.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using getClass rather than instanceof means a subclass instance never equals a plain
		// Device even with the same mac, which keeps the relation symmetric.
		if (getClass() != obj.getClass())
			return false;
		// This cast cannot fail because the class check above has already passed.
		Device other = (Device) obj;
		// A null mac equals only another null mac; otherwise String.equals decides, so "ab" and
		// "AB" count as different devices.
		if (mac == null) {
			if (other.mac != null)
				return false;
		} else if (!mac.equals(other.mac))
			return false;
		return true;
	}

	/**
	 * Lists the fields in a fixed order as name=value pairs; null fields print as "null", and
	 * uDevice is rendered by its own toString.
	 */
	@Override
	public String toString() {
		// The text is built by plain string concatenation with no getter calls, so a null field
		// does not make this method throw.
		return "Device [uDevice=" + uDevice + ", mac=" + mac + ", powerSwitch=" + powerSwitch + ", temp=" + temp
				+ ", clock=" + clock + ", heatingMode=" + heatingMode + ", reserveMode=" + reserveMode + ", runMode="
				+ runMode + ", power=" + power + ", peopleWash=" + peopleWash + ", energySave=" + energySave
				+ ", ecoSmart=" + ecoSmart + ", reserve=" + reserve + ", autoPowerOff=" + autoPowerOff + ", quickShift="
				+ quickShift + ", waterCruise=" + waterCruise + ", intelligentCruise=" + intelligentCruise
				+ ", manual3dMode=" + manual3dMode + ", dynamicElectricity=" + dynamicElectricity + ", " +
				"contextualMode="
				+ contextualMode + ", antibacterialMode=" + antibacterialMode + ", tempInsulation=" + tempInsulation
				+ ", reserve1Time=" + reserve1Time + ", reserve1Temp=" + reserve1Temp + ", reserve1Status="
				+ reserve1Status + ", reserve1Loop=" + reserve1Loop + ", reserve2Time=" + reserve2Time
				+ ", reserve2Temp=" + reserve2Temp + ", reserve2Status=" + reserve2Status + ", reserve2Loop="
				+ reserve2Loop + ", reserve3Time=" + reserve3Time + ", reserve3Temp=" + reserve3Temp
				+ ", reserve3Status=" + reserve3Status + ", reserve3Loop=" + reserve3Loop + ", reserve4Time="
				+ reserve4Time + ", reserve4Temp=" + reserve4Temp + ", reserve4Status=" + reserve4Status
				+ ", reserve4Loop=" + reserve4Loop + ", reserve5Time=" + reserve5Time + ", reserve5Temp=" + reserve5Temp
				+ ", reserve5Status=" + reserve5Status + ", reserve5Loop=" + reserve5Loop
				+ ", reserve6Time=" + reserve6Time + ", reserve6Temp=" + reserve6Temp + ", reserve6Status=" + reserve6Status
				+ ", reserve6Loop=" + reserve6Loop
				+ ", loopReserve=" + loopReserve + ", lowEbbStartTime=" + lowEbbStartTime
				+ ", lowEbbStopTime=" + lowEbbStopTime + ", currentTemperature=" + currentTemperature
				+ ", remainHeatingTime=" + remainHeatingTime + ", systemOptTime=" + systemOptTime
				+ ", heaterCubage=" + heaterCubage + ", serviceRating=" + serviceRating
				+ ", waterInTemperature=" + waterInTemperature + ", waterOutTemperature=" + waterOutTemperature
				+ ", furnaceTopTemperature=" + furnaceTopTemperature + ", furnaceBottomTemperature="
				+ furnaceBottomTemperature + ", totalFlowWater=" + totalFlowWater + ", keepWarmOrHeating="
				+ keepWarmOrHeating + ", constantOutWaterTemperature=" + constantOutWaterTemperature
				+ ", waterFlow=" + waterFlow + ", remainingHotWater=" + remainingHotWater + ", "
				+ "intelligentDetection=" + intelligentDetection
				+ ", anodeMaintenance=" + anodeMaintenance + ", innerEnvironmentMaintenance=" + innerEnvironmentMaintenance
				+ ", fireWallSwtich=" + fireWallSwith + ", fireWallStatus=" + firewallStatus
				+ ", dynamicCapacityIncrease=" + dynamicCapacityIncrease + "]";
	}

}

/*
 * Pairs the name of a read-only device state with the Parameter that describes its values. Both
 * start null until they are set.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 设备状态描述（只读状态），来自设备描述xml的state_list
 */
public class DeviceState {

    /**
     * 状态名称
     */
    private String stateName;

    /**
     * 状态的取值描述
     */
    private Parameter parameter;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}

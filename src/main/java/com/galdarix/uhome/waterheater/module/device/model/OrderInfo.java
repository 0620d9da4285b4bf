/*
 * Holds one scheduled booking: its number, time text, temperature text, on/off switch, repeat flag
 * and description. The time and temperature are plain strings, so callers parse and format them.
 * No check is made that the time matches either documented form.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 预约信息
 */
public class OrderInfo {

    /**
     * 预约序号，从1开始
     */
    private int orderId;
    /**
     * 预约时间 "HH:MM" 或 "HH:MM-HH:MM"
     */
    private String orderTime;
    /**
     * 预约温度
     */
    private String orderTemp;
    /**
     * 预约开关
     */
    private boolean switchStatu;
    /**
     * 是否循环预约
     */
    private boolean orderMode;
    /**
     * 预约说明
     */
    private String profile;

    /**
     * Returns 0 if the id was never set, because int fields default to 0 and valid numbers start
     * at 1.
     */
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderTemp() {
        return orderTemp;
    }

    public void setOrderTemp(String orderTemp) {
        this.orderTemp = orderTemp;
    }

    public boolean isSwitchStatu() {
        return switchStatu;
    }

    public void setSwitchStatu(boolean switchStatu) {
        this.switchStatu = switchStatu;
    }

    /**
     * The value is stored as given.
     */
    public void setOrderMode(boolean orderMode) {
        this.orderMode = orderMode;
    }

    public String getProfile() {
        return profile;
    }
}

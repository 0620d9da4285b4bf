/*
 * Pairs a name with a ReservationStatus value that is read and written through getReq and setReq,
 * not getValue, though toString labels it value.
 */
package com.galdarix.uhome.waterheater.module.user.model;

public class DeviceStatus {
    private String name;
    private ReservationStatus value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ReservationStatus getReq() {
        return value;
    }

    public void setReq(ReservationStatus req) {
        this.value = req;
    }

    @Override
    public String toString() {
        return "DeviceStatus [name=" + name + ", value=" + value + "]";
    }
}

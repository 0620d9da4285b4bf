/*
 * Immutable alarm holding one code string. toString prints it as Alarm{code}, e.g. Alarm{E1}.
 */
package com.galdarix.uhome.control.base.device;

/**
 * 设备报警，name为报警码
 */
public class Alarm {

    private final String name;

    public Alarm(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Alarm{" + name + "}";
    }
}

/*
 * Mutable holder filled through setters; only the command key and value can be read back, while
 * the id, group code and description are write-only.
 */
package com.galdarix.uhome.waterheater.module.functions.service.voicecontrol;

/**
 * 语音识别出的一条设备命令：属性名cmdKey（来自cmds.cmdCode）和属性值cmdValue
 */
public class VoiceControl {

    String cmdId;
    String groupCode;
    String cmdKey;
    String cmdValue;
    String description;

    public void setCmdId(String cmdId) {
        this.cmdId = cmdId;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getCmdKey() {
        return cmdKey;
    }

    public void setCmdKey(String cmdKey) {
        this.cmdKey = cmdKey;
    }

    /**
     * Returns null until setCmdValue is called, like every other field.
     */
    public String getCmdValue() {
        return cmdValue;
    }

    public void setCmdValue(String cmdValue) {
        this.cmdValue = cmdValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

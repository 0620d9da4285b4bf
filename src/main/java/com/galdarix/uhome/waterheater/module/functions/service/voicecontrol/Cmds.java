/*
 * Plain holder for a command code, value and description, with an empty constructor and a getter
 * and setter for each field.
 */
package com.galdarix.uhome.waterheater.module.functions.service.voicecontrol;

public class Cmds {

    /**
     * The fields are package-private, so classes in this package can also set them directly.
     */
    String cmdCode ;
    String cmdValue;
    String description ;


    public Cmds ( ) {

    }


    public String getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(String cmdCode) {
        this.cmdCode = cmdCode;
    }

    public String getCmdValue() {
        return cmdValue;
    }

    public void setCmdValue(String cmdValue) {
        this.cmdValue = cmdValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

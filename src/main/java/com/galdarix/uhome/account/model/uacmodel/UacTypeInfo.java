/*
 * Type information of a device record, carrying only its type id.
 */
package com.galdarix.uhome.account.model.uacmodel;

public class UacTypeInfo {

    private String typeId;

    public String getTypeId() {
        return typeId;
    }
}

/*
 * Describes one device function: its name, whether the app and the device SDK each allow it, its
 * parameter list, and an optional set of named conditions plus how they combine. Every member is a
 * plain field with a getter and setter. No method derives one field from another, so callers must
 * keep hasConstraint, constraintRelative and constraintList consistent themselves.
 */
package com.galdarix.uhome.waterheater.module.device.model;

import java.util.List;
import java.util.Map;

/**
 * 功能描述类
 */
public class Function {

	/**
	 * 功能名称
	 */
    private String functionName;

    /**
     * 是否支持该功能 ：此处是App这边的是否支持
     */
    private boolean functionCanUsed = true;

    /**
     * 官方设备Sdk对此功能是否支持
     */
    private boolean functionSupportSDK = true;
    /**
     * Text form of SDK support, kept separately from the boolean. Setting functionSupportSDK does
     * not update it, and setting this does not update the boolean.
     */
    private String functionSupportSDKStr;

    /**
     * 参数列表
     */
    List<Parameter> paramList;

    /**
     * 该功能是否有约束条件
     */
    private boolean hasConstraint;

    /**
     * 多个条件之间的关系   值参考Condition类
     * */
    private String constraintRelative;

    /**
     * 不是所有的功能都有条件约束
     */
    Map<String, Condition> constraintList;



    /**
     * Both availability flags default to true, so a function counts as usable until a setter
     * clears it.
     */
    public void setCanUse(boolean canUse) {
        this.functionCanUsed = canUse;
    }

    public boolean getCanUse() {
        return functionCanUsed;
    }

    public void setFunctionName(String name) {
        this.functionName = name;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this function.
     * paramList and constraintList are package-private, so code in the same package can also set
     * them directly and bypass the setters.
     */
    public List<Parameter> getParameterList() {
        return paramList;
    }

    public void setParameterList(List<Parameter> paramList) {
        this.paramList = paramList;
    }

    public boolean isHasConstraint() {
        return hasConstraint;
    }

    public void setHasConstraint(boolean hasConstraint) {
        this.hasConstraint = hasConstraint;
    }

    public String getConstraintRelative() {
        return constraintRelative;
    }

    public void setConstraintRelative(String constraintRelative) {
        this.constraintRelative = constraintRelative;
    }

    public Map<String, Condition> getConstraintList() {
        return constraintList;
    }

    public void setConstraintList(Map<String, Condition> constraintList) {
        this.constraintList = constraintList;
    }

    public boolean isFunctionSupportSDK() {
        return functionSupportSDK;
    }

    public void setFunctionSupportSDK(boolean functionSupportSDK) {
        this.functionSupportSDK = functionSupportSDK;
    }

    public String getFunctionSupportSDKStr() {
        return functionSupportSDKStr;
    }

    public void setFunctionSupportSDKStr(String functionSupportSDKStr) {
        this.functionSupportSDKStr = functionSupportSDKStr;
    }

    @Override
    public String toString() {
        return "Function [functionName=" + functionName + ", functionCanUsed="
                + functionCanUsed + ", functionSupportSDK=" + functionSupportSDK
                + ", functionSupportSDKStr=" + functionSupportSDKStr + ", paramList="
                + paramList + ", hasConstraint=" + hasConstraint + ", constraintRelative="
                + constraintRelative + ", constraintList=" + constraintList + "]";
    }

}

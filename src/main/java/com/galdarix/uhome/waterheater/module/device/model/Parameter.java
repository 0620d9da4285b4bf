/*
 * Describes one adjustable device parameter. A type string names one of four kinds, and the class
 * has a value holder for each kind: switch, enumeration, sequence and time-sequence. It also
 * carries a current value, an index and correction settings: a flag, a priority, a map of named
 * conditions and a relation string. The class only stores and returns these. Nothing in it ties
 * the type to the holder that is filled, and setting one holder leaves the others as they were.
 */
package com.galdarix.uhome.waterheater.module.device.model;

import java.util.Map;

/**
 * @Description:参数列表对象，封装属性类型及可修改值对象，参数类型包含开关（switch）、枚举（enumeration）、序列（sequence）、带有单位的序列（time-sequence），值对象分别对应为ParamSwitch、ParamEnumeration、ParamSequence、ParamTimeSequence
 */
public class Parameter {
	 /**
	  * Type strings for the four kinds in the class comment; they are static but not final, so
	  * code elsewhere can reassign them.
	  */
	 public static String SWITCH = "switch";
	 public static String ENUMERATION = "enumeration";
	 public static String SEQUENCE = "sequence";
	 public static String TIME_SEQUENCE = "time-sequence";
	 /**
	  * At most one of these holders is expected to match the type, but each setter stores its
	  * argument regardless of the type field.
	  */
	 private ParamEnumeration mParamEnumeration;
	 private ParamSwitch mParamSwitch;
	 private ParamSequence mParamSequence;
	 private ParamTimeSequence mParamTimeSequence;
	 /**
	  * Starts at 1 rather than 0 unless setIndex changes it.
	  */
	 private int index = 1;
	 //支持参数的类型，共有四个：开关、枚举、序列、带有单位的序列
	 private String type;
	 //是否需要转换
	 boolean needCorrect;
	 //转换优先级顺序
	 int correctPriority;
	 //转换条件List
	 Map<String ,Condition> correctorList;
	 //条件关系
	 private String correctorRelative;
	 /**
	  * Kept as a string whatever the parameter type, the same as the holders' bounds.
	  */
	 private String currentValue;
	public void setParamEnumeration(ParamEnumeration mParamEnumeration) {
		this.mParamEnumeration = mParamEnumeration;
	}
	public ParamEnumeration getParamEnumeration() {
		return mParamEnumeration;
	}
	
	public void setParamSwitch(ParamSwitch mParamSwitch) {
		this.mParamSwitch = mParamSwitch;
	}

	public ParamSwitch getParamSwitch() {
		return mParamSwitch;
	}

	public void setParamSequence(ParamSequence mParamSequence) {
		this.mParamSequence = mParamSequence;
	}
	public ParamSequence getParamSequence() {
		return mParamSequence;
	}
	
	public void setParamTimeSequence(ParamTimeSequence mParamTimeSequence) {
		this.mParamTimeSequence = mParamTimeSequence;
	}
	public ParamTimeSequence getParamTimeSequence() {
		return mParamTimeSequence;
	}
	
	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	public String getCurrentValue() {
		return currentValue;
	}
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isNeedCorrect() {
		return needCorrect;
	}

	public void setNeedCorrect(boolean needCorrect) {
		this.needCorrect = needCorrect;
	}

	public int getCorrectPriority() {
		return correctPriority;
	}

	public void setCorrectPriority(int correctPriority) {
		this.correctPriority = correctPriority;
	}
	public Map<String, Condition> getCorrectorList() {
		return correctorList;
	}

	public void setCorrectorList(Map<String, Condition> correctorList) {
		this.correctorList = correctorList;
	}

	public String getCorrectorRelative() {
		return correctorRelative;
	}

	public void setCorrectorRelative(String correctorRelative) {
		this.correctorRelative = correctorRelative;
	}
	/**
	 * The accessors for type are named getParamType and setParamType, not after the field.
	 */
	public String getParamType() {
		return type;
	}

	public void setParamType(String type) {
		this.type = type;
	}
	/**
	 * Prints the scalar fields first and then each holder through its own toString; unset holders
	 * appear as null.
	 */
	@Override
	public String toString() {
		return "Parameter [index=" + index + ", type=" + type
				+ ", needCorrect=" + needCorrect + ", correctPriority="
				+ correctPriority + ", correctorList=" + correctorList
				+ ", correctorRelative=" + correctorRelative
				+ ", currentValue=" + currentValue + ", mParamEnumeration="
				+ mParamEnumeration + ", mParamSwitch=" + mParamSwitch
				+ ", mParamSequence=" + mParamSequence
				+ ", mParamTimeSequence=" + mParamTimeSequence + "]";
	}

}

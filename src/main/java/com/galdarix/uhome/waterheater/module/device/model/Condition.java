/*
 * Describes one constraint on a function parameter: the parameter's name, the value it is compared
 * against, and its position in the parameter list. String constants name the ways several
 * conditions can combine.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 参数约束关系描述对象
 */
public class Condition {
	/**
	 * 处理条件条件间约束关系：均为或关系
	 */
	public static String OR = "OR";
	/**
	 * 处理条件条件间约束关系：均为并关系
	 */
	public static String AND = "AND";
	/**
	 * 处理条件条件间约束关系：均为非或关系
	 */
	public static String NOR = "NOR";

	/**
	 * 约束参数名称
	 */
	private String func_param_name;

	/**
	 * 约束参数值
	 */
	private String func_param_value;

	/**
	 * 该参数在参数列表的下标
	 */
	private int index;

	public Condition() {

	}

	public String getFunc_param_name() {
		return func_param_name;
	}

	public void setFunc_param_name(String func_param_name) {
		this.func_param_name = func_param_name;
	}

	public String getFunc_param_value() {
		return func_param_value;
	}

	public void setFunc_param_value(String func_param_value) {
		this.func_param_value = func_param_value;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * No range check is made and the index is stored as given. When it is never set it stays 0,
	 * which is also a valid first position.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public String toString() {
		return "Corrector [func_param_name=" + func_param_name
				+ ", func_param_value=" + func_param_value + ", index=" + index
				+ "]";
	}

}

/*
 * Holds electricity figures for peak use, valley use and savings, all stored as strings with no
 * parsing.
 */
package com.galdarix.uhome.waterheater.module.functions.model;

/**
 * 电量信息
 * 
 */
public class Elec {

	String peak;// 高峰
	String valley;// 低谷
	String save;// 节省
	public String getPeak() {
		return peak;
	}
	public void setPeak(String peak) {
		this.peak = peak;
	}
	public String getValley() {
		return valley;
	}
	public void setValley(String valley) {
		this.valley = valley;
	}
	public String getSave() {
		return save;
	}
	public void setSave(String save) {
		this.save = save;
	}

}

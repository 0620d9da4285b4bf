/*
 * Holds a peak period, a valley period, their prices and a city, all as plain strings. The setters
 * as named: setValley writes vallay, which getVallay reads back. setCit writes city.
 */
package com.galdarix.uhome.waterheater.module.functions.model;

/**
 * 智能节能时间段
 * 
 * 
 */
public class Wisdom {

	String peak;
	String peakPrice;
	String vallay;
	String valleyPrice;
	String city;

	public String getPeak() {
		return peak;
	}

	public void setPeak(String peak) {
		this.peak = peak;
	}

	public String getPeakPrice() {
		return peakPrice;
	}

	public void setPeakPrice(String peakPrice) {
		this.peakPrice = peakPrice;
	}

	public String getVallay() {
		return vallay;
	}

	public void setValley(String vallay) {
		this.vallay = vallay;
	}

	public String getValleyPrice() {
		return valleyPrice;
	}

	public void setValleyPrice(String valleyPrice) {
		this.valleyPrice = valleyPrice;
	}

	public String getCity() {
		return city;
	}

	public void setCit(String city) {
		this.city = city;
	}

}

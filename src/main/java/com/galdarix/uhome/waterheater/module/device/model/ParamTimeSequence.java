/*
 * Holds the max, min and step of a time-type parameter range as strings, with a second "ori" copy
 * of each. The three-argument constructor sets each value and its ori copy to the same argument;
 * after that the setters change each side on its own, so for example setMax can leave max and
 * oriMax different. Another instance can be attached as the corrector result.
 */
package com.galdarix.uhome.waterheater.module.device.model;

public class ParamTimeSequence {
	 private String max;
	 private String min;
	 private String step;
	 
	 /**
	  * The ori fields are set only by the three-argument constructor or their own setters; the
	  * no-argument constructor leaves them and the current values null.
	  */
	 private String oriMax;
	 private String oriMin;
	 private String oriStep;
	 /**
	  * Another range attached through setCorrectorResult; toString prints it nested inside this
	  * one's text.
	  */
	 private ParamTimeSequence correctorResult;
	
	 public ParamTimeSequence() {
		 
	 }
	 
	 /**
	  * For example ("23", "0", "1") gives max and oriMax "23", min and oriMin "0", and step and
	  * oriStep "1".
	  */
	 public ParamTimeSequence(String max, String min, String step) {
		 this.max = max;
		 this.oriMax = max;
		 this.min = min;
		 this.oriMin = min;
		 this.step = step;
		 this.oriStep = step;
	 }
	 public String getMax() {
		return max;
	}
	public void setMax(String max) {
		this.max = max;
	}
	public String getMin() {
		return min;
	}
	public void setMin(String min) {
		this.min = min;
	}
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}

	public String getOriMax() {
		return oriMax;
	}

	public void setOriMax(String oriMax) {
		this.oriMax = oriMax;
	}

	public String getOriMin() {
		return oriMin;
	}

	public void setOriMin(String oriMin) {
		this.oriMin = oriMin;
	}

	public String getOriStep() {
		return oriStep;
	}

	public void setOriStep(String oriStep) {
		this.oriStep = oriStep;
	}

	public void setCorrectorResult(ParamTimeSequence correctorResult) {
		this.correctorResult = correctorResult;
	}

	public ParamTimeSequence getCorrectorResult() {
		return correctorResult;
	}

	@Override
	public String toString() {
		return "ParamTimeSequence [max=" + max + ", min=" + min + ", step="
				+ step + ", oriMax=" + oriMax + ", oriMin=" + oriMin
				+ ", oriStep=" + oriStep + ", correctorResult="
				+ correctorResult + "]";
	}
	 
}

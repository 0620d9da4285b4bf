/*
 * Describes a numeric range parameter by max, min and step. The construction-time values are kept
 * as ori copies, and a corrected result is stored separately.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 连续型取值参数对象
 */
public class ParamSequence {
	/**
	 * 连续型参数取值最大值
	 */
	private int max;

	/**
	 * 连续型参数取值最小值
	 */
	private int min;

	/**
	 * 连续型参数取值间隔
	 */
	private int step;


	/**
	 * 原取值最大值
	 */
	private int oriMax;

	/**
	 * 原取值最小值
	 */
	private int oriMin;

	/**
	 * 原取值间隔
	 */
	private int oriStep;

	/**
	 * 约束处理经运算后的结果
	 */
	private ParamSequence correctorResult;

	public ParamSequence() {

	}

	/**
	 * Arguments run max, min, step: new ParamSequence(70, 35, 5) sets max and oriMax to 70, min
	 * and oriMin to 35, and step and oriStep to 5. Nothing checks that min <= max or that step >
	 * 0.
	 */
	public ParamSequence(int max, int min, int step) {
		this.max = max;
		this.oriMax = max;

		this.min = min;
		this.oriMin = min;

		this.step = step;
		this.oriStep = step;
	}

	public int getMax() {
		return max;
	}

	/**
	 * Changing max, min or step leaves the ori values untouched, so they keep the original range
	 * unless set explicitly. The no-argument constructor leaves all six values at 0.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public ParamSequence getCorrectorResult() {
		return correctorResult;
	}

	public int getOriMax() {
		return oriMax;
	}

	public void setOriMax(int max) {
		this.oriMax = max;
	}

	public int getOriMin() {
		return oriMin;
	}

	public void setOriMin(int min) {
		this.oriMin = min;
	}

	public int getOriStep() {
		return oriStep;
	}

	public void setOriStep(int step) {
		this.oriStep = step;
	}

	public void setCorrectorResult(ParamSequence correctorResult) {
		this.correctorResult = correctorResult;
	}

	@Override
	public String toString() {
		return "ParamSequence [max=" + max + ", min=" + min + ", step=" + step
				+ ", oriMax=" + oriMax + ", oriMin=" + oriMin + ", oriStep="
				+ oriStep + ", correctorResult=" + correctorResult + "]";
	}

}

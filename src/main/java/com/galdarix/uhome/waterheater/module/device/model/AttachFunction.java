/*
 * Plain holder for one function's support record: a numeric id, whether the device supports it,
 * and its current on/off state. The fields are public as well as having getters and setters, so
 * callers may bypass the setters.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 功能支持情况描述类
 */
public class AttachFunction {
	public int functionId;
	public boolean isSupport;
	public boolean status;

	public int getFunctionId() {
		return functionId;
	}

	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}

	public boolean isSupport() {
		return isSupport;
	}

	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "AttachFunction [functionId=" + functionId + ", isSupport="
				+ isSupport + ", status=" + status + "]";
	}

}

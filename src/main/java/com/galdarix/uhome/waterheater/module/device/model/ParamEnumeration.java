/*
 * Describes an enumerated parameter: a size, the current list of allowed values, the original
 * list, and a separately stored corrected result.
 */
package com.galdarix.uhome.waterheater.module.device.model;

import java.util.List;

/**
 * 枚举型参数对象
 */
public class ParamEnumeration {
	/**
	 * 枚举型参数最大值
	 */
	int size;
	/**
	 * 枚举型参数取值列表
	 */
	List<String> itemList;
	/**
	 * 原枚举型参数取值列表
	 */
	List<String> oriItemList;

	/**
	 * 约束处理得出的结果
	 */
	private ParamEnumeration correctorResult;

	public ParamEnumeration() {

	}

	public ParamEnumeration(int size, List<String> itemList) {
		this.size = size;
		this.itemList = itemList;
		// Both list fields get the same list instance, so changes to its contents show through
		// either field. Only a later setItemList makes the two fields diverge.
		this.oriItemList = itemList;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setItemList(List<String> itemList) {
		this.itemList = itemList;
	}

	public int getSize() {
		return size;
	}

	public List<String> getItemList() {
		return itemList;
	}

	/**
	 * Returns the item, or the boxed Integer -1 when the list is null or the index is out of
	 * range. For example, with ["a","b"], getItem(1) gives "b" and getItem(2) gives -1.
	 */
	public Object getItem(int index) {
		if (null != itemList && index >= 0 && index < itemList.size()) {
			return itemList.get(index);
		}
		return -1;
	}

	public ParamEnumeration getCorrectorResult() {
		return correctorResult;
	}

	public void setCorrectorResult(ParamEnumeration correctorResult) {
		this.correctorResult = correctorResult;
	}

	public List<String> getOriItemList() {
		return oriItemList;
	}

	public void setOriItemList(List<String> oriItemList) {
		this.oriItemList = oriItemList;
	}

	@Override
	public String toString() {
		return "ParamEnumeration [size=" + size + ", itemList=" + itemList
				+ ", oriItemList=" + oriItemList + ", correctorResult="
				+ correctorResult + "]";
	}
	
	
}

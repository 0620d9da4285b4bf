package com.galdarix.uhome.waterheater.module.functions.ui;

public class Test {
	/**
	 * Empty entry point; it is not called from the activities shown here.
	 */
	public static void main(String args[]){
	}
}

package com.galdarix.uhome.waterheater.module.functions.ui;

public class Test {
	/**
	 * Empty entry point; nothing calls it.
	 */
	public static void main(String args[]){
	}
}

package com.galdarix.uhome.waterheater.module.functions.model;

/**
 * 保养消息；调用方不读取其字段
 */
public class Upkeep {
}

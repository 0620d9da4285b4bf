package com.galdarix.uhome.usdk.api;

/**
 * 设备管理器建立通道用的连接信息，字段见uSDKDevice.ConnectInfo
 */
public class ConnectInfo extends uSDKDevice.ConnectInfo {
}

/*
 * Name and value pair for one argument of a group command.
 */
package com.galdarix.uhome.control.base.device;

/**
 * 组命令的一个参数：属性名和值
 */
public interface ExecArgument {

    String getName();

    String getValue();
}

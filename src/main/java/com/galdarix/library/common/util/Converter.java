/*
 * One-way mapping from S to T, used by the list and map conversion helpers.
 */
package com.galdarix.library.common.util;

/**
 * 类型转换
 */
public interface Converter<S, T> {
    T convert(S source);
}

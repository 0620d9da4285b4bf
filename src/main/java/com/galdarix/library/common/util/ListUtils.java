/*
 * List helpers: an emptiness test that treats null as empty, and a strict converter that maps each
 * element in order.
 */
package com.galdarix.library.common.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 逐个转换；列表中有null元素时抛出NullPointerException。
     */
    public static <S, T> List<T> convert(List<S> source, Converter<S, T> converter) {
        // A null source list throws NullPointerException here. Unlike CollectionUtils.convertList,
        // null is not passed through.
        List<T> result = new ArrayList<T>(source.size());
        for (S item : source) {
            if (item == null) {
                throw new NullPointerException("null element in list");
            }
            result.add(converter.convert(item));
        }
        return result;
    }
}

/*
 * Null-tolerant helpers over collections: an emptiness test, and two mappers that apply a
 * Converter to every list element or every map value into a new collection.
 */
package com.galdarix.library.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 逐个转换，保持顺序；输入为null时返回null。
     */
    public static <S, T> ArrayList<T> convertList(List<S> source, Converter<S, T> converter) {
        if (source == null) {
            return null;
        }
        // Presized to the source length. Converted values keep the source order, and null results
        // are kept.
        ArrayList<T> result = new ArrayList<T>(source.size());
        for (S item : source) {
            result.add(converter.convert(item));
        }
        return result;
    }

    /**
     * 按值转换，键不变；输入为null时返回null。
     */
    public static <K, S, T> HashMap<K, T> convertMap(Map<K, S> source, Converter<S, T> converter) {
        if (source == null) {
            return null;
        }
        // Keys are copied as is. The result is a HashMap, so its iteration order does not follow
        // the source, even for a LinkedHashMap input.
        HashMap<K, T> result = new HashMap<K, T>();
        for (Map.Entry<K, S> entry : source.entrySet()) {
            result.put(entry.getKey(), converter.convert(entry.getValue()));
        }
        return result;
    }
}

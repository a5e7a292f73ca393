package com.dalsaria.euthenia.util;

import com.dalsaria.euthenia.util.function.Converter;

import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static <F> String join(String separator, List<F> list, Converter<F, ?> converter) {
        StringBuilder joined = new StringBuilder();
        if (list != null) {
            for (F item : list) {
                joined.append(joined.length() == 0 ? "" : separator).append(converter.convert(item));
            }
        }
        return joined.toString();
    }
}

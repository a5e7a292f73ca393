package com.dalsaria.euthenia.util.function;

public interface Converter<F, T> {
    T convert(F from);
}

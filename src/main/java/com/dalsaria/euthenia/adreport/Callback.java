package com.dalsaria.euthenia.adreport;

public interface Callback<T> {
    void submit(T item);
}

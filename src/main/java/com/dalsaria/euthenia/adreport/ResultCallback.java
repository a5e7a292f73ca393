package com.dalsaria.euthenia.adreport;

public interface ResultCallback<T> {
    void onComplete(boolean success, String desc, T item);

    void submit(T item);
}

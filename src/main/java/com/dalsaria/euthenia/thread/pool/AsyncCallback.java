package com.dalsaria.euthenia.thread.pool;

public interface AsyncCallback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}

package com.dalsaria.euthenia.util.task;

import org.json.JSONException;

public interface Callback2<T> {
    void onSuccess(T result) throws JSONException;

    void onError(Throwable throwable);
}

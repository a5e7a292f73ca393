package com.dalsaria.euthenia.request.core;

public interface ResponseCallback<T> {
    void onSuccess(T response);

    /**
     * @param code HTTP 状态码，未收到响应时为 -1
     */
    void onError(int code, String msg, Throwable throwable);
}

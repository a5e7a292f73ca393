package com.dalsaria.euthenia.config;

import com.dalsaria.euthenia.thread.pool.AsyncCallback;

/**
 * Fetch config switch result
 */
public interface ConfigListener {
    /**
     *  Get config switch result
     */
    void fetch(String channel, String appKey, AsyncCallback<Boolean> callback);
}

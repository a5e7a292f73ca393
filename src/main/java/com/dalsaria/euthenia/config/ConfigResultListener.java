package com.dalsaria.euthenia.config;

public interface ConfigResultListener {
    void onResult(Boolean sdkOn);
}

package com.dalsaria.euthenia.devicereport;

public interface DeviceReporter {
    void reportDeviceInfo();
}

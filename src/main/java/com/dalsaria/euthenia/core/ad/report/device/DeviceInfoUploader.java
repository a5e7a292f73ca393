package com.dalsaria.euthenia.core.ad.report.device;

interface DeviceInfoUploader {
    void uploadDeviceInfo();

    void uploadAppInfo();
}

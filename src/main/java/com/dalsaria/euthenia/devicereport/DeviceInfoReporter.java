package com.dalsaria.euthenia.devicereport;

import android.os.Build;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.database.SdkPreferences;
import com.dalsaria.euthenia.request.endpoint.EndpointUrls;
import com.dalsaria.euthenia.sdk.infra.network.request.core.RequestClient;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.AckResponse;
import com.dalsaria.euthenia.sdk.module.report.base.BaseReporter;
import com.dalsaria.euthenia.util.DeviceUtil;
import com.dalsaria.euthenia.util.SystemInfo;

/**
 * 设备信息上报(仅上报一次)
 */
public class DeviceInfoReporter extends BaseReporter implements DeviceReporter {

    private static final String TAG = "b";
    private RequestClient client;

    public DeviceInfoReporter() {
        this.client = new RequestClient();
    }

    public DeviceInfoReporter(RequestClient client) {
        this.client = client;
    }

    @Override public void reportDeviceInfo() {
        if (!SdkPreferences.isDeviceInfoUploaded()) {
            SystemInfo.refresh();
            client.request(EndpointUrls.getDeviceRegisterUrl(), new AckResponse())
                    .param("model", Build.VERSION.SDK_INT)
                    .param("mac",
                            DeviceUtil.getMac(DalsariaAdManager.getInstance().getApplicationContext()))
                    .param("cpu", SystemInfo.getCpu())
                    .param("men", SystemInfo.getMemory())
                    .param("storage", SystemInfo.getStorage(
                            DalsariaAdManager.getInstance().getApplicationContext()))
                    .post()
                    .callback(new ResponseCallback<AckResponse>() {
                        @Override public void onSuccess(AckResponse data) {
                            SdkPreferences.markDeviceInfoUploaded();
                        }

                        @Override public void onError(int errorCode, String errorMessage, Throwable e) {
                        }
                    })
                    .execute();
        }
    }
}

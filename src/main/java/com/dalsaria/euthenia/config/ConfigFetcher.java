package com.dalsaria.euthenia.config;

import android.os.Build;

import com.dalsaria.euthenia.database.SdkPreferences;
import com.dalsaria.euthenia.request.endpoint.EndpointUrls;
import com.dalsaria.euthenia.sdk.infra.network.request.core.RequestClient;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.SwitchResponse;
import com.dalsaria.euthenia.thread.pool.AsyncCallback;

/**
 *  开关状态获取和返回
 */
public class ConfigFetcher implements ConfigListener {

    private static final String TAG = "c";
    private static ConfigResultListener resultListener;
    private static Boolean cachedResult;
    private RequestClient client;

    public ConfigFetcher() {
        client = new RequestClient();
    }

    public static Boolean getCachedResult() {
        return cachedResult;
    }

    public static void setResultListener(ConfigResultListener listener) {
        resultListener = listener;
    }

    @Override public void fetch(String channel, String appKey, final AsyncCallback<Boolean> callback) {
        if (SdkPreferences.isSdkSwitchExpired()) {
            // Only request network when switch status expired
            client.request(EndpointUrls.getSdkSwitchUrl(), new SwitchResponse())
                    .cache(false)
                    .connectTimeout(1500)
                    .readTimeout(1500)
                    .param("key", 38)
                    .param("channel", channel)
                    .param("appkey", appKey)
                    .param("device_name", Build.MODEL)
                    .get()
                    .callback(new ResponseCallback<SwitchResponse>() {
                        @Override public void onSuccess(SwitchResponse data) {
                            Long expireTime = data.getNextTime();
                            Integer status = data.getStatus();
                            SdkPreferences.saveSwitchStatus(expireTime, status);
                            // status is nullable
                            if (status!=null&&status == 0) {
                                callback.onSuccess(true);
                                cachedResult = true;
                            } else {
                                callback.onSuccess(false);
                                cachedResult = false;
                            }
                            if (resultListener != null) {
                                resultListener.onResult(cachedResult);
                            }
                        }

                        @Override public void onError(int errorCode, String errorMessage, Throwable throwable) {
                            callback.onSuccess(false);
                            cachedResult = false;
                            if (resultListener != null) {
                                resultListener.onResult(cachedResult);
                            }
                        }
                    })
                    .execute();
        } else {
            // Use the stored sdk switch
            if (SdkPreferences.isSdkSwitchOn()) {
                callback.onSuccess(true);
                cachedResult = true;
            } else {
                callback.onSuccess(false);
                cachedResult = false;
            }
            if (resultListener != null) {
                resultListener.onResult(cachedResult);
            }
        }
    }
}

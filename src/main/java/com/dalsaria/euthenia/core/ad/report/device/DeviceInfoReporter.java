package com.dalsaria.euthenia.core.ad.report.device;

import android.content.Context;
import android.os.Build;

import com.dalsaria.euthenia.core.base.database.entity.AppInfoEntity;
import com.dalsaria.euthenia.database.SdkPreferences;
import com.dalsaria.euthenia.sdk.infra.network.request.core.RequestClient;
import com.dalsaria.euthenia.request.endpoint.EndpointUrls;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.CallbackResponse;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.DeviceIds;
import com.dalsaria.euthenia.util.DeviceTypes;
import com.dalsaria.euthenia.util.DeviceUtil;
import com.dalsaria.euthenia.util.SystemInfo;
import com.dalsaria.euthenia.util.TaskRunner;
import com.dalsaria.euthenia.util.task.Callback2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter implements DeviceInfoUploader {
    private static final String TAG = "b";

    private RequestClient client;

    public DeviceInfoReporter() {
        client = new RequestClient();
    }

    @Override
    public void uploadDeviceInfo() {
        if (SdkPreferences.isTerminalInfoUploaded()) {
            return;
        }

        SystemInfo.refresh();
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        client
                .request(EndpointUrls.getTerminalInfoUrl(), new CallbackResponse())
                .post().cache(false)
                .param("mac", DeviceUtil.getMac(context))
                .param("device_id", DeviceIds.getDeviceId())
                .param("device_name", Build.MODEL)
                .param("device_cpu", SystemInfo.getCpu())
                .param("device_memory", SystemInfo.getMemory())
                .param("device_storage", SystemInfo.getStorage(context))
                .param("device_type", DeviceTypes.getDeviceType(context))
                .param("version", Build.VERSION.RELEASE).callback(new ResponseCallback<CallbackResponse>() {
            @Override
            public void onSuccess(CallbackResponse response) {
                SdkPreferences.markTerminalInfoUploaded();
            }

            @Override
            public void onError(int responseCode, String message, Throwable t) {
            }
        }).execute();
    }

    @Override
    public void uploadAppInfo() {
        if (SdkPreferences.isAppInfoUploadedToday()) {
            return;
        }

        TaskRunner.execute(new Callback2<ArrayList<AppInfoEntity>>() {
            @Override
            public void onSuccess(ArrayList<AppInfoEntity> r) throws JSONException {
                JSONArray jsonArray = new JSONArray();
                for (AppInfoEntity entity : r) {
                    JSONObject json = new JSONObject();
                    json.put("app_name", entity.getAppName());
                    json.put("app_version", entity.getVersion());
                    json.put("app_package", entity.getPackageName());
                    jsonArray.put(json);
                }
                Context context = DalsariaAdManager.getInstance().getApplicationContext();
                client
                        .request(EndpointUrls.getAppInfoUrl(), new CallbackResponse())
                        .post().cache(false)
                        .param("mac", DeviceUtil.getMac(context))
                        .param("device_id", DeviceIds.getDeviceId())
                        .param("device_name", Build.MODEL)
                        .param("device_type", DeviceTypes.getDeviceType(context))
                        .arrayParam("apps", jsonArray).callback(new ResponseCallback<CallbackResponse>() {
                    @Override
                    public void onSuccess(CallbackResponse response) {
                        SdkPreferences.markAppInfoUploadedToday();
                    }

                    @Override
                    public void onError(int responseCode, String message, Throwable t) {
                    }
                }).execute();


            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }
}

package com.dalsaria.euthenia.sqlposition;

import android.os.Build;

import com.dalsaria.euthenia.database.SdkPreferences;
import com.dalsaria.euthenia.request.endpoint.EndpointUrls;
import com.dalsaria.euthenia.sdk.infra.network.request.core.RequestClient;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.ExposureResponse;
import com.dalsaria.euthenia.util.DeviceIds;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * description: 发送sqlposition工具类
 *
 */
public class SqlPositionReporter implements SqlPositionRequester {

    private static final String TAG = "b";
    public static final int POSITION_TYPE_0 = 0x0;
    public static final int POSITION_TYPE_1 = 0x1;
    public static final int POSITION_TYPE_2 = 0x2;
    public static final int POSITION_TYPE_3 = 0x3;
    public static final int POSITION_TYPE_4 = 0x4;

    private static Integer sqlPosition;

    public static Integer getSqlPosition() {
        return sqlPosition;
    }

    public static void setSqlPosition(Integer sqlPosition) {
        SqlPositionReporter.sqlPosition = sqlPosition;
        Logger.debug(TAG, "setSqlPosition = " + sqlPosition);
    }

    private RequestClient client;

    public SqlPositionReporter() {
        client = new RequestClient();
    }

    public SqlPositionReporter(RequestClient client) {
        this.client = client;
    }


    @Override
    public void requestSqlPosition(Integer position, String sqlThrowable) {
        client.request(EndpointUrls.getDiskAuthUrl(), new ExposureResponse())
                .param("sqlposition", position)
                .param("dbid", DeviceIds.getDeviceId())
                .param("androidversionname", Build.VERSION.RELEASE)
                .param("sqlthrowable", sqlThrowable)
                .get()
                .callback(new ResponseCallback<ExposureResponse>() {
                    @Override
                    public void onSuccess(ExposureResponse response) {
                        Logger.debug(TAG, "requestSqlPosition--->onSucceed!!!");
                        SdkPreferences.setRequestSql(true);
                    }

                    @Override
                    public void onError(int responseCode, String message, Throwable t) {

                    }
                }).execute();

    }
}

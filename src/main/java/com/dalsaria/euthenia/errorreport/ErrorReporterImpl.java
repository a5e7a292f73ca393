package com.dalsaria.euthenia.errorreport;

import com.dalsaria.euthenia.request.endpoint.EndpointUrls;
import com.dalsaria.euthenia.sdk.infra.network.request.core.RequestClient;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.CallbackResponse;

/**
 * sdk相关统计
 * ErrorCode
 * MEDIAPLAYERERROR 1
 * OPENHTMLERROR 2
 * REALTIMEAD 3
 * VALIDATEERROR 4
 */
public class ErrorReporterImpl implements ErrorReporter {

    private static final String TAG = "b";
    private RequestClient client;

    public ErrorReporterImpl() {
        this.client = new RequestClient();
    }

    @Override
    public void reportError(int code, String msg) {
        client.request(EndpointUrls.getPostActivityInfoUrl(), new CallbackResponse())
                .param("code", code)
                .param("msg", msg)
                .post()
                .callback(new ResponseCallback<CallbackResponse>() {
                    @Override public void onSuccess(CallbackResponse data) {

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, Throwable e) {
                    }
                })
                .execute();
    }
    public enum ErrorCode {
        MEDIAPLAYERERROR(1), OPENHTMLERROR(2), REALTIMEAD(3), VALIDATEERROR(4);

        private int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}

package com.dalsaria.euthenia.adreport;

import com.dalsaria.euthenia.core.data.db.entity.MonitorRecord;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.CallbackResponse;

class MonitorResponseCallback implements ResponseCallback<CallbackResponse> {
    final MonitorReporter reporter;
    final MonitorRecord monitor;

    MonitorResponseCallback(MonitorReporter reporter, MonitorRecord monitor) {
        this.reporter = reporter;
        this.monitor = monitor;
    }

    @Override public void onSuccess(CallbackResponse data) {

    }

    @Override
    public void onError(int errorCode, String errorMessage, Throwable e) {

    }
}

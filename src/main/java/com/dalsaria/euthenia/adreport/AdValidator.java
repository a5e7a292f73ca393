package com.dalsaria.euthenia.adreport;

import com.dalsaria.euthenia.db.dao.TransmitRequestRepository;
import com.dalsaria.euthenia.database.dao.DaoFactory;
import com.dalsaria.euthenia.core.data.db.entity.TriggerRecord;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.request.endpoint.EndpointUrls;
import com.dalsaria.euthenia.sdk.infra.network.request.core.RequestClient;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.SuspiciousCheckResponse;
import com.dalsaria.euthenia.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 广告上报
 */
public class AdValidator implements Callback<TriggerRecord> {

    private static final String TAG = "a";
    private RequestClient client;
    private TransmitRequestRepository reportService;

    public AdValidator() {
        this.client = new RequestClient();
        this.reportService = DaoFactory.getInstance().getTransmitRequestDao();
    }

    public AdValidator(RequestClient client) {
        this.client = client;
        this.reportService = DaoFactory.getInstance().getTransmitRequestDao();
    }

    private int deleteSentRequest(TriggerRecord record) {
        try {
            return reportService.deleteItem(record);
        } catch (Throwable throwable) {
            Logger.logError(TAG, throwable);
            try {
                return reportService.deleteRows(null, null);
            } catch (Throwable t) {
                Logger.logError(TAG, t);
                CursorMapper.deleteDatabaseFile(
                        "Delete transmit request cache and clear transmit request cache failed!");
            }
        }
        return 0;
    }

    @Override public void submit(final TriggerRecord record) {
        client.request(EndpointUrls.getDoClickUrl(), new SuspiciousCheckResponse(), Schedulers.database)
                .param("adid", record.getAdId())
                .param("uuid", record.getUuid())
                .post()
                .observeOn(Schedulers.database)
                .callback(new ResponseCallback<SuspiciousCheckResponse>() {
                    @Override
                    public void onError(int i, String s, Throwable t) {
                        Logger.error(TAG, "onFailed _errorCode:" + i + "\n _throwable" + String.valueOf(t));
                    }

                    @Override public void onSuccess(SuspiciousCheckResponse data) {
                        if (data.isSuspicious(false)) {
                            CursorMapper.deleteDatabaseFile("when suspicious!");
                        }
                        deleteSentRequest(record);
                    }

                })
                .execute();
    }
}

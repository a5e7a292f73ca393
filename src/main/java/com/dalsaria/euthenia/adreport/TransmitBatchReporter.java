package com.dalsaria.euthenia.adreport;

import com.dalsaria.euthenia.db.dao.TransmitRequestRepository;
import com.dalsaria.euthenia.db.dao.VideoDao;
import com.dalsaria.euthenia.database.dao.DaoFactory;
import com.dalsaria.euthenia.core.data.db.entity.TriggerRecord;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.request.endpoint.EndpointUrls;
import com.dalsaria.euthenia.sdk.infra.network.request.core.RequestClient;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.DeleteIdsCheckResponse;
import com.dalsaria.euthenia.sdk.infra.network.request.validate.ValidateUtil;
import com.dalsaria.euthenia.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.ad.loader.AdLoaderImpl;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告批量上报
 */
public class TransmitBatchReporter implements BatchCallback<TriggerRecord> {
    private static final String TAG = "f";
    private RequestClient client;
    private TransmitRequestRepository reportService;
    private VideoDao adCache;

    public TransmitBatchReporter() {
        this.client = new RequestClient();
        this.reportService = DaoFactory.getInstance().getTransmitRequestDao();
        this.adCache = DaoFactory.getInstance().getVideoDao();
    }

    public TransmitBatchReporter(RequestClient client) {
        this.client = client;
        this.reportService = DaoFactory.getInstance().getTransmitRequestDao();
        this.adCache = DaoFactory.getInstance().getVideoDao();
    }

    private int deleteSentRequests(List<TriggerRecord> records) {
        try {
            return reportService.deleteList(records);
        } catch (Throwable throwable) {
            Logger.logError(TAG,throwable);
            try {
                return reportService.deleteRows(null, null);
            } catch (Throwable t) {
                Logger.logError(TAG,t);
                CursorMapper.deleteDatabaseFile(
                        "Delete transmit request cache and clear transmit request cache failed!");
            }
        }
        return 0;
    }

    @Override public void submitBatch(final List<TriggerRecord> records) throws JSONException {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        JSONArray array = new JSONArray();
        for (TriggerRecord o : records) {
            JSONObject object = new JSONObject();
            object.put("uuid", o.getUuid());
            object.put("adid", o.getAdId());
            object.put("displaytime", o.getDisplayTime());
            object.put("istriggered", o.getTriggered(0));
            object.put("duration", o.getDuration());
            object.put("adfrom", o.getAdFrom());
            object.put("dailyfreq", o.getDailyFreq());
            object.put("totalfreq", o.getTotalFreq());
            object.put("freqtype", o.getFreqType());
            object.put("adsign", o.getAdSign());
            array.put(object);
        }

        final TriggerRecord first = records.get(0);
        final Integer adPosition=first.getAdPosition();
        client.request(EndpointUrls.getTransmitResultUrl(first.getResultUrl()), new DeleteIdsCheckResponse(),
                Schedulers.database)
                .param("advalidate", ValidateUtil.generate(first.getAdKey()))
                .arrayParam("adids", array)
                .post()
                .observeOn(Schedulers.database)
                .callback(new ResponseCallback<DeleteIdsCheckResponse>() {
                    @Override public void onSuccess(DeleteIdsCheckResponse data) {
                        if (data.isSuspicious(false)) {
                            CursorMapper.deleteDatabaseFile("when suspicious!");
                            return;
                        }
                        Logger.error(TAG, data.getMsg());
                        deleteSentRequests(records);
                        adCache.deleteByIds(data.getDeleteIds());
                        new AdLoaderImpl().syncAdConfig(adPosition);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, Throwable throwable) {
                        new AdLoaderImpl().syncAdConfig(adPosition);
                    }
                })
                .execute();
    }
}

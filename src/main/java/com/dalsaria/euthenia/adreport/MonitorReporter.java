package com.dalsaria.euthenia.adreport;

import com.dalsaria.euthenia.db.dao.MonitorCacheRepository;
import com.dalsaria.euthenia.database.dao.DaoFactory;
import com.dalsaria.euthenia.core.data.db.entity.MonitorRecord;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.sdk.infra.network.request.core.RequestClient;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.MonitorFakeResponse;
import com.dalsaria.euthenia.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.util.ThrowableUtil;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 广告监测上报（上报前更新重试次数，成功或超过重试次数后删除缓存）
 */
public class MonitorReporter implements ResultCallback<MonitorRecord> {

    private static final String TAG = "e";
    private RequestClient client;
    private MonitorCacheRepository cacheService;

    private static final int MAX_RETRY_COUNT = 6;

    public MonitorReporter() {
        this.client = new RequestClient();
        this.cacheService  = DaoFactory.getInstance().getMonitorCacheDao();
    }

    public MonitorReporter(RequestClient client) {
        this.client = client;
        this.cacheService  = DaoFactory.getInstance().getMonitorCacheDao();
    }

    private int deleteCachedMonitor(MonitorRecord monitor) {
        try {
            return cacheService.deleteItem(monitor);
        } catch (Throwable throwable) {
            Logger.logError(TAG,throwable);
            try {
                return cacheService.deleteRows(null, null);
            } catch (Throwable t) {
                Logger.logError(TAG,t);
                CursorMapper.deleteDatabaseFile("Delete monitor cache and clear monitor cache failed!");
            }
        }
        return 0;
    }

    private int cacheMonitor(MonitorRecord monitor) {
        try {
            return cacheService.updateItem(monitor);
        } catch (Throwable t) {
            Logger.logError(TAG,t);
            deleteCachedMonitor(monitor);
        }
        return 0;
    }

    @Override public void submit(final MonitorRecord monitor) {
        int count = monitor.getRetryCount(0);
        if (count >= MAX_RETRY_COUNT) {
            deleteCachedMonitor(monitor);
            return;
        }
        count++;
        monitor.setRetryCount(count);
        cacheMonitor(monitor);
        client.request(monitor.getMonitor(), new MonitorFakeResponse(), Schedulers.database)
                .get()
                .observeOn(Schedulers.database)
                .callback(new ResponseCallback<MonitorFakeResponse>() {
                    @Override public void onSuccess(MonitorFakeResponse data) {
                        deleteCachedMonitor(monitor);
                        MonitorReporter.this.onComplete(true, data.toString(), monitor);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, Throwable e) {
                            if (e==null||!ThrowableUtil.isRetryable(e)){
                                deleteCachedMonitor(monitor);
                    }
                        MonitorReporter.this.onComplete(false, e == null ? "" : e.getMessage(), monitor);
                    }
                })
                .execute();
    }

    @Override public void onComplete(boolean success, String desc, MonitorRecord monitor) {
    }
}

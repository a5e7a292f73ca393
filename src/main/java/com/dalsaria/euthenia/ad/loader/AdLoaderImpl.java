/*
 * Loads ads for a placement from the local database and then confirms one through a short
 * real-time request, reports impressions and clicks, and downloads and stores placement
 * configuration. loadAds chains loadCachedAds, which runs on a background thread, into
 * requestRealTimeAds. If either step fails, syncAdConfig is called before the error reaches the
 * caller. syncAdConfig writes placements, display records, app icon settings, download records,
 * monitor records and ad files through the repositories created in the constructor. It also caches
 * media files only after their MD5 matches the expected value.
 */
package com.dalsaria.euthenia.ad.loader;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.core.ad.exception.AdLimitException;
import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.ad.module.base.DestroyableDelegate;
import com.dalsaria.euthenia.db.dao.AdContentRepository;
import com.dalsaria.euthenia.db.dao.AdvertisementRepository;
import com.dalsaria.euthenia.db.dao.AppIconRepository;
import com.dalsaria.euthenia.db.dao.DownloadDao;
import com.dalsaria.euthenia.db.dao.MonitorRepository;
import com.dalsaria.euthenia.db.dao.VideoDao;
import com.dalsaria.euthenia.database.dao.DaoFactory;
import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;
import com.dalsaria.euthenia.core.data.db.entity.AdEntity;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.core.data.db.entity.AppIconEntity;
import com.dalsaria.euthenia.core.data.db.entity.ClickRecord;
import com.dalsaria.euthenia.core.data.db.entity.DownloadRecord;
import com.dalsaria.euthenia.core.data.db.entity.MaterialType;
import com.dalsaria.euthenia.core.data.db.entity.MonitorRecord;
import com.dalsaria.euthenia.core.data.db.entity.TriggerRecord;
import com.dalsaria.euthenia.database.SdkPreferences;
import com.dalsaria.euthenia.request.endpoint.EndpointUrls;
import com.dalsaria.euthenia.core.data.net.api.monitor.MonitorUrlFormatter;
import com.dalsaria.euthenia.adreport.AdValidator;
import com.dalsaria.euthenia.adreport.TransmitBatchReporter;
import com.dalsaria.euthenia.adreport.MonitorReporter;
import com.dalsaria.euthenia.sdk.infra.network.request.core.RequestClient;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.AdListResponse;
import com.dalsaria.euthenia.response.SingleAdResponse;
import com.dalsaria.euthenia.thread.pool.AsyncCallback;
import com.dalsaria.euthenia.video.cache.VideoCache;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.FileHasher;
import com.dalsaria.euthenia.util.cache.disk.CacheManager;
import com.dalsaria.euthenia.util.cache.fetch.HttpDownloader;
import com.dalsaria.euthenia.util.function.Converter;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdLoaderImpl extends DestroyableDelegate implements AdLoader {
    private static final String TAG = "b";

    /**
     * The client is used for both the real-time request and the configuration sync, and each field
     * below is set once in the constructor.
     */
    private RequestClient requestClient;
    private VideoDao adStore;
    private AdvertisementRepository adRecordStore;
    private DownloadDao materialStore;
    private MonitorRepository impressionStore;
    private AdContentRepository adFileStore;
    private AppIconRepository configStore;

    /**
     * Uses a freshly built RequestClient, so callers that need a different client go through the
     * other constructor.
     */
    public AdLoaderImpl() {
        this(new RequestClient());
    }

    /**
     * All six repositories come from the shared DaoFactory instance, and only the request client
     * is supplied from outside.
     */
    public AdLoaderImpl(RequestClient requestClient) {
        this.requestClient = requestClient;
        adStore = DaoFactory.getInstance().getVideoDao();
        adRecordStore = DaoFactory.getInstance().getAdvertisementDao();
        materialStore = DaoFactory.getInstance().getDownloadDao();
        impressionStore = DaoFactory.getInstance().getMonitorDao();
        adFileStore = DaoFactory.getInstance().getAdContentDao();
        configStore = DaoFactory.getInstance().getAppIconRepository();
    }

    /**
     * 准实时读取服务端广告数据<br>
     *
     * @param adType   投放类型
     * @param ads      缓存中的广告
     * @param callback 回调接口
     */
    private void requestRealTimeAds(final AdType adType, final List<AdPackageRecord> ads, final AsyncCallback<AdPackageRecord> callback) {
        // Builds the "adids" parameter from the cached ads' ids in list order, so cached ads with
        // ids 12 and 34 become "12,34".
        String requestIds = CollectionUtils.join(",", ads, new Converter<AdPackageRecord, Long>() {
            @Override
            public Long convert(AdPackageRecord item) {
                return item.getAdId();
            }
        });
         // Both timeouts are 500 ms, and "sqlposition" is 1 when SdkPreferences reports an
         // internal build and 0 otherwise; syncAdConfig sends the same flag.
         this.requestClient.request(EndpointUrls.getLiveRevealUrl(), new SingleAdResponse())
                .connectTimeout(500)
                .readTimeout(500)
                .param("adids",requestIds)
                .param("adposition", adType.getCode())
                .param("sqlposition", SdkPreferences.isInternal() ? 1 : 0).get().callback(new ResponseCallback<SingleAdResponse>() {
                    @Override
                    public void onSuccess(SingleAdResponse response) {
                        // A response that parses but is not marked successful still fails the
                        // load, so the caller only ever receives a non-null ad.
                        if (response.isSuccess()) {
                            final AdPackageRecord ad = response.getPlacement();
                            if (ad != null) {
                                callback.onSuccess(ad);
                            } else {
                                // Raising AdLimitException here makes loadAds treat an empty
                                // answer the same as a failure and trigger a configuration sync.
                                callback.onError(new AdLimitException("real time interface does not return ads!"));
                            }
                        } else {
                            callback.onError(new AdLimitException("real time interface return code = " + response.getCode()));
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable error) {
                        // Transport errors pass the original Throwable through; the code and
                        // message arguments are dropped.
                        callback.onError(error);
                    }
                }).execute();
    }

    /**
     * 未缓存时下载文件，md5校验通过后写入缓存
     */
    private void cacheVerifiedFile(String md5, String url) {
        // Skips the download entirely when the URL is already in the cache, so each call for the
        // same URL downloads at most once.
        if (CacheManager.getInstance().getCached(url) == null) {
            // The downloader returns the bytes directly, so this runs on the caller's thread,
            // which is why both callers sit inside background runnables.
            byte[] cacheData = new HttpDownloader().download(url, null);
            if (cacheData != null && cacheData.length > 0) {
                String downloadMd5 = FileHasher.getInstance().md5(cacheData);
                // A null expected MD5 or any mismatch discards the data, so unverified bytes are
                // never written to the disk cache.
                if (md5 != null && md5.equals(downloadMd5)) {
                    CacheManager.getInstance().getDiskCache().put(url, cacheData);
                }
            }
        }
    }

    private void loadCachedAds(final AdType adType, final AsyncCallback<List<AdPackageRecord>> callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
              try {
                /*去除过期的广告*/
                List<AdDisplayRecord> advertisements = adRecordStore.queryList(null, "close_date < " + System.currentTimeMillis(), null,null);
                for (AdDisplayRecord advertisement:advertisements) {
                  // Monitor and download rows are keyed by ad id and are deleted per expired ad
                  // first, because deleteExpiredAds below removes the records that supply those
                  // ids.
                  impressionStore.deleteByAdId(advertisement.getAdId());
                  materialStore.removeByKey(advertisement.getAdId());
                }
                adRecordStore.deleteExpiredAds();
                /*从缓存中加载剩下的广告*/
                List<AdPackageRecord> ads = adStore.findByAdType(adType);
                List<AdPackageRecord> deleteList = new ArrayList<>();
                if (ads != null) {
                  // Only splash placements check local video files, and removeExceptionAdv returns
                  // the ads to drop rather than a filtered list.
                  if (adType == AdType.SPLASH) {
                    List<AdPackageRecord> tempList = removeExceptionAdv(ads);
                    ads.removeAll(tempList);
                  }
                    for (AdPackageRecord ad : ads) {
                        AdDisplayRecord adRecord = adRecordStore.queryFirst(null, "adid = ?", new String[]{String.valueOf(ad.getAdId())}, null);
                        // Collects ads whose display record has displayFlag exactly 0; a null
                        // record or null flag leaves the ad out of this list.
                        if (adRecord != null && adRecord.getDisplayFlag() != null && adRecord.getDisplayFlag() == 0) {
                            deleteList.add(ad);
                        }
                    }
                }
                // If any ad has flag 0, only those are returned. For example, with three cached
                // ads where one has flag 0, the list passed on holds that single ad; with none
                // flagged, all three are returned.
                callback.onSuccess(deleteList.size() > 0 ? deleteList : ads);
              } catch (Throwable throwable) {
                // Any failure during cleanup or lookup is logged and reported through the
                // callback, so loadAds still runs its error path.
                Logger.logError(TAG,throwable);
                callback.onError(throwable);
              }
            }
        });
    }

    /**
     * 找出本地视频文件缺失或为空的视频广告
     */
    private List<AdPackageRecord> removeExceptionAdv(List<AdPackageRecord> ads) {
        List<AdPackageRecord> temp = new ArrayList<>();
        for(AdPackageRecord adPackageRecord : ads) {
            // Looks up the first ad file row for the ad; ads with no row, or with a non-video
            // material type, are never marked for removal.
            AdEntity adItem = adFileStore.queryFirst(null, "adid = ?", new String[]{String.valueOf(adPackageRecord.getAdId())}, null);
            if (adItem!=null && adItem.getAdType() == MaterialType.VIDEO.getCode()) {
                String videoPath = VideoCache.filePathForName(adItem.getMd5());
                File file = new File(videoPath);
                // A missing video file or a zero-length file both count as unusable, so a partly
                // written empty file is not played.
                if(!file.exists()||file.length() == 0) {
                    temp.add(adPackageRecord);
                }
            }
        }
        return temp;
    }

    @Override
    public void loadAds(final AdType adType, final AsyncCallback<AdPackageRecord> callback) {
        // Cached ads are read first because their ids are sent to the real-time interface, which
        // returns the single ad to show.
        loadCachedAds(adType, new AsyncCallback<List<AdPackageRecord>>() {
            @Override
            public void onSuccess(final List<AdPackageRecord> localAds) {
                requestRealTimeAds(adType, localAds, new AsyncCallback<AdPackageRecord>() {
                    @Override
                    public void onSuccess(AdPackageRecord realTimeAd) {
                        callback.onSuccess(realTimeAd);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failed real-time request refreshes the stored configuration so that a
                        // later load has fresh data; the error is still returned.
                        syncAdConfig(adType.getCode());
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                // The same sync runs when reading the cache fails, so every error path of loadAds
                // triggers exactly one syncAdConfig call.
                syncAdConfig(adType.getCode());
                callback.onError(error);
            }
        });
    }

    @Override
    public void saveAdRecord(ItemHolder adHolder, boolean isClick) {
        try {
            // The trigger record is keyed by getAdId, while the monitor records below use
            // getPlacementId.
            AdPackageRecord currentAd = adHolder.getItem();
            Long adId = currentAd.getPlacementId();
            String packageName = DalsariaAdManager.getInstance().getPackageName();

            TriggerRecord trigRecord = new TriggerRecord();
            trigRecord.setDisplayTime(System.currentTimeMillis());
            trigRecord.setFilterType(adHolder.getFilter().getFilterType());
            trigRecord.setPackageName(packageName);
            trigRecord.setScheduleId(currentAd.getScheduleId());
            trigRecord.setGroupId(currentAd.getGroupId());
            // Stores 1 for a click and 0 for an impression, which matches the isClick argument.
            trigRecord.setTriggered(isClick ? 1 : 0);
            trigRecord.setAdId(currentAd.getAdId());

            AdDisplayRecord material = currentAd.getDisplayRecord();
            // The ad's name, position, advertiser, flag and app download fields are copied only
            // when a display record is attached.
            if (material != null) {
                trigRecord.setAdPosition(material.getAdPosition());
                trigRecord.setAdName(material.getName());
                trigRecord.setAdvertiserId(material.getAdvertiserId());
                trigRecord.setDisplayFlag(material.getDisplayFlag());
                trigRecord.setAppPackage(currentAd.getDownload().getAppPackage());
                trigRecord.setAppVersion(currentAd.getDownload().getAppVersion());
                trigRecord.setDownloadUrl(currentAd.getDownload().getDownloadUrl());
            }

            // An impression goes out as a one-element batch through TransmitBatchReporter, while a
            // click is sent individually through AdValidator.
            if (!isClick) {
                new TransmitBatchReporter().submitBatch(java.util.Collections.singletonList(trigRecord));
            } else {
                new AdValidator().submit(trigRecord);
            }

            // One monitor record is sent per third-party tracking entry, choosing its click URL
            // for clicks and its view URL for impressions.
            List<ClickRecord> thirdClicks = currentAd.getClicks();
            if (thirdClicks != null) {
                for (int i = 0; thirdClicks.size() > i; i++) {
                    ClickRecord thirdClick = thirdClicks.get(i);
                    MonitorRecord monitorRecord = new MonitorRecord();
                    monitorRecord.setPlacementId(adId);
                    monitorRecord.setPackageName(packageName);
                    // The chosen URL is formatted together with the placement id that was set on
                    // the record just above.
                    monitorRecord.setMonitor(isClick ? MonitorUrlFormatter.format(thirdClick.getClickUrl(), monitorRecord.getPlacementId()) : MonitorUrlFormatter.format(thirdClick.getViewUrl(), monitorRecord.getPlacementId()));
                    new MonitorReporter().submit(monitorRecord);
                }
            }
        } catch (Throwable e) {
            // Every exception, including one from a missing holder or ad, is logged here and not
            // rethrown, so reporting never fails the caller.
            Logger.logError(TAG,e);
        }
    }

    @Override
    public void syncAdConfig(final Integer adCode) {
        // Sends the same internal or external flag as the real-time request, so both calls query
        // the same data set.
        final int intenalFlag = SdkPreferences.isInternal() ? 1 : 0;


        this.requestClient.request(EndpointUrls.getMaterialsUrl(), new AdListResponse())
                .param("adposition", adCode)
                .param("sqlposition", intenalFlag).get()
                .callback(new ResponseCallback<AdListResponse>() {
                    @Override
                    public void onSuccess(AdListResponse response) {
                        final List<AdPackageRecord> placements = response.getPlacements();
                        final List<AdDisplayRecord> ads = response.getAds();
                        final String appIcon = response.getAppIcon();
                        final String appIconMd5 = response.getAppIconMd5();
                        final AppIconEntity config = new AppIconEntity();
                        config.setAppIconUrl(appIcon);
                        config.setAppIconMd5(appIconMd5);
                        config.setFromPackageName(DalsariaAdManager.getInstance().getPackageName());
                        // If either list is empty, nothing is stored, including the app icon
                        // settings built just above.
                        if (CollectionUtils.isEmpty(placements) || CollectionUtils.isEmpty(ads)) {
                            return;
                        }

                        // Database writes and file downloads are moved off the response callback
                        // onto a background thread.
                        runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    /*持久化配置数据*/
                                    adStore.insertAll(placements);
                                    adRecordStore.insertAll(ads);
                                    configStore.insert(config);
                                    cacheVerifiedFile(config.getAppIconMd5(), config.getAppIconUrl());
                                    for (AdPackageRecord placement : placements) {
                                        DownloadRecord material = placement.getDownload();
                                        List<ClickRecord> clicks = placement.getClicks();

                                        materialStore.insert(material);
                                        // Monitor rows for each placement are deleted before the
                                        // new click list is inserted, so a repeated sync replaces
                                        // them instead of adding duplicates.
                                        impressionStore.deleteByPlacementId(placement.getPlacementId());
                                        impressionStore.insertAll(clicks);
                                    }
                                    for (AdDisplayRecord ad : ads) {
                                        // Ad file rows are replaced per ad id in the same
                                        // delete-then-insert pattern as the monitor rows.
                                        adFileStore.deleteByAdid(ad.getAdId());
                                        adFileStore.insertAll(ad.getAdFiles());
                                        /*获取需要缓存的广告文件*/
                                        List<AdEntity> adFiles = ad.getAdFiles();
                                        if (adFiles == null) {
                                            continue;
                                        }
                                        for (AdEntity file : adFiles) {
                                            String remotePath = file.getAdMediaUrl();
                                            // Image ads cache the media file itself, while other
                                            // types cache only the cover image through its own MD5
                                            // and URL.
                                            if (MaterialType.isImage(ad.getAdType())) {
                                                cacheVerifiedFile(file.getMd5(), remotePath);
                                            } else {
                                                cacheVerifiedFile(file.getConverMd5(), file.getConverUrl());
                                                // Only splash-position videos are fetched in full,
                                                // and only when the local file is missing or empty,
                                                // matching the check in removeExceptionAdv.
                                                if(ad.getAdPosition() == AdType.SPLASH.getCode()){
                                                  String videoPath = VideoCache.filePathForName(file.getMd5());
                                                  File tempFile = new File(videoPath);
                                                  if(!tempFile.exists()||tempFile.length() == 0) {
                                                    VideoCache.enqueueDownload(true,file);
                                                  }
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable e) {
                                    Logger.logError(TAG,e);
                                }
                            }
                        });
                    }

                    // Request failures are ignored here, so a failed sync leaves the stored data
                    // unchanged and reports nothing to loadAds.
                    @Override
                    public void onError(int code, String msg, Throwable error) {

                    }
                }).execute();
    }
}

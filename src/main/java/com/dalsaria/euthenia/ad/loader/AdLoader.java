package com.dalsaria.euthenia.ad.loader;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.ad.module.base.IDestroyable;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.thread.pool.AsyncCallback;

/**
 * 广告加载器 <p>
 * 从缓存中加载广告，或者访问广告服务接口加载广告<p>
 */
public interface AdLoader extends IDestroyable {

    /**
     * 从缓存中读取广告，并携带缓存广告的id访问服务接口加载广告。
     * 出错时会同步一次广告配置
     *
     * @param adType   广告位
     * @param callback 返回{@link AdPackageRecord}，不会空，如果出错，出现异常，或者服务接口请求不到正常的广告数据，返回{@link Throwable}
     */
    void loadAds(AdType adType, AsyncCallback<AdPackageRecord> callback);

    /**
     * 上报广告的展示和点击记录
     *
     * @param adHolder     广告
     * @param isMaterialClick true = 点击；false = 展示
     */
    void saveAdRecord(ItemHolder adHolder, boolean isMaterialClick);

  /**
   * 从服务接口读取广告配置并持久化
   * @param adCode 投放类型
   */
  void syncAdConfig(Integer adCode);
}

package com.dalsaria.euthenia.core.ad.render.presenter;

import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.data.db.entity.AdEntity;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.thread.pool.ThreadPools;
import com.dalsaria.euthenia.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.util.FileHasher;
import com.dalsaria.euthenia.util.cache.disk.CacheManager;
import com.dalsaria.euthenia.util.cache.fetch.HttpDownloader;

import java.util.function.Predicate;

/**
 * 图片广告：在网络线程上备好素材图（未缓存时下载，md5 校验通过才入缓存），再交给视图展示
 */
public class ImageAdPresenter extends AdPresenter<ItemHolder<AdPackageRecord>> {

    public ImageAdPresenter() {
        super(Schedulers.fromExecutor(ThreadPools.networkExecutor), null, new Predicate<AdEntity>() {
            @Override
            public boolean test(AdEntity adEntity) {
                String url = adEntity.getAdMediaUrl();
                if (CacheManager.getInstance().getCached(url) == null) {
                    byte[] content = new HttpDownloader().download(url, null);
                    if (content != null && FileHasher.getInstance().md5(content).equals(adEntity.getMd5())) {
                        CacheManager.getInstance().getDiskCache().put(url, content);
                    }
                }
                return CacheManager.getInstance().getCached(url) != null;
            }
        });
    }

    @Override
    protected ItemHolder<AdPackageRecord> buildModel(AdPackageRecord ad) {
        return new ItemHolder<AdPackageRecord>(ad);
    }

    @Override
    protected void showModel(ItemHolder<AdPackageRecord> model) {
        onModelReady(model);
    }
}

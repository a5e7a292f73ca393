package com.dalsaria.euthenia.core.ad.render.presenter;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.core.ad.exception.AdLimitException;
import com.dalsaria.euthenia.media.holder.ItemHolder;
import java.util.function.Predicate;
import com.dalsaria.euthenia.core.data.db.entity.AdEntity;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.core.data.db.entity.AppIconEntity;
import com.dalsaria.euthenia.thread.pool.ThreadPools;
import com.dalsaria.euthenia.core.base.thread.scheduler.MainThread;
import com.dalsaria.euthenia.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.FileHasher;
import com.dalsaria.euthenia.util.log.Logger;
import com.dalsaria.euthenia.util.cache.disk.CacheManager;
import com.dalsaria.euthenia.util.cache.fetch.HttpDownloader;

public abstract class AdPresenter<T extends ItemHolder<AdPackageRecord>> implements AdModelCallback<AdPackageRecord, T>, Runnable {
    private static final String TAG = "a";
    private AdRenderCallback<AdPackageRecord, T> listener;

    private AdPackageRecord ad;
    private Scheduler adLoader;
    private Predicate<AdPackageRecord> adValidator;
    private Predicate<AdEntity> contentValidator;

    public AdPresenter(Scheduler adLoader) {
        this.adLoader = adLoader;
    }

    public AdPresenter(Scheduler adLoader,
                       Predicate<AdPackageRecord> adValidator,
                       Predicate<AdEntity> contentValidator) {
        this.adLoader = adLoader;
        this.adValidator = adValidator;
        this.contentValidator = contentValidator;
    }

    private void validateAd(AdPackageRecord adRecord) {
        if (adValidator != null
                && !adValidator.test(adRecord)) {
            throw new AdLimitException("Advertisement validate failed");
        }
    }

    private void validateContents(AdPackageRecord adRecord) {
        if (contentValidator != null) {
            for (AdEntity adEntity : adRecord.getDisplayRecord().getAdFiles()) {
                if (!contentValidator.test(adEntity)) {
                    throw new AdLimitException("Advertisement content validate failed");
                }
            }
        }
    }

    public void setListener(AdRenderCallback<AdPackageRecord, T> listener) {
        this.listener = listener;
    }

    @Override
    public void onModelReady(final T model) {
        if (listener != null) {
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRender(model);
                }
            });
        }
    }

    protected void attachMaterial(ItemHolder holder, AppIconEntity appIconEntity) {
        if (holder.getItem().getDisplayRecord().getAdPosition() == AdType.VIDEO_FLOAT.getCode()) return;
        try {
            if (appIconEntity != null) {
                String url = appIconEntity.getAppIconUrl();
                if (url != null) {
                    Bitmap bitmap = CacheManager.getInstance().loadBitmap(url, DalsariaAdManager.getInstance().getApplicationContext(), new CacheManager.LoadCallback() {
                        @Override
                        public void onComplete() {

                        }
                    });
                    holder.setBitmap(bitmap);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public final void onAdReady(AdPackageRecord adRecord) {
        ad = adRecord;
        adLoader.schedule(this);
    }

    protected void downloadResource(final String expectedHash, final String url) {
        Schedulers.fromExecutor(ThreadPools.networkExecutor).schedule(new Runnable() {
            @Override
            public void run() {
                if (CacheManager.getInstance().getCached(url) != null) {
                    return;
                }

                byte[] content = new HttpDownloader().download(url, null);
                if (content == null || content.length <= 0) {
                    return;
                }

                String realHash = FileHasher.getInstance().md5(content);
                if (!expectedHash.equals(realHash)) {
                    return;
                }

                CacheManager.getInstance().getDiskCache().put(url, content);
                Logger.error(TAG, "Download succeed url: " + url);

            }
        });
    }

    protected abstract T buildModel(AdPackageRecord ad);

    @Override
    public void onModelError(ItemHolder<AdPackageRecord> ad) {
        showModel((T) ad);
    }

    protected abstract void showModel(T model);

    @Override
    public void run() {
        if (ad == null) {
            return;
        }

        try {
            validateAd(ad);
            validateContents(ad);
            onModelReady(buildModel(ad));
        } catch (Throwable t) {
            if (listener != null) {
                listener.onRenderFailed(t);
            }
        }
    }
}

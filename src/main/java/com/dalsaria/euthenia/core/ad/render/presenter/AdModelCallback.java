package com.dalsaria.euthenia.core.ad.render.presenter;

import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;

public interface AdModelCallback<F extends AdPackageRecord, M extends ItemHolder<F>> {
    void onModelReady(M model);

    void onAdReady(F ad);

    void onModelError(ItemHolder<AdPackageRecord> ad);
}

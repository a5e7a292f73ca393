package com.dalsaria.euthenia.core.ad.render.presenter;

import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;

public interface AdRenderCallback<F extends AdPackageRecord, M extends ItemHolder<F>> {
    /**
     * This method is called on uiThread.
     */
    void onRender(M s);

    void onRenderFailed(Throwable throwable);
}

package com.dalsaria.euthenia.core.ad.render.viewholder;

import android.view.View;

import com.dalsaria.euthenia.ad.display.view.AdViewBinder;
import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;

import java.lang.ref.WeakReference;

public abstract class AdViewHolder<V extends View, R extends ItemHolder<AdPackageRecord>> {

    protected R ad;

    protected AdViewBinder<V, R> listener;

    private WeakReference<V> viewRef;


    public void reset() {
        listener = null;
        ad = null;
    }

    public abstract void render(final V view, R ad);

    public void bind(AdViewBinder<V, R> listener, R ad, WeakReference<V> viewRef) {
        this.ad = ad;
        this.listener = listener;
        this.viewRef = viewRef;
    }

    public V getView() {
        if (viewRef == null) {
            return null;
        }
        return viewRef.get();
    }
}

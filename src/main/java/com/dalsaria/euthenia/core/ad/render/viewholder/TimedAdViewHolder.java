package com.dalsaria.euthenia.core.ad.render.viewholder;

import android.view.View;

import com.dalsaria.euthenia.ad.display.view.AdViewBinder;
import com.dalsaria.euthenia.core.ad.display.view.AdViewCallback;
import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.core.base.thread.scheduler.MainThread;

import java.lang.ref.WeakReference;

public abstract class TimedAdViewHolder<V extends View, R extends ItemHolder<AdPackageRecord>> extends AdViewHolder<V, R> {

    protected static final String TAG = "a";

    protected int countdownSeconds;

    protected int remainingSeconds;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                MainThread.handler.postDelayed(countdownTask, 1000);
                tick(remainingSeconds, countdownSeconds--);
            } else {
                tick(remainingSeconds, countdownSeconds);
            }
        }
    };


    private void tick(int totalSeconds, int restTime) {
        if (restTime > 0) {
            V view = getView();
            if (view == null) {
                return;
            }
            try {
                ad.setPosition(restTime);   // Update rest time.
                render(view, ad);
            } catch (Throwable t) {
                AdViewCallback callback = listener.getCallback();
                if (callback != null) {
                    callback.onError(t);
                }
            }
        } else {
            ad.setPosition(0);
            AdViewCallback callback = listener.getCallback();
            if (callback != null) {
                callback.onFinish("Auto finish after " + totalSeconds + " seconds.");
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        MainThread.handler.removeCallbacks(countdownTask);
    }

    @Override
    public void bind(AdViewBinder<V, R> listener, R ad, WeakReference<V> viewRef) {
        super.bind(listener, ad, viewRef);
        this.countdownSeconds = this.remainingSeconds = ad.getItem().getDisplayRecord().getSeconds(0);
        if (countdownSeconds > 0) {
            MainThread.handler.postDelayed(countdownTask, 0);
        }
    }
}

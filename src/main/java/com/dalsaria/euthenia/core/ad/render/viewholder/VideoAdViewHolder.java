package com.dalsaria.euthenia.core.ad.render.viewholder;

import android.view.View;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.ad.display.view.AdViewBinder;
import com.dalsaria.euthenia.core.ad.display.view.AdViewCallback;
import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.core.base.thread.scheduler.MainThread;
import com.dalsaria.euthenia.ui.video.AdContainer;
import com.dalsaria.euthenia.ui.video.VideoView2;
import com.dalsaria.euthenia.util.log.Logger;

import java.lang.ref.WeakReference;

public class VideoAdViewHolder<V extends AdContainer, R extends ItemHolder<AdPackageRecord>> extends AdViewHolder<V, R> {

    private static final String TAG = "d";
    private VideoView2 videoView;
    protected int remainingSeconds;
    private int originSeconds;
    private int playedSeconds;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds < 0) {
                return;
            }
            if (remainingSeconds >= 0) {
                MainThread.handler.postDelayed(countdownTask, 1000);
            }
            tickCountdown();
        }
    };

    private int elapsedTicks;


    private void tickCountdown() {
        AdViewCallback callback = listener.getCallback();
        if (elapsedTicks++ > originSeconds * 1.5 && callback != null) {
            callback.onFinish("video play time over 50% of originSecond after " + elapsedTicks);
            remainingSeconds = -1;
            return;
        }

        if (remainingSeconds > 0) {
            V container = getView();
            if (container == null) {
                return;
            }
            try {

                if (videoView != null) {
                    playedSeconds = (videoView).getCurrentPosition() / 1000;
                }
                remainingSeconds = originSeconds - playedSeconds;
                ad.setPosition(remainingSeconds);   // Update rest time.
                render(container, ad);
            } catch (Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        } else {
            ad.setPosition(0);
            if (callback != null) {
                Logger.error(TAG, "onTargetCountDownTrigger second <0  and null !=onAdTargetListener 222222");
                callback.onFinish("Auto finish after " + originSeconds + " seconds.");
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
        videoView = (VideoView2) viewRef.get().findViewWithTag("ad_video");
        this.remainingSeconds = this.originSeconds = ad.getItem().getDisplayRecord().getSeconds(0);
        if (remainingSeconds > 0) {
            MainThread.handler.postDelayed(countdownTask, 0);
        }
    }

    @Override
    public void render(V container, R ad) {

        // Timing
        if (ad.getPosition() > 0 && ad.getItem().getDisplayRecord().getAdPosition() != AdType.SCREEN_SAVER.getCode() && ad.getItem().getDisplayRecord().getAdPosition() != AdType.VIDEO_PAUSE.getCode()) {
            container.setTime(ad.getPosition());
        }

        // Skip
        final AdDisplayRecord displayRecord = ad.getItem().getDisplayRecord();
        Integer type = displayRecord.getAdPosition();
        if (type == AdType.SPLASH.getCode() || type == AdType.VIDEO_PRE.getCode()) {
            if (displayRecord.getSkipTime() != null && displayRecord.getSeconds(0) - displayRecord.getSkipTime() >= ad.getPosition()) {
                if (container.isSkipAvailable()) {
                    listener.setSkippable(true);
                    container.setSkipAdVisible(View.VISIBLE);
                    container.invalidate();
                } else {
                    listener.setSkippable(false);
                    container.setSkipAdVisible(View.INVISIBLE);
                }
            }
        }

        container.setAdTagHideEnable(displayRecord.getAdTagHide() == 1);

        if (type != AdType.SPLASH.getCode() && type != AdType.SCREEN_SAVER.getCode() && type != AdType.VIDEO_PRE.getCode() || !container.isSkipAvailable()) {
            container.setFocusable(false);
            container.clearFocus();
        } else {
            container.setFocusable(true);
            container.requestFocus();
        }
    }
}

package com.dalsaria.euthenia.core.ad.render.viewholder;

import android.view.View;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.ui.style.image.AdImageStyle;
import com.dalsaria.euthenia.ui.video.AdContainer;

public class ImageAdViewHolder<V extends AdContainer, R extends ItemHolder<AdPackageRecord>> extends TimedAdViewHolder<V, R> {
    @Override
    public void render(V container, R ad) {
        // Timing
        final AdDisplayRecord displayRecord = ad.getItem().getDisplayRecord();
        Integer type = displayRecord.getAdPosition();
        if (type == AdType.SCREEN_SAVER.getCode() || type == AdType.VIDEO_PAUSE.getCode() || type == AdType.VIDEO_FLOAT.getCode()) {
            if (type == AdType.SCREEN_SAVER.getCode()) {
                if (ad.getPosition() == 1) {
                    fadeElements(container, 0f);
                } else if (ad.getPosition() == displayRecord.getSeconds(0)) {
                    fadeElements(container, 1f);
                }
            }
        } else {
            container.setTime(ad.getPosition());
        }

        // Skip
        if (type == AdType.SPLASH.getCode() || type == AdType.VIDEO_PRE.getCode()) {
            if (displayRecord.getSeconds(0) - displayRecord.getSkipTime(0) < ad.getPosition()) {

            } else if (container.isSkipAvailable()) {
                listener.setSkippable(true);
                container.setSkipAdVisible(View.VISIBLE);
                container.invalidate();
            } else {
                listener.setSkippable(false);
                container.setSkipAdVisible(View.INVISIBLE);
            }
        }

        if (type != AdType.SPLASH.getCode() && type != AdType.SCREEN_SAVER.getCode() && type != AdType.VIDEO_PRE.getCode() || !container.isSkipAvailable()) {
            container.setFocusable(false);
            container.clearFocus();
        } else {
            container.setFocusable(true);
            container.requestFocus();
        }
    }

    private void fadeElements(V container, float end) {
        if (container.getAdTextTv() != null) {
            container.getAdTextTv().animate().alpha(end).setDuration(1000);
        }
        if (container.getAppIconView() != null) {
            container.getAppIconView().animate().alpha(end).setDuration(1000);
        }
        ((AdImageStyle) container).getAdImageView().animate().alpha(end).setDuration(1000);
    }
}

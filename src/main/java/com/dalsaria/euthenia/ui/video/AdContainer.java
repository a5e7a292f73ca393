package com.dalsaria.euthenia.ui.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.ad.loader.AdLoaderImpl;
import com.dalsaria.euthenia.core.ad.exception.AdLimitException;
import com.dalsaria.euthenia.core.base.thread.scheduler.MainThread;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.thread.pool.AsyncCallback;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.dalsaria.euthenia.ui.ad.AdWidget;
import com.dalsaria.euthenia.ui.ad.AdWidgetFactory;
import com.dalsaria.euthenia.ui.ad.AdWidgetType;
import com.dalsaria.euthenia.ui.ad.widget.AdTextView;
import com.dalsaria.euthenia.ui.ad.widget.AppIconWidget;
import com.dalsaria.euthenia.ui.ad.widget.CountdownWidget;
import com.dalsaria.euthenia.ui.ad.widget.SkipWidget;

import java.util.EnumMap;
import java.util.Map;

/**
 * 开屏广告容器：加载广告，承载倒计时、跳过、角标等控件，并在主线程回调 {@link OnAdDisplayListener}
 */
public class AdContainer extends RelativeLayout implements IAdContainer {

    private final Map<AdWidgetType, AdWidget> widgets = new EnumMap<>(AdWidgetType.class);
    private final AdWidgetFactory widgetFactory = new AdWidgetFactory(this);
    private OnAdDisplayListener listener;

    public AdContainer(Context context) {
        super(context);
    }

    @Override
    public void setOnAdDisplayListener(OnAdDisplayListener listener) {
        this.listener = listener;
    }

    @Override
    public void open() {
        new AdLoaderImpl().loadAds(AdType.SPLASH, new AsyncCallback<AdPackageRecord>() {
            @Override
            public void onSuccess(AdPackageRecord ad) {
                // 本 SDK 没有带开屏广告的渲染器
                fail(new AdLimitException("no renderer for splash ad " + ad.getAdId()));
            }

            @Override
            public void onError(Throwable throwable) {
                fail(throwable);
            }
        });
    }

    private void fail(final Throwable throwable) {
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(AdContainer.this);
                }
                if (listener != null) {
                    listener.onFailed(throwable);
                }
            }
        });
    }

    private AdWidget widget(AdWidgetType type) {
        AdWidget widget = widgets.get(type);
        if (widget == null) {
            widget = widgetFactory.createWidget(type);
            widgets.put(type, widget);
        }
        return widget;
    }

    /**
     * 容器在屏幕上时才可跳过
     */
    public boolean isSkipAvailable() {
        return isShown();
    }

    public void setSkipAdVisible(int visibility) {
        ((SkipWidget) widget(AdWidgetType.SKIP)).setSkipVisible(visibility);
    }

    public void setTime(int seconds) {
        ((CountdownWidget) widget(AdWidgetType.COUNTDOWN)).updateProgress(seconds);
    }

    public View getAdTextTv() {
        return ((AdTextView) widget(AdWidgetType.AD_FONT)).getAdTextTv();
    }

    public View getAppIconView() {
        return ((AppIconWidget) widget(AdWidgetType.APP_ICON)).getAppIcon();
    }

    public void setAdTagHideEnable(boolean hide) {
        ((AdTextView) widget(AdWidgetType.AD_FONT)).setAdTagVisibility(!hide);
    }
}

package com.dalsaria.euthenia.ui.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.ad.display.view.ImageAdViewBinder;
import com.dalsaria.euthenia.ad.loader.AdLoaderImpl;
import com.dalsaria.euthenia.core.ad.display.view.AdViewCallback;
import com.dalsaria.euthenia.core.ad.render.presenter.AdRenderCallback;
import com.dalsaria.euthenia.core.ad.render.presenter.ImageAdPresenter;
import com.dalsaria.euthenia.core.ad.render.viewholder.ImageAdViewHolder;
import com.dalsaria.euthenia.core.base.thread.scheduler.MainThread;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.media.holder.ItemHolder;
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
import com.dalsaria.euthenia.ui.style.image.AdImageStyle;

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
                ImageAdPresenter presenter = new ImageAdPresenter();
                presenter.setListener(new AdRenderCallback<AdPackageRecord, ItemHolder<AdPackageRecord>>() {
                    @Override
                    public void onRender(ItemHolder<AdPackageRecord> model) {
                        show(model);
                    }

                    @Override
                    public void onRenderFailed(Throwable throwable) {
                        fail(throwable);
                    }
                });
                presenter.onAdReady(ad);
            }

            @Override
            public void onError(Throwable throwable) {
                fail(throwable);
            }
        });
    }

    /**
     * 铺上广告视图：图片视图持有者每秒倒计时、到点显示跳过，按键交给 binder，展示状态转给监听
     */
    private void show(ItemHolder<AdPackageRecord> model) {
        final ImageAdViewBinder binder = new ImageAdViewBinder();
        AdContainer view = binder.createView(getContext());
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.layoutWidgets(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        binder.setAdViewHolder(new ImageAdViewHolder<AdImageStyle, ItemHolder<AdPackageRecord>>());
        binder.setBindListener(new AdViewCallback<AdImageStyle, ItemHolder<AdPackageRecord>>() {
            @Override
            public void onDisplay(AdImageStyle view, ItemHolder<AdPackageRecord> model) {
                listener.onDisplaying();
            }

            @Override
            public void onError(Throwable throwable) {
                binder.detach(binder.getView());
                fail(throwable);
            }

            @Override
            public void onClick() {
                listener.onTriggered();
            }

            @Override
            public void onSkip() {
                binder.detach(binder.getView());
                listener.onSkipped();
                listener.onClosed();
            }

            @Override
            public void onFinish(String reason) {
                binder.detach(binder.getView());
                listener.onFinished();
            }
        });
        binder.attach(view, model);
    }

    /**
     * 按区域宽高摆放控件：右上角倒计时圆环，其下跳过提示，左上角“广告”角标
     */
    private void layoutWidgets(int w, int h) {
        int top = h * 3 / 50;
        int timerSize = h / 10;
        ((CountdownWidget) widget(AdWidgetType.COUNTDOWN)).setWidgetLayoutParams(at(w - timerSize - w * 3 / 100, top, timerSize, timerSize));
        AdTextView adText = (AdTextView) widget(AdWidgetType.AD_FONT);
        adText.setTextSize(h / 30);
        adText.setWidgetLayoutParams(at(w * 3 / 100, top, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        SkipWidget skip = (SkipWidget) widget(AdWidgetType.SKIP);
        skip.setTextSize(h / 30);
        LayoutParams[] skipParams = new LayoutParams[3];
        for (int i = 0; i < skipParams.length; i++) {
            skipParams[i] = at(0, top + timerSize + h / 50, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            skipParams[i].addRule(ALIGN_PARENT_RIGHT);
            skipParams[i].rightMargin = w * 3 / 100;
        }
        skip.layoutSkipViews(this, skipParams);
    }

    private static LayoutParams at(int x, int y, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        return params;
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

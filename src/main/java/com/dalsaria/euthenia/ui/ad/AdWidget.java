/*
 * Abstract base for ad overlay views placed on an AdContainer. The factory calls
 * attachToContainer, where subclasses build their child views and add them to the container.
 * setWidgetLayoutParams then positions those views, and release hides and drops them. Each
 * instance takes its application context from the DalsariaAdManager singleton, and subclasses may
 * publish their child views through the subElements map.
 */
package com.dalsaria.euthenia.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.ad.widget.SkipWidget;
import com.dalsaria.euthenia.ui.video.AdContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告控件定义
 */
public abstract class AdWidget extends RelativeLayout {

    protected static final String TAG = "a";

    protected AdContainer container;

    /**
     * Read when the instance is created, so the manager must already hold an application context
     * by then.
     */
    protected Context appContext = DalsariaAdManager.getInstance().getApplicationContext();

    /**
     * 保存 Widget 子元素
     */
    protected Map<SkipWidget.SkipPart, View> subElements = new HashMap<>();

    public AdWidget(Context context) {
        super(context);
    }

    public AdWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 释放
     */
    public abstract void release();

    /**
     * 挂载容器
     */
    protected void attachToContainer(AdContainer container) {
        this.container = container;
    }

    /**
     * 设置布局
     */
    public abstract void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams);

    public Map<SkipWidget.SkipPart, View> getSubElementsFromWidget() {
        return subElements;
    }
}

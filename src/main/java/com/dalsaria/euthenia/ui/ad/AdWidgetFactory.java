/*
 * Builds the ad widget for a type constant and attaches it to the container given at construction.
 * Every widget is created with the manager's application context, not with a caller's context.
 */
package com.dalsaria.euthenia.ui.ad;

import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.ad.widget.AdTextView;
import com.dalsaria.euthenia.ui.ad.widget.AppIconWidget;
import com.dalsaria.euthenia.ui.ad.widget.CountdownWidget;
import com.dalsaria.euthenia.ui.ad.widget.SkipWidget;
import com.dalsaria.euthenia.ui.ad.widget.SplashTipWidget;
import com.dalsaria.euthenia.ui.video.AdContainer;

public class AdWidgetFactory {

    private AdContainer container;

    public AdWidgetFactory() {
    }

    public AdWidgetFactory(AdContainer container) {
        this.container = container;
    }

    /**
     * 通过类型创建 Widget
     */
    public AdWidget createWidget(Enum adWidget) {
        AdWidget adWidgetInstance = null;

        Context applicationContext = DalsariaAdManager.getInstance().getApplicationContext();

        // Types are matched by identity against the AdWidgetType constants.
        if(adWidget == AdWidgetType.COUNTDOWN) {
            adWidgetInstance = new CountdownWidget(applicationContext);
        }else if(adWidget == AdWidgetType.APP_ICON){
            adWidgetInstance = new AppIconWidget(applicationContext);
        }else if(adWidget == AdWidgetType.SPLASH_TIP){
            adWidgetInstance = new SplashTipWidget(applicationContext);
        }else if(adWidget == AdWidgetType.AD_FONT){
            adWidgetInstance = new AdTextView(applicationContext);
        }
        else if (adWidget == AdWidgetType.SKIP) {
            adWidgetInstance = new SkipWidget(applicationContext);
        }

        // A type not matched above, including a constant of another enum, yields null and skips
        // attaching. The widgets shown add themselves to this container during attach, so it must
        // be non-null for creation to succeed.
        if (adWidgetInstance != null) {
            adWidgetInstance.attachToContainer(container);
        }
        return adWidgetInstance;
    }
}

package com.dalsaria.euthenia.ui.ad;

public enum AdWidgetType {
    COUNTDOWN,
    APP_ICON,
    SPLASH_TIP,
    AD_FONT,
    SKIP
}

package com.dalsaria.euthenia.manager;

/**
 * 广告展示状态回调，在主线程调用
 */
public interface OnAdDisplayListener {
    void onClosed();

    void onDisplaying();

    /**
     * 没有可展示的广告或展示出错
     */
    void onFailed(Throwable throwable);

    void onFinished();

    void onSkipped();

    void onTerminated();

    void onTriggered();
}

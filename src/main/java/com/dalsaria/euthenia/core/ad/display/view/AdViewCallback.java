package com.dalsaria.euthenia.core.ad.display.view;

public interface AdViewCallback<V, M> {
    void onDisplay(V view, M model);

    void onError(Throwable throwable);

    void onClick();

    void onSkip();

    void onFinish(String reason);
}

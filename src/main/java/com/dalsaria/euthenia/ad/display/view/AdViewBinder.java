/*
 * Binds an ad model to a view and handles remote keys for it. attach stores the holder and runs
 * bindView. bindView keeps only a weak reference to the view, lets the subclass's onBind fill it,
 * installs this object as the key listener, then notifies the AdViewCallback and the AdViewHolder.
 * Any throwable on that path, including the AdLimitException from a rejected onBind, is reported
 * through callback.onError and not rethrown. detach resets the AdViewHolder before calling the
 * subclass's onDetach.
 */
package com.dalsaria.euthenia.ad.display.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.euthenia.core.ad.render.viewholder.AdViewHolder;
import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.core.ad.exception.AdLimitException;
import com.dalsaria.euthenia.core.ad.display.view.AdViewCallback;
import com.dalsaria.euthenia.media.holder.ItemHolder;
import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.ui.style.h5.H5Launcher;
import com.dalsaria.euthenia.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 广告展示类型抽象
 */
public abstract class AdViewBinder<V extends View, M extends ItemHolder<AdPackageRecord>> implements View.OnKeyListener {

    protected static final String TAG = "a";

    protected ItemHolder presenter;

    /**
     * 生成 目标视图
     *
     * @param context 应用上下文
     * @return 视图
     */
    public abstract V createView(Context context);

    private WeakReference<V> viewRef;

    protected AdViewCallback<V, M> callback;

    private boolean skippable;

    private AdViewHolder<V, M> bindListener;

    private void bindView(V view, M model) {
        viewRef = new WeakReference<V>(view);

        // Stops before the key listener and callbacks are set up, so a rejected model never
        // receives keys or display callbacks.
        if (!onBind(view, model)) {
            throw new AdLimitException("Target bind error.");
        }

        //键盘监听
        view.setOnKeyListener(this);

        // 展示数据回调
        if (callback != null) {
            callback.onDisplay(view, model);
        }

        //生成图片展示结果回调
        if (bindListener != null) {
            bindListener.bind(this, model, viewRef);
        }
    }

    public AdViewCallback<V, M> getCallback() {
        return callback;
    }

    public final void detach(View view) {
        if (bindListener != null) {
            bindListener.reset();
        }

        onDetach((V) view);
    }

    public final void attach(View view, ItemHolder<AdPackageRecord> dataitem) {
        try {
            presenter = dataitem;
            bindView((V) view,(M) dataitem);
        } catch (Throwable t) {
            //报错回调
            if (callback != null) {
                callback.onError(t);
            }
        }
    }

    public abstract void onDetach(V view);

    protected abstract boolean onBind(V targetView, M model);

    /**
     * Despite its name, this sets callback, which onKey, onDisplay and onError use; the
     * AdViewHolder is set through setAdViewHolder.
     */
    public void setBindListener(AdViewCallback bindListener) {
        this.callback = bindListener;
    }

    public void setAdViewHolder(AdViewHolder<V, M> holder) {
        this.bindListener = holder;
    }

    /**
     * 是否跳过
     *
     * @param skippable true 可以   false 不可以
     */
    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    /**
     * Null before the first attach, and also after the view has been garbage collected, since only
     * a weak reference is kept.
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }


    /**
     * 监听键盘事件
     *
     * @param v       控件
     * @param keyCode 键值
     * @param event   事件
     * @return 返回值
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Without a callback no key is consumed, even for a splash ad.
        if (callback == null) {
            return false;
        }

        // attach sets presenter before the key listener is installed, so key events only arrive
        // once it is non-null. A null ad position would throw when it is unboxed for the
        // comparisons below.
        AdDisplayRecord record = presenter.getItem().getDisplayRecord();

        Integer type = record.getAdPosition();

        // 开屏广告 确认键 打开h5地址
        if ((KeyEvent.KEYCODE_DPAD_CENTER == keyCode || KeyEvent.KEYCODE_ENTER == keyCode)
                && event.getAction() != KeyEvent.ACTION_UP
                && type == AdType.SPLASH.getCode()) {
            // Confirm on a splash ad is consumed even when jumping is off or there is no URL. The
            // click is reported first, and the page opens 500 ms later on the looper of the thread
            // that created the Handler, which is the thread delivering key events.
            if (record.isJumpEnabled(false) && !TextUtils.isEmpty(record.getUrl())) {
                final String url = StringUtils.formatUrl(record.getUrl());
                callback.onClick();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        H5Launcher.getInstance().getOpener().open(url);
                    }
                }, 500);
            }

            return true;
        }

        // 跳过
        else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode
                || type == AdType.SCREEN_SAVER.getCode()) {

            // On a screen saver ad, any key action other than key-up triggers skip. Otherwise
            // right skips only when skippable is set and seconds minus skip time is at least the
            // holder's position; for example, 15 - 5 = 10 passes for positions up to 10.
            if (event.getAction() != KeyEvent.ACTION_UP
                    && ((skippable && record.getSeconds(0) - record.getSkipTime(100) >= presenter.getPosition())
                    || type == AdType.SCREEN_SAVER.getCode())) {
                callback.onSkip();
            }

            return true;
        }

        // 开屏广告 拦截其他按键
        else if (type == AdType.SPLASH.getCode()) {
            // Returning true consumes every remaining key while a splash ad is bound.
            return true;
        }

        return false;
    }
}

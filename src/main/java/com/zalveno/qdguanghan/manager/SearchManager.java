/*
 * Fetches category data with one CategoryRequest at a time and caches the latest result. start
 * cancels any running request, marks loading, and sends a new request whose replies return to this
 * object through a ProtocolRequester. Each reply clears the loading flag, a successful
 * CategoryRequest stores its data, and every callback is forwarded to the listener. stop cancels
 * both the request and the requester and drops the shared instance, so the next getInstance builds
 * a new manager.
 */
package com.zalveno.qdguanghan.manager;

import android.content.Context;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.CategoryData;
import com.zalveno.appbase.protocol.api.request.CategoryRequest;
import com.zalveno.qdguanghan.AppConfig;

public class SearchManager implements ProtocolCallback {

    private CategoryRequest task;
    private boolean loading = false;
    private boolean paused = false;
    private Context context;
    private ProtocolCallback listener;
    private ProtocolRequester callback;
    private CategoryData searchResult;

    public SearchManager(Context context) {
        this.context = context;
        callback = new ProtocolRequester(this);
    }

    /**
     * The context is used only when the instance is first created. Later calls return the existing
     * manager whatever context they pass.
     */
    public static SearchManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchManager(context);
        }

        return instance;
    }

    private static SearchManager instance;

    /**
     * Clearing loading here means a cancelled request no longer reports as in progress.
     */
    private void cancelTask() {
        loading = false;

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void setListener(ProtocolCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        // Other result types are still forwarded to the listener but leave loading and the cached
        // result unchanged.
        if (result instanceof CategoryRequest) {
            loading = false;
            CategoryData resultS = ((CategoryRequest) result).getData();
            searchResult = resultS;
        }

        if (listener != null) {
            listener.onProtocolSucceed(result);
        }

    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isLoading() {
        return loading;
    }

    public void start() {
        cancelTask();

        loading = true;

        task = new CategoryRequest(context, AppConfig.getInstance()).setType("0").setMode("1");
        task.execute(callback);
    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        loading = false;

        if (listener != null) {
            listener.onProtocolFailed(result);
        }

    }

    public CategoryData getResult() {
        return searchResult;
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        loading = false;

        if (listener != null) {
            listener.onHttpFailed(result);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void stop() {
        cancelTask();

        callback.cancel();
        paused = false;

        instance = null;
    }
}

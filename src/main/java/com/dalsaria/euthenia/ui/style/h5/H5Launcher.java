package com.dalsaria.euthenia.ui.style.h5;

import android.content.Intent;
import android.net.Uri;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 打开广告落地页
 */
public final class H5Launcher {

    private static final H5Launcher INSTANCE = new H5Launcher();

    private final Opener opener = new Opener() {
        @Override
        public void open(String url) {
            try {
                DalsariaAdManager.getInstance().getApplicationContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Throwable t) {
                Logger.logError("H5Launcher", t);
            }
        }
    };

    private H5Launcher() {
    }

    public static H5Launcher getInstance() {
        return INSTANCE;
    }

    public Opener getOpener() {
        return opener;
    }

    public interface Opener {
        void open(String url);
    }
}

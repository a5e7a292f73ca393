package com.zalveno.player;

import android.view.KeyEvent;
import android.view.View;

/**
 * Interface that represents an entity that can be overlaid over the player video view.
 */
public interface PlayerOverlay {
    View createView(PlayerControl control, Object tag);

    int getMaskType();

    /**
     * Also a PlayerListener, so an overlay gets playback events as well as keys.
     */
    interface OverlayKeyListener extends PlayerListener {
        void show();

        void hide();

        boolean onOverlayKeyDown(KeyEvent event);

        boolean onOverlayKeyUp(KeyEvent event);

        boolean isVisible();
    }

    //定义不同的过滤情况
    void addMask(int... masks);

    void removeMask(int... masks);
}

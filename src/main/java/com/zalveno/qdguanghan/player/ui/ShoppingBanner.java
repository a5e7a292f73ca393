/*
 * Top overlay that shows a product's banner text as a flipping line, along with an image whose
 * visibility is set from outside. When playback stops while content is set, the banner adds itself
 * to the mask one second later. On player reset it removes itself in a posted task. show() needs
 * content to be set and hides the container when the trimmed text is empty. hide() and destroy()
 * stop the flipping.
 */
package com.zalveno.qdguanghan.player.ui;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.qdguanghan.player.ui.widget.TextFlipView;
import com.zalveno.tvui.widget.MaskLayout;

public class ShoppingBanner extends PlayMaskChild {

    private FrameLayout container;
    private TextFlipView flipView;
    private ImageView imageView;
    private ProductInfo content;

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean isplaying) {
        super.onPlayingChanged(mp, isplaying);
        // The content and playing state are checked when the task is posted, not when it runs a
        // second later.
        if (!isplaying && content != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPlayMask().addMask(getId());

                }
            }, 1000);
        }
    }

    protected ShoppingBanner() {
        super(null);
    }


    @Override
    public boolean isVisible() {
        // Reports itself as not visible; this class adds itself to the mask directly.
        return false;
    }

    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        return false;
    }

    @Override
    public void show() {
        String text = content.getBannerText();
        if(TextUtils.isEmpty(text.trim())) {
            container.setVisibility(GONE);
            return;
        }
        container.setVisibility(VISIBLE);
        flipView.setText(text);
        flipView.startFlipping(-1, null);
    }

    public void setImageVisible(boolean visible) {
        // Has no effect until imageView is set.
        if(imageView != null) {
            imageView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        return false;
    }

    @Override
    public void hide() {
        flipView.stop();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp) {
        super.onVideoSizeChanged(mp);
    }

    @Override
    public void destroy() {
        super.destroy();
        if(flipView != null) {
            flipView.stop();
        }
    }

    @Override
    public int getMaskGravity() {
        return Gravity.TOP;
    }

    @Override
    public void onPlayerReset() {
        super.onPlayerReset();
        // The removal is posted so that it runs after the reset handling now in progress.
        this.post(new Runnable() {
            @Override
            public void run() {
                getPlayMask().removeMask(getId());
            }
        });
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.DOWN;
    }

    public void setContent(ProductInfo content) {
        // A null argument keeps the previous content.
        if(content == null) return;

        this.content = content;
    }
}

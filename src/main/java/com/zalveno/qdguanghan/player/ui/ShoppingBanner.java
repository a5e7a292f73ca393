package com.zalveno.qdguanghan.player.ui;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalveno.appbase.data.model.content.product.ProductInfo;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.qdguanghan.player.ui.widget.TextFlipView;
import com.zalveno.tvui.widget.anim.MaskDirection;

public class ShoppingBanner extends PlayMaskChild {

    private FrameLayout container;
    private TextFlipView flipView;
    private ImageView imageView;
    private ProductInfo content;

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean isplaying) {
        super.onPlayingChanged(mp, isplaying);
        if (!isplaying && content != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPlayMask().showMask(getId());

                }
            }, 1000);
        }
    }

    protected ShoppingBanner() {
        super(null);
    }


    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean onShowKey(KeyEvent event) {
        return false;
    }

    @Override
    public void onShow() {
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
        if(imageView != null) {
            imageView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onMaskKey(KeyEvent event) {
        return false;
    }

    @Override
    public void onHide() {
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
        this.post(new Runnable() {
            @Override
            public void run() {
                getPlayMask().hideMask(getId());
            }
        });
    }

    @Override
    public MaskDirection getMaskAnimDirection() {
        return MaskDirection.DOWN;
    }

    public void setContent(ProductInfo content) {
        if(content == null) return;

        this.content = content;
    }
}

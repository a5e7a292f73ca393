/*
 * Shows an image ad as a bottom overlay during live playback, inside the player's mask. The
 * constructor inflates the layout and immediately starts an ad request whose callback loads the
 * returned poster into the image view with Glide. init() cancels any pending auto-hide and, after
 * a short delay, asks the mask to add this view. show() schedules the mask's removal of this view,
 * and hide() cancels that removal. A player reset also removes the view from the mask.
 */
package com.zalveno.qdguanghan.player.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.data.AdsData;
import com.zalveno.appbase.protocol.api.request.AdsRequest;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.tvui.widget.MaskLayout;
import com.jyg.shop.R;

/**
 * 直播视频底部广告视图
 */
public class PlayLiveAdView extends PlayMaskChild {

    /**
     * Filled only by the ad request callback; until then it shows whatever the inflated layout
     * gives it.
     */
    private ImageView adImage;

    public PlayLiveAdView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_play_live_ad_view, this);
        setFocusable(false);
        setFocusableInTouchMode(false);
        // adRequest is a field initializer, so it is already built when this runs, because field
        // initializers run before the constructor body. The request starts as soon as the view is
        // constructed, and its result arrives through the callback in adRequest.
        new AdsRequest(getContext(), AppConfig.getInstance()).execute(adRequest);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT));
        adImage = (ImageView) findViewById(R.id.play_live_ad_image_view);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onPlayingChanged(MediaPlayer player, boolean playing) {
        super.onPlayingChanged(player, playing);
    }

    /**
     * Always reports not visible, so this overlay is not counted as a visible mask child.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {

        return false;
    }

    /**
     * Posted by show() and cancelled by hide() and init(). When it runs, the mask removes this
     * view by its id.
     */
    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            getPlayMask().removeMask(PlayLiveAdView.this.getId());
        }
    };

    /**
     * The delay is 90 * 1000 = 90000 ms. hide() and init() cancel it, so it only fires if neither
     * runs in that window.
     */
    @Override
    public void show() {
        //显示90s之后隐藏
        postDelayed(autoHideTask, 90 * 1000);
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {

        return false;
    }

    @Override
    public void hide() {
        // Cancelling the pending task stops a view that is already hidden from removing its mask
        // entry again later.
        removeCallbacks(autoHideTask);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player) {
        super.onVideoSizeChanged(player);
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.UP;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    public void init() {
        // Clears any auto-hide still pending from an earlier show, so it cannot close the overlay
        // shortly after it reappears.
        removeCallbacks(autoHideTask);
        postDelayed(showMaskTask, 500);
    }

    private Runnable showMaskTask = new Runnable() {
        @Override
        public void run() {
            // Adds the mask only when the view is not already visible, so calling init() again
            // does not add it twice.
            if (getVisibility() != VISIBLE) {
                getPlayMask().addMask(PlayLiveAdView.this.getId());
            }
        }
    };

    @Override
    public void onPlayerReset() {
        super.onPlayerReset();
        // Posted rather than run directly, so the removal happens on a later pass of the UI
        // thread's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                getPlayMask().removeMask(PlayLiveAdView.this.getId());
            }
        });
    }

    private ProtocolRequester adRequest = new ProtocolRequester(new ProtocolCallback() {
        @Override
        public void onProtocolSucceed(ProtocolResult result) {
            Log.d("DBG", "PlayLiveADView() onProtocolSucceed()...");
            AdsData content = (AdsData) result.getData();
            if (content != null) {
                // The ad is looked up under the fixed key "57". A missing content object, ad or
                // image URL leaves the image unchanged.
                AdsData.Ad ad = content.getAd("57");
                Log.d("DBG", "PlayLiveADView() onProtocolSucceed() content: " + ad);
                if (ad != null) {
                    String posterUrl = ad.getImageUrl();
                    // Glide refuses to start a load for a destroyed Activity, so the load is
                    // skipped once the host is finishing or destroyed.
                    if (!TextUtils.isEmpty(posterUrl) && isHostAlive()) {
                        Glide.with(getContext()).load(posterUrl).into(adImage);
                    }
                }
            }
        }

        @Override
        public void onProtocolFailed(ProtocolResult result) {
            Log.d("DBG", "PlayLiveADView() onProtocolFailed()...");
        }

        @Override
        public void onHttpFailed(ProtocolResult result) {
            Log.d("DBG", "PlayLiveADView() onHttpFailed()...");
        }
    });

    private boolean isHostAlive() {
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            if (activity.isFinishing()) {
                return false;
            }
            // Activity.isDestroyed() exists only from API 17 (JELLY_BEAN_MR1). On older versions
            // only isFinishing() is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
        }
        // A context that is not an Activity is treated as alive.
        return true;
    }
}

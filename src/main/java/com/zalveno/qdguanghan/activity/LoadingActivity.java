/*
 * Runs the start-up screen: it chains network requests, picks an image or video ad from the ad
 * config, and finally opens MainActivity2 and finishes. Each request answers through
 * onProtocolSucceed, which starts the next one: start, then channel, then config and ad config. On
 * CHANNEL_ZNDS a splash ad container opens first, and waitingForAd, pageConfig and requestFailed
 * hold back ad-config results and failures until that splash fails; showLogoScreen then replays
 * them. Leaving goes through handler message 1, which scheduleExit posts, and it is skipped while
 * paused. Message 2 carries a downloaded ad bitmap to the UI thread.
 */
package com.zalveno.qdguanghan.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.net.RetryPolicy;
import com.zalveno.appbase.protocol.api.model.AdConfigData;
import com.zalveno.appbase.protocol.api.model.AdVideoData;
import com.zalveno.appbase.protocol.api.model.ChannelData;
import com.zalveno.appbase.model.protocol.result.ConfigResult;
import com.zalveno.appbase.protocol.api.model.StartData;
import com.zalveno.appbase.protocol.api.request.AdConfigProtocol;
import com.zalveno.appbase.protocol.api.request.AdVideoProtocol;
import com.zalveno.appbase.protocol.api.request.ChannelProtocol;
import com.zalveno.appbase.protocol.api.request.ConfigProtocol;
import com.zalveno.appbase.protocol.api.request.StartProtocol;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.cocos.CocosImageCache;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.Channel;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.zalveno.qdguanghan.manager.SearchManager;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.CustomVideoView;
import com.zalveno.tools.SpecialKeyListener;
import com.jyg.shop.R;

import java.io.File;

public class LoadingActivity extends BaseActivity implements ProtocolCallback {

    private ImageView circleImage;
    private RelativeLayout startLayout;
    private FrameLayout logoLayout;
    private CustomVideoView videoView;
    private ImageView adImage;
    private View defaultLogoLayout;
    private ObjectAnimator rotateAnimator;

    /**
     * Every request on this screen is sent through this requester, which is built with this
     * activity as its callback.
     */
    private ProtocolRequester appManager;
    private StartProtocol startProtocol;

    private SpecialKeyListener exitController;

    private boolean paused = false;
    private boolean exitRequested = false;
    // true while the Dalsaria splash ad may still be on screen; image ads wait until it is done
    private boolean waitingForAd = true;
    // set when a request failed while the Dalsaria splash ad was still on screen
    private boolean requestFailed = false;

    /**
     * imageAd and videoAd hold the last ad of each type met by the ad scan; pageConfig keeps the
     * ZNDS ad config until showLogoScreen can act on it.
     */
    private AdConfigData.Ad imageAd;
    private AdConfigData.Ad videoAd;
    private AdConfigData pageConfig;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!paused) {
                        goToMainActivity();
                        finish();
                    }
                    break;
                case 2:
                    adImage.setVisibility(View.VISIBLE);
                    adImage.setImageBitmap((Bitmap) msg.obj);
                    break;
            }
        }
    };

    private void scheduleExit(long delayTime) {
        // Each call queues another message 1 and leaves earlier ones queued; onDestroy, or onStop
        // after a Home press, removes them.
        handler.sendEmptyMessageDelayed(1, delayTime);
    }

    private void playVideo(final String url) {
        videoView.setVideoURI(Uri.parse(url));
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Logger.info("TAG", "ontest:" + "onCompletion ");
                // Dropping any queued message 1 first keeps a delayed exit from starting the main
                // screen a second time after the video has done so.
                handler.removeMessages(1);
                goToMainActivity();
                finish();
            }
        });
        videoView.start();
    }

    private void showImage(final String url) {
        startLayout.setVisibility(View.INVISIBLE);
        // On ZNDS, while the splash may still be showing, the image is not downloaded, but the
        // 2000 ms exit is still scheduled.
        if (AppConfig.getInstance().getChannel() != Channel.CHANNEL_ZNDS || !waitingForAd) {
            new Thread(new ImageLoadTask(url)).start();
        }
        scheduleExit(2000);
    }

    private void showLogoScreen() {
        logoLayout.setVisibility(View.VISIBLE);
        defaultLogoLayout.setVisibility(View.GONE);
        // Once this is cleared, later ad-config results go straight to handleAdConfig. The checks
        // below replay an ad config or a failure that arrived while the splash was up. If neither
        // has arrived, nothing more happens here until a result comes in.
        waitingForAd = false;
        if (pageConfig != null) {
            handleAdConfig();
        } else if (requestFailed) {
            showLogoAndWait();
        }
    }

    private void handleRequestFailed() {
        // Only ZNDS with the splash still possibly on screen defers the failure. Every other case
        // shows the spinner, schedules the exit and starts the preload at once.
        if (AppConfig.getInstance().getChannel() == Channel.CHANNEL_ZNDS && waitingForAd) {
            requestFailed = true;
            return;
        }
        showLogoAndWait();
    }

    private void goToMainActivity() {
        startActivity(new Intent(this, MainActivity2.class));

    }

    private void initViews() {
        circleImage = (ImageView) findViewById(R.id.ig_circle);
        startLayout = (RelativeLayout) findViewById(R.id.rl_start);
        logoLayout = (FrameLayout) findViewById(R.id.fl_defaultLogo);
        videoView = (CustomVideoView) findViewById(R.id.mvideoview);

        adImage = (ImageView) findViewById(R.id.iv_ad);
        defaultLogoLayout = findViewById(R.id.ll_defaultLogo);
        // These channels hide the default logo block; every other channel keeps it as the layout
        // sets it.
        switch (AppConfig.getInstance().getChannel()) {
            case CHANNEL_SKYWORTH:
            case CHANNEL_TOGIC:
            case CHANNEL_GGXDS:
            case CHANNEL_BFGW:
            case CHANNEL_EJQ:
            case CHANNEL_JYG:
                defaultLogoLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void initExitController() {
        exitController = new SpecialKeyListener(this);
        exitController.setSystemKeyCallback(new SpecialKeyListener.SystemKeyCallback() {

            @Override
            public void onHomeKey() {
                // The flag makes onStop drop the queued exit and image messages, so the main
                // screen is not opened after the user has left with Home.
                exitRequested = true;
                finish();
            }

            @Override
            public void onRecentAppsKey() {

            }
        });
    }

    private void cancelRotation() {
        if (null != rotateAnimator) {
            rotateAnimator.cancel();
            // Clearing both the target and the field lets showLogoAndWait start a new rotation
            // later, because it tests rotateAnimator for null.
            rotateAnimator.setTarget(null);
            rotateAnimator = null;
        }
    }

    private void startRotation() {
        // One full counter-clockwise turn every 1100 ms, repeated until cancelRotation stops it.
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation", 0f, -360f);
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(circleImage, pvhRotation).setDuration(1100L);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimator.setInterpolator(linearInterpolator);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
        logoLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.VISIBLE);
    }

    private void showLogoAndWait() {
        // On channels other than ZNDS the spinner is already running from onCreate, so a second
        // animator is not started.
        if (rotateAnimator == null) {
            startRotation();
        }
        // ZNDS hides the logo layout again right after startRotation has made it visible.
        if (AppConfig.getInstance().getChannel() == Channel.CHANNEL_ZNDS) {
            logoLayout.setVisibility(View.INVISIBLE);
        }
        scheduleExit(2000);
        preloadData();
    }

    private void handleAdConfig() {

        //如果数据未下载下来，此方法不操作
        if (pageConfig == null)
            return;
        // type "55" is an image ad, type "56" a video ad
        for (AdConfigData.Ad ad : pageConfig.getAds()) {
            // Ads are checked in list order and the first usable one wins. An image ad with a null
            // or empty URL is skipped and the scan goes on. A video ad always stops the scan and
            // requests the video details, whose answer arrives in onProtocolSucceed.
            if ("55".equals(ad.getType())) {
                imageAd = ad;
                if (imageAd.getImageUrl() != null && !imageAd.getImageUrl().equals("")) {
                    showImage(imageAd.getImageUrl());
                    return;
                }
            }
            if ("56".equals(ad.getType())) {
                videoAd = ad;
                String videoId = videoAd.getVideoId();
                AdVideoProtocol mAdProtocol = new AdVideoProtocol(getBaseContext(), AppConfig.getInstance());
                mAdProtocol.setVideoId(videoId).execute(appManager);
                return;

            }
        }
        // Reached only when no usable ad was found, which includes an empty ad list.
        showLogoAndWait();

    }

    private void preloadData() {
        SearchManager sm = SearchManager.getInstance(getApplicationContext());
        sm.start();
    }

    private void requestConfig() {
        ConfigProtocol pb = new ConfigProtocol(getBaseContext(), AppConfig.getInstance());
        pb.execute(appManager);
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        Logger.debug("LoadingActivity", "onProtocolSucceed..." + result.getClass().getSimpleName());
        // Each success starts the next request on the same appManager. The failure callbacks start
        // nothing further, so a failed step ends the chain there.
        if (result instanceof StartProtocol) {
            // A marker is stored under the StartData class name before the channel request is
            // sent.
            ObjectStore.getInstance().put(StartData.class.getName(), "1");
            ChannelProtocol channelProtocol = new ChannelProtocol(getBaseContext(), AppConfig.getInstance());
            channelProtocol.execute(appManager);
        } else if (result instanceof ChannelProtocol) {
            ObjectStore.getInstance().put(ChannelData.class.getName(), "1");
            // The config and ad-config requests are both started here, one after the other.
            requestConfig();

            AdConfigProtocol pc = new AdConfigProtocol(getBaseContext(), AppConfig.getInstance());
            pc.execute(appManager);
        } else if (result instanceof AdVideoProtocol) {
            AdVideoData ad = (AdVideoData) result.getData();
            // The video plays and the preload starts, but no exit is scheduled; leaving depends on
            // the completion listener set in playVideo.
            playVideo(ad.getVideo().getUrl());
            preloadData();
        } else if (result instanceof AdConfigProtocol) {
            ObjectStore.getInstance().put(AdConfigData.class.getName(), result.getData());
            AdConfigData config = (AdConfigData) result.getData();
            // Channels other than ZNDS act on the ad config at once with the same scan as
            // handleAdConfig. ZNDS stores it in pageConfig and acts only when waitingForAd is
            // already false, or later from showLogoScreen.
            if (AppConfig.getInstance().getChannel() != Channel.CHANNEL_ZNDS) {
                for (AdConfigData.Ad ad : config.getAds()) {
                    if ("55".equals(ad.getType())) {
                        imageAd = ad;
                        if (imageAd.getImageUrl() != null && !imageAd.getImageUrl().equals("")) {
                            showImage(imageAd.getImageUrl());
                            return;
                        }
                    }

                    if ("56".equals(ad.getType())) {
                        videoAd = ad;
                        String videoId = videoAd.getVideoId();
                        AdVideoProtocol mAdProtocol = new AdVideoProtocol(getBaseContext(), AppConfig.getInstance());
                        mAdProtocol.setVideoId(videoId).execute(appManager);
                        return;
                    }
                }
                showLogoAndWait();
            } else {
                pageConfig = config;
                if (!waitingForAd) {
                    handleAdConfig();
                }
            }
        } else if (result instanceof ConfigProtocol) {
            // The config result is stored under the ConfigResult class name before the preload
            // starts.
            ObjectStore.getInstance().put(ConfigResult.class.getName(), result.getData());
            preloadData();
        }
    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        Logger.info("LoadingActivity", "onProtocolFailed");
        handleRequestFailed();
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        Logger.info("LoadingActivity", "onHttpFailed");
        // On top of handleRequestFailed, a network failure also pauses the search manager and
        // shows a timeout toast, even when the failure itself is deferred for ZNDS.
        handleRequestFailed();
        SearchManager sm = SearchManager.getInstance(getApplicationContext());
        sm.setPaused(true);
        Toast.makeText(this, R.string.network_timeout_tips, Toast.LENGTH_LONG).show();
    }

    @Override
    protected String getPageName() {
        return "LoadingActivity";
    }

    void setupLifecycleHelper() {
        // An exception while creating or opening the container falls back to showLogoScreen, the
        // same as onFailed. onClosed and onFinished open the main screen directly and skip the
        // ad-config path.
        try {
            IAdContainer container = DalsariaAdManager.getInstance().createSplashAdContainer(this);
            container.setOnAdDisplayListener(new OnAdDisplayListener() {
                @Override
                public void onClosed() {
                    Logger.debug("LoadingActivity_DalsaRia", "onClosed");
                    goToMainActivity();
                    finish();
                }

                @Override
                public void onDisplaying() {
                    Logger.debug("LoadingActivity_DalsaRia", "onDisplaying");
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Logger.debug("LoadingActivity_DalsaRia", throwable.getMessage());
                    showLogoScreen();
                }

                @Override
                public void onFinished() {
                    Logger.debug("LoadingActivity_DalsaRia", "onFinished");
                    goToMainActivity();
                    finish();
                }

                @Override
                public void onSkipped() {
                    Logger.debug("LoadingActivity_DalsaRia", "onSkipped");
                }

                @Override
                public void onTerminated() {
                }

                @Override
                public void onTriggered() {
                    Logger.debug("LoadingActivity_DalsaRia", "onTriggered");
                }
            });
            container.open();
        } catch (Exception e) {
            e.printStackTrace();
            showLogoScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("LoadingActivity", "Activity:LoadonCreate");
        setContentView(R.layout.activity_loading);
        initExitController();
        initViews();
        // Only ZNDS opens the splash ad; every other channel starts the spinner immediately.
        switch (AppConfig.getInstance().getChannel()) {
            case CHANNEL_ZNDS:
                setupLifecycleHelper();
                break;
            default:
                startRotation();
                break;
        }

        // The requests are built here but not sent; onResume sends the start request.
        startProtocol = new StartProtocol(getBaseContext(), AppConfig.getInstance());
        appManager = new ProtocolRequester(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("LoadingActivity", "onDestroy...");
        // Removing both messages keeps a delayed exit or a late bitmap from reaching this finished
        // activity, and the requester's pending work is cancelled.
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (null != startProtocol) {
            startProtocol.cancel();
            startProtocol = null;
        }
        appManager.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        exitController.start();
        super.onResume();
        paused = false;
        // The start request is sent on every resume while startProtocol is set, so coming back to
        // this screen sends it again. CHANNEL_SHARP gets its own retry policy before each send.
        if (null != startProtocol) {
            if (AppConfig.getInstance().getChannel() == Channel.CHANNEL_SHARP) {
                startProtocol.setRetryPolicy(new RetryPolicy(5000, 2, 0.0F));
            }
            startProtocol.execute(appManager);
        }
    }

    @Override
    protected void onStop() {
        exitController.stop();
        super.onStop();
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        cancelRotation();
        // Only a Home press clears the queued messages here. After any other stop they stay
        // queued, and message 1 is then ignored while paused.
        if (exitRequested) {
            handler.removeMessages(2);
            handler.removeMessages(1);
        }
    }

    private class ImageLoadTask implements Runnable {

        private final String url;

        public ImageLoadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                // This runs on a worker thread because get() blocks until Glide has downloaded the
                // file; Integer.MIN_VALUE for both sizes asks for the original size.
                File file = (File) Glide.with(getApplicationContext())
                        .download(url)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                // If the activity paused during the download, the file is neither decoded nor
                // shown. Any failure is only printed.
                if (!paused) {
                    Bitmap bm = CocosImageCache.getInstance().readFileToBitmap(file.getAbsolutePath());
                    Message msg = handler.obtainMessage(2);
                    msg.obj = bm;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

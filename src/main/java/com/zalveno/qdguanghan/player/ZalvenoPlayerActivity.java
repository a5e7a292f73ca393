/*
 * Full-screen video playback screen built on PlayActivityBase that ties player events, dialogs and
 * episode continuation together. When the base class calls isLive for non-live content, it either
 * shows the replay/exit dialog or fetches the sale detail for the content id in the "playInfo"
 * extra and plays the next episode from that list, tracking its place in the static autoPlayIndex.
 * The back key, pausing, errors and network loss each lead to an AdDialog or NetworkDialog, and no
 * new one opens while any of the four kept dialogs is showing. Leaving playback goes through
 * unregisterNetworkReceiver, which here releases the player and which subclasses override.
 */
package com.zalveno.qdguanghan.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.app.AppManager;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.data.SaleDetailData;
import com.zalveno.appbase.protocol.api.request.GetSaleDetail;
import com.zalveno.appbase.utils.NetworkUtils;
import com.zalveno.player.MediaSource;
import com.zalveno.player.NullPlayObserver;
import com.zalveno.player.PlayActivityBase;
import com.zalveno.player.PlayMaskBase;
import com.zalveno.player.PlayMaskLayout;
import com.zalveno.player.PlayerError;
import com.zalveno.player.PlayerListener;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.Channel;
import com.zalveno.qdguanghan.manager.Loadable;
import com.zalveno.qdguanghan.player.provider.VodPlayInfo;
import com.zalveno.tools.SpecialKeyListener;
import com.zalveno.utils.BylReport;
import com.zalveno.utils.TongJi;
import com.zalveno.widget.NetworkDialog;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.wellenia.ui.AdDialog;
import net.wellenia.ui.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalvenoPlayerActivity extends PlayActivityBase {

    /**
     * Action run from the error dialog's reload button, and only when showError was given
     * retryable true.
     */
    interface Retry {
        void onRetry();
    }

    /**
     * Mask view created on the first createController call and returned again on later calls.
     */
    private PlayMaskView playerController = null;

    private NetworkDialog networkErrorDialog = null;
    private AdDialog exitDialog = null;

    private AdDialog pauseDialog = null;

    private AdDialog errorDialog = null;

    /**
     * Key listener built in onCreate, started in onResume and stopped in onStop, so it must exist
     * before the first onResume.
     */
    private SpecialKeyListener tongJiTracker;

    /**
     * Start of the current visible period, reset on resume and on a new intent; onStop reports the
     * span from this time to now.
     */
    private Date lastResumeTime = null;

    /**
     * Observer added in setupController and removed in releaseController. It reports a playVideo
     * event through TongJi once a source is prepared, and closes the pause dialog when the video
     * size changes or playback stops.
     */
    private PlayerListener playerListener = new NullPlayObserver(){

        @Override
        public void onPrepared(MediaPlayer mp) {
            super.onPrepared(mp);
            if (null != getPlayer()) {
                MediaSource mediaSource = getPlayer().getMediaSource();
                if (null != mediaSource) {
                    TongJi.onEvent(ZalvenoPlayerActivity.this, "playVideo",
                            mediaSource.getSubtitle(), mediaSource.getId());
                }
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp) {
            super.onVideoSizeChanged(mp);
            dismissPauseDialog();
        }

        @Override
        public void onPlaybackStop(MediaPlayer mp) {
            super.onPlaybackStop(mp);
            dismissPauseDialog();
        }

        @Override
        public void onPlayerReset() {
            super.onPlayerReset();
            if (null != getPlayer()) {
                getPlayer().getMediaSource();
            }
        }
    };

    /**
     * Index of the episode last started from saleDetail, where -1 means none yet. Being static, it
     * is shared by every instance of this screen and outlives the activity; requestContent and the
     * replay button reset it.
     */
    private static int autoPlayIndex = -1;

    /**
     * Read from intent extras in onCreate: showToastOnExit picks the double-back exit over the
     * exit dialog, and smallToLarge picks the toast wording.
     */
    private boolean showToastOnExit = false;
    private boolean smallToLarge = false;
    /**
     * Raw JSON from the "playInfo" extra; contentType and contentId are read from it.
     */
    private String playInfo = null;
    private RecommendList.RecommendItem.ItemType contentType;
    /**
     * Non-null once a detail request has been sent and has not failed. playNextOrRequest uses it
     * to choose between fetching and advancing, so a successful fetch happens only once.
     */
    private GetSaleDetail detailRequest = null;
    private SaleDetailData saleDetail = null;
    /**
     * Source last bound to a favorite button; its click handler toggles whichever source was bound
     * most recently.
     */
    private Loadable favoriteContent;
    /**
     * Clears exitPending two seconds after the first back press; it is cancelled on a new press
     * and in onDestroy.
     */
    private Timer exitTimer;

    //Callback listener
    public ProtocolCallback protocolListener = new ProtocolCallback() {
        @Override
        public void onProtocolSucceed(ProtocolResult protocol) {
            // Only detail responses are handled; storing the data and then calling playNextEpisode
            // resumes continuation as soon as the list arrives.
            if (protocol instanceof GetSaleDetail) {
                Log.i("ZalvenoPlayerActivity", "protocol instanceof GetSaleDetail");
                saleDetail = (SaleDetailData) protocol.getData();
                playNextEpisode();
            }
        }

        @Override
        public void onProtocolFailed(ProtocolResult protocol) {
            Log.i("ZalvenoPlayerActivity", "onProtocolFailed");
            // On failure the end-of-playback dialog is shown, and both fields are cleared so the
            // next continuation attempt sends a fresh request.
            registerNetworkReceiver();
            detailRequest = null;
            saleDetail = null;
        }

        @Override
        public void onHttpFailed(ProtocolResult protocol) {
            Log.i("ZalvenoPlayerActivity", "onHttpFailed");
            registerNetworkReceiver();
            detailRequest = null;
            saleDetail = null;
        }
    };

    /**
     * Hands Home presses to AppManager on every channel except CHANNEL_BFGW; the recent-apps key
     * is not acted on.
     */
    private void registerScreenReceiver() {
        tongJiTracker = new SpecialKeyListener(this);
        tongJiTracker.setSystemKeyCallback(new SpecialKeyListener.SystemKeyCallback() {
            @Override
            public void onHomeKey() {
                if (AppConfig.getInstance().getChannel() != Channel.CHANNEL_BFGW) {
                    AppManager.handleHomeKey();
                }
            }

            @Override
            public void onRecentAppsKey() {

            }
        });
    }

    /**
     * Returns true while any of the four kept dialogs is visible, and every show method checks it
     * first so those dialogs never stack. The dialog built in registerNetworkReceiver is not kept
     * in a field, so this check does not see it.
     */
    private boolean unregisterScreenReceiver() {
        if ((exitDialog != null && exitDialog.isShowing())
                || (pauseDialog != null && pauseDialog.isShowing())
                || (networkErrorDialog != null && networkErrorDialog.isShowing())
                || (errorDialog != null && errorDialog.isShowing())) {
            return true;
        }
        return false;
    }

    /**
     * Reads contentId from playInfo and sends GetSaleDetail, whose answer arrives in
     * protocolListener. A malformed playInfo only prints the JSON error and leaves detailRequest
     * null.
     */
    private void requestContent() {
        autoPlayIndex = -1;
        try {
            JSONObject jsonObject = new JSONObject(playInfo);
            String contentId = jsonObject.optString("contentId");
            Log.i("ZalvenoPlayerActivity", "contentId = " + contentId);
            ProtocolRequester requester = new ProtocolRequester(protocolListener);
            detailRequest = new GetSaleDetail(getBaseContext(), AppConfig.getInstance()).withContentId(contentId);
            detailRequest.execute(requester);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances autoPlayIndex and loads that episode from the start, skipping one entry whose id
     * matches the current source's selected id. Example with three episodes and index -1: the
     * index moves to 0, and if episode 0 is the one playing it moves to 1 and episode 1 loads. At
     * index 2 the bound check fails and the replay/exit dialog is shown; the dialog also appears
     * when the skip runs past the end or there is no detail or list.
     */
    private void playNextEpisode() {
        if (saleDetail != null) {
            ArrayList<RecommendList.RecommendItem> episodes = saleDetail.getEpisodes();
            if (episodes != null && episodes.size() > 0) {
                if (autoPlayIndex < episodes.size() - 1) {
                    autoPlayIndex++;
                    RecommendList.RecommendItem selectedItem = episodes.get(autoPlayIndex);
                    String selectedId = selectedItem.getId();
                    // The current source must be a VodPlayInfo for this cast to succeed.
                    VodPlayInfo vodPlayInfo = (VodPlayInfo) getPlayer().getMediaSource();
                    if (selectedId.equals(vodPlayInfo.getSelectedId())) {
                        autoPlayIndex++;
                        if (autoPlayIndex >= episodes.size()) {
                            registerNetworkReceiver();
                            return;
                        }
                    }
                    RecommendList.RecommendItem nextContent = episodes.get(autoPlayIndex);
                    // PlayInfoFactory builds the source from the episode item, loaded with false,
                    // unlike the retry path, which passes true.
                    getPlayer().load(PlayInfoFactory.getInstance().fromContent(getBaseContext(), nextContent), false);
                    getPlayer().seekTo(0);
                    Log.i("ZalvenoPlayerActivity", "续播Index ----> autoPlayIndex = " + autoPlayIndex);
                    return;
                }
            }
        }
        registerNetworkReceiver();
    }

    /**
     * The base class calls this, and for non-live content it also acts as the end-of-content hook:
     * on CHANNEL_SHARP it shows the replay dialog, otherwise it moves to the next episode. Always
     * returns true.
     */
    @Override
    public boolean isLive() {
        if (contentType != RecommendList.RecommendItem.ItemType.LIVE) {
            if (AppConfig.getInstance().getChannel() == Channel.CHANNEL_SHARP){
                registerNetworkReceiver();
            }else {
                playNextOrRequest();
            }
        }
        return true;
    }

    /**
     * The first call sends the detail request; later calls, while the request object is kept,
     * advance within the list already loaded.
     */
    private void playNextOrRequest() {
        if (detailRequest == null) {
            requestContent();
        } else {
            playNextEpisode();
        }
    }

    /**
     * The key listener has to exist before onResume, and the player listener is attached before
     * the intent extras are read. A missing network only opens the network dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerScreenReceiver();
        setupController();

        Intent intent = getIntent();
        showToastOnExit = intent.getBooleanExtra("showToastOnExit", false);
        smallToLarge = intent.getBooleanExtra("smallToLarge", false);
        playInfo = getIntent().getStringExtra("playInfo");

        try {
            // String.valueOf turns a missing extra into "null", which fails to parse and leaves
            // contentType null, so the content counts as non-live.
            JSONObject jsonObject = new JSONObject(String.valueOf(playInfo));
            contentType = RecommendList.RecommendItem.ItemType.fromString(jsonObject.optString("contentType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkErrorDialog();
        }
    }

    /**
     * Detaches the player listener and dismisses every kept dialog so none outlives the window,
     * then cancels the exit timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseController();
        if (networkErrorDialog != null) {
            networkErrorDialog.dismiss();
            networkErrorDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (pauseDialog != null) {
            pauseDialog.dismiss();
            pauseDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        cancelExitTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Restarts the reported viewing period when the activity is reused with a new intent.
        lastResumeTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TongJi.onPause(this, "ZalvenoPlayerActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TongJi.onResume(this, "ZalvenoPlayerActivity");
        tongJiTracker.start();
        lastResumeTime = new Date();
    }

    /**
     * After stopping the key listener, adds a BylReport event covering lastResumeTime to now.
     */
    @Override
    protected void onStop() {
        super.onStop();
        tongJiTracker.stop();

        Date now = new Date();
        BylReport.addEvent("视频播放", lastResumeTime, now, "统计视频播放事件");
    }

    private void cancelExitTimer() {
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
    }

    private boolean exitPending = false;

    /**
     * With showToastOnExit, the first back press shows a toast and opens a two-second window; a
     * second press inside it, or any press on CHANNEL_BFGW, releases the player. Otherwise the
     * exit dialog opens. Always returns true, so the base class never handles back itself.
     */
    @Override
    public boolean canExitOnBack() {
        if (showToastOnExit) {
            if (exitPending || AppConfig.getInstance().getChannel() == Channel.CHANNEL_BFGW) {
                unregisterNetworkReceiver();
                return true;
            }

            String message = smallToLarge
                    ? "再按一次退出全屏播放" : "再按一次退出播放";
            ToastHelper toastHelper = new ToastHelper(this);
            toastHelper.showMessage(message);

            exitPending = true;
            cancelExitTimer();
            // TimerTask runs on the timer's own thread, so exitPending is cleared off the main
            // thread.
            exitTimer = new Timer();
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
            return true;
        } else {
            showExitDialog();
            return true;
        }
    }

    /**
     * The confirmation dialog's OK button is labelled cancel and only dismisses, while its cancel
     * button leaves playback; the OK button is also set as the cancel view.
     */
    private void showExitDialog() {
        if (unregisterScreenReceiver()) {
            return;
        }
        exitDialog = null;
        if (exitDialog == null) {
            exitDialog = new AdDialog(this);
            exitDialog.getOkButton().setText("取消");
            exitDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });
            exitDialog.getCancelButton().setText("退出");
            exitDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    unregisterNetworkReceiver();
                }
            });
            exitDialog.inflateAdStub(R.layout.viewstub_dialog_exit);
            exitDialog.setCancelView(exitDialog.getOkButton());
        }

        // The favorite button is rebound on every show so its label matches the current source.
        setupFavoriteButton(exitDialog);
        exitDialog.focusFavoriteButton();
        if (!isFinishing()) {
            exitDialog.show();
        }
    }

    /**
     * Built once and reused: Continue resumes the player and Exit releases it. Focus is reset on
     * every show.
     */
    private void showPauseDialog() {
        if (unregisterScreenReceiver()) {
            return;
        }
        if (pauseDialog == null) {
            pauseDialog = new AdDialog(this);
            pauseDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseDialog.dismiss();
                    getPlayer().resume();
                }
            });
            pauseDialog.getOkButton().setText("继续");
            pauseDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseDialog.dismiss();
                    unregisterNetworkReceiver();
                }
            });
            pauseDialog.getCancelButton().setText("退出");
            pauseDialog.inflateAdStub(R.layout.viewstub_dialog_pause);
            pauseDialog.setCancelView(pauseDialog.getOkButton());
        }

        setupFavoriteButton(pauseDialog);
        pauseDialog.resetFocus();

        if (!isFinishing()) {
            pauseDialog.show();
        }
    }

    private void dismissPauseDialog() {
        if (pauseDialog != null) {
            pauseDialog.dismiss();
        }
    }

    /**
     * Built once. Its OK button opens the system network settings and its cancel button leaves,
     * and both release the player.
     */
    private void showNetworkErrorDialog() {
        if (unregisterScreenReceiver()) {
            return;
        }
        if (networkErrorDialog == null) {
            networkErrorDialog = new NetworkDialog(this);

            networkErrorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    networkErrorDialog.dismiss();
                    AppConfig.getInstance().openNetworkSettings(ZalvenoPlayerActivity.this);
                    unregisterNetworkReceiver();
                }
            });
            networkErrorDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    networkErrorDialog.dismiss();
                    unregisterNetworkReceiver();
                }
            });
        }
        if (!isFinishing()) {
            networkErrorDialog.show();
        }
    }

    /**
     * The dialog is built once, but its buttons, listeners and text are rebound on every call so
     * the latest message and retry action apply. With retryable false the reload button is hidden
     * and retry is never run.
     */
    private void showError(String message, final boolean retryable, final Retry retry) {
        if (unregisterScreenReceiver()) {
            return;
        }
        if (errorDialog == null) {
            errorDialog = new AdDialog(this);
            errorDialog.inflateAdStub(R.layout.viewstub_dialog_error);
        }
        errorDialog.getOkButton().setVisibility(retryable ? View.VISIBLE : View.GONE);
        errorDialog.getOkButton().setText("重新加载");
        errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryable && (retry != null)) {
                    retry.onRetry();
                }
                errorDialog.dismiss();
            }
        });
        errorDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                unregisterNetworkReceiver();
            }
        });
        errorDialog.getCancelButton().setText("取消");
        errorDialog.setCancelView(errorDialog.getCancelButton());
        TextView textView = (TextView) errorDialog.findViewById(R.id.textView);
        textView.setText(message);
        if (!isFinishing()) {
            errorDialog.show();
        }
    }

    /**
     * Shows and binds the favorite button only when the playing source is Loadable, and otherwise
     * leaves the button untouched. A loaded source gets the favorited label, and each click flips
     * the state and the label together.
     */
    private void setupFavoriteButton(AdDialog dialog) {
        if (null == dialog) {
            return;
        }

        MediaSource mediaSource = getPlayer().getMediaSource();
        if (mediaSource instanceof Loadable) {
            final String favoriteText =
                    getResources().getString(R.string.hf_button_favorite);
            final String favoritedText =
                    getResources().getString(R.string.hf_button_has_favorite);


            favoriteContent = (Loadable) mediaSource;
            dialog.getFavoriteButton().setVisibility(View.VISIBLE);
            dialog.getFavoriteButton().setText(
                    favoriteContent.isLoaded() ? favoritedText : favoriteText);
            dialog.getFavoriteButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hintText;
                    if (favoriteContent.isLoaded()) {
                        favoriteContent.unload();
                        hintText = favoriteText;
                    } else {
                        favoriteContent.load();
                        hintText = favoritedText;
                    }
                    dialog.getFavoriteButton().setText(hintText);
                }
            });
        }
    }

    /**
     * Play-info errors show a message with no retry, network errors open the network dialog, and
     * any other error shows the detail or a default text, with retry reloading the same source
     * with true. Every case returns true.
     */
    @Override
    public boolean onPlayError(PlayerError error, int extra, String detail) {
        switch (error) {
            case PLAYINFO_ERROR:
                String message = "播放信息出错";
                showError(message, false, null);
                return true;
            case NETWORK_ERROR:
                showNetworkErrorDialog();
                return true;
            default:
                String errorMessage = TextUtils.isEmpty(detail) ? "播放加载失败" : detail;
                showError(errorMessage, true, new Retry() {
                    @Override
                    public void onRetry() {
                        MediaSource mediaSource = getPlayer().getMediaSource();
                        getPlayer().load(mediaSource, true);
                    }
                });
                return true;
        }
    }

    @Override
    public PlayMaskLayout createController() {
        if (playerController == null) {
            playerController = new PlayMaskView(this);
        }
        return playerController;
    }

    @Override
    public PlayMaskBase createResolver() {
        return PlayInfoFactory.getInstance();
    }

    /**
     * When the base class calls this, playback is paused and the pause dialog is shown; always
     * returns true.
     */
    @Override
    public boolean isLocked() {
        getPlayer().pause();
        showPauseDialog();
        return true;
    }

    protected void setupController() {
        getPlayer().addListener(playerListener);
    }

    protected void releaseController() {
        getPlayer().removeListener(playerListener);
    }

    /**
     * Builds a new dialog on every call, not kept in a field. Replay resets autoPlayIndex,
     * resolves the original intent again and plays from 0; Exit releases the player and finishes
     * the activity.
     */
    public void registerNetworkReceiver() {
        final AdDialog dialog = new AdDialog(this);
        setupFavoriteButton(dialog);
        dialog.getOkButton().setText("重播");
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoPlayIndex = -1;
                dialog.dismiss();

                PlayInfoFactory infoFactory = PlayInfoFactory.getInstance();
                MediaSource mediaSource = infoFactory.resolve(getBaseContext(), getIntent());
                getPlayer().load(mediaSource, false);
                getPlayer().seekTo(0);
            }
        });
        dialog.getCancelButton().setText("退出");
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getPlayer().release();
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        dialog.setCancelView(dialog.getCancelButton());
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Leaving playback here only releases the player; the V2 screen overrides this to remove its
     * view and finish.
     */
    protected void unregisterNetworkReceiver() {
        getPlayer().release();
    }
}

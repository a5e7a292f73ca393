/*
 * Hosts the main paged channel screen of a TV-style app. It loads a root menu of channels, builds
 * a ViewPager with a page indicator from them, and drives focus, background images, edge tips and
 * exit behaviour from remote-control keys. Startup runs onCreate, then initLayout, then initUi.
 * That path either uses channels the shared SearchManager already holds, or polls connectivity
 * through messageHandler until a host contact succeeds. checkProtocolData then walks a chain of
 * protocol tasks (root menu, then channel, then data), each completion in onProtocolSucceed
 * starting the next, and ends with boot, update-check and white/black-list tasks plus a data sync.
 * setupLifecycleHelper builds the pager once channels and store data exist, and EventBus edge and
 * player events, received only between onResume and onPause, adjust the tips, focus and
 * full-screen flag.
 */
package com.zalveno.qdguanghan.activity;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.config.ConfigSection;
import com.zalveno.appbase.image.ImageRequestQueue;
import com.zalveno.appbase.protocol.api.model.AppWhiteBlackListData;
import com.zalveno.appbase.protocol.api.model.BootData;
import com.zalveno.appbase.protocol.api.model.ChannelData;
import com.zalveno.appbase.protocol.api.model.DetailData;
import com.zalveno.appbase.protocol.api.model.CategoryData;
import com.zalveno.appbase.protocol.api.model.RootMenuData;
import com.zalveno.appbase.protocol.api.model.UpdateCheckData;
import com.zalveno.appbase.protocol.api.pack.DataPackageUpdater;
import com.zalveno.appbase.protocol.api.task.AppWhiteBlackListTask;
import com.zalveno.appbase.protocol.api.task.BootTask;
import com.zalveno.appbase.protocol.api.request.ChannelProtocol;
import com.zalveno.appbase.protocol.api.task.DataTask;
import com.zalveno.appbase.protocol.api.request.CategoryRequest;
import com.zalveno.appbase.protocol.api.task.RootMenuTask;
import com.zalveno.appbase.protocol.api.task.UpdateCheckTask;
import com.zalveno.appbase.protocol.upgrade.config.AppInfoProvider;
import com.zalveno.appbase.protocol.upgrade.config.UpgradeConfig;
import com.zalveno.appbase.updater.UpdateChecker;
import com.zalveno.appbase.updater.UpdateInfo;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.appbase.utils.NetworkUtils;
import com.zalveno.cocos.CocosImageCache;
import com.zalveno.qdguanghan.adapter.PagePagerAdapter;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.Channel;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.zalveno.qdguanghan.manager.SearchManager;
import com.zalveno.qdguanghan.page.PageFactory;
import com.zalveno.qdguanghan.page.PageIndicator;
import com.zalveno.qdguanghan.ui.ExitView;
import com.zalveno.qdguanghan.ui.MainTopBar;
import com.zalveno.qdguanghan.ui.MainTopLayout;
import com.zalveno.qdguanghan.ui.UpdateDialog;
import com.zalveno.tools.cache.ImageDownloadRequest;
import com.zalveno.tools.glide.ImageMemoryCache;
import android.app.Dialog;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.EventEnum;
import com.zalveno.widget.NetworkDialog;
import com.zalveno.widget.Win8ViewPager;
import com.jyg.shop.R;
import com.umeng.analytics.MobclickAgent;

import net.wellenia.app.ActivityTracker;
import net.wellenia.util.HostContactTask;
import net.wellenia.util.TaskTimer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.utils.Constants;

public class MainActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener, ProtocolCallback {

    private static final String TAG = "MainActivity2";

    /**
     * Message codes understood by messageHandler: the four tip codes show or hide the
     * previous/next channel tips, MSG_DATA_SYNC restarts the root menu task, and
     * MSG_CHECK_NETWORK_CONNECTIVITY drives the connectivity poll.
     */
    private static final int MSG_CHANNEL_LEFT_SHOW_TIPS = 10;
    private static final int MSG_CHANNEL_LEFT_HIDDEN_TIPS = 11;
    private static final int MSG_CHANNEL_RIGHT_SHOW_TIPS = 12;
    private static final int MSG_CHANNEL_RIGHT_HIDDEN_TIPS = 13;
    private static final int MSG_DATA_SYNC = 100;
    private static final int MSG_CHECK_NETWORK_CONNECTIVITY = 10000;

    /**
     * Gap between connectivity polls (1 s) and the back-off before the root menu is requested
     * again after an HTTP failure (5 s).
     */
    private static final long NETWORK_CHECK_INTERVAL = 1000L;
    private static final long DATA_SYNC_DELAY = 5000L;

    /**
     * Resolved through AppConfig.getServerUrl each time the connectivity poll attempts a host
     * contact.
     */
    private static final String CONTACT_URL = "http://tv.provider.example/null.html";

    /**
     * Value of the Constants.KEY_TO_MAIN_ACTIVITY extra that makes onNewIntent return the pager to
     * its first page.
     */
    private static final int CMD_SWITCH_TO_HOME = 100;

    /**
     * Only UNKNOWN and ONLINE are assigned in this class; setupLifecycleHelper switches to ONLINE
     * once and returns early on every later call.
     */
    private enum LoadState {
        UNKNOWN,
        ONLINE,
        OFFLINE,
        REFRESH
    }

    private LoadState state = LoadState.UNKNOWN;

    /**
     * Handles to the three chained tasks, kept so each start method can cancel an earlier run of
     * the same kind before creating a new one.
     */
    private RootMenuTask rootMenuTask;
    private ChannelProtocol channelTask;
    private DataTask dataTask;
    /**
     * Passed to every task's execute; it is constructed around this activity, which implements
     * ProtocolCallback.
     */
    private ProtocolRequester taskListener;

    private UpdateDialog updateDialog;

    private NetworkDialog exitDialog;

    // 防止多次数据访问的标志
    private boolean dataRequesting = false;
    /**
     * Top-level channel items, the children of node "0" in the store's CategoryData. While this is
     * null or empty, checkProtocolData walks the task chain instead of building the pager.
     */
    private List<ItemRepository> channels = null;

    private FrameLayout rootLayout;

    private Win8ViewPager viewPager;
    private PageIndicator pageIndicator;
    private LinearLayout progressLayout;
    private View leftTipsLayout;
    private TextView leftTipsText;
    private ImageView leftArrowImage;
    private View rightTipsLayout;
    private TextView rightTipsText;
    private ImageView rightArrowImage;
    private MainTopLayout topLayout;
    private MainTopBar topBar;

    private String currentBackgroundUrl;
    private ImageView backgroundView;

    /**
     * Set and cleared by the player full-screen and small-screen events. While it is true, onUpKey
     * and onDownKey return false so those keys fall through to default handling.
     */
    private boolean playerFullScreen = false;
    private PagePagerAdapter pagerAdapter;

    /**
     * Set by the first EVENT_BOTTOM_EDGE and reset in onDestroy.
     */
    private boolean bottomEdgeReached;

    /**
     * True from the first back press until the backPressTimer task clears it 2 s later; a back
     * press while it is true finishes the activity.
     */
    private boolean exitPending = false;

    /**
     * Both timers run their tasks on their own thread; each cancel method stops a timer and drops
     * it so a new one can be scheduled.
     */
    private Timer backPressTimer;

    private Timer menuTimer;

    /**
     * Counts menu presses inside a 2 s window that the first press opens. Trace: presses one to
     * three raise it to 3, and the fourth finds 3, shows the version toast, resets to 0 and
     * cancels the timer. The increment after the branch then leaves it at 1.
     */
    private int menuPressCount = 0;

    /**
     * Dismissed and cleared in onStop when it is showing.
     */
    private Dialog tvDialog;


    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity. It
     * serializes tip toggles, delayed data-sync retries and the connectivity poll, and onDestroy
     * removes all of its messages so no poll or dialog fires afterwards.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        // Receives the result of a HostContactTask reachability check. Success hands over to
        // checkProtocolData and ends the poll. Failure shows the exit dialog only while the store
        // has no data, then schedules the next poll after NETWORK_CHECK_INTERVAL.
        private HostContactTask.ContactCallback contactCallback = new HostContactTask.ContactCallback() {
            @Override
            public void onContactResult(boolean result) {
                Logger.debug("HostContactTask", "onContactResult:" + result);
                if (result) {
                    checkProtocolData();
                } else {
                    // Unable to connect network hard ware
                    if (dataStore.getResult() == null) {
                        showExitDialog();
                    }
                    messageHandler.sendMessageDelayed(
                            Message.obtain(messageHandler, MSG_CHECK_NETWORK_CONNECTIVITY),
                            NETWORK_CHECK_INTERVAL);
                }
            }
        };

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_CHANNEL_LEFT_SHOW_TIPS:
                    setLeftTipsVisible(true);
                    break;
                case MSG_CHANNEL_LEFT_HIDDEN_TIPS:
                    setLeftTipsVisible(false);
                    break;
                case MSG_CHANNEL_RIGHT_SHOW_TIPS:
                    setRightTipsVisible(true);
                    break;
                case MSG_CHANNEL_RIGHT_HIDDEN_TIPS:
                    setRightTipsVisible(false);
                    break;
                case MSG_DATA_SYNC:
                    startRootMenuTask();
                    break;
                // Local network availability is checked first, and the remote host contact is
                // attempted only when it passes. When no network is available, the same
                // show-dialog-then-repoll path as a failed contact runs here, so the poll repeats
                // every second until a contact succeeds.
                case MSG_CHECK_NETWORK_CONNECTIVITY:
                    Logger.debug(TAG, "MSG_CHECK_NETWORK_CONNECTIVITY");
                    if (NetworkUtils.isNetworkAvailable(MainActivity2.this)) {
                        String url = AppConfig.getInstance().getServerUrl(CONTACT_URL);
                        Logger.verbose(TAG,"dataHandler url" + url);
                        new HostContactTask(contactCallback).execute(url);
                    } else{
                        if (dataStore.getResult() == null) {
                            showExitDialog();
                        }
                        messageHandler.sendMessageDelayed(
                                Message.obtain(messageHandler, MSG_CHECK_NETWORK_CONNECTIVITY),
                                NETWORK_CHECK_INTERVAL);
                    }
                    break;
            }
        }
    };

    /**
     * Process-wide SearchManager obtained in onCreate. Throughout this class, a null getResult()
     * means no menu data is loaded yet.
     */
    SearchManager dataStore;

    /**
     * 业务协议数据获取
     */
    private  boolean loadChannels() {
        // Fills channels from the children of node "0" and returns true only when that list is
        // non-null and non-empty. When the store has no result, channels is left as it was.
        CategoryData rootMenus = dataStore.getResult();
        if (rootMenus != null) {
            channels = rootMenus.getChildren("0");
            return channels != null && !channels.isEmpty();
        }
        return false;
    }

    /**
     * With channels loaded, builds the pager directly. Otherwise it resumes the task chain at the
     * first step whose result is absent from ObjectStore (root menu, then channel, then detail
     * data) and returns early, so the update check runs only in the other two cases. Example:
     * RootMenuData and ChannelData are stored but DetailData is not, so only startDataTask runs
     * and no update check happens.
     */
    private void checkProtocolData() {
        Logger.debug(TAG, "checkProtocolData...");
        if (channels != null && !channels.isEmpty()) {
            setupLifecycleHelper();
            dataRequesting = false;
        } else {
            Object obj = ObjectStore.getInstance().get(RootMenuData.class.getName());
            if (obj == null) {
                startRootMenuTask();
                return;
            }

            obj = ObjectStore.getInstance().get(ChannelData.class.getName());
            if (obj == null) {
                startChannelTask();
                return;
            }

            obj = ObjectStore.getInstance().get(DetailData.class.getName());
            if (obj == null) {
                startDataTask();
                return;
            }

            // With all three results present, the store is started unless it is already loading,
            // and setupLifecycleHelper is expected to follow from its data-changed callback.
            if (!dataStore.isLoading()) {
                // start the data store, wait for data changed event to
                // setup lifecycle helper
                dataStore.start();
            }
            // The listener is set even when the store was already loading, so a load begun
            // elsewhere still reports to this activity.
            dataStore.setListener(this);
        }

        // Reached only when channels were ready or all three ObjectStore entries existed.
        checkAppUpdate(this);
    }

    private void cancelRootMenuTask() {
        if (rootMenuTask != null) {
            rootMenuTask.cancel();
            rootMenuTask = null;
        }
    }

    /**
     * Cancels any tracked root menu task first, so at most one is outstanding. Its success in
     * onProtocolSucceed starts the channel task. It is called from checkProtocolData,
     * setupLifecycleHelper, MSG_DATA_SYNC retries and a failed DataTask.
     */
    private void startRootMenuTask() {
        cancelRootMenuTask();
        rootMenuTask = new RootMenuTask(getBaseContext(), AppConfig.getInstance());
        rootMenuTask.execute(taskListener);
    }

    private void cancelChannelTask() {
        if (channelTask != null) {
            channelTask.cancel();
            channelTask = null;
        }
    }

    /**
     * Second step of the chain; its success starts the data task.
     */
    private void startChannelTask() {
        cancelChannelTask();
        channelTask = new ChannelProtocol(getBaseContext(), AppConfig.getInstance());
        channelTask.execute(taskListener);
    }

    private void cancelDataTask() {
        if (dataTask != null) {
            dataTask.cancel();
            dataTask = null;
        }
    }

    /**
     * Third step; its success triggers the boot, update-check and white/black-list tasks, the
     * update dialog check and the data sync.
     */
    private void startDataTask() {
        cancelDataTask();
        dataTask = new DataTask(getBaseContext(), AppConfig.getInstance());
        dataTask.execute(taskListener);
    }

    /**
     * Registers as listener before starting so the store's data change reaches this activity.
     * Nothing happens if dataStore has not been assigned yet.
     */
    private void startDataSync() {
        if (dataStore != null) {
            dataStore.setListener(this);
            dataStore.start();
        }
    }

    /**
     * These three tasks keep no handle and are never cancelled here; onProtocolSucceed stores
     * their results in ObjectStore and the config sections.
     */
    private void runBootTask() {
        BootTask task = new BootTask(getBaseContext(), AppConfig.getInstance());
        task.execute(taskListener);
    }

    private void runUpdateCheckTask() {
        UpdateCheckTask task = new UpdateCheckTask(getBaseContext(), AppConfig.getInstance());
        task.execute(taskListener);
    }

    private void runWhiteBlackListTask() {
        AppWhiteBlackListTask task = new AppWhiteBlackListTask(getBaseContext(), AppConfig.getInstance());
        task.execute(taskListener);
    }

    private void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    /**
     * Builds the network dialog once and reuses it. OK calls AppConfig.retry and closes the
     * dialog; cancel closes it and finishes the activity. The repeated calls from the one-second
     * poll do nothing while the dialog is already showing, and a finishing activity never shows
     * it.
     */
    private void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        if (exitDialog == null) {
            exitDialog = new NetworkDialog(this);
            exitDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig.getInstance().retry(MainActivity2.this);
                    exitDialog.dismiss();
                }
            });
            exitDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    finish();
                }
            });
            exitDialog.setCancelView(exitDialog.getCancelButton());
        }

        if (!isFinishing() && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * To check App update
     */
    private void checkAppUpdate(Context context) {
        // Builds an UpgradeConfig from AppConfig values and runs an UpdateChecker, whose callback
        // shows an UpdateDialog when an update exists. For a forced update, every exit from the
        // dialog finishes the activity: back, confirm (after the download starts) or "later". For
        // an optional update, these only close the dialog.
        UpgradeConfig config = new UpgradeConfig(context, new AppInfoProvider() {
            @Override
            public String getAppKey() {
                return AppConfig.getInstance().getAppKey();
            }

            @Override
            public int getType() {
                return 0;
            }
        });
        config.setChannelCode(AppConfig.getInstance().getChannelId());
        // Custom id is app name, package name and, when present, the sub channel, joined by
        // underscores. Example: app name "A", package "p.q", sub channel "s" gives "A_p.q_s", or
        // "A_p.q" without a sub channel.
        config.setCustomId(AppConfig.getInstance().getAppName() + "_" + context.getPackageName() + (AppConfig.getInstance().hasSubChannel() ? "_" + AppConfig.getInstance().getSubChannel() : ""));
        final UpdateChecker checker = new UpdateChecker(context, config);

        checker.setCallback(new UpdateChecker.Callback() {

            @Override
            public void onUpdate(final UpdateInfo info) {
                if(checker.hasUpdate()){
                    // The description's literal two-character "\n" sequences are turned into real
                    // line breaks for the dialog message.
                    updateDialog = new UpdateDialog.Builder(MainActivity2.this)
                            .setTitle(getString(R.string.is_update))
                            .setIcon(getResources().getDrawable(R.drawable.update_dialog_icon))
                            .setMessage(info.getDescription().replace("\\n", "\n"))
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                    // A repeat count of 0 makes a held back key act only once.
                                    // Returning false leaves the key to the dialog's own handling
                                    // as well.
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        if (info.isForced()) {
                                            updateDialog.dismiss();
                                            MainActivity2.this.finish();
                                        } else {
                                            updateDialog.dismiss();
                                        }
                                    }
                                    return false;
                                }
                            })
                            .setPositiveButton(getString(R.string.update_dialog_confirm_button_text), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The download is started before a forced update finishes the
                                    // activity.
                                    checker.startDownload();
                                    if (info.isForced()) {
                                        MainActivity2.this.finish();
                                    } else {
                                        updateDialog.dismiss();
                                    }
                                }
                            })
                            .setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    if (info.isForced()) {
                                        MainActivity2.this.finish();
                                    } else {
                                        updateDialog.dismiss();
                                    }
                                }
                            })
                            .create();
                    // No dialog is shown once the activity is finishing.
                    if (!isFinishing()) {
                        updateDialog.show();
                    }
                }
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public boolean onError(String errcode, String errcodeSub) {
                return false;
            }

        });

        // Starts the query; onUpdate runs later, when the checker reports.
        checker.check();
    }

    /**
     * A URL equal to the one already shown is ignored, and url must be non-null because equals is
     * called on it. A valid cached file is decoded by loadLocalImageSync and applied on the UI
     * thread; otherwise the image is downloaded through the shared request queue, with the page
     * index carried as a string. In both paths the bitmap is applied only if the pager is still on
     * that index. Example: a load starts for page 2, the user moves to page 3, and completion
     * finds current item 3, so the bitmap is dropped.
     */
    private void updateBackground(final String url, final int index) {
        if (!url.equals(currentBackgroundUrl)) {
            // Recorded before the load finishes, so a second request for the same URL during a
            // load is ignored.
            currentBackgroundUrl = url;
            Logger.debug(TAG, "updateBackground:" + url);
            backgroundView.setVisibility(View.VISIBLE);
            if (CocosImageCache.getInstance().isImageFileValid(url)) {
                CocosImageCache.getInstance().loadLocalImageSync(url, new CocosImageCache.ImageLoaderListener() {

                    @Override
                    public void onCompleted(final Bitmap bitmap) {
                        Logger.debug(TAG, "updateBackground:onCompleted");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logger.debug(TAG, "updateBackground:" + index + " " + viewPager.getCurrentItem());
                                if (index == viewPager.getCurrentItem()) {
                                    // Resource 0 removes the default background drawable set by
                                    // resetBackground, so only the bitmap shows.
                                    backgroundView.setBackgroundResource(0);
                                    backgroundView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                });
            } else {
                ImageDownloadRequest task = new ImageDownloadRequest(url, "" + index,
                        new ImageDownloadRequest.DownloadListener() {
                            @Override
                            public void onError(VolleyError error) {

                            }

                            @Override
                            public void onSuccess(String url, String index) {
                                // The index string set when the request was built is parsed back
                                // to compare with the current page.
                                if (Integer.parseInt(index) == viewPager.getCurrentItem()) {
                                    Bitmap bitmap = CocosImageCache.getInstance().loadLocalImage(url);
                                    backgroundView.setBackgroundResource(0);
                                    backgroundView.setImageBitmap(bitmap);
                                }
                            }
                        });
                ImageRequestQueue.getInstance().getRequestQueue(this).add(task);
            }
        }
    }

    /**
     * true slides the top layout in and blocks pager children from focus, keeping D-pad focus on
     * the indicator. false slides the layout out and lets focus enter the page content.
     */
    private void setPagerFocusMode(boolean main) {
        if (main) {
            topLayout.slideIn();
            viewPager.setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);
        } else {
            topLayout.slideOut();
            viewPager.setDescendantFocusability(ViewPager.FOCUS_AFTER_DESCENDANTS);
        }
    }

    /**
     * Does nothing when AppUtils.getHeapSize() is below 256, when the store has no data, or when
     * index is beyond the channel list. A channel without a background URL restores the default
     * background instead of loading.
     */
    private void showChannelBackground(int index) {
        if(AppUtils.getHeapSize()<256)
            return;
        if (dataStore.getResult() != null && channels != null && index < channels.size()) {
            ItemRepository item = channels.get(index);
            if (TextUtils.isEmpty(item.getBackgroundUrl())) {
                resetBackground();
            } else {
                updateBackground(item.getBackgroundUrl(), index);
            }
        }
    }

    /**
     * Shows the title of the channel before the current page and blinks the left arrow. Example:
     * on page 3 the text becomes channel 2's title. On page 0 the title is not updated, although
     * the layout still appears.
     */
    private void setLeftTipsVisible(boolean visible) {
        if (visible) {
            CategoryData rootMenus = dataStore.getResult();
            if (rootMenus != null && viewPager.getCurrentItem() > 0) {
                ItemRepository channel = (ItemRepository) rootMenus.getChildren("0").get(viewPager.getCurrentItem() - 1);
                String title = channel.getTitle();
                leftTipsText.setText(title);
            }
            leftTipsLayout.setVisibility(View.VISIBLE);
            leftArrowImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        } else {
            leftTipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of the left tips for the following channel. The title is set only while the current
     * page is below the adapter's last index, so on page 3 of 6 it shows channel 4's title.
     */
    private void setRightTipsVisible(boolean visible) {
        if (visible) {
            CategoryData rootMenus = dataStore.getResult();
            if (rootMenus != null && viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                ItemRepository channel = (ItemRepository) rootMenus.getChildren("0").get(viewPager.getCurrentItem() + 1);
                String title = channel.getTitle();
                rightTipsText.setText(title);
            }
            rightTipsLayout.setVisibility(View.VISIBLE);
            rightArrowImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        } else {
            rightTipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * To init main layout
     */
    private void initLayout() {
        // initUi runs first because it binds every view and may already start data loading. The
        // paused-store check then shows the network dialog.
        initUi();
        rootLayout = (FrameLayout) findViewById(R.id.root);

        // Update exit dialog state
        if (dataStore.isPaused()) {
            showExitDialog();
        }
    }

    /**
     * To init UI components
     */
    private void initUi() {
        // resetBackground uses backgroundView, so the view must be bound before the call.
        backgroundView = (ImageView) findViewById(R.id.bg_view);
        resetBackground();

        progressLayout = (LinearLayout) findViewById(R.id.main_progress_LinLay);
        progressLayout.setVisibility(View.GONE);

        viewPager = (Win8ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        // The pager starts with its children blocked from focus so D-pad focus begins on the
        // indicator; two offscreen pages on each side stay alive.
        viewPager.setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);
        viewPager.setOffscreenPageLimit(2);

        pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setFocusHighlightDrawable(R.drawable.topbar_text_selected_hightlight);
        pageIndicator.setPager(viewPager);
        pageIndicator.setFocusable(true);
        pageIndicator.requestFocus();

        topLayout = (MainTopLayout) findViewById(R.id.top_layout);

        topBar = (MainTopBar) findViewById(R.id.top_bar);
        topBar.setFocusable(false);

        // 设置时间栏
        initTimeView();

        bindTipViews();

        /**
         * 白名单列表
         */
        List configItems = Wellenia.getInstance().getCityHelper().getConfig("AppWhiteBlackList").getItems();
        if (configItems != null && !configItems.isEmpty()) {
            ObjectStore.getInstance().put(AppWhiteBlackListData.class.getName(),configItems.get(0));
        }

        // Attaches to a load already in progress so its completion reaches this activity.
        if (dataStore.isLoading()) {
            dataStore.setListener(this);
        }

        Logger.debug(TAG, "getRootMenus...");
        // With channels already in the store, setup proceeds at once; otherwise the connectivity
        // poll starts immediately and reaches checkProtocolData only after a host contact
        // succeeds.
        if (loadChannels()) {
            checkProtocolData();
        } else {
            messageHandler.sendMessage(Message.obtain(messageHandler, MSG_CHECK_NETWORK_CONNECTIVITY));
        }

        Logger.debug(TAG, "initUI...over");

    }

    /**
     * Clearing currentBackgroundUrl makes the next updateBackground call load its URL even if that
     * URL was shown before. When AppUtils.isHuan() is true a solid colour is used; otherwise the
     * bitmap is cleared and the default drawable is set.
     */
    private void resetBackground() {
        currentBackgroundUrl = null;
        backgroundView.setVisibility(View.VISIBLE);
        if (AppUtils.isHuan()) {
            backgroundView.setBackgroundResource(R.color.detail_page_bg_color);
        } else {
            backgroundView.setImageBitmap(null);
            backgroundView.setBackgroundResource(R.drawable.newui_background);
        }
    }

    /**
     * To hide progress
     */
    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    private void cancelBackPressTimer() {
        if (backPressTimer != null) {
            backPressTimer.cancel();
            backPressTimer = null;
        }
    }

    private void cancelMenuTimer() {
        if (menuTimer != null) {
            menuTimer.cancel();
            menuTimer = null;
        }
    }

    private String getVersionLabel() {
        // Shown by the fourth menu press; the text after the version name is a fixed string.
        return "版本信息:" + AppUtils.getVersionName(this) + "_201809101723";
    }

    /**
     * Shows a hint when back is pressed the first time
     */
    private void showExitHint() {
        // The hint shows for 1000 ms, while the timer clears exitPending after 2000 ms, so a
        // second back press must come within 2 s. Any earlier timer is cancelled first, so the
        // window counts from the latest first press.
        ExitView.create(this, "再按一次返回退出", 1000).show();

        cancelBackPressTimer();
        backPressTimer = new Timer();
        backPressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
    }

    /**
     * From the indicator, the first up press moves focus into the top bar. From page content
     * (focus in neither the indicator nor the top layout), it restores indicator mode and focus.
     * It always returns true outside full screen, so the key is consumed even when nothing
     * changes, and false in full screen so default handling runs.
     */
    private boolean onUpKey() {
        // 全屏播放时不处理
        if (playerFullScreen) {
            return false;
        }

        if (pageIndicator.hasFocus()) {
            topBar.setFocusable(true);
            // 激活选中状态视图
            if (!topBar.hasFocus()) {
                topBar.requestFocus();
                return true;
            }
        } else if (!topLayout.hasFocus()) {
            setPagerFocusMode(true);
            pageIndicator.requestFocus();
        }

        return true;
    }

    /**
     * From the top bar, focus goes back to the indicator. The request is posted with a 1 ms delay
     * so it runs on a later message-loop pass after clearFocus. From the indicator, the pager's
     * children become focusable and the top layout slides out.
     */
    private boolean onDownKey() {
        // 全屏播放时不处理
        if (playerFullScreen) {
            return false;
        }

        if (topBar.hasFocus()) {
            topBar.clearFocus();
            pageIndicator.setFocusable(true);
            // 激活选中状态视图
            pageIndicator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!pageIndicator.hasFocus()) {
                        pageIndicator.requestFocus();
                    }
                }
            }, 1);
            return true;
        } else if (pageIndicator.hasFocus()) {
            topBar.setFocusable(false);
            setPagerFocusMode(false);
        }

        return true;
    }

    private void initTimeView() {
        // The clock text view is handed to TaskTimer; the two other arguments are null.
        TextView timeView = (TextView) findViewById(R.id.time);
        TaskTimer.create(null, timeView, null);
    }

    private void bindTipViews() {
        leftTipsLayout = (View) findViewById(R.id.left_tips_layout);
        leftTipsText = (TextView) findViewById(R.id.left_tips_text);
        leftArrowImage = (ImageView) findViewById(R.id.left_arrow_image);
        rightTipsLayout = (View) findViewById(R.id.right_tips_layout);
        rightTipsText = (TextView) findViewById(R.id.right_tips_text);
        rightArrowImage = (ImageView) findViewById(R.id.right_arrow_image);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Dispatches on the concrete result type, since the tasks themselves arrive as ProtocolResult.
     * Root menu leads to channel, channel to data, and data fans out to the remaining tasks and
     * the data sync. The other types store their payloads.
     */
    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        Logger.info(TAG, Thread.currentThread().getName());
        if (result instanceof RootMenuTask) {
            startChannelTask();
        } else if (result instanceof ChannelProtocol) {
            startDataTask();
        } else if (result instanceof DataTask) {
            // 开机数据
            runBootTask();
            // 自动升级
            runUpdateCheckTask();
            // 白名单
            runWhiteBlackListTask();

            // 检查升级
            checkAppUpdate(this);

            // 数据同步
            startDataSync();

            // The network dialog is closed once the data step of the chain has succeeded.
            dismissExitDialog();

        } else if (result instanceof CategoryRequest) {
            // A CategoryRequest result replaces channels from its data and builds the pager.
            // dataRequesting is then cleared so a later missing-data check may request again.
            channels = ((CategoryRequest)result).getData().getChildren("0");
            setupLifecycleHelper();
            dataRequesting = false;
        } else if (result instanceof BootTask) {
            ObjectStore.getInstance().put(BootData.class.getName(),
                    result.getData());
        } else if (result instanceof UpdateCheckTask) {
            // Each config section is cleared before the new item is added, so it holds exactly the
            // latest server value; the same object is also published to ObjectStore.
            UpdateCheckData updateSwitchData = (UpdateCheckData)result.getData();
            ConfigSection updateConfig = Wellenia.getInstance().getCityHelper().getConfig("BatchCheckUpdate");
            updateConfig.clear();
            updateConfig.add(updateSwitchData.getConfigItem());
            ObjectStore.getInstance().put(UpdateCheckData.class.getName(), updateSwitchData);
        } else if (result instanceof AppWhiteBlackListTask) {
            AppWhiteBlackListData whiteBlackList = (AppWhiteBlackListData)result.getData();
            ConfigSection whiteBlackListConfig = Wellenia.getInstance().getCityHelper().getConfig("AppWhiteBlackList");
            whiteBlackListConfig.clear();
            whiteBlackListConfig.add(whiteBlackList);
            ObjectStore.getInstance().put(AppWhiteBlackListData.class.getName(), whiteBlackList);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator highlight and the background image in step with the selected page.
        if (pageIndicator != null) {
            pageIndicator.setActiveIndicatorIndex(position);
        }
        showChannelBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        // The in-flight flag is cleared on any failure. A failed DataTask restarts the whole chain
        // from the root menu; other failures only show a toast.
        dataRequesting = false;
        if (result instanceof DataTask) {
            startRootMenuTask();
        } else {
            Toast.makeText(this, "获取网络数据错误！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        dataRequesting = false;
        // Pending retries are removed before sending, so at most one is queued. Example: three
        // failures within 5 s lead to a single startRootMenuTask 5 s after the last. BootTask
        // failures schedule no retry.
        if (!(result instanceof BootTask)) {
            messageHandler.removeMessages(MSG_DATA_SYNC);
            messageHandler.sendEmptyMessageDelayed(MSG_DATA_SYNC,
                    DATA_SYNC_DELAY);
        }
    }

    @Override
    protected String getPageName() {
        return "MainActivity2";
    }

    /**
     * Returns early until the views exist, and returns on every call once the pager is built
     * (state ONLINE). With data missing, it requests the root menu at most once per in-flight
     * request, using dataRequesting. Otherwise it rebuilds the pager from channels, selects page 0
     * and requests indicator focus after 500 ms.
     */
    public void setupLifecycleHelper() {
        if (LoadState.ONLINE == state) {
            return;
        }

        if (viewPager == null) {
            return;
        }

        if (pageIndicator == null) {
            return;
        }

        if (dataStore.getResult() == null || channels == null) {
            // no data stored, get it
            if (!dataRequesting) {
                dataRequesting = true;
                startRootMenuTask();
            }
            return;
        }

        state = LoadState.ONLINE;
        // Old pages and indicator items are cleared before the new adapter is set, so no stale
        // page or item remains.
        viewPager.removeAllViews();
        pageIndicator.clear();

        // set adapter
        pagerAdapter = new PagePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        for (ItemRepository item : channels) {
            pageIndicator.addItem(item);
        }

        hideProgress();

        if (!channels.isEmpty()) {
            pagerAdapter.setItems(channels);
            // 选中第一页
            viewPager.setCurrentItem(0);
            pageIndicator.setActiveIndicatorIndex(0);
            showChannelBackground(0);
        }

        pageIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndicator.requestFocus();
            }
        }, 500);
    }

    @Override
    protected boolean shouldExitApp() {
        return true;
    }

    /**
     * dataStore and taskListener must be assigned before initLayout, because initUi reads the
     * store and may start tasks through the listener. The page factory is reset and the local
     * image cache is cleared before any page is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate...");

        ActivityTracker.attach(this);

        setContentView(R.layout.activity_main2);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A single SearchManager per application context; onDestroy stops it through the same
        // getInstance call.
        dataStore = SearchManager.getInstance(getApplicationContext());

        // Reset page factory
        PageFactory.getInstance().reset();

        CocosImageCache.getInstance().init(this);
        CocosImageCache.getInstance().clearLocalCache();

        taskListener = new ProtocolRequester(this);

        initLayout();

        // 启动数据包更新
        DataPackageUpdater.getInstance().init(getBaseContext());
        DataPackageUpdater.getInstance().setConfig(AppConfig.getInstance());
        // Package updating starts after the layout and is stopped in onDestroy.
        DataPackageUpdater.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy...");
        // The teardown order mirrors onCreate. Views and adapter are emptied, then shared stores,
        // the updater, timers, handler messages, the search manager and the image queue are
        // stopped.
        ActivityTracker.detach();
        bottomEdgeReached = false;
        viewPager.removeAllViews();
        if (pagerAdapter != null) {
            pagerAdapter.clearAll();
        }
        pageIndicator.clear();
        // Emptying ObjectStore makes a new instance's checkProtocolData start again from the root
        // menu task.
        ObjectStore.getInstance().clear();
        // 停止数据包更新
        DataPackageUpdater.getInstance().stop();

        cancelBackPressTimer();
        cancelMenuTimer();
        messageHandler.removeCallbacksAndMessages(null); // 停止网络检查: 重建或退出后不再弹框

        SearchManager.getInstance(getApplicationContext()).stop();
        ImageRequestQueue.getInstance().clear();
        MobclickAgent.onKillProcess(this);

    }

    @Subscribe
    public void onEvent(String what){
        // Only called between onResume and onPause, while this activity is registered with
        // EventBus. The string is mapped by EventEnum.parse, and events not listed here are
        // ignored.
        switch (EventEnum.parse(what)) {
            case EVENT_TOP_EDGE:
                // A top-edge event lets focus pass to the indicator's descendants before the
                // indicator itself.
                pageIndicator.setDescendantFocusability(ViewPager.FOCUS_BEFORE_DESCENDANTS);
                break;
            case EVENT_LEFT_EDGE:
                if (viewPager.getCurrentItem() > 0) {
                    // Removing before sending keeps at most one pending show message per side.
                    // Tips are only requested when a neighbouring channel exists on that side.
                    messageHandler.removeMessages(MSG_CHANNEL_LEFT_SHOW_TIPS);
                    messageHandler.sendEmptyMessage(MSG_CHANNEL_LEFT_SHOW_TIPS);
                }
                break;
            case EVENT_RIGHT_EDGE:
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    messageHandler.removeMessages(MSG_CHANNEL_RIGHT_SHOW_TIPS);
                    messageHandler.sendEmptyMessage(MSG_CHANNEL_RIGHT_SHOW_TIPS);
                }
                break;
            case EVENT_BOTTOM_EDGE:
                if (!bottomEdgeReached) {
                    bottomEdgeReached = true;
                }
                break;
            case EVENT_AWAY_EDGE:
                // Moving away from an edge hides whichever tips are visible.
                if (rightTipsText.getVisibility() == View.VISIBLE) {
                    setRightTipsVisible(false);
                }

                if (leftTipsLayout.getVisibility() == View.VISIBLE) {
                    setLeftTipsVisible(false);
                }
                break;
            case EVENT_LOAD_START:
                break;
            case EVENT_LOAD_END:
                progressLayout.setVisibility(View.GONE);
                break;
            case EVENT_PLAYER_SMALL_SCREEN:
                playerFullScreen = false;
                break;
            case EVENT_PLAYER_FULL_SCREEN:
                playerFullScreen = true;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first back press arms exitPending and shows the hint; a second press within
                // 2 s finishes the activity. When the channel is Channel.CHANNEL_BFGW, the first
                // press finishes immediately.
                if (exitPending || AppConfig.getInstance().getChannel() == Channel.CHANNEL_BFGW) {
                    //用户二次按返回键。app退出
                    finish();
                } else {
                    //用户第一次按返回键, 确认退出提示
                    exitPending = true;
                    showExitHint();
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                handled = onUpKey();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                handled = onDownKey();
                break;
            case KeyEvent.KEYCODE_MENU:
                // Menu presses are counted only while the root layout is visible. Because handled
                // stays false, the menu key still reaches super.onKeyDown.
                if (rootLayout.getVisibility() == View.VISIBLE) {
                    if (menuPressCount == 0) {
                        cancelMenuTimer();
                        menuTimer = new Timer();
                        menuTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                menuPressCount = 0;
                            }
                        }, 2000);
                    } else if (menuPressCount == 3) {
                        Toast.makeText(this, getVersionLabel(), Toast.LENGTH_LONG).show();
                        menuPressCount = 0;
                        cancelMenuTimer();
                    }
                    menuPressCount++;
                }
                break;
        }

        // The key is reported handled if this switch consumed it or the base activity did.
        if (handled || super.onKeyDown(keyCode, event)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.verbose(TAG, "QMSG:dispatchKeyEvent: " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.debug(TAG, "onLowMemory...");
        // A system low-memory signal empties the image memory cache.
        ImageMemoryCache.getInstance(this).evictAll();
        ImageMemoryCache.getInstance(this).onLowMemory(80);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without the extra yield -1, so only the switch-home command moves the pager, and
        // only to page 0.
        int what = intent.getIntExtra(Constants.KEY_TO_MAIN_ACTIVITY, -1);

        if (what == CMD_SWITCH_TO_HOME) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The isRegistered checks keep register and unregister paired across repeated pause/resume
        // cycles, because EventBus rejects a second registration of the same subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The top bar re-reads the login status every time the screen returns to the foreground.
        topBar.refreshLoginStatus();
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed and dropped so it is not left attached while the activity is
        // stopped.
        if (tvDialog != null && tvDialog.isShowing()) {
            tvDialog.dismiss();
            tvDialog = null;
        }

        // Cache eviction is wrapped so any exception is only printed and super.onStop still runs.
        try {
            ImageMemoryCache.getInstance(this).evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.debug(TAG, "onTrimMemory..." + level);
        // Only TRIM_MEMORY_RUNNING_MODERATE empties the cache completely. Every level, including
        // that one, is then passed on to the cache's onLowMemory.
        if(level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE){
            try {
                ImageMemoryCache.getInstance(this).evictAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ImageMemoryCache.getInstance(this).onLowMemory(level);
    }
}

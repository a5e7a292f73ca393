/*
 * Runs a full-screen slideshow for one menu, with the Cocos2d-x surface drawing the pictures and
 * an HDGalleryLayout thumbnail list laid over it. onCreate starts a Volley queue and requests a
 * page of recommended items for the menu id from the intent. On success, the adapter is filled and
 * buildCocosConfig writes config.json describing every picture, then message 13 tells cocos to
 * load it. After that the UI-thread handler is the hub: focus changes, key presses, finished
 * downloads and timers post numbered messages to it, and the shared currentPosition decides
 * whether a delayed message still applies.
 */
package com.zalveno.qdguanghan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.shop.request.RecommendListProtocol;
import com.zalveno.cocos.CocosImageCache;
import com.zalveno.cocos.CocosJni;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.adapter.ImageAdapter;
import com.zalveno.qdguanghan.ui.HDGalleryLayout;
import com.zalveno.tools.cache.ImageDownloadRequest;
import com.zalveno.utils.TongJi;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.wellenia.ui.CustomToast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.ResizeLayout;
import org.json.JSONArray;
import org.json.JSONObject;

public class HDGalleryActivity extends Cocos2dxActivity implements ProtocolCallback {


    /*
     * gallery view,cocos2dx surface view as background,
     * thumbnail panel as gallery view
     * */
    private HDGalleryLayout galleryView;

    /*
     * image thumbnail adapter
     */
    private ImageAdapter adapter;

    /**
     * Set in onProtocolSucceed and read by buildCocosConfig, which turns its items into the cocos
     * picture list.
     */
    private RecommendList listData;

    /**
     * Taken from the intent; the value "0" makes onCreate finish instead of requesting data.
     */
    private String menuId;
    /**
     * Index of the selected picture, written by the focus listener, the left and right keys and
     * cocos onShow; delayed messages carrying a different index in arg1 are dropped.
     */
    private int currentPosition = 0;

    /**
     * Clears exitPending two seconds after the first BACK press; cancelled before rearming and in
     * onDestroy.
     */
    private Timer exitTimer;
    /**
     * Set when DPAD_DOWN opens the list, so the next focus-driven report to cocos is swallowed
     * once and then re-enabled.
     */
    private boolean skipNextReport = false;
    /**
     * Runs the recommend-list request with this activity as callback and is cancelled in
     * onDestroy.
     */
    private ProtocolRequester statsHelper;
    private RequestQueue requestQueue;
    /**
     * Stays false until cocos first calls onShow; until then only the confirm and BACK keys get
     * special handling.
     */
    private boolean cocosShown = false;
    private boolean exitPending = false;
    /**
     * Set in onPause so that onResume restarts autoplay only after a real pause, not on the first
     * start.
     */
    private boolean pausedFlag = false;

    /**
     * Message codes: 10 resumes cocos, 11 applies a debounced focus change, 12 shows a downloaded
     * image, 13 loads config.json, 15 hides the list; 14 and unknown codes do nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("HDGalleryActivity", "on cocos message:" + msg.what);
            switch (msg.what) {
                // Posted 20 ms after config.json is written; cocos finds the file through the
                // search paths added in buildCocosConfig.
                case 13:
                    CocosJni.invokeAction(CocosJni.ACTION_LOAD_IMAGE, "config.json");
                    return;
                case 11:
                    // The index is rechecked because currentPosition may have moved on since
                    // scheduling, for example cocos reporting index 4 while a message for 3 waits;
                    // that message is only logged.
                    if (currentPosition == msg.arg1) {
                        notifyPositionChanged(currentPosition);
                        loadImage(currentPosition);
                        galleryView.updatePageIndicator(currentPosition);
                    } else {
                        Log.i("HDGalleryActivity", "skip position:" + msg.arg1);
                    }
                    return;
                case 10:
                    CocosJni.invokeAction(CocosJni.ACTION_RESUME_APP, "");
                    return;
                // Breaks out of the switch so the code after it runs; every other case returns.
                case 12:
                    break;
                case 15:
                    // Does nothing if the list is already hidden; otherwise hides it and lets the
                    // slideshow resume three seconds later.
                    if (galleryView.isListVisible()) {
                        galleryView.setListLayoutVisible(View.INVISIBLE);
                        scheduleAutoPlay(3);
                    }
                    return;
                case 14:
                    return;

                default:
                    return;
            }
            // downloaded image is ready: hand it to cocos if still current
            try {
                // The download may finish after the user has moved to another picture, so only the
                // still-current one is sent.
                if (currentPosition == msg.arg1) {
                    JSONObject json = new JSONObject();
                    // msg.obj is the URL passed by the download callback in loadImage.
                    json.put("name", msg.obj);
                    json.put("position", msg.arg1);
                    CocosJni.invokeAction(CocosJni.ACTION_SHOW_IMAGE, json.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    };

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }


    private void initViews() {
        // The gallery is added to the GL surface's parent, which the cast requires to be a
        // ResizeLayout, so it fills the same area above the surface.
        ResizeLayout view = (ResizeLayout) this.getGLSurfaceView()
                .getParent();
        galleryView = new HDGalleryLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.addView(galleryView, params);
        setupAdapter();
        setShowListener();
    }

    private void setShowListener() {
        CocosJni.setShowListener(new CocosJni.ImageShowListener() {

            @Override
            public void onShow(String position) {
                Log.i("HDGalleryActivity", "position:" + position);
                cocosShown = true;
                // Cocos passes the index as a decimal string; anything else makes parseInt throw.
                currentPosition = Integer.parseInt(position);
                loadImage(currentPosition);

                // The page indicator update is posted to the gallery view's thread instead of run
                // directly inside the callback.
                galleryView.post(new Runnable() {
                    @Override
                    public void run() {
                        galleryView.updatePageIndicator(currentPosition);
                    }
                });
            }

            @Override
            public String getPicFileName(int position) {
                RecommendList.RecommendItem content = adapter.getItemAt(position);
                String url = content.getImageUrl();
                String blur = content.getThumbnailUrl();
                // Fallback name, kept when neither the full image nor the thumbnail is valid in
                // the cache.
                String fileName = "cocos_default.jpg.cocos_blur";
                CocosImageCache cache = CocosImageCache.getInstance();
                // The full image is preferred; a cached thumbnail is used next, its name marked
                // with the ".cocos_blur" suffix.
                if (cache.isImageFileValid(url)) {
                    fileName = CocosImageCache.getFileName(url);
                } else if (cache.isImageFileValid(blur)) {
                    fileName = CocosImageCache.getFileName(blur) + ".cocos_blur";
                }

                Log.i("HDGalleryActivity", "getPicFileName:" + fileName + " position:" + position);
                return fileName;
            }

        });
    }


    /**
     * Pending resume messages are removed and cocos is paused first, so the slideshow does not
     * restart behind the detail screen.
     */
    private void onGalleryClick(int position) {
        handler.removeMessages(10);
        CocosJni.invokeAction(CocosJni.ACTION_PAUSE_APP, "");
        openDetail(position);
    }

    private void setupAdapter() {
        adapter = new ImageAdapter();
        galleryView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                HDGalleryActivity.this.onGalleryClick(position);
            }
        });
        adapter.setOnItemFocusListener(new ImageAdapter.OnItemFocusListener() {

            @Override
            public void onItemFocus(View view, int position) {
                Log.i("HDGalleryActivity", "select position:" + position);
                currentPosition = position;
                // currentPosition changes at once, but the cocos update waits for the 300 ms
                // debounce in scheduleFocusUpdate.
                scheduleFocusUpdate(position);
            }
        });

    }

    private void openDetail(int position) {
        RecommendList.RecommendItem item = adapter.getItemAt(position);
        Intent in = new Intent();
        in.setClass(this, ShopDetailActivityV2.class);
        // The detail screen receives only the item id, under the "contentid" key.
        in.putExtra("contentid", item.getId());
        startActivity(in);
    }

    private void requestData() {
        Log.i("HDGalleryActivity", "onCreate");
        RecommendListProtocol rd = new RecommendListProtocol(getContext(),
                AppConfig.getInstance());
        rd.setMenuId(this.menuId);
        // Cached responses are allowed for this list; the page size asks for up to 100 items in
        // one request.
        rd.setCacheEnabled(true);
        rd.setPageSize(100);

        // The result comes back through onProtocolSucceed, onProtocolFailed or onHttpFailed,
        // because statsHelper was built with this activity.
        rd.execute(statsHelper);
    }

    private void loadImage(int position) {
        RecommendList.RecommendItem item = adapter.getItemAt(position);
        // Returns early when the full image is already a valid cache file, so getPicFileName can
        // use it without a download.
        if (CocosImageCache.getInstance().isImageFileValid(item.getImageUrl())) {
            Log.i("HDGalleryActivity", "already exist :" + item.getImageUrl());
            return;
        }
        ImageDownloadRequest request = new ImageDownloadRequest(
                item.getImageUrl(), position + "", new ImageDownloadRequest.DownloadListener() {

            @Override
            public void onSuccess(String url, String content) {
                int position = Integer.parseInt(content);
                // Nothing is posted if the user has moved on; onError ignores failures, so the
                // thumbnail stays in use.
                if (currentPosition == position) {
                    // Earlier unhandled ready messages are dropped so only the latest download
                    // reaches cocos.
                    handler.removeMessages(12);
                    Message msg = handler.obtainMessage(12);
                    msg.arg1 = position;
                    msg.obj = url;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(VolleyError paramVolleyError) {
            }

        });
        requestQueue.add(request);
    }

    private void buildCocosConfig() {
        Log.i("HDGalleryActivity", "buildCocosJson");

        // Each picture gets a random animation index: nextInt() % 30 lies in -29..29 and Math.abs
        // maps it to 0..29.
        Random random = new Random();
        JSONObject root = new JSONObject();
        try {
            root.put("mode", 1);
            root.put("trans", 1.8f);
            root.put("delay", 10.0f);
            root.put("blurRadius", 10.0f);
            root.put("blurSimple", 20.0f);
            JSONArray array = new JSONArray();
            List<RecommendList.RecommendItem> list = listData.getItems();
            int len = list.size();
            for (int i = 0; i < len; ++i) {
                JSONObject item = new JSONObject();
                RecommendList.RecommendItem it = list.get(i);
                // Pictures are listed by thumbnail file name, in adapter order, each with a 5
                // second duration.
                item.put("name", CocosImageCache.getFileName(it.getThumbnailUrl()));
                item.put("duration", 5.0f);
                item.put("anim", Math.abs(random.nextInt() % 30));
                array.put(item);
            }
            root.put("pics", array);

            try {
                File file = new File(this.getFilesDir().getAbsolutePath() + "/config.json");
                // createNewFile leaves an existing file alone, and FileWriter then overwrites its
                // content.
                file.createNewFile();

                FileWriter fw = new FileWriter(file);
                fw.write(root.toString());
                fw.close();

            } catch (Exception e) {
                // A write failure is only logged; the search paths are still added and message 13
                // is still sent.
                e.printStackTrace();
            }

            // pass the resource directories to cocos
            CocosJni.invokeAction(CocosJni.ACTION_ADD_PATH, this.getFilesDir().getAbsolutePath());
            CocosJni.invokeAction(CocosJni.ACTION_ADD_PATH, this.getFilesDir().getAbsolutePath() + "/cocos");
            // The loading indicator is hidden three seconds later whether or not cocos has drawn
            // anything.
            galleryView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    galleryView.setProgressVisiable(View.INVISIBLE);
                }
            }, 3000);
            handler.sendEmptyMessageDelayed(13, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("HDGalleryActivity", "buildCocosJson...over");
    }

    private void notifyPositionChanged(int position) {
        // Consumes the skip set by DPAD_DOWN, so cocos is not sent the position the list merely
        // highlighted.
        if (skipNextReport) {
            skipNextReport = false;
            return;
        }
        try {
            RecommendList.RecommendItem item = adapter.getItemAt(position);
            JSONObject json = new JSONObject();
            json.put("name", CocosImageCache.getFileName(item.getThumbnailUrl()));
            json.put("position", position);
            // Cocos gets the thumbnail file name and index of the newly focused picture.
            CocosJni.invokeAction(CocosJni.ACTION_LOAD_INDEX, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelExitTimer() {
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
    }


    /**
     * Called on every key press while cocos is shown, so the list hides after four seconds without
     * input.
     */
    void scheduleListHide() {
        handler.removeMessages(15);
        handler.sendEmptyMessageDelayed(15, 4000);
    }

    void scheduleAutoPlay(int seconds) {
        // Replaces any pending resume, so only the most recent delay counts.
        handler.removeMessages(10);
        handler.sendEmptyMessageDelayed(10, seconds * 1000);
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        Log.i("HDGalleryActivity", "onProtocolSucceed");
        // The result object itself is tested against RecommendListProtocol to recognise this
        // request.
        if (result instanceof RecommendListProtocol) {

            listData = (RecommendList) (result).getData();
            adapter.setItems(listData.getItems());
            adapter.notifyDataSetChanged();
            buildCocosConfig();
        }

    }

    void scheduleFocusUpdate(int position) {
        // Debounces rapid focus moves: only the last position within 300 ms produces a message 11.
        handler.removeMessages(11);
        Message msg = handler.obtainMessage(11);
        msg.arg1 = position;
        handler.sendMessageDelayed(msg, 300);

    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        showToast("获取网络数据错误！");
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        showToast("网络错误！");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean isKeyDown = (event.getAction() == KeyEvent.ACTION_DOWN);
        boolean isKeyUp = (event.getAction() == KeyEvent.ACTION_UP);
        // Confirm keys act on key up and are always consumed, even when there is no item to open.
        if (isKeyUp && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // With an empty adapter, for example 0 items at position 0, nothing is opened.
            if (currentPosition < adapter.getItemCount()) {
                onGalleryClick(currentPosition);
            }
            return true;
        }

        if (isKeyDown && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // BACK first closes the list; otherwise a second press within two seconds finishes,
            // and the first press shows a hint and arms the timer.
            if (galleryView.isListVisible()) {
                galleryView.setListLayoutVisible(View.INVISIBLE);
                return true;
            } else if (exitPending) {
                finish();
                return true;
            } else {
                exitPending = true;
                CustomToast ui = new CustomToast(this);
                ui.show("再按一次退出播放");
                cancelExitTimer();
                exitTimer = new Timer();
                // The task runs on the Timer's own thread and only resets the flag.
                exitTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);

                return true;
            }
        }

        // Arrow handling waits for cocos to show its first picture; any key down also restarts the
        // four-second list hide.
        if (cocosShown && isKeyDown) {
            scheduleListHide();
            if (galleryView.isListVisible()) {

                View view = galleryView.getListView();
                // While the list is visible, keys go straight to the list view, bypassing the
                // arrow handling below.
                return view.dispatchKeyEvent(event);

            } else {

                int keyCode = event.getKeyCode();
                boolean consumed = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Moves stop at either end; at index 0 LEFT is not consumed and falls
                        // through to super.
                        if (currentPosition > 0) {
                            currentPosition--;
                            scheduleFocusUpdate(currentPosition);
                            // Each arrow press pushes the slideshow resume to ten seconds after
                            // the last move.
                            scheduleAutoPlay(10);
                            consumed = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (currentPosition < adapter.getItemCount() - 1) {
                            currentPosition++;
                            scheduleFocusUpdate(currentPosition);
                            scheduleAutoPlay(10);
                            consumed = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        skipNextReport = true;
                        // The list is redrawn at the current item, kept open by removing any
                        // pending hide, and cocos is paused until message 10 or 15 resumes it.
                        adapter.notifyItemChanged(currentPosition);
                        handler.removeMessages(15);
                        galleryView.setListLayoutVisible(View.VISIBLE);
                        CocosJni.invokeAction(CocosJni.ACTION_PAUSE_APP, "");
                        scheduleListHide();
                        return true;
                    default:
                        break;
                }

                if (consumed) {
                    return true;
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // The Volley queue started in onCreate is stopped here, and cocos is told the gallery is
        // finishing.
        requestQueue.stop();
        CocosJni.invokeAction(CocosJni.ACTION_PAUSE_APP, CocosJni.VALUE_FINISH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("HDGalleryActivity", "onCreate");
        statsHelper = new ProtocolRequester(this);
        CocosImageCache.getInstance().init(this);
        // Both cache calls run before initViews, so the image cache is set up before the show
        // listener can query it.
        CocosImageCache.getInstance().clearLocalCache();

        requestQueue = Volley.newRequestQueue(this);
        requestQueue.start();
        menuId = getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID");
        initViews();
        // initViews has already run, so the views exist even when the activity finishes at once.
        if (menuId.equals("0")) {
            finish();
        } else {
            requestData();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelExitTimer();
        statsHelper.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TongJi.onPause(this, "HDGalleryActivity");
        pausedFlag = true;
        // Cocos is paused on every pause; onResume schedules its resume three seconds later.
        CocosJni.invokeAction(CocosJni.ACTION_PAUSE_APP, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TongJi.onResume(this, "HDGalleryActivity");
        if(pausedFlag) {
            scheduleAutoPlay(3);
        }
        pausedFlag = false;
    }
}

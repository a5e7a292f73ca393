/*
 * Detail page for one content item: onCreate reads the "contentid" extra, finds the views, sends a
 * DetailRequester through the shared loader, and shows a network dialog if the device is offline.
 * The loader calls back into onProtocolSucceed, which stores the DetailInfo in detail and binds
 * title, cast, poster, per-quality price rows, up to six recommendations and a side image, always
 * from the first detail item. Clicking a quality row sets qualityIndex, then either plays directly
 * for a movie or opens EpisodeDialog, and play hands the chosen episode to PlayInfoFactory. Every
 * bitmap placed in a view is collected in bitmaps and recycled in onDestroy.
 */
package com.zalveno.qdguanghan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.DetailInfo;
import com.zalveno.appbase.protocol.api.model.DetailInfo.DetailItem.QualityItem;
import com.zalveno.appbase.protocol.api.model.ExtraInfoCache;
import com.zalveno.appbase.protocol.api.model.PlayResponse;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.appbase.protocol.api.request.DetailRequester;
import com.zalveno.appbase.protocol.api.request.PlayRequester;
import com.zalveno.appbase.utils.NetworkUtils;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.ui.EpisodeDialog;
import com.zalveno.tools.launcher.IntentLauncher;
import com.zalveno.tvui.volley.ImageFetcher;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;
import com.zalveno.tvui.widget.FocusFrameLayout;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.utils.TongJi;
import com.zalveno.widget.NetworkDialog;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.List;

import net.wellenia.ui.ToastHelper;
import net.wellenia.ui.app.PagedViewCellLayout;
import net.wellenia.util.CommonUtils;
import net.wellenia.util.ContentLauncher;
import net.wellenia.util.KeyEventRecorder;

public class ContentActivity extends BaseActivity implements OnClickListener, ProtocolCallback {

    private static final String TAG = ContentActivity.class.getName();

    private final int emptyIndex = -1;
    private final int initialIndex = 1;

    private LayoutInflater inflater = null;
    private int selectedIndex = 0;

    /**
     * Passed to KeyEventRecorder with every key press; the shown code never assigns it, so it
     * stays -1.
     */
    private int lastIndex = -1;
    /**
     * Created in onCreate before any image load, so every image callback can append to it;
     * onDestroy recycles its contents.
     */
    private ArrayList<Bitmap> bitmaps;
    
    private ToastHelper tipView;
    /**
     * Position in the detail item's quality list as the server returns it (0 to 3, set in
     * onClick), not the quality name shown on the clicked row.
     */
    private int qualityIndex = 0;
    private EpisodeDialog episodeDialog;
    /**
     * Set only by a successful DetailRequester result; play, onPlayRequested and openPlayback read
     * it without a null check, so they need a detail load to have finished first.
     */
    DetailInfo detail;
    private String choiceUiUrl;
    private TextView titleText;
    private TextView seriesHintText;
    private TextView descText;
    private FocusFrameLayout rightImageFrame;
    private ImageView rightImage;
    private LinearLayout progressLayout;
    private TextView fdPriceText;
    private TextView fdPriceUnitText;
    private ImageView posterImage;
    private FocusLinearLayout playButtonLayout;
    private LinearLayout fdLayout;
    private TextView actorText;
    private TextView directorText;
    //    标准
    private LinearLayout sdLayout;
    private TextView sdPriceText;
    private TextView sdPriceUnitText;
    //    高清
    private LinearLayout hdLayout;
    private TextView hdPriceText;
    private TextView hdPriceUnitText;
    // 超清
    private LinearLayout cdLayout;
    private TextView cdPriceText;
    private TextView cdPriceUnitText;
    private LinearLayout collectionLayout;
    //  推荐
    private PagedViewCellLayout recommendLayout;
    //	加载数据器
    private ProtocolRequester loader;
    // 默认选集
    private String selectedEpisode = "0";

    private String playUrl = null;


    /**
     * Dismissing any earlier dialog first keeps only one selector on screen; note that dismissing
     * also fires that dialog's own dismiss listener.
     */
    private void showEpisodeSelector(Context context) {
        dismissDialog(episodeDialog);
        episodeDialog = new EpisodeDialog(context, detail);
        episodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                int selectedIndex = ((EpisodeDialog) dialog).getSelectedIndex();
                // 提交选择集
                if (-1 != selectedIndex)
                {
                    // Converts the 0-based list position to a 1-based episode, e.g. position 2
                    // becomes "3".
                    selectedEpisode = String.valueOf(selectedIndex + 1);
                    play(selectedEpisode);
                }
            }
        });
        episodeDialog.show();
    }

    /**
     * Entry point for other screens; the "contentid" extra is read again by onCreate and by the
     * network retry.
     */
    public static void start(Context context, String contentId) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("contentid", contentId);
        context.startActivity(intent);
    }

    /**
     * force only decides whether the progress overlay is shown; the result arrives asynchronously
     * in onProtocolSucceed or one of the failure callbacks through loader.
     */
    private void loadDetail(String contentId, boolean force) {
        setProgressVisible(force);
        new DetailRequester(ContentActivity.this, AppConfig.getInstance())
                .setIds(new String[]{contentId}).execute(loader);
    }

    /**
     * Leaves the progress overlay alone; on first load it is already visible from
     * setupLifecycleHelper.
     */
    private void loadDetailById(String contentId) {
        new DetailRequester(ContentActivity.this, AppConfig.getInstance())
                .setIds(new String[]{contentId}).execute(
                loader);
    }

    private void play(String episode) {
        playUrl = "";
        DetailInfo.DetailItem item = detail.getItems().get(0);
        List<DetailInfo.DetailItem.QualityItem> qualities = item.getQualities();
        int count = qualities.size();
        // Silently does nothing when the chosen row index is past the end of the list, e.g. two
        // qualities and index 2.
        if (qualityIndex >= count) return;
        String displaySize = qualities.get(qualityIndex).getEpisodeId();

        // Both values are parsed with Integer.valueOf, so a non-numeric episode or quality episode
        // id throws NumberFormatException.
        int episodeIndex = Integer.valueOf(episode);
        int displayIndex = Integer.valueOf(displaySize);
        Intent intent = PlayInfoFactory.getInstance().createPlayIntent(ContentActivity.this,
                item.getId(), item.getName(), item.getType(), episodeIndex, displayIndex, 0, "",
                "", "");

        startActivity(intent);
    }

    private void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up and styles the views; it must run after setContentView, and it leaves the progress
     * overlay visible until a protocol callback hides it.
     */
    private void setupLifecycleHelper() {
        progressLayout = (LinearLayout) findViewById(R.id.detail_play_progress_LinLay);
        progressLayout.setVisibility(View.VISIBLE);
        tipView = new ToastHelper(this);

        posterImage = (ImageView) findViewById(R.id.tvPic);
        titleText = (TextView) findViewById(R.id.title_dec);
        seriesHintText = (TextView) findViewById(R.id.detailplay_series_hint_tv);
        descText = (TextView) findViewById(R.id.decs);
        descText = (TextView) findViewById(R.id.decs);

        playButtonLayout = (FocusLinearLayout) findViewById(R.id.detail_play_btn_linLay);
        playButtonLayout.setFocusShadowDrawable(R.drawable.button_focus_highlight);
        playButtonLayout.setExcludePadding(true);

        fdLayout = (LinearLayout) findViewById(R.id.detail_play_fd_linLay);
        sdLayout = (LinearLayout) findViewById(R.id.detail_play_sd_linLay);
        hdLayout = (LinearLayout) findViewById(R.id.detail_play_hd_linLay);
        cdLayout = (LinearLayout) findViewById(R.id.detail_play_cd_linLay);
        collectionLayout = (LinearLayout) findViewById(R.id.detail_play_collection_linLay);

        fdPriceText = (TextView) findViewById(R.id.detail_play_fd_price_tv);
        sdPriceText = (TextView) findViewById(R.id.detail_play_sd_price_tv);
        hdPriceText = (TextView) findViewById(R.id.detail_play_hd_price_tv);
        cdPriceText = (TextView) findViewById(R.id.detail_play_cd_price_tv);
        fdPriceUnitText = (TextView) findViewById(R.id.detail_play_fd_price_unit_tv);
        sdPriceUnitText = (TextView) findViewById(R.id.detail_play_sd_price_unit_tv);
        hdPriceUnitText = (TextView) findViewById(R.id.detail_play_hd_price_unit_tv);
        cdPriceUnitText = (TextView) findViewById(R.id.detail_play_cd_price_unit_tv);

        actorText = (TextView) findViewById(R.id.detail_play_actor_tv);
        directorText = (TextView) findViewById(R.id.detail_play_director_tv);

        recommendLayout = (PagedViewCellLayout) findViewById(R.id.recommed);
        // Six columns by one row, matching col_num and row_num in bindRecommendations, which fills
        // the whole grid with a single row view.
        recommendLayout.setCellCount(6, 1);
        recommendLayout.setGap(5, 0);
        recommendLayout.setPadding(0, 0, 0, 0);
        recommendLayout.setMinimumWidth(790);
        rightImageFrame = (FocusFrameLayout) findViewById(R.id.rightImageLayout);
        rightImageFrame.setFocusScale(1f, 1f);
        rightImageFrame.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
        rightImageFrame.setFocusMovingDuration(100);
        rightImage = (ImageView) findViewById(R.id.rightImage);
    }

    /**
     * Shows an extra image chosen by the first item's type from the ExtraInfoCache kept in
     * ObjectStore under that class's name; with no cache or no entry for the type, nothing is
     * bound.
     */
    private void bindRightImage() {
        ExtraInfoCache cache = (ExtraInfoCache) ObjectStore.getInstance().get(ExtraInfoCache.class.getName());
        if (cache != null) {
            final ExtraInfoCache.ExtraInfo info = cache.getExtraInfo(detail.getItems().get(0).getType().toString());
            if (info != null) {
                String imageUrl = info.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageFetcher.load(this, imageUrl, new ImageCallback() {
                        @Override
                        public void onError(VolleyError volleyError) {

                        }

                        @Override
                        public void onResponse(ImageResponse imageResponse, boolean b) {
                            BitmapDrawable bd = imageResponse.getDrawable();
                            if (bd != null) {
                                rightImage.setImageDrawable(bd);
                                // Kept so onDestroy can recycle the bitmap.
                                bitmaps.add(bd.getBitmap());
                            }
                        }
                    });
                }
                // The click listener is attached even when there is no image URL; it opens
                // LinkActivity only if the entry has a non-empty link.
                rightImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(info.getLinkUrl())) {
                            Intent intent = new Intent(ContentActivity.this, LinkActivity.class);
                            intent.putExtra("linkUrl", info.getLinkUrl());
                            intent.putExtra("contentID", info.getId());
                            intent.putExtra("contentName", info.getName());
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * The onClick switch handles the four quality row ids; it has no case for the collection row's
     * id.
     */
    private void bindClickListeners() {
        fdLayout.setOnClickListener(this);
        sdLayout.setOnClickListener(this);
        hdLayout.setOnClickListener(this);
        cdLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        
    }

    /**
     * Runs after the first detail request has already been sent, so it only adds a dialog when the
     * device is offline.
     */
    private void checkNetworkAndRetry() {
        if (!NetworkUtils.isNetworkAvailable(ContentActivity.this)) {
            final Dialog dialog = new NetworkDialog(ContentActivity.this);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Consuming BACK keeps the dialog open until the user picks OK or Cancel.
                    if (KeyEvent.KEYCODE_BACK == i) {
                        return true;
                    } else return false;
                }
            });
            ((NetworkDialog) dialog).getOkButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // OK re-checks the network: when online it reloads with the progress overlay,
                    // otherwise it calls this method again and shows a fresh dialog.
                    if (NetworkUtils.isNetworkAvailable(ContentActivity.this)) {
                        loadDetail(getIntent().getStringExtra("contentid"), true);
                    } else checkNetworkAndRetry();
                }
            });
            ((NetworkDialog) dialog).getCancelButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Cancel closes the whole detail page, not just the dialog.
                    ContentActivity.this.finish();
                }
            });
            dialog.show();
        } else return;
    }

    /**
     * Fills the page from the first detail item; a null detail or an empty item list leaves the
     * views as they were.
     */
    private void bindDetailData() {
        if (detail == null) {
            return;
        }
        if (detail.getItems().size() == 0) return;

        DetailInfo.DetailItem item = detail.getItems().get(0);
        String name = item.getName();
        if (!TextUtils.isEmpty(name)) titleText.setText(name);

        String total = "", newest = "";
        total = String.valueOf(item.getTotalEpisodes());
        newest = String.valueOf(item.getLatestEpisode());

        ItemType itemType = item.getType();
        // The series hint is shown only for TV items, formatted with the latest episode first and
        // the total second.
        if (itemType == ItemType.TV && !TextUtils.isEmpty(total) && !TextUtils.isEmpty(newest)) {
            seriesHintText.setText(getString(R.string.series_hint, newest, total));
            seriesHintText.setVisibility(View.VISIBLE);
        } else seriesHintText.setVisibility(View.GONE);
        actorText.setText(getString(R.string.detail_actor, item.getActor()));
        directorText.setText(getString(R.string.detail_director, item.getDirector()));
        descText.setText(item.getDescription());
        String imgUrl = item.getImageUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            Log.w(TAG, " setViewData() imgUrl is null");
        } else {
            ImageFetcher.load(this, imgUrl, new ImageCallback() {
                @Override
                public void onError(VolleyError volleyError) {
                }

                @Override
                public void onResponse(ImageResponse imageResponse, boolean b) {
                    BitmapDrawable bd = imageResponse.getDrawable();
                    if (bd == null) {
                        return;
                    }
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap == null) {
                        return;
                    }
                    // The poster is scaled before display, and the scaled bitmap is the one stored
                    // for recycling.
                    bitmap = CommonUtils.scaleBitmap(bitmap, 278, 400, 50);
                    posterImage.setImageBitmap(bitmap);
                    bitmaps.add(bitmap);
                }
            });
        }
        // The sub-bindings run before focus is requested so the play row ends up focused and
        // highlighted, then an analytics event records the item's name and id.
        bindPriceTexts();
        bindRecommendations();
        bindRightImage();
        playButtonLayout.requestFocus();
        playButtonLayout.refreshFocusHighlight();
        TongJi.onEvent(ContentActivity.this, 
                "openDetailPage", item.getName(), item.getId());
    }

    /**
     * Starts with every row hidden and the first three showing the free text, then reveals a row
     * only for each quality whose name matches one of the four exact strings; other names are
     * logged and get no row.
     */
    private void bindPriceTexts() {
        String free = getString(R.string.free);
        // 默认的都为免费显示
        fdPriceText.setText(free);
        sdPriceText.setText(free);
        hdPriceText.setText(free);
        fdLayout.setVisibility(View.GONE);
        sdLayout.setVisibility(View.GONE);
        hdLayout.setVisibility(View.GONE);
        cdLayout.setVisibility(View.GONE);
        List<QualityItem> qualities = detail.getItems().get(0).getQualities();
        int count = qualities.size();
        boolean free_all = true;
        for (int i = 0; i < count; i++) {
            QualityItem quality = qualities.get(i);
            String price = quality.getPrice();
            String qualityName = quality.getQualityName();
            // A non-empty price other than the free marker is parsed as a float and shown with two
            // decimals, e.g. "3" becomes "3.00元"; a non-numeric value throws
            // NumberFormatException, and an empty price replaces the default text with "".
            if (!TextUtils.isEmpty(price) && !price.equals("免费")) {
                // free_all is never reset inside the loop, so once one quality is paid, every
                // later row also shows its unit text, e.g. prices [3, 免费] show the unit on both
                // rows.
                free_all = false;
                price = String.format("%.2f元", Float.parseFloat(price));
            }
            if ("流畅".equals(qualityName)) {
                fdPriceText.setText(price);
                if (!free_all) fdPriceUnitText.setVisibility(View.VISIBLE);
                fdLayout.setVisibility(View.VISIBLE);
            } else if ("清晰".equals(qualityName)) {
                sdPriceText.setText(price);
                if (!free_all) sdPriceUnitText.setVisibility(View.VISIBLE);
                sdLayout.setVisibility(View.VISIBLE);
            } else if ("高清".equals(qualityName)) {
                hdPriceText.setText(price);
                if (!free_all) hdPriceUnitText.setVisibility(View.VISIBLE);
                hdLayout.setVisibility(View.VISIBLE);

            } else if ("超清".equals(qualityName)) {
                cdPriceText.setText(price);
                if (!free_all) cdPriceUnitText.setVisibility(View.VISIBLE);
                cdLayout.setVisibility(View.VISIBLE);
            } else {
                Log.w(TAG, "ContentActivity showPriceItem() 无此标识： " + qualityName);
            }
        }
    }

    /**
     * Old recommendation views are removed first, so reloading another item from a recommendation
     * click does not stack rows; with no recommendations the layout keeps its previous visibility.
     */
    private void bindRecommendations() {
        List<RecommendItem> recommends;
        recommendLayout.removeAllViews();
        recommends = detail.getRecommendations();
        if (null == recommends) return;
        int size = recommends.size();
        if (size <= 0) return;
        recommendLayout.setVisibility(View.VISIBLE);

        int col_num = 6, row_num = 1;

        FocusLinearLayout linearLayout = new FocusLinearLayout(ContentActivity.this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(0);
        linearLayout.setHorizontalScrollBarEnabled(false);
        linearLayout.setFocusScale(1f, 1f);
        linearLayout.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
        linearLayout.setFocusMovingDuration(100);
        // At most col_num (6) recommendations are shown; extras are ignored.
        for (int i = 0; i < col_num && i < size; i++) {
            RecommendItem recommend = recommends.get(i);
            View reconmmView = inflater.inflate(R.layout.detailrecommenditem, null);
            TextView textItem = (TextView) reconmmView.findViewById(R.id.retitle);
            textItem.setText(recommend.getName());
            final ImageView image = (ImageView) reconmmView.findViewById(R.id.reimage);
            ImageCallback imageListener = new ImageCallback() {
                @Override
                public void onError(VolleyError volleyError) {
                }

                @Override
                public void onResponse(ImageResponse imageResponse, boolean b) {
                    BitmapDrawable bd = imageResponse.getDrawable();
                    if (bd != null) {
                        image.setImageDrawable(bd);
                        bitmaps.add(bd.getBitmap());
                    }
                }
            };
            ImageFetcher.load(this, recommend.getImageUrl(), imageListener);
            int x = i % col_num;
            int y = i / col_num;
            View recommd = reconmmView.findViewById(R.id.recomm);
            // The tag carries the item to the shared click handler, which reloads this same page
            // for the item's id with the progress overlay shown.
            recommd.setTag(recommend);
            recommd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendItem item = (RecommendItem) v.getTag();
                    if (item != null) loadDetail(item.getId(), true);
                }
            });
            linearLayout.addView(reconmmView);
        }

        // The whole horizontal row goes in as one cell spanning all six columns of the one-row
        // grid.
        recommendLayout.addViewToCellLayout(linearLayout, -1, 0, new PagedViewCellLayout.LayoutParams(0, 0, col_num, row_num));
    }

    /**
     * Null-safe and ignores dialogs that are not showing.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        progressLayout.setVisibility(View.GONE);
        if (result instanceof DetailRequester) {
            detail = (DetailInfo) result.getData();
            bindDetailData();
        } else if (result instanceof PlayRequester) {
            PlayResponse presponse = (PlayResponse) result.getData();
            // The returned play URL goes straight to openPlayback, which finishes this page.
            String url = presponse.getPlayData().getUrl().toString();
            openPlayback(url);
        }
    }

    /**
     * IntentLauncher gets the first chance to handle the URL as JSON; otherwise, if detail has
     * items, ContentLauncher starts the first item. The page finishes either way.
     */
    public void openPlayback(String playUrl) {
        boolean isIntentLaunch = IntentLauncher.launchFromJson(this, playUrl);
        if (!isIntentLaunch && detail.getItems().size() > 0) {
            DetailInfo.DetailItem item = detail.getItems().get(0);
            ContentLauncher.launch(getBaseContext(), item.getId(),
                    item.getType().toString(), item.getName(), playUrl);
        }
        finish();
    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        progressLayout.setVisibility(View.GONE);
        tipView.showMessage("数据解析错误");
    }

    /**
     * Movies always play episode "0" at once; every other type opens the episode selector on each
     * request. The isQualityChanged argument is not read.
     */
    public void onPlayRequested(boolean isQualityChanged) {
        List<DetailInfo.DetailItem> items = detail.getItems();
        DetailInfo.DetailItem item = items.get(0);
        ItemType type = item.getType();
        if (type == ItemType.MOVIE) {
            selectedEpisode = "0";
            play(selectedEpisode);
        } else {
            showEpisodeSelector(ContentActivity.this);
        }
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        progressLayout.setVisibility(View.GONE);
        tipView.showMessage("数据解析错误");
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtils.onActivityFinish(this);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * Maps each quality row to a fixed list position (0 to 3) before starting playback.
     */
    @Override
    public void onClick(View v) {
        boolean qualityChanged;
        switch (v.getId()) {
            case R.id.detail_play_fd_linLay:
                qualityChanged = (qualityIndex != 0);
                qualityIndex = 0;
                onPlayRequested(qualityChanged);
                break;
            case R.id.detail_play_sd_linLay:
                qualityChanged = (qualityIndex != 1);
                qualityIndex = 1;
                onPlayRequested(qualityChanged);
                break;
            case R.id.detail_play_hd_linLay:
                qualityChanged = (qualityIndex != 2);
                qualityIndex = 2;
                onPlayRequested(qualityChanged);
                break;
            case R.id.detail_play_cd_linLay:
                qualityChanged = (qualityIndex != 3);
                qualityIndex = 3;
                onPlayRequested(qualityChanged);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new ProtocolRequester(this);
        bitmaps = new ArrayList<Bitmap>();
        setContentView(R.layout.detailplay);
        choiceUiUrl = getIntent().getStringExtra("choiceUIUrl");
        inflater = LayoutInflater.from(this);
        setupLifecycleHelper();
        bindClickListeners();
        loadDetailById(getIntent().getStringExtra("contentid"));
        checkNetworkAndRetry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != bitmaps) {
            for (int i = 0, length = bitmaps.size(); i < length; i++) {
                Bitmap bitmap = bitmaps.get(i);
                if (null != bitmap) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KeyEventRecorder.getInstance().record(keyCode, event, lastIndex);
        // Despite its name, isUp is true for any action except ACTION_UP, so BACK finishes the
        // page on the key-down event.
        boolean isUp = event.getAction() != KeyEvent.ACTION_UP;
        if (keyCode == KeyEvent.KEYCODE_BACK && isUp) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissDialog(episodeDialog);
    }


}

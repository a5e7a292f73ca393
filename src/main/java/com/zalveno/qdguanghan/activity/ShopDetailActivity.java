/*
 * Shows a shop product's detail page on a TV-style focus layout. onCreate builds the views and
 * requests the product by the id carried in the launch intent. onProtocolSucceed then fills in
 * name, price and description, a row of generated buttons, an embedded player or a background
 * image, a recommendation fragment and a mirrored ad image. detailData, combined with
 * hasPlayableContent, decides whether the lifecycle callbacks forward pause, resume, stop and
 * destroy to the PlayView. Focus links between the layout, its buttons, the back button and the
 * recommendation view are set once the fragment's view id is known, and favorite state is kept in
 * RecordRepository under the "favorite" record type.
 */
package com.zalveno.qdguanghan.activity;

import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.AdConfig;
import com.zalveno.appbase.protocol.api.model.ProductDetail;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo.MediaAssets.Episode;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo.MediaAssets.Episode.MediaItem;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.request.ContentDetailRequest;
import com.zalveno.player.MediaSource;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.DeviceInfo;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.qdguanghan.fragment.ShopDetailPlayFragment;
import com.zalveno.qdguanghan.fragment.ShopRecommendPage;
import com.zalveno.qdguanghan.page.item.DetailItem;
import com.zalveno.qdguanghan.page.item.ItemFactory;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivityV2;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.player.PlayView;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.volley.ImageFetcher;
import com.zalveno.tvui.volley.RecyclingBitmapDrawable;
import com.zalveno.tvui.volley.RecyclingImageView;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;
import com.zalveno.tvui.widget.FocusRelativeLayout;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

import java.util.List;

import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity implements ProtocolCallback {
    /**
     * Activity opened by the back button; FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance and
     * closes the activities above it.
     */
    private final static Class<?> homeClass = MainActivity2.class;
    private FocusRelativeLayout pageLayout = null;
    private View progressView = null;

    private TextView nameView = null;
    private TextView numberView = null;
    private TextView priceView = null;

    private FrameLayout mediaWindow = null;
    private View mediaHint = null;

    private TextView describeView = null;
    private LinearLayout buttonBox = null;

    private RecyclingImageView rightAd = null;
    private View contentMask = null;
    private PlayView playView = null;
    private Button backButton = null;
    private ShopDetailPlayFragment recommendFragment = null;

    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private ContentDetailRequest contentLoader = null;
    /**
     * Read from the launch intent. Its title is the content id for the request and the favorite
     * record key; its subtitle and imageUrl feed the player still image and the saved favorite.
     */
    private DetailItem.ExtraInfo contentInfo = null;
    /**
     * Set in onProtocolSucceed; the lifecycle methods test it for null, so they leave the player
     * alone until the detail has arrived.
     */
    private ProductDetail detailData = null;
    /**
     * Read by updateFocusLinks to choose whether the first button or the media window gets the
     * self-pointing left focus link.
     */
    private boolean hasMedia = false;
    private String favoriteText = null;
    private String unfavoriteText = null;
    private Button favoriteButton = null;
    /**
     * Tracks whether a favorite record exists; flipped by the favorite button and reread from
     * RecordRepository in onWindowFocusChanged.
     */
    private boolean isFavorite = false;

    private DeviceInfo actionHelper = null;
    /**
     * Held so onDestroy can call setIsDisplayed(false) on it and drop the reference.
     */
    private RecyclingBitmapDrawable backgroundDrawable = null;

    /**
     * Inflates the layout, caches view references and configures the focus layout; it has to run
     * before loadData because the request callback writes into these views.
     */
    private void initViews() {
        setContentView(R.layout.activity_shop_detail);

        pageLayout = (FocusRelativeLayout) findViewById(R.id.shop_detail_page);
        progressView = findViewById(R.id.shop_detail_progress);
        nameView = (TextView) findViewById(R.id.shop_detail_name);
        numberView = (TextView) findViewById(R.id.shop_detail_number);
        priceView = (TextView) findViewById(R.id.shop_detail_price);
        mediaWindow = (FrameLayout) findViewById(R.id.shop_detail_media_window);
        mediaHint = findViewById(R.id.shop_detail_media_hint);
        describeView = (TextView) findViewById(R.id.shop_detail_describe);
        buttonBox = (LinearLayout) findViewById(R.id.shop_detail_button_box);
        rightAd = (RecyclingImageView) findViewById(R.id.shop_detail_right_ad);
        contentMask = findViewById(R.id.shop_detail_content_mask);
        playView = (PlayView) findViewById(R.id.play_view);
        backButton = (Button) findViewById(R.id.shop_detail_button_back);

        pageLayout.setExcludePadding(false);
        // The layout keeps focus itself and blocks its descendants, so children are selected and
        // highlighted through FocusRelativeLayout rather than focused directly.
        pageLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pageLayout.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
        pageLayout.setOnChildViewSelectedListener(new ChildSelectListener() {
            @Override
            public void onChildSelected(View childView, boolean selected) {
                // Only the media window reacts: its hint fades to 0.88 alpha over 500 ms when
                // selected and back to 0 when deselected, and stays VISIBLE so the fade-out can be
                // seen.
                if (childView.equals(mediaWindow)) {
                    mediaHint.setVisibility(View.VISIBLE);
                    if (selected) {
                        ObjectAnimator.ofFloat(mediaHint, View.ALPHA, 0.88f).setDuration(500).start();
                    } else {
                        ObjectAnimator.ofFloat(mediaHint, View.ALPHA, 0f).setDuration(500).start();
                    }
                }
            }
        });
        pageLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the layout regains focus while the back button is selected, the selection
                // is cleared and the highlight redrawn, so returning focus does not land on the
                // back button.
                if (b && pageLayout.getSelectedView().equals(backButton)) {
                    pageLayout.setSelectedView(null);
                    pageLayout.requestFocus();
                    pageLayout.refreshFocusHighlight();
                }
            }
        });
        actionHelper = new DeviceInfo(this);
    }

    /**
     * The request runs asynchronously with this activity as the ProtocolCallback; its result
     * arrives in onProtocolSucceed or one of the failure callbacks.
     */
    private void loadData() {
        contentInfo = (DetailItem.ExtraInfo) getIntent().getSerializableExtra("contentKey");
        ProtocolRequester contentRequester = new ProtocolRequester(this);
        contentLoader = new ContentDetailRequest(getBaseContext(), AppConfig.getInstance());
        contentLoader.withContentId(contentInfo.title).execute(contentRequester);
    }

    private void releasePlayer() {
        playView.turnOff();
    }

    /**
     * Skipped when the activity is finishing, so no fragment is committed into an activity on its
     * way out.
     */
    private void showRecommend(ProductDetail productInfo) {
        if (this.isFinishing()) {
            return;
        }
        FragmentManager fm = this.getFragmentManager();
        ShopRecommendPage recommendFragment = new ShopRecommendPage();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.shop_detail_recommend, recommendFragment);
        transaction.disallowAddToBackStack();
        // commitAllowingStateLoss avoids the exception thrown after state has been saved, and
        // executePendingTransactions runs the add now so the fragment is attached before updateUI
        // and getViewId are called below.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
        recommendFragment.updateUI(productInfo);
        recommendFragment.setNextFocusUpId(pageLayout.getId());
        recommendFragment.setFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Fades the content mask in over 200 ms while the recommendation area has focus
                // and out when it loses it.
                ObjectAnimator.ofFloat(contentMask, View.ALPHA, b ? 1 : 0).setDuration(200).start();
            }
        });

        // The focus links need the fragment's view id, so they can only be set after the fragment
        // has been added.
        updateFocusLinks(recommendFragment.getViewId());
    }

    /**
     * Returns early while an earlier QR fragment has not been dismissed, so repeated clicks do not
     * stack fragments in the recommend container.
     */
    private void showQrCode(final String imageUrl) {
        if (this.recommendFragment != null && !this.recommendFragment.isDismissed()) {
            return;
        }
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        this.recommendFragment = new ShopDetailPlayFragment();
        recommendFragment.setImageUrl(imageUrl);
        recommendFragment.setTransaction(fragmentTransaction);
        fragmentTransaction.add(R.id.shop_detail_recommend, recommendFragment);
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 是否有可以播放的流
     */
    public static boolean hasPlayableContent(ProductDetail.ProductInfo info) {
        // Only the first media item of the first episode is checked. For example, if the first
        // episode has no media items the result is false even when a later episode has some.
        if (info == null) {
            return false;
        }
        List assets = info.getMediaAssets().getEpisodes();
        if (assets.isEmpty() || ((Episode) assets.get(0)).getMediaItems().isEmpty()) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) ((Episode) assets.get(0)).getMediaItems().get(0);
        return !TextUtils.isEmpty(mediaItem.getUrl());
    }

    /**
     * 第一个流的地址，没有时返回空字符串
     */
    public static String getPlayUrl(ProductDetail.ProductInfo info) {
        if (info != null) {
            List assets = info.getMediaAssets().getEpisodes();
            // Uses the same first-episode, first-item rule as hasPlayableContent, so a non-empty
            // URL here corresponds to a true result there.
            if (!assets.isEmpty() && !((Episode) assets.get(0)).getMediaItems().isEmpty()) {
                return ((MediaItem) ((Episode) assets.get(0)).getMediaItems().get(0)).getUrl();
            }
        }
        return "";
    }

    /**
     * 第一集的序号，没有时返回空字符串
     */
    public static String getFirstItemId(ProductDetail.ProductInfo info) {
        // Passes -1 to getEpisode, as buildPlayInfo does, and turns a null info or a null episode
        // into an empty string.
        Episode episode = info == null ? null : info.getMediaAssets().getEpisode(-1);
        return episode == null ? "" : String.valueOf(episode.getIndex());
    }

    /**
     * Returns a bitmap one eighth taller than the input: the original on top, a 4-pixel band drawn
     * with a default Paint, then the bottom eighth flipped and faded. For a 400x800 image the
     * result is 400x900, with the flipped strip taken from rows 700 to 799 and drawn from y 804,
     * so its last 4 rows fall outside the result.
     */
    private Bitmap reflectBitmap(Bitmap originalImage) {
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1); // 垂直翻转图片
        // height / 8 is rounded down before multiplying: for height 100 the strip covers rows 84
        // to 95, and rows 96 to 99 are not mirrored.
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
                height / 8 * 7, width, height / 8, matrix, false);
        Canvas canvas = new Canvas();
        try {
            Bitmap bitmapReflection = Bitmap.createBitmap(width, height
                    + height / 8, Bitmap.Config.ARGB_8888);

            canvas.setBitmap(bitmapReflection);
            canvas.drawBitmap(originalImage, 0, 0, null);

            Paint defaultPaint = new Paint();
            canvas.drawRect(0, height, width, height + 4, defaultPaint);
            canvas.drawBitmap(reflectionImage, 0, height + 4, null);
            if (reflectionImage.isRecycled()) {
                reflectionImage.recycle();
            }
            Paint shaderPaint = new Paint();
            LinearGradient shader = new LinearGradient(0,
                    originalImage.getHeight(), 0, bitmapReflection.getHeight()
                    + 4, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            shaderPaint.setShader(shader);
            // DST_IN keeps the pixels already drawn, scaled by the gradient's alpha, so the
            // reflection fades from alpha 0x70 at the original's bottom edge down to 0.
            shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, bitmapReflection.getHeight() + 4,
                    shaderPaint);
            if (originalImage.isRecycled()) {
                originalImage.recycle();
            }
            return bitmapReflection;
        } catch (OutOfMemoryError e) {
            return originalImage;
        }
    }

    /**
     * Sets next-focus ids so D-pad left and down presses lead into the recommendation view with
     * the given id. bindDetail adds the favorite button unconditionally and runs first in
     * onProtocolSucceed, so buttonBox has at least one child when index 0 is read.
     */
    private void updateFocusLinks(int recommendId) {
        if (hasMedia) {
            View firstButton = buttonBox.getChildAt(0);
            // An id is assigned so the button can point its left focus at itself, which keeps left
            // presses on it.
            firstButton.setId(123);
            firstButton.setNextFocusLeftId(firstButton.getId());
        } else {
            mediaWindow.setNextFocusLeftId(mediaWindow.getId());
            mediaWindow.setNextFocusDownId(recommendId);
        }
        backButton.setNextFocusLeftId(recommendId);
        // Pointing down at itself keeps down presses on the back button from moving focus.
        backButton.setNextFocusDownId(backButton.getId());

        pageLayout.setNextFocusDownId(recommendId);
        pageLayout.setNextFocusLeftId(recommendId);

        // Every generated button sends down presses to the recommendation view.
        int childCount = buttonBox.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = buttonBox.getChildAt(i);
            childView.setNextFocusDownId(recommendId);
        }
    }

    /**
     * Fills the text views and builds the button row in order: either the background image (no
     * playable stream) or the buttons that call playPrevious and playNext plus the player, then an
     * optional QR purchase button, then the favorite toggle. Focus is requested 100 ms later so
     * the highlight is drawn after the new buttons are laid out.
     */
    private void bindDetail(final ProductDetail.ProductInfo productInfo) {
        TongJi.onEvent(getBaseContext(), "openDetailPage", productInfo.getName(), productInfo.getId());
        nameView.setText(productInfo.getName());
        numberView.setText(productInfo.getBrand() + "  品号：" + productInfo.getProductNumber());
        // Formats with grouping and two decimals, then splits at the dot so the integer part can
        // be shown larger. For 1234.5 the text is "1,234.50", shown as ￥ with a big "1,234"
        // followed by ".50".
        String price = String.format("%1$,.2f", productInfo.getPrice());
        String[] priceSpan = price.split("\\.");
        priceView.setText(Html.fromHtml("￥<big>" + priceSpan[0] + "</big>." + priceSpan[1]));
        describeView.setText(productInfo.getDescription());

        int buttonPaddingH = getResources().getDimensionPixelSize(R.dimen.d_70dp);
        hasMedia = productInfo.getMediaAssets().getEpisodes().isEmpty();
        // hasMedia ends up true when the intent's imageUrl is empty; updateFocusLinks reads it.
        hasMedia = TextUtils.isEmpty(contentInfo.imageUrl);
        // Without a playable stream the player is hidden, the media window is made unfocusable,
        // and the product's background image, if one is given, is loaded into it.
        if (!hasPlayableContent(productInfo)) {
            playView.setVisibility(View.GONE);
            final ImageCallback mediaCallback = new ImageCallback() {
                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onResponse(ImageResponse result, boolean flag) {
                    BitmapDrawable bitmap = result.getDrawable();
                    // Only a RecyclingBitmapDrawable is kept, so it can be marked displayed now
                    // and marked not displayed in onDestroy.
                    if (bitmap instanceof RecyclingBitmapDrawable) {
                        backgroundDrawable = (RecyclingBitmapDrawable) bitmap;
                        backgroundDrawable.setIsDisplayed(true);
                        mediaWindow.setBackgroundDrawable(backgroundDrawable);
                    }
                }
            };

            mediaWindow.setFocusable(false);
            mediaWindow.setFocusableInTouchMode(false);

            if (!TextUtils.isEmpty(productInfo.getBackgroundUrl())) {
                ImageFetcher.load(this, productInfo.getBackgroundUrl(), mediaCallback);
            }
        } else {
            addButton("上段", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    playView.playPrevious();
                }
            }, buttonPaddingH);
            addButton("下段", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    playView.playNext();
                }
            }, buttonPaddingH);
            setupPlayer(productInfo);
        }

        // The QR button is added only for a non-empty URL; it passes 0 as the width, which
        // addButton turns into WRAP_CONTENT.
        final String qrUrl = productInfo.getQrCodeUrl();
        if (!TextUtils.isEmpty(qrUrl)) {
            addButton("扫码购买", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQrCode(qrUrl);
                    TongJi.onEvent(getBaseContext(), "displayQRCode", productInfo.getName(), productInfo.getId());
                }
            }, 0);
        }

        favoriteText = getResources().getString(R.string.hf_button_favorite);
        unfavoriteText = getResources().getString(R.string.hf_button_has_favorite);
        // The starting label depends on whether a favorite record keyed by contentInfo.title
        // exists.
        isFavorite = RecordRepository.existsRecord(getBaseContext(),
                "favorite", contentInfo.title);
        favoriteButton = addButton(isFavorite ? unfavoriteText : favoriteText, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is rebuilt from detailData on every click, and the label and
                // isFavorite are changed together with the delete or save so that they stay in
                // step.
                HistoryRecord recordItem = HistoryRecord.fromProduct(
                        "favorite", detailData.getProductInfo());
                if (isFavorite) {
                    favoriteButton.setText(favoriteText);
                    RecordRepository.deleteRecord(getBaseContext(), recordItem);
                    isFavorite = false;
                } else {
                    favoriteButton.setText(unfavoriteText);
                    recordItem.setSubtitle(contentInfo.subtitle);
                    recordItem.setImageUrl(contentInfo.imageUrl);
                    RecordRepository.saveRecord(getBaseContext(), recordItem);
                    isFavorite = true;
                }
            }
        }, buttonPaddingH);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2Home = new Intent(ShopDetailActivity.this, homeClass);
                intent2Home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2Home);
            }
        });
        pageLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageLayout.requestFocus();
                pageLayout.refreshFocusHighlight();
            }
        }, 100);
    }

    /**
     * Creates a styled, focusable button, appends it to buttonBox and returns it so callers can
     * change its label later. paddingH is used as a fixed width, with 0 meaning wrap content; the
     * height comes from d_70dp, and the horizontal padding and margins come from d_10dp.
     */
    private Button addButton(String text, OnClickListener listener, int paddingH) {
        int paddingV = getResources().getDimensionPixelSize(R.dimen.d_10dp);
        int marginH = getResources().getDimensionPixelSize(R.dimen.d_10dp);
        int height = getResources().getDimensionPixelSize(R.dimen.d_70dp);
        int width = paddingH == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : paddingH;
        Button button = new Button(getBaseContext());
        button.setBackgroundResource(R.drawable.shop_detail_button_bg);
        button.setOnClickListener(listener);
        button.setPadding(paddingV, 0, paddingV, 0);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextColor(Color.WHITE);
        button.setFocusableInTouchMode(true);
        button.setFocusable(true);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                getResources().getInteger(R.integer.i_23));
        button.setText(text);

        LinearLayout.LayoutParams paramsV = new LinearLayout.LayoutParams(width, height);
        paramsV.leftMargin = marginH;
        paramsV.rightMargin = marginH;
        buttonBox.addView(button, paramsV);
        return button;
    }

    /**
     * Builds the player's source from the product id and name, type SHOP, and the index of the
     * episode returned for -1 (0 when there is none). These values are serialised to JSON for
     * PlayInfoFactory.
     */
    private MediaSource buildPlayInfo(ProductDetail.ProductInfo productInfo) {
        Episode assets = productInfo.getMediaAssets().getEpisode(-1);
        JSONObject ext = PlayInfoFactory.getInstance().buildPlayInfoJson(productInfo.getId(), productInfo.getName(),
                RecommendList.RecommendItem.ItemType.SHOP, 1, assets == null ? 0 : assets.getIndex(), 0, "", "", "");
        return PlayInfoFactory.getInstance().createPlayInfo(ShopDetailActivity.this, "com.zalveno.action.content", ext.toString());
    }

    private void setupPlayer(final ProductDetail.ProductInfo productInfo) {
        if (productInfo == null) {
            return;
        }
        // Attaches the PlayView to the media window and uses the intent's subtitle as the still
        // image. tryPlay is posted, so it runs on a later pass of the UI thread rather than inside
        // bindDetail.
        playView.attachToView(mediaWindow, this);
        playView.setStillImageUrl(contentInfo.subtitle);
        final MediaSource source = buildPlayInfo(productInfo);
        final Runnable pollPlay = new Runnable() {
            @Override
            public void run() {
                playView.tryPlay(source);
            }
        };
        playView.post(pollPlay);
        mediaWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is playing, a click starts the play intent built by
                // PlayInfoFactory. During playback it opens ZalvenoPlayerActivityV2 and then
                // detaches the PlayView from the media window.
                if (!playView.getPlayController().isPlaying()) {
                    Intent intent = PlayInfoFactory.getInstance().createPlayIntent(ShopDetailActivity.this, productInfo.getId(), productInfo.getName(),
                            RecommendList.RecommendItem.ItemType.SHOP, 1,
                            actionHelper.getDeviceType(), 0, "", "", "");
                    startActivity(intent);
                } else {
                    Intent playIntent = new Intent(ShopDetailActivity.this, ZalvenoPlayerActivityV2.class);
                    playIntent.putExtra("showToastOnExit", true);
                    startActivity(playIntent);
                    playView.detachFromView();
                }
            }
        });
    }

    /**
     * Loads the right-side ad from the AdConfig cached in ObjectStore. A missing config, a missing
     * content entry for key "8", or an empty image URL each log a warning and end the method.
     */
    private void loadAd() {
        ObjectStore objectStore = ObjectStore.getInstance();
        AdConfig adConfig = (AdConfig) objectStore.get(AdConfig.class.getName());
        if (adConfig == null) {
            Log.w("ShopDetailActivity", " showDetail() ad is null");
            return;
        }
        final AdConfig.AdContent adContent = adConfig.getContent("8");
        if (adContent == null) {
            Log.w("ShopDetailActivity", " showDetail() content is null");
            return;
        }
        String adImgUrl = adContent.getImageUrl();
        if (TextUtils.isEmpty(adImgUrl)) {
            Log.w("ShopDetailActivity", " showDetail() adImgUrl is null");
            return;
        }
        final ImageCallback mediaCallback = new ImageCallback() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(ImageResponse result, boolean flag) {
                BitmapDrawable drawable = result.getDrawable();
                if (drawable == null) {
                    return;
                }
                Bitmap bmp2 = drawable.getBitmap();
                if (bmp2 == null) {
                    return;
                }
                // The ad is shown with the mirrored reflection from reflectBitmap.
                Bitmap bitmap = reflectBitmap(bmp2);
                rightAd.setImageDrawable(new RecyclingBitmapDrawable(ShopDetailActivity.this.getResources(), bitmap));
                rightAd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click is wrapped in a URL-type recommendation item, and ItemFactory
                        // decides what the click does.
                        RecommendList.RecommendItem item = new RecommendList.RecommendItem();
                        item.setType(RecommendList.RecommendItem.ItemType.URL);
                        item.setId(adContent.getId());
                        item.setName(adContent.getTitle());
                        item.setLinkUrl(adContent.getLinkUrl());
                        ItemFactory.getInstance().createItem(item, ShopDetailActivity.this).handleClick();
                    }
                });
            }
        };
        ImageFetcher.load(ShopDetailActivity.this, adImgUrl, mediaCallback);
    }

    @Override
    public void onProtocolSucceed(ProtocolResult protocolResult) {
        // Only a ContentDetailRequest result is handled. bindDetail must run before showRecommend
        // because updateFocusLinks reads the buttons and hasMedia that it sets; the page is shown
        // and the progress view hidden only after everything is bound.
        if (protocolResult instanceof ContentDetailRequest) {
            detailData = (ProductDetail) protocolResult.getData();
            bindDetail(detailData.getProductInfo());
            showRecommend(detailData);
            loadAd();
            pageLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProtocolFailed(ProtocolResult protocolResult) {

    }

    @Override
    public void onHttpFailed(ProtocolResult protocolResult) {

    }

    @Override
    protected String getPageName() {
        return "ShopDetailActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same test as the other lifecycle methods, so an activity that never received
        // its detail, or has no stream, leaves the player untouched. The background drawable is
        // then released and any pending request is cancelled.
        if (detailData != null && hasPlayableContent(detailData.getProductInfo())) {
            releasePlayer();
        }
        if (backgroundDrawable != null) {
            backgroundDrawable.setIsDisplayed(false);
            backgroundDrawable = null;
        }
        if (contentLoader != null) {
            contentLoader.cancel();
            contentLoader = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailData != null && hasPlayableContent(detailData.getProductInfo())) {
            playView.onActivityPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailData != null && hasPlayableContent(detailData.getProductInfo())) {
            // A fresh media source is built on every resume and handed to the PlayView together
            // with this activity.
            MediaSource source = buildPlayInfo(detailData.getProductInfo());
            playView.onActivityResume(this, source);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (detailData != null && hasPlayableContent(detailData.getProductInfo())) {
            // The PlayView's destroy hook is called on every stop while a stream exists; onDestroy
            // also turns the player off.
            playView.onActivityDestroy(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // favoriteButton is null until bindDetail runs. After that, each window-focus change
        // rereads the favorite record so the label matches the repository.
        if (favoriteButton != null) {
            isFavorite = RecordRepository.existsRecord(getBaseContext(),
                    "favorite", contentInfo.title);
            favoriteButton.setText(isFavorite ? unfavoriteText : favoriteText);
        }
    }
}

/*
 * Shows one product's detail page for the "contentid" intent extra. onCreate finds the views,
 * builds the phone-keyboard and QR-code popups, and starts a content detail request. The shared
 * ProtocolRequester routes the reply to onProtocolSucceed. That method fills titles, prices,
 * provider and pay buttons through bindDetail and the preview through bindPreview, then swaps the
 * progress layout for the content. loadProviderName may send a fallback area request when no city
 * name is known; a successful reply calls that method again. Favourite state is read from
 * RecordRepository at bind time and on each resume, and the favourite button toggles it.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalveno.player.PlayView2;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.content.model.ErrorInfo;
import com.zalveno.appbase.protocol.api.model.ProductDetail;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.request.ContentDetailRequest;
import com.zalveno.appbase.protocol.area.request.FallbackRequest;
import com.zalveno.appbase.protocol.area.model.AreaInfo;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.appbase.utils.NetworkUtils;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.qdguanghan.ui.AutoSplitTextView;
import com.zalveno.qdguanghan.ui.DetailButtonView;
import com.zalveno.qdguanghan.ui.NumberKeyboard;
import com.zalveno.qdguanghan.ui.NumberKeyboardHeader;
import com.zalveno.qdguanghan.ui.NumberKeyboardInfoConfirmView;
import com.zalveno.qdguanghan.ui.PreView;
import com.zalveno.tvui.volley.ImageFetcher;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;
import com.zalveno.tvui.widget.FocusRelativeLayout;
import com.zalveno.tvui.widget.RecyclingNetworkImageView;
import com.zalveno.utils.BylReport;
import com.zalveno.utils.OfflineHelper;
import com.zalveno.utils.TongJi;
import com.zalveno.utils.Constants;
import com.jyg.shop.R;

import java.util.Date;

/**
 * Serves as the ProtocolCallback for both the detail request and the fallback request, and tells
 * their results apart by runtime type.
 */
public class ShopDetailActivityV2 extends com.zalveno.qdguanghan.activity.BaseActivity
        implements ProtocolCallback {
    private FrameLayout rootLayout;
    private RelativeLayout contentLayout;
    private LinearLayout progressLayout;
    private AutoSplitTextView titleText;
    private TextView priceTypeText;
    private TextView priceText;
    private View referenceLayout;
    private TextView referencePriceText;
    private RecyclingNetworkImageView changePriceImage;
    private RecyclingNetworkImageView providerIcon;
    private TextView providerNameText;
    private TextView providerNoText;
    private TextView providerToText;
    private TextView providerFareText;
    private TextView otherInfoText;

    private DetailButtonView favoriteButton;
    private DetailButtonView payPhoneButton;
    private DetailButtonView payQrcodeButton;

    private PopupWindow numberKeyboardPopup;
    private NumberKeyboard numberKeyboard;
    private PopupWindow qrCodePopup;
    private ImageView qrCodeImage;
    private ProgressBar qrCodeProgress;
    private TextView qrCodeHintText;
    private PreView previewView;

    /**
     * Set only when the detail request succeeds and null until then, which is why onResume and
     * onPause check it before use.
     */
    ProductDetail detail;
    private String contentId;
    private ProtocolRequester responseHandler;
    private ContentDetailRequest detailRequest;
    private FallbackRequest fallbackRequest;
    /**
     * Mirrors whether a "favorite" record exists for the shown product; the click handler flips it
     * after each save or delete, so it must stay in step with RecordRepository.
     */
    private boolean favorited = false;
    /**
     * Last product bound by bindDetail, read again when the preview toggles full screen.
     */
    private ProductDetail.ProductInfo currentItem;

    /**
     * Creation time of the page; every onPause reports the span from this moment, not from the
     * last resume.
     */
    private Date openTime;
    private TongJi.LongEvent openEvent;

    @Override
    protected String getPageName() {
        return "ShopDetailActivityV2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a content id there is nothing to load; finishing inside onCreate makes the
        // framework skip straight to onDestroy, so onResume and onPause never touch the
        // uninitialised openEvent.
        contentId = getIntent().getStringExtra("contentid");
        if (TextUtils.isEmpty(contentId)) {
            finish();
            return;
        }

        // The layout must be set before loadContent, because each of its helpers looks views up
        // with findViewById.
        setContentView(R.layout.activity_shop_detail_v2);
        loadContent(contentId);

        // The offline hint is only a dialog; the detail request has already been sent and still
        // runs.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            OfflineHelper.showOfflineHintDialog(this);
        }

        openEvent = new TongJi.LongEvent(getApplicationContext(), "openShopDetail");
        openTime = new Date();
    }

    @Override
    protected void onDestroy() {
        Logger.log("ShopDetailActivityV2", "onDestroy...");
        super.onDestroy();
        // Cancels the shared requester and both requests so no reply is handled after destruction;
        // the fallback request exists only if loadProviderName created it, hence the null checks.
        if (null != responseHandler) {
            responseHandler.cancel();
        }
        if (null != detailRequest) {
            detailRequest.cancel();
            detailRequest = null;
        }

        if (null != fallbackRequest) {
            fallbackRequest.cancel();
            fallbackRequest = null;
        }

        if (null != previewView) {
            previewView.stopPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        openEvent.start();

        // favoriteButton and detail are checked because the page may resume before the detail
        // reply arrives. Reading the repository again shows any favourite change made while this
        // page was not in front.
        if (null != detail && null != favoriteButton && null != detail.getProductInfo()) {
            ProductDetail.ProductInfo item = detail.getProductInfo();
            favorited = RecordRepository.existsRecord(getBaseContext(), "favorite", item.getId());
            favoriteButton.setIconView(favorited ? R.drawable.newui_already_collect : R.drawable.newui_collection_icon);
            favoriteButton.setNameView(favorited ? R.string.hf_button_has_favorite : R.string.hf_button_favorite);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (null != detail) {
            ProductDetail.ProductInfo item = detail.getProductInfo();
            if (null != item) {
                // Tags the timed event with name and id joined by an underscore, e.g. name "Tea"
                // and id "42" give "Tea_42".
                openEvent.addProp("c_id", item.getName() + "_" + item.getId());
            }
        }
        openEvent.end();

        BylReport.addEvent("视频播放", openTime, new Date(), "统计视频播放事件");
    }

    private void loadContent(String contentId) {
        // Order matters: views and popups must exist before startDetailRequest, whose reply binds
        // into them. That request also creates responseHandler, which loadProviderName later
        // reuses.
        setupLifecycleHelper();
        findDetailViews();
        findPreviewView();
        setupNumberKeyboard();
        setupQrCodePopup();
        startDetailRequest(contentId);
    }

    /**
     * 显示号码键盘
     */
    private void showPhoneKeyboard() {
        // Anchored to the root layout at the right edge, vertically centred, with no offset; the
        // QR popup uses the same placement.
        numberKeyboardPopup.showAtLocation(rootLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
        numberKeyboard.show();
    }

    /**
     * 显示支付二维码
     *
     * @param payOption 支付选项
     */
    private void showQrCodePopup(final ProductDetail.ProductInfo.PayOption payOption, final ProductDetail.ProductInfo detail) {
        // For one specific provider name the hint text is replaced; for any other provider the
        // layout's own hint text stays.
        if (null != detail.getProvider() && detail.getProvider().getName().equals("天猫")) {
            qrCodeHintText.setText("打开支付宝扫一扫立刻购买");
        }
        // The image loads asynchronously. The progress bar is hidden only when a response with a
        // drawable arrives; a null response, a missing drawable or an error leaves the spinner
        // showing.
        ImageFetcher.load(this, payOption.getUrl(),
                new ImageCallback() {
                    @Override
                    public void onResponse(ImageResponse response, boolean isImmediate) {
                        if (null == response) {
                            return;
                        }

                        if (null == response.getDrawable()) {
                            return;
                        }
                        qrCodeImage.setImageDrawable(response.getDrawable());
                        qrCodeProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                }, 0, 0);

        // Image, hint and spinner are made visible and the image takes focus before the popup is
        // shown.
        qrCodeImage.setVisibility(View.VISIBLE);
        qrCodeImage.requestFocus();
        qrCodeHintText.setVisibility(View.VISIBLE);
        qrCodeProgress.setVisibility(View.VISIBLE);
        qrCodePopup.showAtLocation(rootLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * 刷新收藏按钮
     */
    private void refreshFavoriteButton(ProductDetail.ProductInfo item) {
        if (null == item) {
            return;
        }

        // Checks the repository rather than the favorited field, so the button shows the stored
        // state even if the field is out of step.
        if (RecordRepository.existsRecord(getBaseContext(), "favorite", item.getId())) {
            favoriteButton.setNameView(R.string.hf_button_has_favorite);
            favoriteButton.setIconView(R.drawable.newui_already_collect);
        } else {
            favoriteButton.setNameView(R.string.hf_button_favorite);
            favoriteButton.setIconView(R.drawable.newui_collection_icon);
        }
    }

    /**
     * Fills every detail view from the product info and wires the pay and favourite buttons. It
     * returns without changes when the detail or its product info is null.
     */
    private void bindDetail(ProductDetail detail) {
        if (null == detail) {
            return;
        }

        ProductDetail.ProductInfo item = detail.getProductInfo();
        if (null == item) {
            return;
        }

        currentItem = item;

        titleText.setText(item.getName());
        String priceText = item.getPriceText();
        // Without a preset price string, the numeric price is formatted to two decimals, e.g. 12.5
        // becomes "12.50".
        if (TextUtils.isEmpty(priceText)) {
            this.priceText.setText(String.format("%.2f", item.getPrice()));
        } else {
            this.priceText.setText(priceText);
        }

        this.priceTypeText.setText("￥");

        float referencePrice = item.getReferencePrice();
        // The struck-through reference price appears only when it is positive and differs from the
        // price. For example, 99.0 against 79.0 shows "99.00元", while 99.0 against 99.0 keeps it
        // hidden.
        if (referencePrice > 0 && 0 != (referencePrice - item.getPrice())) {
            referenceLayout.setVisibility(View.VISIBLE);
            referencePriceText.setText(String.format("%.2f元", referencePrice));
        }

        RecommendList.RecommendItem.PriceBadge badge = item.getBadge();
        if (null != badge && badge.isVisible()) {
            changePriceImage.setVisibility(View.VISIBLE);
            changePriceImage.setImageUrl(badge.getUrl());
        }

        RecommendList.RecommendItem.ProviderInfo provider = item.getProvider();
        if (null != provider) {
            providerIcon.setImageUrl(provider.getIconUrl());
            providerNameText.setText(provider.getName());
        }

        providerNoText.setText(item.getProviderNo());
        // Fills the destination text with a city name; this may send the fallback area request.
        loadProviderName();

        if (item.getFare() > 0) {
            providerFareText.setVisibility(View.VISIBLE);
            providerFareText.setText("运费：" + String.format("%.2f元", item.getFare()));
        }

        if (!TextUtils.isEmpty(item.getOtherInfo())) {
            otherInfoText.setVisibility(View.VISIBLE);
            otherInfoText.setText(item.getOtherInfo());
        }

        final ProductDetail.ProductInfo product = item;

        // Both times stay 0 when the product has no time range, and are passed to each pay button
        // as they are.
        long startTime = 0;
        long endTime = 0;
        if (product.hasTimeRange()) {
            startTime = product.getStartTime();
            endTime = product.getEndTime();
        }

        // Each pay option is checked in turn. A positive QR flag selects the QR button, even when
        // the option's type is 0. A type-0 option without that flag selects the phone button. If
        // two options map to the same button, the later listener replaces the earlier one.
        for (final ProductDetail.ProductInfo.PayOption option : product.getPayOptions()) {
            if (option.getQrCodeFlag() > 0) {
                payQrcodeButton.setVisibility(View.VISIBLE);
                payQrcodeButton.setTimes(startTime, endTime);
                payQrcodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showQrCodePopup(option, product);
                        TongJi.onEvent(getBaseContext(), "displayQRCode", product.getName(), product.getId());
                    }
                });
            } else if (option.getType() == 0) {
                payPhoneButton.setVisibility(View.VISIBLE);
                payPhoneButton.setTimes(startTime, endTime);
                payPhoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhoneKeyboard();
                        TongJi.onEvent(getBaseContext(), "clickBuyFromDetail");
                    }
                });
            }
        }

        favorited = RecordRepository.existsRecord(getBaseContext(), "favorite", product.getId());
        favoriteButton.setIconView(favorited ? R.drawable.newui_already_collect : R.drawable.newui_collection_icon);
        favoriteButton.setNameView(favorited ? R.string.hf_button_has_favorite : R.string.hf_button_favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh record is built from the product on every click, both for deleting and
                // for saving.
                HistoryRecord record = HistoryRecord.copyOf("favorite", product);
                if (favorited) {
                    favoriteButton.setNameView(R.string.hf_button_favorite);
                    favoriteButton.setIconView(R.drawable.newui_collection_icon);
                    RecordRepository.deleteRecord(getBaseContext(), record);
                } else {
                    favoriteButton.setNameView(R.string.hf_button_has_favorite);
                    favoriteButton.setIconView(R.drawable.newui_already_collect);
                    RecordRepository.saveRecord(getBaseContext(), record);
                }
                favorited = !favorited;
            }
        });
    }

    /**
     * Logs the page-open event and hands the product to the preview player. It has no effect while
     * the detail or its product info is null.
     */
    private void bindPreview(ProductDetail detail) {
        if (null == detail) {
            return;
        }

        final ProductDetail.ProductInfo product = detail.getProductInfo();
        if (null == product) {
            return;
        }

        TongJi.onEvent(getBaseContext(), "openDetailPage", product.getName(), product.getId());
        previewView.setShopInfo(product);

        // On each full-screen toggle the favourite button is re-read from the repository for
        // currentItem, which bindDetail has set just before bindPreview runs.
        previewView.setOnToggleFullScreenListener(new PlayView2.ToggleFullScreenListener() {
            @Override
            public void onToggle(boolean isFull) {
                refreshFavoriteButton(currentItem);
            }
        });
    }

    private void startDetailRequest(String contentId) {
        // This requester is also used by the fallback area request, so it must exist before
        // loadProviderName runs.
        responseHandler = new ProtocolRequester(this);
        detailRequest = new ContentDetailRequest(this, AppConfig.getInstance());
        detailRequest.withContentId(contentId).execute(responseHandler);
    }

    private void setupLifecycleHelper() {
        // The root layout also anchors both popups; the content and progress layouts are swapped
        // once the detail arrives.
        rootLayout = (FrameLayout) findViewById(R.id.root);
        contentLayout = (RelativeLayout) findViewById(R.id.shop_detail_content);
        progressLayout = (LinearLayout) findViewById(R.id.shop_detail_progress);
    }

    private void findDetailViews() {
        FocusRelativeLayout parent = (FocusRelativeLayout) findViewById(R.id.left_layout);
        // Focused children scale up by 2% and are drawn with the highlight drawable.
        parent.setFocusScale(1.02f, 1.02f);
        parent.setFocusHighlightDrawable(R.drawable.new_focus_highlight);

        titleText = (AutoSplitTextView) findViewById(R.id.title);
        priceTypeText = (TextView) findViewById(R.id.price_type);
        priceText = (TextView) findViewById(R.id.price_no);
        referenceLayout = findViewById(R.id.reference_layout);
        referencePriceText = (TextView) findViewById(R.id.reference_price);
        changePriceImage = (RecyclingNetworkImageView) findViewById(R.id.change_price);
        providerIcon = (RecyclingNetworkImageView) findViewById(R.id.provider_icon);
        providerNameText = (TextView) findViewById(R.id.provider_name);
        providerNoText = (TextView) findViewById(R.id.provider_no);
        providerToText = (TextView) findViewById(R.id.provider_to);
        providerFareText = (TextView) findViewById(R.id.provider_fare);
        otherInfoText = (TextView) findViewById(R.id.other_layout);

        payQrcodeButton = (DetailButtonView) findViewById(R.id.button_pay_qrcode);
        payQrcodeButton.setIconView(R.drawable.newui_qrbuy);
        payQrcodeButton.setNameView("扫码购买");

        payPhoneButton = (DetailButtonView) findViewById(R.id.button_pay_phone);
        payPhoneButton.setIconView(R.drawable.newui_phone);
        payPhoneButton.setNameView("电话购买");

        favoriteButton = (DetailButtonView) findViewById(R.id.button_favorite);
        favoriteButton.setIconView(R.drawable.newui_collection_icon);
        favoriteButton.setNameView("收藏");

        // Draws the reference price struck through.
        referencePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void findPreviewView() {
        previewView = (PreView) findViewById(R.id.preview_layout);
    }

    private void setupNumberKeyboard() {
        // Inflated without a parent because the view becomes the popup's content.
        View layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_popup_number_keyboard,
                null, false);

        numberKeyboardPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        numberKeyboardPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        numberKeyboardPopup.setAnimationStyle(R.style.PopupFadeAnimation);
        numberKeyboardPopup.setOutsideTouchable(false);
        numberKeyboardPopup.setClippingEnabled(false);
        // A focusable popup takes key input, so remote-control keys reach the keyboard while it is
        // shown.
        numberKeyboardPopup.setFocusable(true);
        // Resetting on dismiss makes the next showPhoneKeyboard start from an empty keyboard.
        numberKeyboardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                numberKeyboard.reset();
            }
        });

        numberKeyboard = (NumberKeyboard) layout.findViewById(R.id.shop_detail_number_keyboard);
        numberKeyboard.setOnPhoneNumberInputCompleteListener(new NumberKeyboardHeader.PhoneNumberInputCompleteListener() {
            @Override
            public void onPhoneNumberComplete(String phoneNumber) {
                TongJi.onEvent(getBaseContext(), "inputMobileNoFromDetail");
            }
        });
        numberKeyboard.setOnConfirmBuyClickListener(new NumberKeyboardInfoConfirmView.ConfirmBuyClickListener() {
            @Override
            public void onConfirmBuyClick() {
                TongJi.onEvent(getBaseContext(), "BuySuccessFromDetail");
            }
        });
        numberKeyboard.setKnowButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberKeyboardPopup.dismiss();
            }
        });
        // The confirm view is shown only after successful verification; a failed verification
        // changes nothing here.
        numberKeyboard.setOnPhoneNumberVerifiedListener(new NumberKeyboard.PhoneVerifiedListener() {
            @Override
            public void onPhoneNumberVerified(String phoneNumber, boolean success, String msg) {
                if (success) {
                    numberKeyboard.showConfirmView();
                }
            }
        });
        // The keyboard reads the content id from the field when it asks for it, not when this
        // provider is set.
        numberKeyboard.setIContentIdHelper(new NumberKeyboard.ContentIdProvider() {
            @Override
            public String getContentId() {
                return contentId;
            }
        });
    }

    private void setupQrCodePopup() {
        View qrCodeLayout = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_popup_qrcode,
                null, false);

        // Set up like the keyboard popup: wrap-content size, transparent background, fade
        // animation, focusable, and not closed by outside touches.
        qrCodePopup = new PopupWindow(qrCodeLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        qrCodePopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        qrCodePopup.setAnimationStyle(R.style.PopupFadeAnimation);
        qrCodePopup.setOutsideTouchable(false);
        qrCodePopup.setClippingEnabled(false);
        qrCodePopup.setFocusable(true);

        qrCodeImage = (ImageView) qrCodeLayout.findViewById(R.id.shop_detail_qrCode_img);
        qrCodeHintText = (TextView) qrCodeLayout.findViewById(R.id.shop_detail_qrCode_hint_tv);
        qrCodeProgress = (ProgressBar) qrCodeLayout.findViewById(R.id.shop_detail_qrCode_progress);
    }

    /**
     * Counts the remaining passes through loadProviderName, shared between the first call from
     * bindDetail and the call made after the fallback reply.
     */
    private int remainingRetries = 2;
    private void loadProviderName() {
        // 最多执行两次
        --remainingRetries;
        if (remainingRetries < 0) {
            return;
        }

        // Uses the city name from the configured source, then the default city from AreaInfo, and
        // sends the area request only if both are empty.
        String cityName = Wellenia.getInstance().getCityNameOrDefault();
        if (TextUtils.isEmpty(cityName)) {
            cityName = AreaInfo.getDefaultCityName();
            if (TextUtils.isEmpty(cityName)) {
                // 请求区域信息，返回后再次调用本方法
                if (null == fallbackRequest) {
                    fallbackRequest = new FallbackRequest(this);
                }
                // Sent through the same requester as the detail request; a successful reply with
                // area data comes back through onProtocolSucceed, which calls this method again.
                fallbackRequest.execute(responseHandler);
                return;
            }
        }

        providerToText.setText(cityName);
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        // The result object is the request that produced it, so instanceof picks which request
        // answered.
        if (result instanceof ContentDetailRequest) {
            detail = (ProductDetail) result.getData();
            bindDetail(detail);
            bindPreview(detail);
            // The content is revealed only after binding, so the user never sees the empty views.
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else if (result instanceof FallbackRequest) {
            AreaInfo areaInfo = (AreaInfo) result.getData();
            if (null != areaInfo) {
                loadProviderName();
            }
        }
    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        ErrorInfo error = (ErrorInfo) result.getData();
        // Only these two error codes send the user to the recommend page. Any other failure leaves
        // the page on its progress layout.
        if (error.getCode() == Constants.ERROR_CODE_1601 || error.getCode() == Constants.ERROR_CODE_1602) {
            finish();
            startActivity(new Intent(this, RecommendActivity.class));
        }
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        // HTTP failures take the same path as protocol failures.
        onProtocolFailed(result);
    }

}

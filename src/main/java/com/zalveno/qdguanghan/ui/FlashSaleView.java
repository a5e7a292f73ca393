/*
 * A fixed-size focusable tile for a recommended sale item. The constructor sizes and pads it from
 * CategoryRecyclerView's static values, inflates the layout and picks a title view by API level.
 * Callers give it an item with setContent, which shows the play icon, new tag and badge.
 * bindContent then fills the title and price, and loadImage fetches the poster at most once per
 * binding. The content field and the imageLoaded flag link these calls, and reset clears both
 * along with the visible state so the tile can be reused. backImage is returned as the view that
 * focus positioning is taken from.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.tvui.volley.ImageFetcher;
import com.zalveno.tvui.volley.image.ImageResponse;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.widget.FocusPositionProvider;
import com.jyg.shop.R;

public class FlashSaleView extends RelativeLayout implements ContentBindable, FocusPositionProvider {

    /**
     * 海报图片
     */
    private ImageView image;

    /**
     * 标题文字
     */
    private TextView titleText;

    /**
     * 底下提显的文字
     */
    private TextView promptBuyText;

    /**
     * 播放图标
     */
    private ImageView playIcon;

    /**
     * 新上Icon
     */
    private ImageView newTag;

    /**
     * 角标
     */
    private ImageView superscript;

    /**
     * 图片的背景图
     */
    private ImageView backImage;

    /**
     * Shows the price with a yen sign prefix, filled by bindContent and cleared by reset.
     */
    private TextView priceText;

    private RecommendItem content;
    /**
     * Makes loadImage start at most one Glide request per binding. Only reset sets it back to
     * false.
     */
    private boolean imageLoaded = false;
    /**
     * Set only on API 16 and above. setTitle checks it for null to decide which title view to
     * write into.
     */
    private CustomTextView customTextView;
    private View maskView;
    /**
     * A ViewStub can be inflated only once, so initTitleView, which inflates it, must run only
     * once per view.
     */
    private ViewStub viewStub;

    public FlashSaleView(Context context) {
        super(context);
        initViews();
    }

    private void initTitleView() {
        // API 16 and above inflate the CustomTextView layout, and older versions a plain TextView.
        // Exactly one of customTextView and titleText ends up non-null.
        if (Build.VERSION.SDK_INT >= 16) {
            viewStub.setLayoutResource(R.layout.layout_custom_text_view);
            viewStub.inflate();
            customTextView = (CustomTextView) findViewById(R.id.custom_text_view);
        } else {
            viewStub.setLayoutResource(R.layout.layout_text_view);
            viewStub.inflate();
            titleText = (TextView) findViewById(R.id.text_view);
        }
    }

    private void setTitle(String title) {
        if (customTextView != null) {
            customTextView.setText(title);
        } else {
            titleText.setText(title);
        }
    }

    /**
     * 依次取第一个不为空的图片地址
     */
    protected String pickTitle(RecommendItem item) {
        // Takes the first non-empty of poster URL, image URL and wide poster URL. For example, an
        // empty poster URL and an image URL of "a.jpg" give "a.jpg". If all three are empty, the
        // wide poster URL is returned as it is.
        String title = item.getPosterUrl();
        if (TextUtils.isEmpty(title)) {
            title = item.getImageUrl();
            if (TextUtils.isEmpty(title)) {
                title = item.getWidePosterUrl();
            }
        }
        return title;
    }

    protected void inflateTitleLayout() {
        inflate(getContext(), R.layout.viewstub_flashsale_title, this);
    }

    protected void initViews() {
        setFocusable(true);
        // Vertical padding is twice the horizontal. For example, an itemPadding of 10 gives 10
        // left and right and 20 top and bottom.
        setLayoutParams(new LayoutParams(CategoryRecyclerView.itemWidth, CategoryRecyclerView.itemHeight));
        setPadding(CategoryRecyclerView.itemPadding, CategoryRecyclerView.itemPadding * 2, CategoryRecyclerView.itemPadding, CategoryRecyclerView.itemPadding * 2);

        // The layout must be inflated before the lookups below, which find their views inside it.
        inflateTitleLayout();
        backImage = (ImageView) findViewById(R.id.flash_sale_back);
        image = (ImageView) findViewById(R.id.flash_sale_image);
        playIcon = (ImageView) findViewById(R.id.flash_sale_play);
        newTag = (ImageView) findViewById(R.id.sale_new_tag);
        superscript = (ImageView) findViewById(R.id.sale_superscript);
        promptBuyText = (TextView) findViewById(R.id.flash_sale_prompt_buy);
        viewStub = (ViewStub) findViewById(R.id.flash_sale_view_stub);
        priceText = (TextView) findViewById(R.id.flash_sale_price);
        maskView = findViewById(R.id.flash_sale_mask);

        // Runs after viewStub is looked up, because initTitleView inflates it.
        initTitleView();

        maskView.setVisibility(View.GONE);
        promptBuyText.setVisibility(GONE);
    }

    @Override
    public void reset() {
        // With content null, bindContent and loadImage do nothing until setContent gives a new
        // item.
        content = null;
        imageLoaded = false;
        promptBuyText.setVisibility(GONE);
        image.setImageDrawable(null);
        playIcon.setVisibility(View.GONE);
        newTag.setVisibility(View.GONE);
        superscript.setVisibility(View.GONE);
        setTitle("");
        priceText.setText("");
    }

    @Override
    public void bindContent() {
        if (content == null)
            return;
        setTitle(content.getName());
        String price = content.getPriceText();
        if (!TextUtils.isEmpty(price)) {
            // A non-empty price text is shown as given after the yen sign. Otherwise the numeric
            // price is formatted to two decimals, so 12.5 becomes "¥12.50".
            priceText.setText("¥" + price);
        } else {
            priceText.setText(String.format("¥%.2f", content.getPrice()));
        }
    }

    /**
     * 异步加载图片，每次绑定内容后只加载一次。
     */
    @Override
    public void loadImage() {
        if (content != null) {
            // A second call for the same binding returns here. Only reset clears the flag.
            if (imageLoaded)
                return;

            // The flag is set before the URL is checked, so an item with no usable URL also counts
            // as loaded.
            imageLoaded = true;
            String url = pickTitle(content);
            if (!TextUtils.isEmpty(url)) {
                try {
                    // The request is center-cropped and sized to the image view's current width
                    // and height. Any exception thrown while building or starting it is printed
                    // instead of stopping the binding.
                    Glide.with(getContext())
                            .load(url)
                            .apply(new com.bumptech.glide.request.RequestOptions().centerCrop().override(image.getWidth(),
                                    image.getHeight()))
                            .into(image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public RecommendItem getContent() {
        return content;
    }

    @Override
    public View getFocusPosView() {
        return backImage;
    }

    @Override
    public int getRoundFocusRes() {
        return 0;
    }

    /**
     * Only turns icons on and never hides them, so it relies on reset to clear those left from a
     * previous item.
     */
    public void setContent(RecommendItem content) {
        this.content = content;

        if (!TextUtils.isEmpty(this.content.getPlayUrl())) {
            playIcon.setVisibility(View.VISIBLE);
        }

        boolean isNew = this.content.isNewTag();
        if (isNew) {
            newTag.setVisibility(View.VISIBLE);
        }

        // The badge is fetched through ImageFetcher rather than Glide, and the callback checks the
        // result before using it.
        final String url = content.getSuperScriptUrl();
        if (!TextUtils.isEmpty(url)) {
            ImageFetcher.load(getContext(), url, new ImageCallback() {

                @Override
                public void onError(com.android.volley.VolleyError error) {

                }

                @Override
                public void onResponse(ImageResponse result, boolean isImmediate) {
                    // The drawable is applied only if it is non-null, the request URL matches this
                    // one (ignoring case) and the view still holds an item with the same badge
                    // URL. A late response after reset or rebinding to another item leaves the
                    // badge alone.
                    if (result.getDrawable() != null
                            && result.getRequestUrl().equalsIgnoreCase(url)
                            && FlashSaleView.this.content != null
                            && url.equalsIgnoreCase(FlashSaleView.this.content.getSuperScriptUrl())) {
                        superscript.setVisibility(View.VISIBLE);
                        superscript.setImageDrawable(result.getDrawable());
                    }
                }
            });
        }
    }

    @Override
    public String toString() {
        // Prefixes the item name, or an empty string when there is no content, to the default
        // description.
        return (content == null ? "" : content.getName()) + "  " + super.toString();
    }
}

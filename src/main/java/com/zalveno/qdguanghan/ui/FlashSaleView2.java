/*
 * Renders one flash-sale recommendation as a fixed-size focusable tile with a picture, title,
 * price and a buy prompt that shows while the tile is selected. Callers set an item with
 * setContent, then call bindContent for the text and loadImage for the picture; reset clears
 * everything so the tile can be reused. The picture is requested at most once per bound item,
 * guarded by imageRequested, which only reset clears. Subclasses change the layout and the
 * image-URL preference by overriding inflateLayout and resolveTitle.
 */
package com.zalveno.qdguanghan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.jyg.shop.R;

public class FlashSaleView2 extends RelativeLayout implements ContentBindable, com.zalveno.tvui.widget.FocusPositionProvider {
    private ImageView backImage;
    private ImageView image;
    private TextView titleView;
    private TextView promptBuyView;
    private TextView priceView;

    private ViewStub stub;
    private RecommendList.RecommendItem content;
    private View mask;
    /**
     * Set by the first loadImage for the current item, so later calls make no new request until
     * reset.
     */
    private boolean imageRequested = false;
    private boolean promptEnabled = true;

    public FlashSaleView2(Context context) {
        super(context);
        initViews();
    }

    /**
     * Replaces the stub from the inflated layout with a text view layout; it must run after
     * inflateLayout, which supplies the stub, and before reset or bindContent use titleView.
     */
    private void inflateTitleView() {
        stub.setLayoutResource(R.layout.layout_text_view);
        stub.inflate();
        titleView = (TextView) findViewById(R.id.text_view);
    }

    // Picks the image URL to load, falling back to the item's other images when one is empty.
    protected String resolveTitle(RecommendList.RecommendItem content) {
        // Preference order is poster, then plain image, then wide poster; all three can be empty,
        // and then an empty value is returned.
        String title = content.getPosterUrl();
        if (TextUtils.isEmpty(title)) {
            title = content.getImageUrl();
            if (TextUtils.isEmpty(title)) {
                title = content.getWidePosterUrl();
            }
        }
        return title;
    }

    protected void inflateLayout() {
        inflate(getContext(), R.layout.viewstub_flashsale_title, this);
    }

    public void setPromptEnabled(boolean enabled) {
        promptEnabled = enabled;
    }

    protected void initViews() {
        setFocusable(true);
        // Size and spacing come from static fields of LimitedShoppingRecyclerView, so every tile
        // shares them; vertical padding is twice the horizontal padding.
        setLayoutParams(new RelativeLayout.LayoutParams(LimitedShoppingRecyclerView.sItemWidth, LimitedShoppingRecyclerView.sItemHeight));
        setPadding(LimitedShoppingRecyclerView.sItemSpacing, LimitedShoppingRecyclerView.sItemSpacing*2,
                LimitedShoppingRecyclerView.sItemSpacing, LimitedShoppingRecyclerView.sItemSpacing*2);

        inflateLayout();

        backImage = (ImageView) findViewById(R.id.flash_sale_back);
        image = (ImageView) findViewById(R.id.flash_sale_image);
        promptBuyView = (TextView) findViewById(R.id.flash_sale_prompt_buy);
        stub = (ViewStub) findViewById(R.id.flash_sale_view_stub);
        inflateTitleView();

        priceView = (TextView) findViewById(R.id.flash_sale_price);
        mask = findViewById(R.id.flash_sale_mask);
    }

    public void setMaskVisible(boolean visible) {
        mask.setVisibility(visible ? VISIBLE: INVISIBLE);
    }

    @Override
    public void reset() {
        content = null;
        imageRequested = false;
        promptBuyView.setVisibility(GONE);
        image.setImageDrawable(null);
        titleView.setText("");
        priceView.setText("");
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void bindContent() {
        if (content == null) {
            return;
        }

        titleView.setText(content.getName());
        // Two decimals after the ¥ sign, e.g. a price of 12.5 shows as ¥12.50.
        priceView.setText(String.format("¥%.2f", content.getPrice()));
    }

    @Override
    public void loadImage() {
        if (content == null) {
            return;
        }
        if(imageRequested) return;
        imageRequested = true;

        // Nothing is loaded when every URL candidate is empty, but imageRequested stays true until
        // reset.
        String title = resolveTitle(content);

        if(!TextUtils.isEmpty(title)) {
            // The request is sized to the image view's current width and height, so the result
            // depends on the view's layout at the moment of the call.
            Glide.with(getContext()).load(title).apply(new RequestOptions().centerCrop().override(image.getWidth(), image.getHeight())).into(image);
        }


    }

    @Override
    public View getFocusPosView() {
        // The focus frame is placed around the background image rather than around the whole tile.
        return backImage;
    }

    @Override
    public int getRoundFocusRes() {
        return 0;
    }


    public void setContent(RecommendList.RecommendItem content) {
        this.content = content;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // With prompts disabled, selection leaves the buy prompt's visibility untouched.
        if(promptEnabled) promptBuyView.setVisibility(selected?VISIBLE:GONE);
    }

    @Override
    public String toString() {
        // Prefixes the item name, or nothing when no item is bound, to the default view
        // description.
        return (content == null?"":content.getName()) + "  " + super.toString();
    }
}

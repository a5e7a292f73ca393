/*
 * Shows a limited-time shopping screen for one menu: a row of labels above paged content, plus a
 * full-screen countdown overlay. onCreate builds the menu from intent extras and loads its
 * background image. It then fills the pages from SearchManager's category data when that has
 * children for this menu id, and otherwise requests them with LimitedMenuProtocol. Labels and
 * content drive each other through listeners: choosing a label switches the page, and moving down
 * or up moves focus between them while sliding menuFrame. The labels' countdown callback opens,
 * updates and closes the overlay, with pendingItem and prevFocusView recording where focus goes
 * afterwards.
 */
package com.zalveno.qdguanghan.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.CategoryData;
import com.zalveno.appbase.protocol.shop.request.LimitedMenuProtocol;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.SearchManager;
import com.zalveno.qdguanghan.ui.LimitedShoppingContainerView;
import com.zalveno.qdguanghan.ui.LimitedShoppingLabelsView;
import com.zalveno.qdguanghan.ui.LimitedShoppingRecyclerView;
import com.zalveno.qdguanghan.ui.RoundProgressBar;
import com.zalveno.tvui.volley.ImageFetcher;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;
import com.jyg.shop.R;

import java.util.List;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;

public class LimitedShoppingActivity extends BaseActivity implements
        ProtocolCallback {

    private LinearLayout menuFrame;
    private LimitedShoppingLabelsView labelsView;
    private LimitedShoppingContainerView contentView;
    private RelativeLayout fullLayout;
    private TextView countdownTitle;
    private RoundProgressBar progressBar;
    private Button countdownButton;

    /**
     * View that had focus when the overlay opened; hideCountdown returns focus to it.
     */
    private View prevFocusView;
    /**
     * Built from intent extras; its id keys both the cached lookup and the network request.
     */
    private ItemRepository menuItem;
    /**
     * Item whose countdown opened the overlay; null means no overlay is open, which makes
     * hideCountdown return at once.
     */
    private ItemRepository pendingItem;

    private ProtocolRequester statsHelper;


    private void showMenus(List<ItemRepository> items) {
        // An empty menu list shows a message and closes the screen instead of leaving empty pages.
        if (items.isEmpty()) {
            Toast.makeText(this, "没用可显示数据", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        contentView.setMenus(items);
        labelsView.updateView(items);
    }

    private void setupLifecycleHelper() {
        LimitedMenuProtocol ra = new LimitedMenuProtocol(this,
                AppConfig.getInstance());
        ra.setMenuId(menuItem.getId());
        // The cache is disabled, so every request fetches fresh data; the result arrives in
        // onProtocolSucceed.
        ra.setCacheEnabled(false);
        ra.execute(statsHelper);
    }

    private void initViews() {
        setContentView(R.layout.activity_limited_shopping);
        menuFrame = (LinearLayout) findViewById(R.id.limited_shopping_frame);
        labelsView = (LimitedShoppingLabelsView) findViewById(R.id.limited_shopping_label);
        labelsView.setOnEventListener(new LimitedShoppingLabelsView.OnItemFocusListener() {

            @Override
            public void onItemSelect(int index, int state) {
                contentView.setCurrentItem(index);
                contentView.setPageState(index, state);
            }

            @Override
            public void onKeyNavigate(int index, int direction) {
                // Focus moves down only when the current page's focus view is a
                // LimitedShoppingRecyclerView; the frame then slides up by d_197dp over 300 ms.
                if (View.FOCUS_DOWN == direction) {
                    View view = contentView.getCurrentPageFocus();
                    if (view != null && view instanceof LimitedShoppingRecyclerView) {
                        view.requestFocus();

                        int marginTop = getResources().getDimensionPixelOffset(R.dimen.d_197dp);
                        menuFrame
                                .animate()
                                .translationY(-marginTop)
                                .setDuration(300)
                                .start();
                    }
                }
            }
        });

        labelsView.setOnItemStateListener(new LimitedShoppingLabelsView.OnItemStateListener() {

            @Override
            public void onItemState(int index, int state) {
                contentView.setPageState(index, state);
            }
        });

        labelsView.setOnCountdownListener(new LimitedShoppingLabelsView.OnCountdownListener() {

            @Override
            public void onCountdown(int state, int second, ItemRepository item) {
                // state 3 shows the countdown overlay, state 5 hides it, others update the progress
                if (3 == state) {

                    // The focused view is saved before the overlay button takes focus, so it can
                    // be restored on close.
                    prevFocusView = getWindow().getDecorView().findFocus();
                    pendingItem = item;
                    countdownTitle.setText(item.getTitle());
                    fullLayout.setVisibility(View.VISIBLE);
                    countdownButton.requestFocus();

                } else if (5 == state) {

                    hideCountdown();

                } else {

                    // Any other state feeds seconds to the ring, whose maximum is set to 10 in
                    // initViews.
                    progressBar.setProgress(second);
                }
            }
        });

        contentView = (LimitedShoppingContainerView) findViewById(R.id.limited_shopping_content);
        contentView.setOnEventListener(new LimitedShoppingLabelsView.OnItemFocusListener() {

            @Override
            public void onItemSelect(int index, int state) {
                labelsView.setItemSelect(index);
            }

            @Override
            public void onKeyNavigate(int index, int direction) {
                // Moving up from the content gives focus to the label at the same index and slides
                // the frame back to its start.
                if (View.FOCUS_UP == direction) {
                    labelsView.setFocusItem(index);
                    menuFrame.animate().translationY(0).setDuration(300)
                            .start();
                }
            }
        });

        fullLayout = (RelativeLayout) findViewById(R.id.limited_shopping_full_layout);
        countdownTitle = (TextView) findViewById(R.id.limited_shopping_countdown_title);
        progressBar = (RoundProgressBar) findViewById(R.id.limited_shopping_progress);
        progressBar.setTextColor(0xFFFFFFFF);
        progressBar.setCricleColor(0x55000000);
        progressBar.setCricleProgressColor(0xFFFFFFFF);
        progressBar.setRoundProgressWidth(getResources().getDimension(
                R.dimen.d_10dp));
        progressBar.setTextSize(getResources().getDimensionPixelOffset(
                R.dimen.d_23sp));
        progressBar.setMax(10);

        countdownButton = (Button) findViewById(R.id.limited_shopping_countdown_button);
        countdownButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Centre is passed on so the click listener runs; every other key is consumed,
                // keeping focus on the button, and BACK on key down closes the overlay.
                if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                    return false;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        hideCountdown();
                    }
                }
                return true;
            }
        });
        countdownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A click hides the overlay and focuses the label for pendingItem instead of
                // restoring prevFocusView.
                fullLayout.setVisibility(View.GONE);
                if (pendingItem != null) {
                    labelsView.setFocusItem(pendingItem);
                    pendingItem = null;
                }
            }
        });
    }

    private void loadBackground() {
        ImageFetcher.load(this,
                menuItem.getBackgroundUrl(), new ImageCallback() {

                    @Override
                    public void onError(VolleyError arg0) {

                    }

                    @Override
                    public void onResponse(ImageResponse imageResp, boolean arg1) {
                        // The bitmap replaces the frame background and the window background is
                        // cleared; load errors leave the defaults in place.
                        BitmapDrawable drawable = imageResp.getDrawable();
                        if (drawable != null) {
                            menuFrame.setBackgroundDrawable(drawable);
                            getWindow().setBackgroundDrawable(null);
                        }
                    }
                });
    }

    private void hideCountdown() {
        // Does nothing unless an overlay is open, so a second close or a state-5 callback after a
        // click has no effect.
        if (pendingItem == null) {
            return;
        }
        if (prevFocusView != null) {
            prevFocusView.requestFocus();
            prevFocusView = null;
        }
        pendingItem = null;
        fullLayout.setVisibility(View.GONE);
    }

    @Override
    protected String getPageName() {
        return "LimitedShoppingActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuItem = new ItemRepository();
        menuItem.setId(getIntent().getStringExtra(
                "com.zalveno.qdguanghan.activity.MENU.ID"));
        menuItem.setParentId(getIntent().getStringExtra(
                "com.zalveno.qdguanghan.activity.MENU.PARENTID"));
        menuItem.setTitle(getIntent().getStringExtra(
                "com.zalveno.qdguanghan.activity.MENU.TITLE"));
        menuItem.setBackgroundUrl(getIntent().getStringExtra(
                "com.zalveno.qdguanghan.activity.MENU.BACKGROUND"));
        initViews();
        loadBackground();
        statsHelper = new ProtocolRequester(this);
        CategoryData result = SearchManager.getInstance(
                getApplicationContext()).getResult();
        // Cached category data is used when it has children for this menu id; otherwise, or when
        // the cache is empty, the network request runs.
        if (result != null) {
            List<ItemRepository> items = result
                    .getChildren(menuItem.getId());
            if (items.size() != 0) {
                showMenus(items);
                return;
            }
        }
        setupLifecycleHelper();
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        if (result instanceof LimitedMenuProtocol) {
            showMenus(((CategoryData) result
                    .getData()).getMenus());
        }
    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {

    }

    @Override
    public void onHttpFailed(ProtocolResult result) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the menu request so its callback does not reach this activity after destruction.
        statsHelper.cancel();
    }
}

/*
 * Shows the subcategories of one menu category as a row of pages with a label indicator, using a
 * category tree taken from the search manager's cache or fetched from the server. initData reads
 * the target category from the saved state or the launch intent, then either shows the pages at
 * once or sends a CategoryRequest. onProtocolSucceed then either shows the pages or requests
 * again. Page labels, edge prompts and the product count are driven by callbacks from the
 * indicator, the pages container and each CategoryPage. The header slides in and out as the
 * indicator gains or loses hold of focus.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.CategoryData;
import com.zalveno.appbase.protocol.api.request.CategoryRequest;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.zalveno.qdguanghan.manager.SearchManager;
import com.zalveno.qdguanghan.page.CategoryPage;
import com.zalveno.qdguanghan.ui.LabelContainer;
import com.zalveno.qdguanghan.ui.LimitedShoppingLabelsView;
import com.zalveno.qdguanghan.ui.PagesContainer;
import com.zalveno.qdguanghan.ui.TextViewVertical;
import com.jyg.shop.R;

import java.util.List;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;

public class CategoryActivity extends BaseActivity implements ProtocolCallback, CategoryPage.OnChangeInfoListener {
    /**
     * Sends the category requests. It is cancelled in onDestroy so that a pending reply does not
     * reach a finished activity.
     */
    private ProtocolRequester taskManager;

    private View mainLayout;
    private View headLayout;
    private View leftPrompt;
    private View leftArrow;
    private View rightPrompt;
    private View rightArrow;
    private TextViewVertical leftText;
    private TextViewVertical rightText;
    private TextView titleView;
    private TextView productCountView;
    private LabelContainer pageIndicator;
    private PagesContainer pagesContainer;
    /**
     * Category tree that pages are built from. It is null until read from the cache or received in
     * onProtocolSucceed.
     */
    private CategoryData category_repository;
    /**
     * Category this screen shows. Its id, parent id and title come from the MENU.ID, MENU.PARENTID
     * and MENU.TITLE keys.
     */
    private ItemRepository categoryInfo;

    /**
     * This also runs on restore and on a new intent, so the layout is set and the views are bound
     * again each time.
     */
    private void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_category);
        bindViews();
        categoryInfo = new ItemRepository();
        // Saved state wins over the intent, because onSaveInstanceState writes the same three
        // keys.
        if (savedInstanceState != null) {
            categoryInfo.setId(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.ID"));
            categoryInfo.setParentId(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
            categoryInfo.setTitle(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.TITLE"));
        } else {
            categoryInfo.setId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID"));
            categoryInfo.setParentId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
            categoryInfo.setTitle(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.TITLE"));
        }
        taskManager = new ProtocolRequester(this);
        category_repository = getCachedCategories();

        // With no cached tree the root id "0" is requested; with a tree that lacks this category,
        // only that category is requested.
        if (category_repository == null) {
            loadCategory("0");
        } else {
            if (category_repository.findById(categoryInfo.getId()) != null) {
                showPages();
            } else {
                loadCategory(categoryInfo.getId());
            }
        }
    }

    private void loadCategory(String id) {
        new CategoryRequest(getBaseContext(), AppConfig.getInstance()).setMenuId(id).execute(taskManager);
    }

    /**
     * Any exception from the search manager is treated as no cache, which makes initData request
     * the root.
     */
    private CategoryData getCachedCategories() {
        try {
            SearchManager instance = SearchManager.getInstance(getApplicationContext());
            return instance.getResult();
        } catch (Exception e) {
            return null;
        }
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.category_layout_main);
        headLayout = findViewById(R.id.category_layout_head);
        leftPrompt = findViewById(R.id.category_left_prompt);
        leftArrow = findViewById(R.id.category_left_arrow);
        rightPrompt = findViewById(R.id.category_right_prompt);
        rightArrow = findViewById(R.id.category_right_arrow);
        leftText = (TextViewVertical) findViewById(R.id.category_left_text);
        rightText = (TextViewVertical) findViewById(R.id.category_right_text);
        titleView = (TextView) findViewById(R.id.category_title);
        productCountView = (TextView) findViewById(R.id.category_product_count);
        pageIndicator = (LabelContainer) findViewById(R.id.category_page_indicator);
        // Holding focus in the indicator clears the edge prompts and slides the main layout back
        // to 0. Losing it slides the layout up by d_71dp, which hides the header.
        pageIndicator.setOnHoldFocusListener(new LabelContainer.OnHoldFocusListener() {
            @Override
            public void onHoldFocusChanged(boolean hold) {
                if (hold) {
                    // An all-zero rect matches neither edge case in onEdgeReached, so the call
                    // only hides both prompts.
                    onEdgeReached(new Rect(0, 0, 0, 0));
                    mainLayout.animate().translationY(0).setDuration(300).start();
                } else {
                    int headHeight = getResources().getDimensionPixelOffset(R.dimen.d_71dp);
                    mainLayout.animate().translationY(-headHeight).setDuration(300).start();
                }
            }
        });
        pagesContainer = (PagesContainer) findViewById(R.id.category_page_container);
        pagesContainer.setOnEventListener(new LimitedShoppingLabelsView.OnItemFocusListener() {
            @Override
            public void onItemSelect(int index, int state) {
                pageIndicator.selectLabel(index);
            }

            @Override
            public void onKeyNavigate(int position, int keyCode) {
                // With the header shown, an up or back key moves focus to the label of the current
                // page. With the header hidden, back closes the screen.
                if (headLayout.getVisibility() == View.VISIBLE
                        && (View.FOCUS_UP == keyCode || KeyEvent.KEYCODE_BACK == keyCode)) {
                    pageIndicator.focusLabel(position);
                } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finish();
                }
            }
        });
        // Links the indicator to the container so that choosing a label can change the page.
        pageIndicator.setPager(pagesContainer);
    }

    private void showPages() {
        // Old labels and pages are removed first, so calling this again does not add duplicates.
        pageIndicator.clearLabels();
        pagesContainer.removeAllViews();
        titleView.setText(categoryInfo.getTitle());
        boolean hasFoucus = false;
        List<ItemRepository> items = category_repository.getChildren(categoryInfo.getId());
        // A category with no children becomes its own single page. The header is hidden, the count
        // moves to the alternate view category_product_count1, and the page is created with the
        // focus flag set.
        if (items.size() == 0) {
            hasFoucus = true;
            items.add(categoryInfo);
            headLayout.setVisibility(View.GONE);
            productCountView = (TextView) findViewById(R.id.category_product_count1);
            productCountView.setVisibility(View.VISIBLE);
        }
        int n = items.size();
        for (int i = 0; i < n; i++) {
            // Each page gets its index and item. This activity listens to it so the product count
            // can follow the current page.
            CategoryPage page = new CategoryPage(this, i, items.get(i), hasFoucus);
            page.setOnChangeInfoListener(this);
            pageIndicator.addLabel(page);
            pagesContainer.addPage(i, page);
        }
        pagesContainer.refreshPages();
        // Initial focus is set 100 ms later. With a header it goes to the first label; without one
        // it goes to the first page's content.
        pagesContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (headLayout.getVisibility() == View.VISIBLE) {
                    pageIndicator.focusLabel(0);
                } else {
                    pagesContainer.setCurrentItem(0);
                    pagesContainer.getCurrentChild().requestFocus();
                }
            }
        }, 100);
    }

    // Shows a blinking hint for jumping to the neighbouring page.
    @Override
    public void onEdgeReached(Rect rect) {
        leftPrompt.setVisibility(View.GONE);
        rightPrompt.setVisibility(View.GONE);
        // Prompts stay hidden while the indicator holds focus.
        if (pageIndicator.isHoldingFocus()) {
            return;
        }
        int position = pagesContainer.getCurrentItem();
        // A left value of 1 asks for the left prompt and a right value of 1 for the right one.
        // Each needs a neighbouring page: a left one exists when the current index is above 0, and
        // a right one when the index is below the menu count minus one.
        if (1 == rect.left && pagesContainer.getCurrentItem() > 0) {
            if (View.GONE != leftPrompt.getVisibility()) {
                return;
            }
            // If the neighbouring page is not in the container, no prompt is shown.
            CategoryPage page = pagesContainer.getPage(position - 1);
            if (page == null) {
                return;
            }
            leftPrompt.setVisibility(View.VISIBLE);
            Animation leftBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
            leftArrow.startAnimation(leftBlink);
            leftText.setText("按左键跳至" + page.getTitle());
        } else if (1 == rect.right && (category_repository.getMenus().size() - 1) > pagesContainer.getCurrentItem()) {
            if (View.GONE != rightPrompt.getVisibility()) {
                return;
            }
            CategoryPage page = pagesContainer.getPage(position + 1);
            if (page == null) {
                return;
            }
            rightPrompt.setVisibility(View.VISIBLE);
            Animation rightBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
            rightArrow.startAnimation(rightBlink);
            rightText.setText("按右键跳至" + page.getTitle());
        }
    }

    @Override
    protected boolean shouldExitApp() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy to drop any request still in flight.
        taskManager.cancel();
    }

    @Override
    protected String getPageName() {
        return "CategoryActivity";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Delegates to the two-argument overload, which writes the keys initData reads back.
        onSaveInstanceState(outState, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putString("com.zalveno.qdguanghan.activity.MENU.ID", categoryInfo.getId());
        outState.putString("com.zalveno.qdguanghan.activity.MENU.PARENTID", categoryInfo.getParentId());
        outState.putString("com.zalveno.qdguanghan.activity.MENU.TITLE", categoryInfo.getTitle());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first, because initData(null) reads its extras through
        // getIntent.
        setIntent(intent);
        initData(null);
    }

    @Override
    public void onInfoChanged(CategoryPage page, int nCount, int nSelectCount) {
        // Only the page now on screen may update the count. For example, nCount 12 and
        // nSelectCount 3 show as "12/3".
        if (page.equals(pagesContainer.getCurrentChild())) {
            StringBuffer buf = new StringBuffer();
            buf.append(nCount).append("/").append(nSelectCount);
            productCountView.setText(buf);
        }
    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        // The root reply and a per-category reply are handled the same way.
        if (result instanceof CategoryRequest) {
            category_repository = ((CategoryRequest) result).getData();
            // A tree with root children is cached in ObjectStore under the CategoryData class
            // name. If the current category is still not in that tree, it is requested by its own
            // id.
            if (category_repository.getChildren("0").size() > 0) {
                ObjectStore.getInstance().put(CategoryData.class.getName(), category_repository);
                if (category_repository.findById(categoryInfo.getId()) == null) {
                    loadCategory(categoryInfo.getId());
                } else {
                    showPages();
                }
            } else {
                // A tree with no root children gets the current category added, so showPages can
                // show it as one page.
                category_repository.getMenus().add(categoryInfo);
                showPages();
            }
        }
    }
}

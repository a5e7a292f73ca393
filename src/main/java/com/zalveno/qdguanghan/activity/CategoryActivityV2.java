/*
 * Shows categories as a left navigation list beside a vertical pager with one CategoryPageV2 per
 * sibling category, both filled from the search manager's category tree. onCreate binds the views
 * before initData runs. When the tree is missing, loading is started and onProtocolSucceed
 * continues through initFromIntent. Otherwise the saved or intent category picks the parent whose
 * children fill both lists. Focus moves between the navigation and the pager by blocking
 * descendant focus on one of them. Nav selection, page changes and edge moves keep the two lists
 * on the same index.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.CategoryData;
import com.zalveno.appbase.protocol.api.request.CategoryRequest;
import com.zalveno.qdguanghan.adapter.FocusItemAdapter;
import com.zalveno.qdguanghan.adapter.PagePagerAdapter;
import com.zalveno.qdguanghan.manager.SearchManager;
import com.zalveno.qdguanghan.page.CategoryPageV2;
import com.zalveno.qdguanghan.page.Page;
import com.zalveno.qdguanghan.ui.LeftNavView;
import com.zalveno.qdguanghan.ui.VerticalViewPager;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

import java.util.List;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;

public class CategoryActivityV2 extends BaseActivity implements  ViewPager.OnPageChangeListener, ProtocolCallback, CategoryPageV2.OnChangeInfoListener, LeftNavView.LeftNavListener {
    private CategoryData category_repository;
    private ItemRepository categoryInfo;
    /**
     * Id of the parent whose children fill the navigation and the pager; empty after
     * initFromIntent means the screen closes.
     */
    private String parentId;
    private SearchManager dataManager;
    private LeftNavView leftNav;
    private FocusItemAdapter navAdapter;
    private PagePagerAdapter pageAdapter;
    private VerticalViewPager verticalPager;
    private TextView productCountView;
    /**
     * Children of parentId. showCategories sets it and scrollToSelected and the page adapter read
     * it, so they share the same order.
     */
    List<ItemRepository> categories;

    private void initData(Bundle savedInstanceState) {
        categoryInfo = new ItemRepository();
        // Parent id is restored only from saved state here. Otherwise initFromIntent sets it.
        if (savedInstanceState != null) {
            categoryInfo.setId(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.ID"));
            categoryInfo.setParentId(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
            categoryInfo.setTitle(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.TITLE"));
            parentId = categoryInfo.getParentId();
        }
        category_repository = dataManager.getResult();
        // With no tree yet this activity listens for the load. onProtocolSucceed then goes through
        // initFromIntent, even when saved state was present.
        if (category_repository == null || category_repository.getMenus().isEmpty()) {
            dataManager.setListener(this);
            dataManager.start();
        } else if (savedInstanceState != null) {
            showCategories();
        } else {
            initFromIntent();
        }
    }

    // Lets either the left navigation or the pager take focus.
    private void setFocusMode(boolean isLeftNav) {
        if (isLeftNav) {
            verticalPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            leftNav.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }else {
            verticalPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            leftNav.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    private void bindViews() {
        productCountView = (TextView) findViewById(R.id.category_product_count);
        setupLeftNav();
        setupPager();
        // Focus starts in the navigation, with the pager blocked.
        setFocusMode(true);
    }

    private void setupLeftNav() {
        leftNav = (LeftNavView) findViewById(R.id.leftNav);
        leftNav.setLeftNavListener(this);
        leftNav.setOnNavItemSelectListener(new LeftNavView.OnNavItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                // The pager is moved only when the index differs, so a selection that the pager
                // itself caused does not set the page again.
                if (pos != verticalPager.getCurrentItem()) {
                    verticalPager.setCurrentItem(pos);
                }
            }
        });
        navAdapter = new FocusItemAdapter();
        leftNav.setAdapter(navAdapter);
    }

    private void setupPager() {
        verticalPager = (VerticalViewPager) findViewById(R.id.pager);
        verticalPager.setOnPageChangeListener(this);
        pageAdapter = new PagePagerAdapter(this);
        verticalPager.setAdapter(pageAdapter);
    }

    private void initFromIntent() {
        // From a recommendation only the id is passed. The parent is looked up in the tree, and if
        // the id is not found categoryInfo and parentId stay as they were.
        if (getIntent().getBooleanExtra("startByRecommend", false)) {
            String defaultId = getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID");
            if (category_repository != null) {
                ItemRepository defaultCategoryInfo = category_repository.findById(defaultId);
                if (defaultCategoryInfo != null) {
                    parentId = defaultCategoryInfo.getParentId();
                    categoryInfo.setId(defaultId);
                    categoryInfo.setParentId(parentId);
                    categoryInfo.setTitle(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.TITLE"));
                }
            }
        } else {
            parentId = getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID");
            categoryInfo.setId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID"));
            categoryInfo.setParentId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
            categoryInfo.setTitle(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.TITLE"));
        }
        // Without a parent id there is nothing to list, so a short error toast is shown and the
        // screen closes.
        if (TextUtils.isEmpty(parentId)){
            Toast.makeText(this,"数据错误!",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            showCategories();
        }
    }

    private void showCategories(){
        categories = category_repository.getChildren(parentId);
        // An empty child list leaves both adapters as they were.
        if (categories.isEmpty()) {
            //加载失败;
            return;
        }
        navAdapter.setItems(categories);
        navAdapter.notifyDataSetChanged();

        int count = categories.size();
        // Every child is marked as CATEGORY before the page adapter gets the list.
        for (int i = 0; i < count; i++) {
            categories.get(i).setMenuType(ItemRepository.MenuType.CATEGORY);
        }
        // The listener is set before setItems, so each CategoryPageV2 the adapter creates from
        // these items reports counts to this activity.
        pageAdapter.setListener(new PagePagerAdapter.PageListener() {
            @Override
            public void onPageCreated(Page page) {
                if (page instanceof CategoryPageV2) {
                    ((CategoryPageV2) page).setOnChangeInfoListener(CategoryActivityV2.this);
                }
            }

            @Override
            public void onPageRemoved(Page page) {

            }

        });
        pageAdapter.setItems(categories);
        scrollToSelected();
    }

    private void scrollToSelected() {
        // After 500 ms the navigation selects the child whose id matches categoryInfo. If no id
        // matches, nothing is selected.
        leftNav.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getId().equals(categoryInfo.getId())) {
                        leftNav.selectItem(i, true);
                        return;
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onEdgeMove(int direction, final int column) {
        // Moves one page up or down when focus leaves a page's top or bottom edge. The first and
        // last page stop the move.
        final int page = verticalPager.getCurrentItem();
        switch (direction) {
            case View.FOCUS_UP: {
                if (page - 1 < 0) {
                    return;
                }
                verticalPager.setCurrentItem(page - 1);
                final int realPage = page - 1;
                // After 200 ms, and only if the pager is still on the target page, focus is
                // restored at the same column and the navigation follows. For example, from page 2
                // going up targets page 1; if the user has moved on by then, nothing happens.
                verticalPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (realPage == verticalPager.getCurrentItem()) {
                            ((CategoryPageV2) pageAdapter.getCurrentPage()).restoreFocus(View.FOCUS_UP, column);
                            leftNav.selectItem(realPage, false);
                        }
                    }
                }, 200);
            }
            break;
            case View.FOCUS_DOWN: {
                if (page + 1 >= pageAdapter.getCount()) {
                    return;
                }
                verticalPager.setCurrentItem(page + 1);
                final int realPage = page + 1;
                verticalPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (realPage == verticalPager.getCurrentItem()) {
                            ((CategoryPageV2) pageAdapter.getCurrentPage()).restoreFocus(View.FOCUS_DOWN, column);
                            leftNav.selectItem(realPage, false);
                        }
                    }
                }, 200);
            }
            break;
        }
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        if (result instanceof CategoryRequest) {
            // The tree is read back from the search manager, which holds the loaded result.
            category_repository = dataManager.getResult();
            initFromIntent();
        }
    }

    @Override
    public void onInfoChanged(CategoryPageV2 categoryPageV2, int nCount, int nSelectCount) {
        // Only the current page may update the count. For example, nCount 12 and nSelectCount 3
        // show as "12/3".
        if (categoryPageV2.equals(pageAdapter.getCurrentPage())) {
            StringBuilder buf = new StringBuilder();
            buf.append(nCount).append("/").append(nSelectCount);
            productCountView.setText(buf);
        }
    }

    //当前选中的导航页(left nav);
    @Override
    public void onPageSelected(int postion) {
        // The navigation follows the page only while the pager has focus. The current page then
        // reports its counts again, so the count view matches the new page.
        if (verticalPager.hasFocus()){
            leftNav.selectItem(postion, false);
        }
        ((CategoryPageV2) pageAdapter.getCurrentPage()).notifyChangeInfo();
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {

    }

    public void onNavIndexChanged(int stat) {

    }

    @Override
    public void onHttpFailed(ProtocolResult result) {

    }

    @Override
    protected String getPageName() {
        return "CategoryActivityV2";
    }

    @Override
    public void setupLifecycleHelper() {
        // Hands focus to the pager: its descendants are unblocked, the navigation's are blocked,
        // and the pager then requests focus.
        setFocusMode(false);
        verticalPager.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_v2);
        dataManager = SearchManager.getInstance(getApplicationContext());
        bindViews();
        initData(savedInstanceState);
        TongJi.onEvent(this, "openCatalog");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match those initData reads on restore.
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
        setIntent(intent);
        // initData(null) skips the saved-state branch, so the new intent's extras pick the
        // category.
        initData(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left, pressed away from the navigation, switches focus back to it and consumes the key.
        // Every other key goes to the default handling.
        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && !leftNav.hasFocus()) {
            setFocusMode(true);
            leftNav.requestFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

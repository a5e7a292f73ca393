/*
 * Provider for a menu entry (ItemRepository) rather than a single recommend item. It passes null
 * to the base class, so the base title view is a blank shell that this class fills with the menu
 * title. Index 0 yields that poster, and every other index yields one cached IndicatorView whose
 * focus changes drive text color, a timed analytics event and a new-content dot kept in the Menu
 * table. Clicks go first to a delegate built by ItemFactory from the menu's recommend item; when
 * the delegate does not handle them, CategoryActivity opens for the menu.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalveno.appbase.db.DbModel;
import com.zalveno.appbase.db.DbTable;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.qdguanghan.activity.CategoryActivity;
import com.zalveno.qdguanghan.activity.Wellenia;
import com.zalveno.qdguanghan.db.DatabaseHelper;
import com.zalveno.qdguanghan.db.LocalApp;
import com.zalveno.qdguanghan.ui.ContentPosterView;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

import java.util.List;

public class CategoryItem extends BaseItem {
    /**
     * Static, so it is shared by every CategoryItem. It records whether the last focus change left
     * focus inside an indicator's parent, and it gates the title refresh in onChildSelected.
     */
    private static boolean indicatorFocused = false;
    /**
     * Stays null when the menu is null or when ItemFactory returns no provider for its recommend
     * item.
     */
    private ItemProvider delegate = null;
    /**
     * Created lazily once and returned for every index other than 0.
     */
    private View view = null;

    public class IndicatorView extends FrameLayout implements View.OnClickListener, ChildSelectListener {
        private TextView titleView;
        private ImageView notifyIcon;
        private TongJi.LongEvent event = null;

        /**
         * Compares the stored Menu row with the given menu. A stored row with a lower version
         * shows the dot; when no row exists the menu is saved and the dot stays as inflated.
         * Example: stored version 2 against current 3 shows the dot, while stored 3 against
         * current 3 does not.
         */
        private void updateNotify(ItemRepository menu) {
            if (menu != null) {
                DbTable menuTable = Wellenia.getInstance().getCityHelper().getTable("Menu");
                List<? extends DbModel> menus = menuTable.query("menuid=?", new String[]{String.valueOf(menu.getId())});
                if (!menus.isEmpty()) {
                    ItemRepository record = (ItemRepository) menus.get(0);
                    if (record.getVersion() < menu.getVersion()) {
                        this.notifyIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    menuTable.save(menu, "menuid=?", new String[]{String.valueOf(menu.getId())});
                }
            }
        }
        /**
         * True only when the view's direct parent currently holds focus.
         */
        private boolean hasFocusedParent(View view) {
            if (view == null || view.getParent() == null) {
                return false;
            }
            return ((View) view.getParent()).hasFocus();
        }

        public IndicatorView(Context context) {
            super(context);
            init();
        }

        /**
         * The layout must be inflated into this frame before the findViewById lookups below.
         * updateNotify reads the outer menu, which the constructor has already set by the time
         * getView builds this view.
         */
        private void init() {
            LayoutInflater.from(this.getContext()).inflate(R.layout.view_indicator_item, this);

            setClipToPadding(false);
            setFocusable(true);
            int padding = this.getResources().getDimensionPixelSize(R.dimen.d_3dp);
            setPadding(0, padding, 0, padding);
            setOnClickListener(this);

            titleView = (TextView) findViewById(R.id.text);
            notifyIcon = (ImageView) findViewById(R.id.notifyIcon);
            titleView.setText(getTitle());
            updateNotify(CategoryItem.this.menu);
            event = new TongJi.LongEvent(getContext(), "viewCatalog");
        }

        public TextView getTextView() {
            return titleView;
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * On gaining focus it starts the timed event, colors the title, schedules hiding the dot
         * and tags the event with the menu id and title joined by "_". On losing focus it restores
         * the color and title and ends the event.
         */
        @Override
        public void onChildSelected(View view, boolean hasFocus) {
            int selectedColor = this.getResources().getColor(R.color.title_unselected_white);
            int unselectedColor = this.getResources().getColor(R.color.title_unselected_white);
            if (view != null && view.getParent() != null && ((View) view.getParent()).hasFocus()) {
                selectedColor =  this.getResources().getColor(R.color.title_unselected_white);
                unselectedColor =  this.getResources().getColor(R.color.title_unselected_white);
            }
            if (hasFocus) {
                event.start();
                titleView.setTextColor(selectedColor);
                hideNotifyAfterDelay(CategoryItem.this.menu);
                // The title is reset on focus gain only when showTitle is on, the previous change
                // did not leave focus in an indicator's parent, and this view's parent now has
                // focus.
                if (CategoryItem.this.showTitle && !indicatorFocused && hasFocusedParent(view)) {
                    titleView.setText(getTitle());
                }
                event.addProp("m_id", menu.getId() + "_" + menu.getTitle());
            } else {
                titleView.setTextColor(unselectedColor);
                titleView.setText(getTitle());
                event.end();
            }
            // Stored after handling, so the next call on any CategoryItem sees where focus was
            // after this one.
            indicatorFocused = hasFocusedParent(view);
        }

        /**
         * Acts only while the dot is visible. It saves the current menu so updateNotify no longer
         * sees a newer version, clears showNotifyIcon on every LocalApp row flagged "1", then
         * hides the dot 5000 ms later through postDelayed.
         */
        private void hideNotifyAfterDelay(ItemRepository menu) {
            if (notifyIcon.getVisibility() == View.VISIBLE) {
                if (menu != null) {
                    DatabaseHelper cityHelper = Wellenia.getInstance().getCityHelper();
                    cityHelper.getTable("Menu").save(menu, "menuid=?", new String[]{String.valueOf(menu.getId())});
                    DbTable appTable = cityHelper.getTable("LocalApp");
                    List<LocalApp> apps = (List<LocalApp>) (List) appTable.query("showNotifyIcon=?", new String[]{"1"});
                    for (LocalApp app : apps) {
                        app.setShowNotifyIcon(false);
                        appTable.update(app);
                    }
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setNotifyVisible(false);
                    }
                }, 5000);
            }
        }

        public void setNotifyVisible(boolean visible) {
            notifyIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private ItemRepository menu;

    /**
     * When false, gaining focus leaves the indicator text alone; losing focus always resets it.
     */
    private boolean showTitle = true;

    /**
     * getView, getItemId, getTitle and handleClick all read menu, so callers are expected to pass
     * a non-null menu.
     */
    public CategoryItem(ItemRepository menu, Context context) {
        super(null, context);
        if (menu != null) {
            this.menu = menu;
            this.delegate = ItemFactory.getInstance().createItem(menu.getRecommendItem(), context);
        }
    }

    @Override
    public View getView(int index, View lastView) {
        if (index == 0) {
            // The base class holds no item, so super returns an unbound ContentPosterView that is
            // filled here; the cast relies on index 0 returning that type.
            ContentPosterView view = (ContentPosterView) super.getView(index, lastView);
            view.resetBadges();
            view.getTitleView().setText(this.menu.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        handleClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "出错啦！！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return view;
        }
        if (this.view == null) {
            this.view = new IndicatorView(this.context);
        }
        return this.view;
    }

    @Override
    public String getText(int position, int anchor) {
        if (this.menu == null) {
            return "";
        }
        String text = "";
        String normalText = this.menu.getSelectedText();
        String selectedText = this.menu.getNormalText();
        String unselectedText = this.menu.getUnselectedText();
        if (position == anchor) {
            text = normalText;
        }
        if (position > anchor) {
            text = selectedText;
        }
        if (position < anchor) {
            text = unselectedText;
        }
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        if (!TextUtils.isEmpty(normalText)) {
            return normalText;
        }
        if (!TextUtils.isEmpty(selectedText)) {
            return selectedText;
        }
        if (!TextUtils.isEmpty(unselectedText)) {
            return unselectedText;
        }

        return "";
    }

    public void setShowTitle(boolean show) {
        this.showTitle = show;
    }

    @Override
    public String getItemId() {
        return String.valueOf(this.menu.getId());
    }

    @Override
    public String getTitle() {
        return this.menu.getTitle();
    }

    @Override
    public boolean handleClick() {
        boolean handled = this.delegate != null ? this.delegate.handleClick() : false;
        if (!handled) {
            Intent intent = new Intent(this.context, CategoryActivity.class);
            intent.putExtra("startByRecommend", isRecommended());
            intent.putExtra("com.zalveno.qdguanghan.activity.MENU.ID", this.menu.getId());
            intent.putExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID", this.menu.getId());
            intent.putExtra("com.zalveno.qdguanghan.activity.MENU.TITLE", this.menu.getTitle());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
        return true;
    }
}

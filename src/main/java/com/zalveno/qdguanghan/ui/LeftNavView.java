/*
 * Vertical RecyclerView used as a left navigation menu on top of a FocusItemAdapter. setAdapter
 * hooks the adapter's item focus and direction-key callbacks: they record the focused item and the
 * last direction, notify the selection listener, and forward right and up moves to
 * LeftNavListener. When focus leaves after a right key, every item except the remembered one is
 * made unfocusable. requestFocus brings focus back to that remembered item and makes all items
 * focusable again 200 ms later. selectItem styles one position as selected and can also focus it.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.List;

public class LeftNavView extends RecyclerView {

    protected LeftNavListener navListener;
    private GravityLinearLayoutManager layoutManager;

    /**
     * 是否锁定当前焦点
     */
    private boolean focusLocked = false;
    /**
     * 上次选中项
     */
    private int selectedIndex = -1;
    /**
     * Set by onDirectionKey; it holds FOCUS_RIGHT only while navListener.setupLifecycleHelper
     * runs, because it is reset to -1 right after that call.
     */
    private int lastKeyCode = -1;//上次按键方向
    /**
     * Item view that focus returns to: set on focus gain, by selectItem without focus, or to the
     * first holder by requestFocus.
     */
    private View focusedView = null;
    private com.zalveno.qdguanghan.adapter.FocusItemAdapter menuAdapter;
    protected OnNavItemSelectListener itemSelectListener = null;

    public interface LeftNavListener {
        /**
         * 焦点向右移出导航时
         */
        public void setupLifecycleHelper();

        /**
         * 焦点向上移动时
         *
         * @param index, int
         */
        public void onNavIndexChanged(int index);
    }

    public LeftNavView(Context context) {
        super(context);
        initLayout(context);
    }

    public LeftNavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    public LeftNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {

        // Vertical layout with reversed item order, centred gravity and smooth scrolling turned
        // off.
        layoutManager = new GravityLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setGravity(Gravity.CENTER);
        layoutManager.setReverseLayout(true);
        layoutManager.setSmoothScroll(false);
        setLayoutManager(layoutManager);

        // The list itself never takes focus; focus lives on the item views.
        setFocusable(false);
        setFocusableInTouchMode(false);

    }

    

    /**
     * 设置所有子项是否可获得焦点
     */
    private void setChildrenFocusEnable(boolean selected


    ) {

            // Applies the flag to every holder the adapter reports; does nothing until a
            // FocusItemAdapter has been set.
            if (menuAdapter != null) {
                List<com.zalveno.qdguanghan.adapter.FocusItemAdapter.ItemHolder> menuHolders = menuAdapter.getHolders();
                for (com.zalveno.qdguanghan.adapter.FocusItemAdapter.ItemHolder holder : menuHolders) {
                    if (holder != null) {
                        if (holder.view != null) {
                            holder.view.setFocusable(selected);
                        }
                    }
                }
            }

    }

    /**
     * The view passed as oldFocus is the item whose focus changed. On gain, it becomes the item to
     * restore and its position becomes selectedIndex. The listener is told unless a right move is
     * in progress. On loss during a right move, all items are disabled and only the remembered
     * item is re-enabled, so focus can later return only to it.
     */
    public void onItemFocusChanged(View oldFocus, final int position,
                                   boolean isFocus) {
        if (isFocus) {
            focusedView = oldFocus;
            selectedIndex = position;
            if (itemSelectListener != null && lastKeyCode != View.FOCUS_RIGHT) {
                /** 不是向右移出导航时通知选中项 **/
                {
                    itemSelectListener.onItemSelected(position);
                }
            }
        } else {
            if (lastKeyCode == View.FOCUS_RIGHT) {
                setChildrenFocusEnable(false);
                focusedView.setFocusable(true);
            }
        }
    }

    /**
     * Ignores negative positions and the already selected one; because focus gains also update
     * selectedIndex, re-selecting the focused item does nothing. Requires an adapter to be set.
     */
    public void selectItem(int position, boolean isFocus) {
        com.zalveno.appbase.utils.Logger.log("", "setSelectView:" + position);
        if (position < 0 || position == selectedIndex)
            return;
        selectedIndex = position;
        List<com.zalveno.qdguanghan.adapter.FocusItemAdapter.ItemHolder> menuHolders = menuAdapter
                .getHolders();

        View item = null;
        for (final com.zalveno.qdguanghan.adapter.FocusItemAdapter.ItemHolder holder : menuHolders) {
            if (holder != null) {
                if (holder.view != null) {
                    // Holders are matched by the adapter's index of their bound item, not by
                    // holder order.
                    if (menuAdapter.indexOf(holder.item) == position) {
                        holder.view.applyFocusStyleWithSelected(false, true);
                        // Without focus the item only becomes the one requestFocus will restore;
                        // with focus all items are enabled again, the item is focused and the
                        // adapter is told the position.
                        if (!isFocus) {
                            focusedView = holder.view;
                        } else {
                            item = holder.view;
                        }
                    } else {
                        holder.view.applyFocusStyleWithSelected(false, false);
                    }
                }
            }
        }
        if (isFocus) {
            setChildrenFocusEnable(true);
            if (item != null)
                item.requestFocus();
            menuAdapter.setFocusPosition(position);
        }
        // Scrolls in both cases so the selected item is visible.
        scrollToPosition(position);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Only when the list does not yet hold focus: it defaults to the first holder, makes the
        // remembered item focusable again (it may have been disabled after a right move) and
        // focuses it. The other items are re-enabled 200 ms later and true is returned. Requires
        // an adapter with holders.
        if (!hasFocus()) {
            if (focusedView == null && menuAdapter.getHolders().size() > 0) {
                focusedView = menuAdapter.getHolders().get(0).view;
                selectedIndex = 0;
            }
            if (focusedView != null && !focusedView.hasFocus()) {
                focusedView.setFocusable(true);
                focusedView.requestFocus();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setChildrenFocusEnable(true);
                    }
                }, 200);
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Only a FocusItemAdapter gets the focus hooks; any other adapter leaves menuAdapter
        // unchanged.
        if (adapter instanceof com.zalveno.qdguanghan.adapter.FocusItemAdapter) {
            menuAdapter = (com.zalveno.qdguanghan.adapter.FocusItemAdapter) adapter;

            menuAdapter
                    .setOnItemFocusListener(new com.zalveno.qdguanghan.ui.NavItemView.OnItemFocusListener() {

                        @Override
                        public void onItemFocus(View view, int position,
                                                boolean isFocus) {
                            onItemFocusChanged(view, position, isFocus);

                        }

                        @Override
						public void onDirectionKey(int keyCode, int position) {
							// Right and up keys call navListener without a null check, so
							// setLeftNavListener must be called before those keys arrive.
							// Recording FOCUS_RIGHT before the call lets focus changes made inside
							// setupLifecycleHelper see the right move.
							lastKeyCode = keyCode;
							if(keyCode == View.FOCUS_RIGHT){
								navListener.setupLifecycleHelper();
								lastKeyCode = -1;
							}
							if(keyCode == View.FOCUS_UP){
								navListener.onNavIndexChanged(position);
							}
						}
                    });
        }
    }

    public void setLeftNavListener(LeftNavListener navListener) {
        this.navListener = navListener;
    }

    public static interface OnNavItemSelectListener{
		public void onItemSelected(int position);
	}

	public void setOnNavItemSelectListener(OnNavItemSelectListener listener){
		itemSelectListener = listener;
	}


}

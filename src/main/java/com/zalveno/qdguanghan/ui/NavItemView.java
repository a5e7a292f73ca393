/*
 * A left-navigation entry that shows a title from an ItemRepository, styles itself on focus
 * changes, and relays focus and D-pad keys with its position to an OnItemFocusListener. Gaining
 * focus enlarges the label, turns it white and fills the background; losing focus shrinks it and
 * turns it grey, unless the last key was right, in which case the label stays enlarged over a
 * cleared background. onKeyDown sets keepEnlarged on DPAD_RIGHT and onFocusChange clears it on the
 * next focus gain, so the key must arrive before the focus loss it affects.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.appbase.ListItem;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.player.Logger;
import com.jyg.shop.R;

public class NavItemView extends RelativeLayout implements View.OnFocusChangeListener {
    public TextView label;

    public interface OnItemFocusListener {

        public abstract void onDirectionKey(int direction, int position);

        public abstract void onItemFocus(View view, int position,
                                         boolean hasFocus);
    }

    private ListItem item;

    /**
     * Null until setOnItemFocusListener is called; while it is null, focus and key events are
     * neither logged nor forwarded.
     */
    protected OnItemFocusListener itemFocusListener;

    private int position;

    public NavItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.item_left_nav, this);
        label = (TextView) findViewById(R.id.textView);
        setFocusable(true);
        setOnFocusChangeListener(this);
        setNextFocusLeftId(getId());
        setNextFocusRightId(getId());
    }

    /**
     * item must be an ItemRepository, because it is cast to read the title; any other ListItem
     * throws ClassCastException.
     */
    public void bindData(ListItem item, int position) {
        this.item = item;
        this.position = position;
        ItemRepository imageItem = (ItemRepository) item;
        label.setText(imageItem.getTitle());
    }

    public void applyFocusStyle(boolean hasFocus) {

        // bgId holds a color value, not a resource id, and 0 becomes a transparent background when
        // passed to setBackgroundColor.
        int bgId = 0;
        if (hasFocus) {
            label.setScaleX(1.08f);
            label.setScaleY(1.08f);
            label.setTextColor(getResources()
                    .getColor(R.color.white));
            bgId = getResources().getColor(R.color.left_nav_item_bg);
        } else {

            // When focus was left by pressing right, the label stays enlarged and white but the
            // background is cleared, since bgId remains 0.
            if (keepEnlarged) {
                label.setScaleX(1.08f);
                label.setScaleY(1.08f);
                label.setTextColor(getResources()
                        .getColor(R.color.white));
            } else {
                bgId = 0;
                label.setScaleX(1.0f);
                label.setScaleY(1.0f);
                label.setTextColor(getResources()
                        .getColor(R.color.dimGray));
            }

        }

        setBackgroundColor(bgId);

    }

    /**
     * Applies the same styling as applyFocusStyle, but the caller's select flag decides whether an
     * unfocused entry stays enlarged, instead of keepEnlarged.
     */
    public void applyFocusStyleWithSelected(boolean hasFocus, boolean select) {

        int bgId = 0;
        if (hasFocus) {
            label.setScaleX(1.08f);
            label.setScaleY(1.08f);
            label.setTextColor(getResources()
                    .getColor(R.color.white));


            bgId = getResources().getColor(R.color.left_nav_item_bg);
        } else {
            bgId = 0;
            if (select) {
                label.setScaleX(1.08f);
                label.setScaleY(1.08f);
                label.setTextColor(getResources()
                        .getColor(R.color.white));
            } else {
                label.setScaleX(1.0f);
                label.setScaleY(1.0f);
                label.setTextColor(getResources()
                        .getColor(R.color.dimGray));
            }

        }

        setBackgroundColor(bgId);

    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus clears the right-key marker, so a later focus loss without pressing
            // right shrinks the label.
            keepEnlarged = false;
        }
        applyFocusStyle(hasFocus);
        if (itemFocusListener != null) {
            Logger.PlayerLog.log("","onFocusChange..." + getPosition());
            itemFocusListener.onItemFocus(this, getPosition(), hasFocus);
        }
    }

    boolean keepEnlarged = false;

    /**
     * Reports up, down, right, left and back as FOCUS_* directions with this position, then
     * returns super's result so that the key is not consumed here and normal handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (itemFocusListener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    itemFocusListener.onDirectionKey(
                            View.FOCUS_UP, getPosition());
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    itemFocusListener.onDirectionKey(
                            View.FOCUS_DOWN, getPosition());
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keepEnlarged = true;
                    itemFocusListener.onDirectionKey(
                            View.FOCUS_RIGHT, getPosition());
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    itemFocusListener.onDirectionKey(
                            View.FOCUS_LEFT, getPosition());
                    break;
                case KeyEvent.KEYCODE_BACK:
                    itemFocusListener.onDirectionKey(
                            View.FOCUS_BACKWARD, getPosition());
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // A pivot at the label's centre makes the 1.08 scale grow evenly around it; for example, a
        // 100 by 40 label pivots at 50, 20.
        label.setPivotX(label.getMeasuredWidth() / 2);
        label.setPivotY(label.getMeasuredHeight() / 2);
        super.onLayout(changed, l, t, r, b);
    }

    public void setOnItemFocusListener(OnItemFocusListener impl) {
        this.itemFocusListener = impl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

}

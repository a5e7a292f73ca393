/*
 * A borderless dialog with a transparent window background and three buttons; it forwards the
 * chosen action to a LinkMoreListener and then closes itself. The constructor builds the views and
 * the focus highlight, but button clicks are wired only once setListener receives a non-null
 * listener, so until then pressing a button does nothing.
 */
package com.zalveno.qdguanghan.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.jyg.shop.R;

public class LinkMoreDialog extends Dialog {
    private LinkMoreListener listener;

    private Button backButton;

    private Button refreshButton;

    private Button closeButton;

    public LinkMoreDialog(Context context, int theme) {
        super(context, theme);
        setupViews();
    }

    private void setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_link_more);
        FocusLinearLayout rootLay = (FocusLinearLayout) findViewById(R.id.link_more_root_linLay);
        rootLay.setFocusShadowDrawable(R.drawable.button_focus_highlight);
        rootLay.setFocusMovingDuration(50);
        rootLay.setOnChildViewSelectedListener(new ChildSelectListener() {

            @Override
            public void onChildSelected(View view, boolean isLayouted) {
                // The selected button glows blue with white text; a deselected one loses the
                // shadow and turns dark gray.
                if (view instanceof Button) {
                    if (isLayouted) {
                        ((Button) view).setShadowLayer(20, 0, 0, Color.BLUE);
                        ((Button) view).setTextColor(Color.WHITE);
                    } else {
                        ((Button) view).setShadowLayer(0, 0, 0, Color.WHITE);
                        ((Button) view).setTextColor(Color.DKGRAY);
                    }
                }
            }
        });
        backButton = (Button) findViewById(R.id.link_more_back_btn);
        refreshButton = (Button) findViewById(R.id.link_more_refresh_btn);
        closeButton = (Button) findViewById(R.id.link_more_close_btn);
    }

    private void bindClicks() {
        View.OnClickListener btnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dispatches by button id, then dismisses the dialog whichever button was pressed.
                switch (v.getId()) {
                    case R.id.link_more_back_btn:
                        listener.onBack();
                        break;
                    case R.id.link_more_close_btn:
                        listener.onClose();
                        break;
                    case R.id.link_more_refresh_btn:
                        listener.onRefresh();
                        break;
                }
                dismiss();
            }
        };
        backButton.setOnClickListener(btnClickListener);
        refreshButton.setOnClickListener(btnClickListener);
        closeButton.setOnClickListener(btnClickListener);
    }

    public void setListener(LinkMoreListener listener) {

        // A null listener is ignored, which keeps any earlier listener and leaves the click
        // bindings as they were.
        if (listener == null) {
            return;
        }

        this.listener = listener;
        bindClicks();
    }

    /**
     * Callbacks for the back, refresh and close buttons; the dialog dismisses itself after each
     * one.
     */
    public interface LinkMoreListener {
        void onBack();

        void onRefresh();

        void onClose();
    }

}

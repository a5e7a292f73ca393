/*
 * Builds a themed dialog with a title, icon, message or custom content and up to two buttons.
 * Builder setters only record values; create inflates the layout, fills it from them, hides each
 * button without text and sizes the dialog from two dimension resources. Button clicks are
 * forwarded to the stored DialogInterface listeners with this dialog and the matching button
 * constant.
 */
package com.zalveno.qdguanghan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.tvui.widget.FocusLinearLayout;
import com.jyg.shop.R;

/**
 * 类说明：更新提示对话框
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder so calls chain; nothing is inflated until create.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * Read by create only when message is null.
         */
        private View contentView;
        private Drawable icon;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置按键事件监听器
         *
         * @param keyListener 侦听器
         * @return this
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        /**
         * 设置Dialog中icon
         *
         * @param drawable 图标
         * @return this
         */
        public Builder setIcon(Drawable drawable) {
            icon = drawable;
            return this;
        }

        /**
         * 设置Dialog标题
         *
         * @param str 标题
         * @return this
         */
        public Builder setTitle(String str) {
            title = str;
            return this;
        }

        /**
         * 设置Dialog消息文本
         *
         * @param str 文本
         * @return this
         */
        public Builder setMessage(String str) {
            message = str;
            return this;
        }

        /**
         * 设置Dialog确认按钮文本及监听事件
         *
         * @param text 文本
         * @param listener 侦听器
         * @return this
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * 设置Dialog取消按钮文本及监听事件
         *
         * @param text 文本
         * @param listener 侦听器
         * @return this
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * 创建Dialog
         *
         * @return Dialog
         */
        public UpdateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpdateDialog dialog = new UpdateDialog(context, R.style.update_dialog);
            // Passed on even when null.
            dialog.setOnKeyListener(this.keyListener);
            View layout = inflater.inflate(R.layout.layout_update_dialog, null);
            // The layout gets the d_660dp by d_420dp size here and is set again as content at the
            // end of create.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.d_660dp), context.getResources().getDimensionPixelOffset(R.dimen.d_420dp)));
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // Without an explicit icon, the application's own icon is loaded and kept in the
            // builder, so later create calls reuse it.
            if (icon == null) {
                PackageManager pm = context.getPackageManager();
                icon = context.getApplicationInfo().loadIcon(pm);
            }
            ((ImageView) layout.findViewById(R.id.imageTitle)).setImageDrawable(icon);
            // Button row focus uses a fixed highlight drawable, no scale-up and a 50 ms move
            // animation.
            FocusLinearLayout linearLayout = (FocusLinearLayout) layout.findViewById(R.id.buttons);
            linearLayout.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
            linearLayout.setFocusScale(1.0f, 1.0f);
            linearLayout.setFocusMovingDuration(50L);
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // A button with text but no listener is shown yet does nothing on click; in
                // neither case does the dialog dismiss by itself.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // message wins; custom content replaces the content container's children only when no
            // message is set.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                    .addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            // Width and height are written into the window's attribute object, in pixels from the
            // same two dimensions.
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = context.getResources().getDimensionPixelSize(R.dimen.d_660dp);
            lp.height = context.getResources().getDimensionPixelSize(R.dimen.d_420dp);
            return dialog;
        }
    }
}

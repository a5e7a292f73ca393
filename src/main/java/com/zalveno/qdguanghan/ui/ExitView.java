/*
 * Shows a short text message in its own window at the bottom of the screen and removes it after a
 * set number of milliseconds. create builds an instance with a message and a duration. show
 * removes any copy already on screen, builds the text view on first use, adds it through the
 * WindowManager and posts a delayed hide. The window takes neither focus nor touches, so input
 * keeps going to the app beneath while it is shown.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jyg.shop.R;

public class ExitView {
    private final String title = "ExitView";
    private Context appContext;
    private View exitView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private Handler handler;
    private String message = "";
    private int duration = 0;
    private int animationStyle = android.R.style.Animation_Toast;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private ExitView(Context context) {
        // The application context is preferred so the window is not tied to one activity; if it is
        // null, the given context is used.
        Context appContext = context.getApplicationContext();
        this.appContext = (appContext != null) ? appContext : context;
        windowManager = (WindowManager) this.appContext
                .getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
    }

    /**
     * creates an ExitView.
     * 
     * @param message 提示文字
     * @param duration 提示框停留毫秒数
     * @return 新的 ExitView
     */
    public static ExitView create(Context context, String message, int duration) {
        ExitView result = new ExitView(context);
        result.setDuration(duration);
        result.setMessage(message);

        return result;
    }

    private void initLayoutParams() {
        windowParams = new WindowManager.LayoutParams();
        // The non-focusable and non-touchable flags let keys and touches pass to the app beneath,
        // and keep-screen-on holds the display on while the window is shown.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowParams.alpha = 1.0f;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = appContext.getResources()
                .getDimensionPixelOffset(R.dimen.d_80dp);
        windowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        // The toast window type and toast animation style show the message without an activity
        // window of its own.
        windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        windowParams.setTitle(title);
        windowParams.packageName = appContext.getPackageName();
        windowParams.windowAnimations = animationStyle;
    }

    private View createView() {
        TextView window = new TextView(appContext);
        window.setText(message);
        window.setGravity(Gravity.CENTER);
        window.setTextSize(TypedValue.COMPLEX_UNIT_SP, appContext
                .getResources().getDimensionPixelSize(R.dimen.d_19sp));
        window.setFocusable(false);
        window.setClickable(false);
        window.setFocusableInTouchMode(false);
        window.setTextColor(Color.WHITE);
        Drawable bg = appContext.getResources().getDrawable(
                R.drawable.exit_view_bg);
        // setBackground exists only from Jelly Bean on; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            window.setBackgroundDrawable(bg);
        } else {
            window.setBackground(bg);
        }

        return window;
    }

    public ExitView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public ExitView setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        // Hiding first removes a copy still on screen along with its pending hide, so a second
        // show never adds the same view twice.
        hide();

        // The text view is built once and kept for later shows.
        if (exitView == null)
            exitView = createView();

        // Bottom gravity is resolved to an absolute side for the view's layout direction,
        // replacing the bottom-left gravity set at construction.
        windowParams.gravity = android.support.v4.view.GravityCompat.getAbsoluteGravity(Gravity.BOTTOM,
                android.support.v4.view.ViewCompat.getLayoutDirection(exitView));
        hide();

        windowManager.addView(exitView, windowParams);

        // new Handler() binds to the calling thread's Looper, so show must run on a thread that
        // has one, normally the UI thread.
        if (handler == null)
            handler = new Handler();

        // The hide runs after duration milliseconds; zero hides the window on the next pass of the
        // message queue.
        handler.postDelayed(hideRunnable, duration);
    }

    public void hide() {
        // Acts only while the view is attached, which happens only after show, so handler already
        // exists here; the pending hide is removed so it cannot fire again.
        if (exitView != null && exitView.getParent() != null) {
            windowManager.removeView(exitView);
            handler.removeCallbacks(hideRunnable);
        }
    }
}

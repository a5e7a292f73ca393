/*
 * Builds a focusable TV top bar from a layout resource. It holds four clickable entries that open
 * other screens, a network status icon and a login label. Construction inflates the layout,
 * registers the bar for lifecycle callbacks when the host is a BaseActivity, and sets the focus
 * highlight and starting selection. It then dims the button group, shows the current network state
 * and starts listening for connectivity broadcasts. The receiver stays registered until
 * onActivityDestroyed runs, and the login label changes only when refreshLoginStatus is called
 * from outside.
 */
package com.zalveno.qdguanghan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.activity.AboutActivity;
import com.zalveno.qdguanghan.activity.BaseActivity;
import com.zalveno.qdguanghan.activity.HistoryAndFavoriteActivity;
import com.zalveno.qdguanghan.activity.PersonalActivity;
import com.zalveno.qdguanghan.activity.SearchActivity;
import com.zalveno.qdguanghan.manager.Channel;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusRelativeLayout;
import com.zalveno.utils.LoginInfoUtil;
import com.jyg.shop.R;

import net.wellenia.network.NetworkUtil;

public class MainTopBar extends FocusRelativeLayout implements View.OnClickListener, ActivityLifecycleListener {

    private LinearLayout buttonGroup;
    private ImageView netStatusImg;
    private TextView loginText;
    /**
     * Null whenever no receiver is registered; register and unregister both check it, so neither
     * acts twice in a row.
     */
    private BroadcastReceiver networkReceiver = null;

    public MainTopBar(Context context) {
        super(context);
        initView(context);
    }

    public MainTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by every constructor, so each way of building the view ends up with the same
     * listeners and a registered network receiver.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_main_top_bar2, this);

        // Only a BaseActivity host delivers onActivityDestroyed, which is the one place the
        // network receiver is unregistered.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addLifecycleListener(this);
        }

        setGravity(Gravity.CENTER_VERTICAL);
        setFocusHighlightDrawable(R.drawable.top_bar_highlight);
        setDrawFocusOnTop(false);
        // Marks the child at index 1 as the selected one when the bar is first shown.
        setSelectedViewIndex(1);

        findViewById(R.id.logo_img).setOnClickListener(this);
        findViewById(R.id.search_layout).setOnClickListener(this);
        findViewById(R.id.favorite_layout).setOnClickListener(this);
        findViewById(R.id.personal_layout).setOnClickListener(this);

        buttonGroup = (LinearLayout) findViewById(R.id.button_group);
        netStatusImg = (ImageView) findViewById(R.id.net_status_img);
        loginText = (TextView) findViewById(R.id.main_top_bar_login_text_tv);

        // Every button starts at half opacity; the selection listener below raises a child to full
        // opacity only while it is selected with focus.
        dimButtonGroup();

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, every focusable button except the selected one is dimmed, so
                // the selected entry keeps the alpha the selection listener last gave it.
                if (!hasFocus) {
                    for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                        View child = buttonGroup.getChildAt(i);
                        if (child.isFocusable()) {
                            if (child != getSelectedView()) {
                                child.setAlpha(0.5f);
                            }
                        }
                    }
                }
            }
        });
        setOnChildViewSelectedListener(new ChildSelectListener() {
            @Override
            public void onChildSelected(View child, boolean hasFocus) {
                child.setAlpha(hasFocus ? 1.0f : 0.5f);
            }
        });

        // Sets the icon right away, because the receiver only updates it when a connectivity
        // broadcast arrives.
        updateNetworkStatusIcon();
        registerNetworkReceiver();
    }

    private void dimButtonGroup() {
        for (int i = 0; i < buttonGroup.getChildCount(); i++) {
            View child = buttonGroup.getChildAt(i);
            child.setAlpha(0.5f);
        }
    }

    private void registerNetworkReceiver() {
        // Prevents a second call from registering a duplicate receiver.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateNetworkStatusIcon();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the view's context, the same one unregisterNetworkReceiver later uses.
            getContext().registerReceiver(networkReceiver, filter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
            // Cleared so that a later register call can create a new receiver and a repeated
            // unregister does nothing.
            networkReceiver = null;
        }
    }

    private void updateNetworkStatusIcon() {
        // 0: wifi, 1: wired connection, anything else: disconnected
        if (NetworkUtil.getNetworkType() == 0) {
            netStatusImg.setImageResource(R.drawable.newui_wifi_connected);
        } else if (NetworkUtil.getNetworkType() == 1) {
            netStatusImg.setImageResource(R.drawable.newui_local_connected);
        } else {
            netStatusImg.setImageResource(R.drawable.newui_wifi_disconnect);
        }
    }

    public void refreshLoginStatus() {
        // For the BFGW channel the stored login state is refreshed first, so the check below reads
        // current data.
        if (AppConfig.getInstance().getChannel() == Channel.CHANNEL_BFGW) {
            LoginInfoUtil.refreshBfgwLoginStatus(getContext());
        }
        if (LoginInfoUtil.shouldLogin(getContext())) {
            // Shows a fixed label when login is still needed; otherwise the stored phone number is
            // shown.
            loginText.setText("\u672a\u767b\u5f55");
        } else {
            loginText.setText(LoginInfoUtil.getLoginPhoneNumber(getContext()));
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The only lifecycle callback with work to do: it drops the connectivity receiver from the
        // context of the activity being destroyed.
        unregisterNetworkReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo_img:
                // Each case starts a screen with an explicit intent on the view's context; the
                // intent variable declared here is reused by the later cases.
                android.content.Intent intent = new android.content.Intent(getContext(), AboutActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.search_layout:
                intent = new android.content.Intent(getContext(), SearchActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.favorite_layout:
                intent = new android.content.Intent(getContext(), HistoryAndFavoriteActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.personal_layout:
                // Goes to the login flow when login is needed; otherwise opens the personal screen
                // and passes the phone number under the "phoneNumber" extra.
                if (LoginInfoUtil.shouldLogin(getContext())) {
                    LoginInfoUtil.startLoginActivity(getContext());
                } else {
                    intent = new android.content.Intent(getContext(), PersonalActivity.class);
                    intent.putExtra("phoneNumber", LoginInfoUtil.getLoginPhoneNumber(getContext()));
                    getContext().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}

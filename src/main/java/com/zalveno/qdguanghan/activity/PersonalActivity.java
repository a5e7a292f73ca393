/*
 * Shows a user's personal centre. The phone number passed in the launching intent is looked up
 * through a NumberKeyboard, and the UserInfoResult that comes back fills a focus-highlighted list.
 * onCreate wires up the views before it starts the lookup, because the result arrives in a
 * callback that binds data into listView. The logout view opens a confirm dialog. Confirming
 * closes the page, clears the stored login info and then, depending on the configured channel,
 * either sets a logout flag or opens the login page.
 */
package com.zalveno.qdguanghan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalveno.appbase.project.api.data.UserInfoResult;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.adapter.TypedListAdapter;
import com.zalveno.qdguanghan.ui.NumberKeyboard;
import android.app.AlertDialog;
import com.zalveno.tvui.widget.FocusListView;
import com.zalveno.utils.LoginInfoUtil;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

import java.util.List;

/**
 * 个人中心页面
 */

public class PersonalActivity extends BaseActivity {
    private final String tag = "PersonalActivity";
    private FocusListView listView;
    private View logoutView;

    @Override protected String getPageName() {
        return tag;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // This must run before queryByPhone, so that listView and the logout click handler exist
        // by the time the user info callback binds data.
        setupLifecycleHelper();
        // If the extra is absent or empty, queryByPhone does nothing and the list stays without an
        // adapter.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        queryByPhone(phoneNumber);
        TongJi.onEvent(this, "openPersonCenter");
    }

    private void bindList(UserInfoResult info) {
        if (info == null) {
            return;
        }

        TypedListAdapter adapter = new TypedListAdapter(this);
        adapter.setData(info);
        listView.setAdapter(adapter);
        List<UserInfoResult.Address> list = info.getAddresses();
        // Focus moves into the list only when there is at least one address. With a null or empty
        // address list the adapter is still set, but focus stays where it was.
        if (list != null && !list.isEmpty()) {
            listView.requestFocus();
            listView.focusFirstItem();
        }
    }

    private void queryByPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            NumberKeyboard keyboard = new NumberKeyboard(this);
            keyboard.setOnUserInfoListener(new NumberKeyboard.UserInfoListener() {
                @Override
                public void onUserInfo(boolean succeed, UserInfoResult data) {
                    // The succeed flag is not checked, so whatever data arrives is passed on;
                    // bindList returns early when it is null.
                    bindList(data);
                }
            });
            keyboard.requestUserInfo(phoneNumber);
        }
    }

    private void setupLifecycleHelper() {
        listView = (FocusListView) findViewById(R.id.personal_focus_list_view);
        // A scale of 1.0 on both axes means a focused item is highlighted but not enlarged.
        listView.setFocusScale(1.0f, 1.0f);
        listView.setFocusMovingDuration(200);
        listView.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
        logoutView = findViewById(R.id.logout_view);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showLogoutDialog();
            }
        });
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(PersonalActivity.this)
                .setView(View.inflate(PersonalActivity.this, R.layout.view_dialog, null))
                .setMessage(getResources().getString(R.string.logout_tips))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // finish() does not stop this handler, so the login cleanup below still
                        // runs after the page is asked to close.
                        finish();

                        //清除登录信息
                        LoginInfoUtil.clearLoginInfo(getBaseContext());

                        // The BFGW channel only records a logout flag and opens no page; every
                        // other channel starts LoginActivity.
                        switch (AppConfig.getInstance().getChannel()) {
                            case CHANNEL_BFGW:
                                LoginInfoUtil.setBfgwLogout(PersonalActivity.this, true);
                                break;
                            default:
                                Intent intent2 =
                                        new Intent(PersonalActivity.this, LoginActivity.class);
                                startActivity(intent2);
                                break;
                        }
                    }
                })
                .create()
                .show();
    }
}

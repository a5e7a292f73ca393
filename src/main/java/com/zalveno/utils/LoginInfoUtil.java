/*
 * Keeps login state in the "Login" shared preferences: a phone number or display name with an
 * isLogin flag, verification-code request times keyed by phone number, and, for the BFGW channel,
 * the saved third-party uid and name plus a logout flag. shouldLogin decides whether the user must
 * log in. startLoginActivity opens either the app's LoginActivity or the third-party login, and
 * for the third-party path it sets a static pending flag. refreshBfgwLoginStatus then copies the
 * current third-party user into preferences. The pending flag lives only in memory, so it lasts
 * only as long as the process.
 */
package com.zalveno.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bftv.fui.thirduserinfoprovider.BFTVThirdUserInfoManager;
import com.bftv.fui.thirduserinfoprovider.entity.ThirdUserInfo;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.activity.LoginActivity;
import com.zalveno.qdguanghan.manager.Channel;

public class LoginInfoUtil {
    private static final String TAG = "LoginInfoUtil";

    private static final String SHAREDPREFERENCES_NAME = "Login";

    // login type
    public static final int TYPE_LOGIN_NORMAL = 0;
    public static final int TYPE_LOGIN_BFGW = 1;

    /**
     * Set by startLoginActivity when the third-party login is launched, and cleared by
     * refreshBfgwLoginStatus after that method saves the user.
     */
    private static boolean bfgwLoginPending = false;


    /**
     * Returns true only when a third-party user exists, a uid was saved before, and the two
     * differ. An empty saved uid (never saved, or cleared) counts as unchanged.
     */
    private static boolean isBfgwLoginChanged(Context context) {
        boolean ret = false;

        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        ThirdUserInfo thirdUserInfo = BFTVThirdUserInfoManager.getUserInfo(context);
        if (thirdUserInfo != null) {
            String uid = pref.getString("bfgwUuid", "");
            Log.i(TAG, "isBfgwLoginStatusChanged...thirdUserInfo...saved uid:" + uid + " login uid:" + thirdUserInfo.getUid());

            if (!TextUtils.isEmpty(uid)) {
                if (!uid.equals(thirdUserInfo.getUid())) {
                    ret = true;
                }
            }
        }

        Log.i(TAG, "isBfgwLoginStatusChanged..." + ret);
        return ret;
    }

    /**
     * Clears only the third-party uid and name. The phoneNumber and isLogin entries are left
     * untouched.
     */
    public static void clearBfgwLoginInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("bfgwUuid", "");
        edit.putString("bfgwName", "");
        edit.commit();
    }

    public static void clearLoginInfo(Context context) {
        Log.i(TAG, "clearLoginInfo...");
        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("phoneNumber", "");
        edit.putBoolean("isLogin", false);
        edit.commit();
    }

    public static String getLoginPhoneNumber(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        // The fallback order is the saved phone number, then the third-party nickname, then the
        // third-party uid. The fallbacks are used only on the BFGW channel, and only while the
        // saved value is empty.
        String ret = pref.getString("phoneNumber", "");

        if (AppConfig.getInstance().getChannel() == Channel.CHANNEL_BFGW) {
            if (TextUtils.isEmpty(ret)) {
                ThirdUserInfo thirdUserInfo = BFTVThirdUserInfoManager.getUserInfo(context);
                if (thirdUserInfo != null) {
                    ret = thirdUserInfo.getNickName();
                    if (TextUtils.isEmpty(ret)) {
                        ret = thirdUserInfo.getUid();
                    }
                }
            }
        }

        return ret;
    }

    /**
     * On the BFGW channel, third-party login is chosen unless the user logged out of it. Every
     * other channel uses the normal login.
     */
    public static int getLoginType(Context context) {
        int ret = TYPE_LOGIN_NORMAL;

        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        Channel channel = AppConfig.getInstance().getChannel();
        if (channel == Channel.CHANNEL_BFGW) {
            boolean bfgwLogout = pref.getBoolean("bfgwLogout", false);
            if (!bfgwLogout) {
                ret = TYPE_LOGIN_BFGW;
            }
        }

        return ret;
    }

    /**
     * The phone number itself is the preference key. The method returns 0 for an empty number or
     * when no time has been saved.
     */
    public static long getRequestVerificationCodeTime(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return 0;
        }

        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        return pref.getLong(phoneNumber, 0);
    }

    public static boolean isBfgwLogout(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        return pref.getBoolean("bfgwLogout", false);
    }

    /**
     * The pending branch runs first and saves the current uid, so the changed check that follows
     * normally finds the saved uid equal and saves nothing more. The second branch covers a
     * third-party account switch made outside this app, unless the user has logged out.
     */
    public static void refreshBfgwLoginStatus(Context context) {
        Log.i(TAG, "refreshBfgwLoginStatus..." + bfgwLoginPending);

        if (bfgwLoginPending) {
            saveBfgwLoginInfo(context);
            bfgwLoginPending = false;
        }

        if (isBfgwLoginChanged(context)) {
            if (!isBfgwLogout(context)) {
                saveBfgwLoginInfo(context);
            }
        }
    }

    /**
     * saveLoginInfo commits its own editor before this editor commits the uid and name. The two
     * edits touch different keys, so neither commit overwrites the other.
     */
    public static void saveBfgwLoginInfo(Context context) {
        ThirdUserInfo thirdUserInfo = BFTVThirdUserInfoManager.getUserInfo(context);
        if (thirdUserInfo != null) {
            SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("bfgwUuid", thirdUserInfo.getUid());
            edit.putString("bfgwName", thirdUserInfo.getNickName());

            String userName = thirdUserInfo.getNickName();
            if (TextUtils.isEmpty(userName)) {
                userName = thirdUserInfo.getUid();
            }
            // On this path the phoneNumber entry holds a display name (nickname, or uid when the
            // nickname is empty) rather than a phone number.
            saveLoginInfo(context, userName, true);

            Log.i(TAG, "save login info");
            edit.commit();
        }
    }

    /**
     * Both values are written in one commit, so isLogin and phoneNumber always change together.
     */
    public static void saveLoginInfo(Context context, String phoneNumber, boolean bLogin) {
        Log.i(TAG, "saveLoginInfo..." + bLogin);
        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("phoneNumber", phoneNumber);
        edit.putBoolean("isLogin", bLogin);
        edit.commit();
    }

    /**
     * The time is stored under the phone number as its own key, so it shares one namespace with
     * the fixed keys of this file.
     */
    public static void saveRequestVerificationCodeTime(Context context, String phoneNumber, long time) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(phoneNumber, time);
        edit.commit();
    }

    /**
     * Either value also wipes the saved uid and name. Until saveBfgwLoginInfo runs again,
     * isBfgwLoginChanged therefore reports no change.
     */
    public static void setBfgwLogout(Context context, boolean logout) {
        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("bfgwLogout", logout);
        edit.commit();

        clearBfgwLoginInfo(context);
    }

    /**
     * With no third-party user the result is true. With a user it is false, unless the uid changed
     * and the logout flag is set, in which case it is true.
     */
    public static boolean shouldBfgwLogin(Context context) {
        boolean ret = true;

        Log.i(TAG, "shouldBfgwLogin...");
        ThirdUserInfo thirdUserInfo = BFTVThirdUserInfoManager.getUserInfo(context);
        if (thirdUserInfo != null) {
            Log.i(TAG, "shouldBfgwLogin...thirdUserInfo");
            ret = false;

            if (isBfgwLoginChanged(context)) {
                boolean logout = isBfgwLogout(context);
                if (logout) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    public static boolean shouldLogin(Context context) {
        Log.i(TAG, "shouldLogin...");

        SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        boolean bLogin = pref.getBoolean("isLogin", false);
        // The value is inverted here, so true now means "login is needed".
        bLogin = !bLogin;

        Log.i(TAG, "shouldLogin..." + bLogin);

        Channel channel = AppConfig.getInstance().getChannel();
        // If isLogin was true, the third-party state decides instead. If isLogin was false, the
        // result stays true, and a missing third-party user also clears both sets of stored info.
        // For example, isLogin false with no third-party user returns true and empties
        // phoneNumber, uid and name.
        if (channel == Channel.CHANNEL_BFGW) {
            if (!bLogin) {
                bLogin = shouldBfgwLogin(context);
            } else {
                ThirdUserInfo thirdUserInfo = BFTVThirdUserInfoManager.getUserInfo(context);
                if (thirdUserInfo == null) {
                    clearLoginInfo(context);
                    clearBfgwLoginInfo(context);
                }
            }

            Log.i(TAG, "shouldLogin...bfgw..." + bLogin);
        }

        return bLogin;
    }

    public static void startLoginActivity(Context context) {
        Intent intent;
        int loginType = getLoginType(context);

        Log.i(TAG, "startLoginActivity..." + loginType);
        switch (loginType) {
            case TYPE_LOGIN_BFGW:
                bfgwLoginPending = true;

                // The context must be an Activity here, because the cast sits outside the try.
                Activity act = (Activity)context;
                try {
                    BFTVThirdUserInfoManager.startLoginActivity(act);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The method returns early so that startActivity is reached only on the normal
                // path, which is the only path that builds an intent.
                return;
            case TYPE_LOGIN_NORMAL:
            default:
                intent =  new Intent(context, LoginActivity.class);
                break;
        }

        context.startActivity(intent);
    }
}

// Stand-in for BFTV's third-party user-info provider (com.bftv.fui.thirduserinfoprovider), a sign-in service:
// no BFTV user is ever signed in, and the login screen cannot be opened.
package com.bftv.fui.thirduserinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bftv.fui.thirduserinfoprovider.entity.ThirdUserInfo;

public class BFTVThirdUserInfoManager {

    public static ThirdUserInfo getUserInfo(Context context) {
        return null;
    }

    public static void startLoginActivity(Activity activity) {
        Log.i("BFTVThirdUserInfoManager", "BFTV sign-in is not available");
    }
}

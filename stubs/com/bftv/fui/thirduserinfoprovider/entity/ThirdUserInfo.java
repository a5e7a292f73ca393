// Stand-in for BFTV's signed-in user record (com.bftv.fui.thirduserinfoprovider.entity.ThirdUserInfo).
package com.bftv.fui.thirduserinfoprovider.entity;

public class ThirdUserInfo {
    private String uid;
    private String nickName;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }
}

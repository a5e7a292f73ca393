package com.db.android.api;

/**
 * 旧接口 AdSystem 的启动钩子；SDK 的初始化都在 DalsariaAdManager.init 中
 */
final class SdkBootstrap {

    private SdkBootstrap() {
    }

    static void initialize() {
    }
}

package com.zalveno.appbase.updater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.net.api.update.UpdateProtocol;
import com.zalveno.appbase.protocol.content.model.ErrorInfo;
import com.zalveno.appbase.protocol.upgrade.config.UpgradeConfig;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.qdguanghan.AppConfig;

import net.wellenia.service.AppDownloadService;

/**
 * 向服务器查询新版本；有新版本时 startDownload() 交给 AppDownloadService 下载并安装安装包
 */
public class UpdateChecker implements ProtocolCallback {

    public static boolean checking;

    private final Context context;
    private final UpgradeConfig config;
    private Callback callback;
    private UpdateInfo info;

    public UpdateChecker(Context context, UpgradeConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void check() {
        checking = true;
        new UpdateProtocol(context, AppConfig.getInstance()).setUpgradeConfig(config)
                .execute(new ProtocolRequester(this));
    }

    public boolean hasUpdate() {
        return info != null && !TextUtils.isEmpty(info.getDownloadUrl());
    }

    public void startDownload() {
        if (hasUpdate()) {
            context.startService(new Intent(context, AppDownloadService.class).setData(Uri.parse(info.getDownloadUrl())));
        }
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        checking = false;
        info = (UpdateInfo) result.getData();
        if (callback != null && (hasUpdate() || callback.shouldShowDialog())) {
            callback.onUpdate(info);
        }
    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        checking = false;
        ErrorInfo error = (ErrorInfo) result.getData();
        if (callback == null || !callback.onError(String.valueOf(error.getCode()), error.getMessage())) {
            Logger.warn("UpdateChecker", "update check failed: " + error.getCode() + " " + error.getMessage());
        }
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        onProtocolFailed(result);
    }

    public interface Callback {

        void onUpdate(UpdateInfo info);

        boolean shouldShowDialog();

        boolean onError(String errcode, String errcodeSub);
    }
}

package com.zalveno.appbase;

public interface ProtocolCallback {

    void onProtocolSucceed(ProtocolResult result);

    void onProtocolFailed(ProtocolResult result);

    void onHttpFailed(ProtocolResult result);
}

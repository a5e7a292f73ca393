package com.zalveno.appbase;

import android.os.Handler;
import android.os.Looper;

import com.zalveno.appbase.protocol.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 主线程 Handler：把经由它发出的请求的结果交给回调；cancel() 丢弃尚未返回的请求
 */
public class ProtocolRequester extends Handler {

    public static final int SUCCEED = 0;
    public static final int FAILED = 1;
    public static final int HTTP_FAILED = 2;

    private final ProtocolCallback callback;
    private final List<BaseProtocol<?>> pending = new ArrayList<BaseProtocol<?>>();

    public ProtocolRequester(ProtocolCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    public synchronized void add(BaseProtocol<?> protocol) {
        if (!pending.contains(protocol)) {
            pending.add(protocol);
        }
    }

    public synchronized void remove(BaseProtocol<?> protocol) {
        pending.remove(protocol);
    }

    public void deliver(BaseProtocol<?> protocol, int what) {
        synchronized (this) {
            if (!pending.remove(protocol)) {
                return;
            }
        }
        switch (what) {
            case SUCCEED:
                callback.onProtocolSucceed(protocol);
                break;
            case FAILED:
                callback.onProtocolFailed(protocol);
                break;
            default:
                callback.onHttpFailed(protocol);
                break;
        }
    }

    public void cancel() {
        List<BaseProtocol<?>> list;
        synchronized (this) {
            list = new ArrayList<BaseProtocol<?>>(pending);
            pending.clear();
        }
        for (BaseProtocol<?> protocol : list) {
            protocol.cancel();
        }
    }
}

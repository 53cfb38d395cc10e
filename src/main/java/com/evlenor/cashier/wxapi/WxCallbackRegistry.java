package com.evlenor.cashier.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the callbacks waiting for a WeChat response.
 */
public class WxCallbackRegistry {

    private static volatile WxCallbackRegistry instance;

    private final List<WxPayCallback> callbacks = new ArrayList<>();

    private WxCallbackRegistry() {
    }

    public static WxCallbackRegistry getInstance() {
        if (instance == null) {
            synchronized (WxCallbackRegistry.class) {
                if (instance == null) {
                    instance = new WxCallbackRegistry();
                }
            }
        }
        return instance;
    }

    public void register(WxPayCallback callback) {
        callbacks.add(callback);
    }

    public void unregister(WxPayCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Hands the response to every registered callback. It walks a copy, so a callback may
     * unregister itself while handling it.
     */
    public void handleResp(BaseResp resp) {
        for (WxPayCallback callback : new ArrayList<>(callbacks)) {
            callback.onWxResp(resp);
        }
    }
}

package com.evlenor.cashier.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Receives the WeChat responses that the host hands to CashierInterface.onWxPayResp.
 */
public interface WxPayCallback {

    void onWxResp(BaseResp baseResp);
}

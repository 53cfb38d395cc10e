package com.evlenor.cashier;

/**
 * 用于给商户接收结果，需要APP实现
 */
public interface AppInterface {

    /**
     * SDK支付结果回调,App必须实现该方法,用于接收回调结果
     * @param result 回调结果,json格式,包含resultCode、resultMsg,可能包含payChannel
     */
    void getPayResult(String result);
}

/*
 * Payment request parameters, created only through the nested Builder and read back by
 * CashierInterface. Gson serializes the seven string fields under their SerializedName keys to
 * form the createOrder request body. env is transient and only selects the gateway environment.
 */
package com.evlenor.cashier.data.entity;

import com.google.gson.annotations.SerializedName;

public class CashierInParam {

    /** 平台分配的APP标识 */
    @SerializedName("appCode")
    private String appCode;

    /** APP的业务标识 */
    @SerializedName("appid")
    private String appId;

    /** 订单号 */
    @SerializedName("orderNo")
    private String orderNo;

    /** 随机数字符串 */
    @SerializedName("nonceStr")
    private String nonceStr;

    /** 时间戳 */
    @SerializedName("timestamp")
    private String timestamp;

    /** APP签名数据 */
    @SerializedName("sign")
    private String sign;

    @SerializedName("accessCode")
    private String accessCode;

    /** 平台环境,取值见PlatformEnvironment,不参与序列化 */
    private transient int env;

    public String getAccessCode() {
        return accessCode;
    }

    /**
     * Read after createOrder succeeds; the value is stored in SessionManager and also copied into
     * the cashier JSON.
     */
    public String getAppCode() {
        return appCode;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Passed to GatewayConfig.setEnvironment and copied into the cashier JSON, but never
     * serialized into the request.
     */
    public int getEnv() {
        return env;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    /**
     * Also used as the queryOrder key and the orderSessionId in the cashier JSON.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * No validation is done: unset strings stay null and env stays 0, which GatewayConfig treats
     * as no change of environment.
     */
    public static class Builder {

        private String accessCode;
        private String appCode;
        private String appId;
        private String orderNo;
        private String nonceStr;
        private String timestamp;
        private String sign;
        private int env;

        public Builder accessCode(String accessCode) {
            this.accessCode = accessCode;
            return this;
        }

        public Builder appCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder orderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder nonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public Builder timestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder env(int env) {
            this.env = env;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new instance, so one builder can
         * produce several requests.
         */
        public CashierInParam build() {
            return new CashierInParam(this);
        }
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private CashierInParam(Builder builder) {
        this.accessCode = builder.accessCode;
        this.appCode = builder.appCode;
        this.appId = builder.appId;
        this.orderNo = builder.orderNo;
        this.nonceStr = builder.nonceStr;
        this.timestamp = builder.timestamp;
        this.sign = builder.sign;
        this.env = builder.env;
    }


}

/*
 * Keeps the merchant's AppInterface callback in a lazily created singleton and builds the JSON
 * string passed to it. CashierInterface registers the callback at the start of each payment and,
 * when a payment fails, calls it with a result built here.
 */
package com.evlenor.cashier;

import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONObject;

import com.evlenor.cashier.e.JsonParser;

public class AppInterfaceHolder {

    private static AppInterfaceHolder instance;

    private AppInterface appInterface;

    private AppInterfaceHolder() {
    }

    public static AppInterfaceHolder getInstance() {
        if (instance == null) {
            synchronized (AppInterfaceHolder.class) {
                if (instance == null) {
                    instance = new AppInterfaceHolder();
                }
            }
        }
        return instance;
    }

    public void setAppInterface(AppInterface appInterface) {
        // A null callback throws NullPointerException here, so clearAppInterface is the only way
        // to unset it.
        Objects.requireNonNull(appInterface, "appInterface is null!");
        this.appInterface = appInterface;
    }

    public void clearAppInterface() {
        appInterface = null;
    }

    public AppInterface getAppInterface() {
        return appInterface;
    }

    /**
     * resultCode and resultMsg are always put and payChannel only when non-empty; e.g. ("9002",
     * message, null) yields an object with just the first two keys.
     */
    public static String buildResult(String code, String message, String payChannel) {
        JSONObject result = new JSONObject();
        JsonParser.putJsonSafely(result, "resultCode", code);
        JsonParser.putJsonSafely(result, "resultMsg", message);
        if (!TextUtils.isEmpty(payChannel)) {
            JsonParser.putJsonSafely(result, "payChannel",payChannel);
        }
        return result.toString();
    }
}

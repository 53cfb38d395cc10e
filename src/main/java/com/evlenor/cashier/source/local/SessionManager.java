package com.evlenor.cashier.source.local;

/**
 * The session of the current payment: the token issued by create-order and the merchant's
 * appCode, sent as headers on every later request.
 */
public class SessionManager {

    private static String token;
    private static String appCode;

    public static void saveToken(String token) {
        SessionManager.token = token;
    }

    public static void saveAppCode(String appCode) {
        SessionManager.appCode = appCode;
    }

    public static String getSessionToken() {
        return token;
    }

    public static String getAppCode() {
        return appCode;
    }
}

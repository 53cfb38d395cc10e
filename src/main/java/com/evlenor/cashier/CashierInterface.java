/*
 * Entry point of the payment SDK: payOrder records the host context and environment, then chains
 * two gateway calls before opening the cashier screen. The Gson form of the order parameters goes
 * to createOrder; the returned token and the app code are saved in SessionManager, then queryOrder
 * fetches the order. That JSON, with the order number, app code and env added, is passed to
 * CashierActivity as an intent extra. One loading dialog spans both calls, and a failure in either
 * reaches the merchant's AppInterface as result code 9002.
 */
package com.evlenor.cashier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evlenor.cashier.config.GatewayConfig;
import com.evlenor.cashier.data.entity.CashierInParam;
import com.evlenor.cashier.host.HostActivityHolder;
import com.evlenor.cashier.network.error.ErrorConsumer;
import com.evlenor.cashier.source.local.SessionManager;
import com.evlenor.cashier.data.source.CashierRepository;
import com.evlenor.cashier.ui.CashierActivity;
import com.evlenor.cashier.e.JsonParser;
import com.evlenor.cashier.e.LoadingDialogs;
import com.evlenor.cashier.wxapi.WxCallbackRegistry;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.reactivex.disposables.CompositeDisposable;
import org.reactivestreams.Subscription;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierInterface {

    private static CashierInterface instance;
    private AppInterfaceHolder appHolder;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Dialog dialog;

    private CashierInterface() {
    }

    private void saveAppCode(String appCode) {
        SessionManager.saveAppCode(appCode);
    }

    private void saveToken(String token) {
        SessionManager.saveToken(token);
    }

    /**
     * Lazily creates one shared instance; its dialog and disposables persist across payOrder
     * calls.
     */
    public static CashierInterface getInstance() {
        if (instance == null) {
            instance = new CashierInterface();
        }
        return instance;
    }

    /**
     * app收银台SDK,需要在聚到拉起微信支付回调的Activity中实现
     * IWXAPIEventHandler#onResp接口中调用该方法
     */
    public void onWxPayResp(BaseResp resp) {
        WxCallbackRegistry.getInstance().handleResp(resp);
    }

    public void payOrder(Activity context, CashierInParam cashierInParam, AppInterface appInterface) {
        Objects.requireNonNull(context, "activity is null!");
        // Only the application context is stored statically, not the Activity itself.
        AppContextHolder.setContext(context.getApplicationContext());

        Objects.requireNonNull(cashierInParam, "CashierInParam is null!");
        // GatewayConfig's SDK URL stays null until setEnvironment runs, so the environment is
        // applied before any request; an env outside 1 to 5, such as the builder default 0, keeps
        // the previous base URL.
        GatewayConfig.INSTANCE.setEnvironment(cashierInParam.getEnv());
        HostActivityHolder.attach(context);
        startPayment(context, cashierInParam, appInterface);
    }

    private void startPayment(Activity context, CashierInParam cashierInParam, AppInterface appInterface) {
        appHolder = AppInterfaceHolder.getInstance();
        // A null appInterface throws here, before any dialog or request is created.
        appHolder.setAppInterface(appInterface);

        // An earlier payOrder's dialog is closed before the field takes the new one.
        if (dialog != null) {
            dismissLoading();
        }
        // The dialog is built on the given Activity but shown only once the createOrder stream is
        // subscribed.
        dialog = LoadingDialogs.createPayDialog(context);

        Gson gson = new Gson();
        // env is transient in CashierInParam, so this JSON carries every field except env.
        String json = gson.toJson(cashierInParam);

        // Disposing earlier subscriptions stops a previous payOrder's pending request from
        // delivering its result into this payment.
        disposables.clear();
        disposables.add(CashierRepository.getSharedInstance().createOrder(JsonParser.parseJsonObject(json))
                .doOnSubscribe(subscription -> showLoading(subscription))
                .subscribe(response -> onTokenReceived(cashierInParam, context, response), new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMessage) {
                        onPayFailed(errorMessage);
                    }
                }));
    }

    private void showLoading(Subscription subscription) {
        dialog.show();
    }

    /**
     * Runs inside the createOrder success consumer; a response without token makes getString
     * throw, and RxJava hands that exception to the ErrorConsumer instead of the app crashing.
     */
    private void onTokenReceived(CashierInParam cashierInParam, Activity context, JSONObject json) throws JSONException {
        saveToken(json.getString("token"));
        saveAppCode(cashierInParam.getAppCode());
        queryOrder(context, cashierInParam);
    }

    private void queryOrder(Activity context, CashierInParam cashierInParam) {
        String orderNo = cashierInParam.getOrderNo();

        // After this clear only the query subscription is tracked, so the next payOrder's clear
        // cancels it.
        disposables.clear();
        // doFinally closes the dialog on success, error or disposal, so the loading state opened
        // in startPayment ends here on the normal path.
        disposables.add(CashierRepository.getSharedInstance().queryOrder(orderNo)
                .doFinally(() -> dismissLoading())
                .subscribe(json -> onOrderQueried(orderNo, cashierInParam, context, json), new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMessage) {
                        onPayFailed(errorMessage);
                    }
                }));
    }

    /**
     * dialog must be non-null; every caller runs after startPayment has assigned it.
     */
    private void dismissLoading() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The merchant order number is written as orderSessionId, and appCode and env are added, so
     * the single JSON extra carries them along with the server's fields.
     */
    private void onOrderQueried(String orderNo, CashierInParam cashierInParam, Activity context, JSONObject json) {
        JsonParser.putJsonSafely(json, "orderSessionId", orderNo);// 服务处订单会话ID
        JsonParser.putJsonSafely(json, "appCode", cashierInParam.getAppCode());
        JsonParser.putJsonSafely(json, "env", cashierInParam.getEnv());
        openCashier(context, json);
    }

    /**
     * Shared error path for both calls: createOrder has no doFinally, so the dialog is closed
     * here, then the callback, if still registered, gets code 9002, the message and no pay
     * channel.
     */
    private void onPayFailed(String errorMessage) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (appHolder.getAppInterface() != null) {
            appHolder.getAppInterface().getPayResult(AppInterfaceHolder.buildResult("9002", errorMessage, null));
        }
    }

    private void openCashier(Activity context, JSONObject json) {
        Intent intent = new Intent(context, CashierActivity.class);
        // The JSON goes as a string under key_cashier_info, and the receiving Activity must read
        // it with that key.
        intent.putExtra("key_cashier_info", json.toString());
        context.startActivity(intent);
    }

}

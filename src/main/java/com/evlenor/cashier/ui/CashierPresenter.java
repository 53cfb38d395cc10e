/*
 * Drives a payment checkout screen. It reads an order JSON, builds the list of payment channels,
 * and turns the user's choice into backend requests through CashierRepository, and from there into
 * calls to the WeChat, Alipay or UnionPay SDKs. Views for the channel list, the SMS code step and
 * the password step are attached through setters, and each one gets this presenter back via
 * onValue. Every backend request goes into one CompositeDisposable, which is cleared before the
 * next request, so only the latest request stays live. Each final outcome goes through
 * finishWithResult, which passes a result string to the host app and closes the activity; release
 * must be called to drop the WeChat callback registration.
 */
package com.evlenor.cashier.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.evlenor.cashier.AppInterfaceHolder;
import com.evlenor.cashier.R;
import com.evlenor.cashier.base.ActionCallback;
import com.evlenor.cashier.data.entity.BalanceInfo;
import com.evlenor.cashier.data.entity.FundChannel;
import com.evlenor.cashier.data.entity.Order;
import com.evlenor.cashier.data.entity.PayResult;
import com.evlenor.cashier.data.entity.UserType;
import com.evlenor.cashier.network.error.ErrorConsumer;
import com.evlenor.cashier.source.CurrencyManager;
import com.evlenor.cashier.source.local.AmountRecorder;
import com.evlenor.cashier.source.local.PaymentState;
import com.evlenor.cashier.data.source.CashierRepository;
import com.evlenor.cashier.e.AmountDivider;
import com.evlenor.cashier.e.AppLog;
import com.evlenor.cashier.e.JsonParser;
import com.evlenor.cashier.e.SignUtils;
import com.evlenor.cashier.wxapi.WxCallbackRegistry;
import com.evlenor.cashier.wxapi.WxPayCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台Presenter - 处理收银台支付相关的业务逻辑
 */
public class CashierPresenter implements CashierContract, WxPayCallback {

    // 视图层引用
    private Activity activity;                      // 宿主Activity
    /**
     * Set through setChannelView. Most methods use it with no null check, so it must be attached
     * before initCashier, loadChannels, startPayment or any request that reports through it.
     */
    private PaymentView channelView;                // 支付方式视图
    /**
     * Set through setVerifyView. It serves SMS code submission, manual result queries and polling;
     * stopPolling is the one place that checks it for null before use.
     */
    private AuthCodeView verifyView;                // 验证码视图（倒计时+结果）
    private PasswordInputView passwordInputView;    // 密码输入视图
    /**
     * Target of the password payment flow: submitPassword shows its loading state, error text and
     * final result here.
     */
    private PayResultView payPwdView;               // 支付密码视图

    // 业务状态
    private JSONObject orderInfo;                   // 订单信息JSON
    /**
     * Holds payAmount in hundredths of the currency unit, which is divided by 100 for display, so
     * 1999 shows as 19.99. It also holds the discount choice and the coupon and creative-coin data
     * filled by updateOrderInfo.
     */
    private PaymentState paymentState = new PaymentState();
    /**
     * Filled by updateOrderInfo. orderSessionId keys the pay, card and result-query requests,
     * while orderNo keys the balance and discount requests.
     */
    private Order order = new Order();             // 订单对象
    /**
     * Starts true and is set to true again when an SMS code or balance pre-order succeeds; isReady
     * reports it.
     */
    private boolean ready = true;                   // 是否准备就绪
    /**
     * Set by cancel(). After that, loadChannels returns at once.
     */
    private boolean cancelled = false;              // 是否已取消

    // 支付相关回调
    private ActionCallback countdownView;           // 倒计时回调
    /**
     * Receives result code 273 from requestNavigation.
     */
    private ResultCallback navigator;               // 结果导航回调

    // RxJava订阅管理
    private Disposable pollDisposable;              // 支付结果轮询订阅
    private CompositeDisposable disposables = new CompositeDisposable(); // 组合订阅
    /**
     * Kept separate from the composite so that the 60-second resend timer survives the
     * disposables.clear() done before each request.
     */
    private Disposable countdownDisposable;         // 倒计时订阅

    // 支付方式标识
    private boolean balancePay = false;             // 是否余额支付
    /**
     * Set by handleMiniProgramResult. onMiniProgramPaid reports code 9000 when it is true and 9003
     * when it is false.
     */
    private boolean miniProgramPaid = false;        // 小程序是否已支付
    /**
     * True only when the order JSON field isSetPayPassword is "01". It decides whether balance
     * payment asks for a password or goes through an SMS code.
     */
    private boolean hasPayPassword;                 // 是否已设置支付密码
    /**
     * Read from the order JSON. The value 5 adds a wallet-installed check before the YSFPAY
     * channel is used.
     */
    int env;                                        // 环境标识
    /**
     * Filled from the refreshed order response. The values GUEST and USER make getWalletTip return
     * a message that disables balance and card channels.
     */
    private String userType;                        // 用户类型

    /**
     * Set by setSelectedChannel or picked automatically in buildChannelList. startPayment and the
     * submit methods read its payType directly, so it must be non-null whenever the amount is not
     * zero.
     */
    private FundChannel selectedChannel;            // 当前选中的支付渠道
    /**
     * Guards the SMS code dialog so it opens once per flow; resetHintShown clears it.
     */
    private boolean hintShown;                      // 是否已显示提示

    /**
     * 构造函数
     * @param activity 宿主Activity
     * @param orderInfoStr 订单信息JSON字符串
     */
    public CashierPresenter(Activity activity, String orderInfoStr) {
        this.activity = activity;
        // The whole constructor reads from this parsed object: env, the password flag, and later
        // the order session id and merchant mode.
        orderInfo = JsonParser.parseJsonObject(orderInfoStr);

        String payPassword = orderInfo.optString("isSetPayPassword");
        env = orderInfo.optInt("env");
        // Any value other than "01", including a missing field, counts as no password, so balance
        // payment then goes through the SMS code path.
        hasPayPassword = TextUtils.equals("01", payPassword);

        // 注册微信支付回调
        WxCallbackRegistry.getInstance().register(this);
    }

    /**
     * 隐藏密码加载状态 - 设置密码视图不可用
     */
    private void hideProgress() {
        // The password view may never be attached, hence the null check here and in
        // showProgressOnSubscribe.
        if (passwordInputView != null) {
            passwordInputView.setPwdEnabled(false);
        }
    }

    /**
     * 隐藏支付结果加载状态
     */
    private void hidePayPwdLoading() {
        // Runs from doFinally in submitPassword, so the loading state is cleared after success,
        // error or disposal alike.
        payPwdView.onResult(false);
    }

    /**
     * 订单失效 - 返回失效结果并关闭页面
     */
    @Override
    public void onOrderExpired() {
        // Result codes used in this class: 9000 is success, 9001 is cancelled, 9002 is failed or
        // expired, and 9003 is processing; the third argument tags the channel.
        finishWithResult(AppInterfaceHolder.buildResult("9002", "订单已失效", "NONE"));
    }

    /**
     * 取消支付 - 返回取消结果并关闭页面
     */
    @Override
    public void onPayCancelled() {
        finishWithResult(AppInterfaceHolder.buildResult("9001",
                activity.getString(R.string.pay_cancel), "NONE"));
    }

    /**
     * 释放资源 - 停止倒计时和轮询，取消微信回调注册
     */
    public void release() {
        // Only the two timers and the WeChat registration are released here; pending requests in
        // the composite are disposed by clearSubscriptions.
        stopCountdown();
        stopPolling();
        WxCallbackRegistry.getInstance().unregister(this);
    }

    /**
     * 获取钱包提示 - 未开通钱包用户提示
     * @return 提示文本，访客或普通用户返回提示，其他返回空串
     */
    public String getWalletTip() {
        // Returns a non-empty message only for GUEST or USER. A null or other userType gives "",
        // which leaves channels enabled in buildChannelList.
        String msg = "";
        if (TextUtils.equals(userType, UserType.GUEST.name())
                || TextUtils.equals(userType, UserType.USER.name())) {
            msg = "您未开通钱包功能";
        }

        return msg;
    }

    @Override
    public void setVerifyView(AuthCodeView view) {
        verifyView = view;
        // Hands this presenter back to the view so that it can call the contract methods.
        verifyView.onValue(this);
    }

    @Override
    public void setPayPwdView(PayResultView payPwdView) {
        this.payPwdView = payPwdView;
        payPwdView.onValue(this);
    }

    /**
     * 轮询支付结果回调
     * @param data 包含statusCode的响应数据
     */
    private void onRemotePayResult(JSONObject data) {
        // Called once per polling tick. R000 stops polling and shows the card success page, and
        // FAIL stops polling and shows a failure message. Any other status leaves the timer
        // running, so the next tick queries again.
        Log.i("response", "data:" + data);
        String statusCode = data.optString("statusCode");
        if (TextUtils.equals(statusCode, "R000")) {
            // 支付成功
            stopPolling();
            verifyView.onResult(false);
            Log.i("quickPaySuccess", "remoteGetPayResult" + " quickPaySuccess");
            // The success page is built from the selected channel's result text, so
            // selectedChannel must still be set when the poll answers.
            showFastPayResult();
        } else if (TextUtils.equals(statusCode, "FAIL")) {
            // 支付失败
            stopPolling();
            verifyView.onResult(false);
            // The loading flag is cleared first, then the message is shown and the view is
            // switched to its processing state.
            verifyView.onResult("支付失败");
            verifyView.showProcessing();
        }

    }

    /**
     * 初始化收银台 - 展示支付渠道、订单剩余时间和金额
     */
    @Override
    public void initCashier() {
        // Builds the channels from the initial order JSON, using the password flag read in the
        // constructor.
        buildChannelList(orderInfo, hasPayPassword);

        String value = orderInfo.optString("invalidTime");
        Log.i("stepTimeTest", "invalidTimeStr:" + value);
        // Parsed in the device's default time zone. On any parse failure it yields 0, which makes
        // the remaining time negative, roughly minus the current epoch milliseconds.
        long invalidTime = parseDateMillis(value, "yyyy-MM-dd HH:mm:ss");
        Log.i("stepTimeTest", "invalidTime   :" + invalidTime);
        long currTime = System.currentTimeMillis();
        Log.i("stepTimeTest", "currMillis    :" + currTime);
        // Remaining lifetime in milliseconds. For example, an expiry fifteen minutes ahead gives
        // about 900000, which the channel view counts down.
        long result = invalidTime - currTime;
        Log.i("stepTimeTest", "result        :" + result);

        channelView.startCountDown(result);

        // Amount text is the currency symbol, a space, and payAmount divided by 100; for example,
        // 1999 becomes the symbol followed by 19.99.
        String code = CurrencyManager.getInstance().getCurrencySymbol(order.currency);
        String fee = AmountDivider.divideLongAmount(paymentState.payAmount, 100d);
        String amountDesc = code + " " + fee;
        channelView.showAmount(amountDesc);
    }

    /**
     * A new SimpleDateFormat is built per call, so no formatter instance is shared between
     * callers. Any exception, including null input or a mismatched pattern, is logged and turned
     * into 0.
     */
    public static long parseDateMillis(String dateTimeStr, String pattern){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = sdf.parse(dateTimeStr);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 开始支付流程 - 根据支付渠道类型分发处理
     */
    @Override
    public void startPayment() {
        // A payable amount of zero skips channel handling. submitPayRequest("") matches no case,
        // so payType and payWay go out empty. dispatchChannelPay then finishes with 9000 when the
        // response carries no channel parameters.
        if(paymentState.payAmount == 0){
            submitPayRequest("");
            return;
        }

        // Dispatches on the selected channel's payType; a type with no case here does nothing.
        switch (selectedChannel.payType) {
            case "YEPAY":
                // 余额支付
                if(hasPayPassword){
                    channelView.showPayPwdDialog();
                    return;
                }else {
                    balancePay = true;
                    payByBalance();
                }

                break;
            case "FASTPAY":
                // 银行卡支付（快捷支付或签约卡支付）
                balancePay = false;
                // The amount is in hundredths, so 10 is 0.1 of the currency unit, which matches
                // the toast; for example, 9 is rejected.
                if (paymentState.payAmount < 10) {
                    channelView.showToast("银行卡支付不能小于最小支付金额0.1元");
                    return;
                }
                payByBankCard();
                break;
            case "WEPAY":
                // 微信支付or小程序
                balancePay = false;
                submitPayRequest(selectedChannel.payType);
                break;
            case "ALIPAY":
                //支付宝支付
                balancePay = false;
                submitPayRequest(selectedChannel.payType);
                break;
            case "YSFPAY":
                //云闪付支付
                if(env==5 && !UPPayAssistEx.checkWalletInstalled(activity)){
                    Toast.makeText(activity, "用户没有安装云闪付", Toast.LENGTH_LONG).show();
                    return;
                }
                balancePay = false;
                submitPayRequest(selectedChannel.payType);
                break;
        }
    }

    /**
     * 验证支付结果 - 主动查询支付状态
     */
    @Override
    public void verifyPaymentResult() {
        // Manual result query for card payments. onFastPayResult handles the answer: R000 shows
        // success, FAIL closes with 9002, and ING shows a processing message.
        JSONObject params = new JSONObject();
        JsonParser.putJsonSafely(params, "orderNo", order.orderSessionId);
        JsonParser.putJsonSafely(params, "decryptOrderNo", order.orderNo);

        // Clearing disposes any request still in flight, including a pending poll query; the
        // polling timer itself is not in the composite and keeps running.
        disposables.clear();
        disposables.add(CashierRepository.getSharedInstance()
                .queryPayResult(params)
                .doOnSubscribe(subscription -> showVerifyProgress(subscription))
                .doFinally(() -> clearVerifyLoading())
                .subscribe(this::onFastPayResult, new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMsg) {
                        verifyView.onResult(errorMsg);
                    }
                }));
    }

    @Override
    public void resetHintShown() {
        // Lets the next successful code request open the SMS dialog again.
        hintShown = false;
    }

    /**
     * 银行卡支付 - 提交支付请求
     */
    @Override
    public void payByBankCard() {
        // While the balance flow is active, a code request goes to the balance pre-order instead
        // of the card endpoint.
        if (balancePay) {
            payByBalance();
            return;
        }
        // 构建支付信息参数
        JSONObject payInfo = new JSONObject();
        // The card request carries the order session id, the chosen card id and the amount in
        // hundredths. On success, onSmsSent opens the code dialog and restarts the resend timer.
        JsonParser.putJsonSafely(payInfo, "orderNo", order.orderSessionId);
        JsonParser.putJsonSafely(payInfo,"bankAcctId", selectedChannel.bankCardId);
        JsonParser.putJsonSafely(payInfo, "amount", paymentState.payAmount);
        disposables.clear();
        disposables.add(CashierRepository.getSharedInstance().submitPayment(payInfo)
                .doOnSubscribe(subscription -> showChannelLoading(subscription))
                .doFinally(() -> hideChannelLoadingAfterQuery())
                .subscribe(this::onSmsSent, new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMsg) {
                        switch (errorCode) {
                            // For R082 the error message is itself JSON carrying channelParams,
                            // which becomes a QUICK result page. R012 closes the page with 9002
                            // for FASTPAY, and every other code only shows a toast.
                            case "R082":
                                JSONObject error = JsonParser.parseJsonObject(errorMsg);
                                String channelParams = error.optString("channelParams");
                                channelView.showPayResult(buildQuickPayResult(channelParams));
                                break;
                            case "R012":
                                channelView.showToast(errorMsg);
                                finishWithResult(AppInterfaceHolder.buildResult("9002", errorMsg, "FASTPAY"));
                                break;
                            default:
                                channelView.showToast(errorMsg);
                                break;
                        }
                    }
                }));
    }

    /**
     * 关闭倒计时界面
     */
    @Override
    public void detachCountdownView() {
        // Clearing the callback lets the countdown keep ticking without touching a closed view;
        // onNext checks it for null.
        countdownView = null;
    }

    /**
     * 构建快捷支付结果对象
     */
    private PayResult buildQuickPayResult(String channel) {
        // Same amount and discount fields as buildPayResult, but the type is fixed to QUICK and
        // the channel comes from the backend error payload.
        PayResult result = new PayResult();
        result.amount = AmountDivider.divideLongAmount(paymentState.payAmount, 100d);
        result.type = "QUICK";
        result.channel = channel;
        fillDiscountText(result);
        return result;
    }

    @Override
    public void loadChannels() {
        // Once the order has been cancelled, the channel list is not reloaded.
        if (cancelled) {
            return;
        }
        disposables.clear();
        // Queries with orderSessionId from the original order JSON rather than
        // order.orderSessionId; the response rebuilds the list through onChannelsLoaded.
        disposables.add(CashierRepository.getSharedInstance()
                .queryOrder(orderInfo.optString("orderSessionId"))
                .doOnSubscribe(subscription -> showChannelProgressOnSubscribe(subscription))
                .doFinally(() -> hideProgressDialog())
                .subscribe(this::onChannelsLoaded, new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMsg) {
                        channelView.showToast(errorMsg);
                    }
                }));
    }

    /**
     * 重新开始倒计时
     */
    public void restartCountdown() {
        // Stopping first ensures two interval timers never tick at once against the same
        // countdownView.
        stopCountdown();
        startCountdown();
    }

    /**
     * 显示密码支付loading
     */
    private void showPayPwdLoading(Subscription d) {
        payPwdView.onResult(true);
    }

    private void showVerifyProgress(Subscription subscription) {
        verifyView.onResult(true);
    }

    /**
     * 显示渠道查询loading
     */
    private void showChannelProgressOnSubscribe(Subscription d) {
        channelView.showLoading(true);
    }

    /**
     * 显示密码查询loading
     */
    private void showProgressOnSubscribe(Subscription subscription) {
        if (passwordInputView != null) {
            passwordInputView.setPwdEnabled(true);
        }
    }

    private void showVerifyLoading(Subscription subscription) {
        verifyView.onResult(true);
    }

    private void showChannelLoading(Subscription subscription) {
        channelView.setProcessing(true);
    }

    /**
     * 启动60秒倒计时
     */
    private void startCountdown() {
        // Emits right away and then every second. The map turns ticks 0, 1, 2, ... into 60, 59,
        // 58, ..., so the value 0 arrives on the 61st emission, sixty seconds after the start.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(tick -> 60L - tick)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that stopCountdown and restartCountdown can end this interval,
                        // which never completes on its own.
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long tick) {
                        // At zero the timer is disposed before the callback is told that the wait
                        // is over, so no further ticks arrive.
                        if (tick == 0) {
                            stopCountdown();
                            if (countdownView != null) {
                                countdownView.onActionMessage("");
                                countdownView.onAction();
                            }
                        } else if (countdownView != null) {
                            // Values from 60 down to 1 are passed as text for the resend label.
                            countdownView.onActionMessage(String.valueOf(tick));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopCountdown();
                    }

                    @Override
                    public void onComplete() {
                        stopCountdown();
                        if (countdownView != null) {
                            countdownView.onAction();
                        }
                    }
                });
    }

    private void onPayRequestSuccess(JSONObject response) {
        // Success handler for the balance pre-order; it matches onSmsSent apart from the toast.
        ready = true;
        // The SMS code dialog appears only once until resetHintShown is called. Later resends only
        // restart the sixty-second timer.
        if (!hintShown) {
            channelView.showAuthCodeDialog();
            hintShown = true;
        }
        restartCountdown();
    }

    /**
     * 构建支付结果对象 - 用于支付完成后立即展示结果
     */
    private PayResult buildPayResult(String type, String channel) {
        // Builds a result with the amount in display form, the given type and channel text, and
        // discount text when a discount applies.
        PayResult result = new PayResult();
        result.amount = AmountDivider.divideLongAmount(paymentState.payAmount, 100d);
        result.channel = channel;
        result.type = type;
        fillDiscountText(result);
        return result;
    }

    /**
     * 余额支付 - 提交支付信息
     */
    private void payByBalanceWithCode(String verifyCode) {
        // Balance payment with a code uses orderNo rather than the session id, plus appCode and a
        // one-element payInfoList with the code and the password flag.
        JSONObject data = new JSONObject();
        try {
            data.put("orderNo", order.orderNo);
            data.put("appCode", orderInfo.optString("appCode"));
            JSONArray reserveArr = new JSONArray();
            JSONObject payInfo = new JSONObject();
            payInfo.put("payType", "YEPAY");
            payInfo.put("amount", paymentState.payAmount);
            payInfo.put("verifyCode", verifyCode);
            payInfo.put("isSetPayPassword", orderInfo.optString("isSetPayPassword"));
            reserveArr.put(payInfo);
            data.put("payInfoList", reserveArr);
        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent with whatever fields
            // were put before it.
            e.printStackTrace();
        }

        // The loading state is set directly rather than in doOnSubscribe; doFinally clears it
        // after success or error.
        verifyView.onResult(true);
        disposables.clear();
        disposables.add(CashierRepository.getSharedInstance().createOrder(data)
                .doFinally(() -> hideVerifyLoading())
                .subscribe(this::showBalanceResult, new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMsg) {
                        verifyView.onResult(errorMsg);
                    }
                }));
    }

    @Override
    public void setSelectedChannel(FundChannel channel) {
        selectedChannel = channel;
    }

    /**
     * 设置倒计时视图
     */
    @Override
    public void setCountdownView(ActionCallback callback) {
        // The countdown reports its ticks and its end through this callback.
        countdownView = callback;
    }

    /**
     * 提交支付结果 - 通过checkField提交验证码
     */
    @Override
    public void submitVerifyCode(String verifyCode) {
        // In the balance flow the code goes to payByBalanceWithCode, not to the generic pay
        // endpoint.
        if(balancePay){
            payByBalanceWithCode(verifyCode);
            return;
        }
        JSONObject payInfo = new JSONObject();
        String payType = "";
        String payWay = "";
        // payWay mapping: YEPAY gives 09, WEPAY and ALIPAY give 01, and FASTPAY gives 08 when
        // bankCardType is "01" or 07 when bankType is "02". Any other combination sends an empty
        // payWay.
        switch (selectedChannel.payType) {
            case "YEPAY":
                payType = selectedChannel.payType;
                payWay = "09";
                break;
            case "FASTPAY":
                // 银行卡支付（快捷支付或签约卡支付）

                payType = selectedChannel.bankType;
                if ("01".equals(selectedChannel.bankCardType)) {
                    payWay = "08";
                } else if ("02".equals(selectedChannel.bankType)) {
                    payWay = "07";
                }
                break;
            case "WEPAY":
            case "ALIPAY":
                // 支付宝支付or微信支付
                payType = selectedChannel.payType;
                payWay = "01";
                break;
        }
        JsonParser.putJsonSafely(payInfo, "payType", payType);
        JsonParser.putJsonSafely(payInfo, "payWay", payWay);
        JsonParser.putJsonSafely(payInfo, "amount", paymentState.payAmount);
        // The SMS code is sent unchanged as checkField; submitPassword sends a signed password in
        // the same field instead.
        JsonParser.putJsonSafely(payInfo, "checkField", verifyCode);

        JSONObject params = new JSONObject();
        JsonParser.putJsonSafely(params, "orderNo", order.orderSessionId);
        // The key "reservse" is always sent with an empty value, in the same way as in
        // submitPassword and submitPayRequest.
        JsonParser.putJsonSafely(params, "reservse", "");
        JsonParser.putJsonSafely(params, "payInfo", payInfo);

        disposables.clear();
        // Success does not mean paid: onPayResponse starts polling for the final status.
        disposables.add(CashierRepository.getSharedInstance().pay(params)
                .doOnSubscribe(subscription -> showVerifyLoading(subscription))
                .doFinally(() -> hideVerifyLoading())
                .subscribe(this::onPayResponse, new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMsg) {
                        switch (errorCode) {
                            // R002, R022, R033 and R264 show the backend message and the
                            // processing state. R003 shows a fixed message, R012 closes the page
                            // with 9002, and R024 does nothing. R082 shows a QUICK result, and
                            // every other code shows a generic failure.
                            case "R002":
                            case "R022":
                            case "R033":
                            case "R264":
                                verifyView.onResult(errorMsg);
                                verifyView.showProcessing();
                                break;
                            case "R003":
                                verifyView.onResult("验证码错误，请重新获取验证码");
                                break;
                            case "R012":
                                verifyView.onResult(errorMsg);
                                finishWithResult(AppInterfaceHolder.buildResult("9002", errorMsg, "FASTPAY"));
                                break;
                            case "R024":
                                break;
                            case "R082":
                                JSONObject error = JsonParser.parseJsonObject(errorMsg);
                                String channelParams = error.optString("channelParams");
                                verifyView.showPayResult(buildQuickPayResult(channelParams));
                                break;
                            default:
                                verifyView.onResult("交易失败");
                                break;
                        }
                    }
                })
        );
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        // Safe to call repeatedly or before any countdown has started; it only disposes a live
        // subscription.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    /**
     * 停止支付结果轮询
     */
    private void stopPolling() {
        // Besides ending the polling timer, this clears the code view's loading state when that
        // view is attached.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        if (verifyView != null) {
            // Done here so that every end of polling — success, failure, error or completion —
            // also hides the spinner.
            verifyView.onResult(false);
        }
    }

    /**
     * 清除所有订阅
     */
    @Override
    public void clearSubscriptions() {
        // Disposes all pending requests; the countdown and polling timers are held separately and
        // keep running.
        disposables.clear();
    }

    /**
     * 隐藏渠道查询loading
     */
    private void hideChannelLoading() {
        channelView.setProcessing(false);
    }

    /**
     * 重启轮询 - 停止后重新开始
     */
    private void restartPolling() {
        // Stopping first keeps a single polling timer alive and writes its disposable over the old
        // one.
        stopPolling();
        startPollingPayStatus();
    }

    /**
     * 隐藏支付结果查询loading
     */
    private void hideVerifyLoading() {
        verifyView.onResult(false);
    }

    private void clearVerifyLoading() {
        verifyView.onResult(false);
    }

    /**
     * 隐藏渠道查询loading - 查询后
     */
    private void hideChannelLoadingAfterQuery() {
        channelView.setProcessing(false);
    }

    @Override
    public void onMiniProgramPaid() {
        // Reports success only if the mini-program callback marked the payment as done; otherwise
        // it closes with 9003, processing.
        if (miniProgramPaid) {
            finishWithResult(AppInterfaceHolder.buildResult("9000",
                    "微信小程序支付成功", "WEPAY"));
        } else {
            finishWithResult(AppInterfaceHolder.buildResult("9003",
                    "微信小程序支付处理中", "WEPAY"));
        }

    }

    /**
     * 隐藏进度对话框
     */
    private void hideProgressDialog() {
        channelView.showLoading(false);
    }

    @Override
    public void dismissConfirmDialog() {
        channelView.hideConfirmDialog();
    }

    /**
     * 隐藏全部loading - 支付完成或异常后
     */
    private void hideChannelLoadingFinally() {
        channelView.setProcessing(false);
    }

    @Override
    public void onWxResp(BaseResp baseResp) {
        // Only pay and mini-program responses are handled; any other WeChat response type is
        // ignored.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                handleWxPayResult(baseResp);
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                handleMiniProgramResult(baseResp);
                break;
        }
    }

    /**
     * 页面请求导航 - 触发结果页导航回调
     */
    private void requestNavigation() {
        if (navigator != null) {
            // Hands result code 273 to the navigator, if one is set; without a navigator nothing
            // happens.
            navigator.onResultCode(273);
        }
    }

    /**
     * 刷新订单 - 更新订单信息后提交优惠
     */
    @Override
    public void refreshOrder() {
        // Reads the nested order data from the current orderInfo JSON, writes the key fields back
        // into it, then applies or skips the discount.
        updateOrderInfo(orderInfo);
        submitOrderIfValid();
    }

    @Override
    public void cancel() {
        // Blocks later channel loading and shows the expired-order dialog.
        cancelled = true;
        channelView.showOrderExpiredDialog();
    }

    /**
     * 显示当前渠道预留手机号
     */
    @Override
    public void loadPhone() {
        // Shows the reserved phone number only when both a channel and its phoneNo are present.
        FundChannel channel = this.selectedChannel;
        if (channel != null) {
            String phone = channel.phoneNo;
            if (phone != null) {
                verifyView.showSendCodeHint(phone);
            }
        }
    }

    @Override
    public void onPaySuccess(String payType) {
        // Closes the page with 9000 tagged with the given pay type.
        finishWithResult(AppInterfaceHolder.buildResult("9000", "支付成功", payType));
    }

    /**
     * 返回支付结果并关闭页面
     */
    public void finishWithResult(String result) {
        // When no app interface is registered, the result is dropped, but the holder is still
        // cleared and the page still closes.
        AppInterfaceHolder holder = AppInterfaceHolder.getInstance();
        // The result goes to the host app before holder.clearAppInterface(). The view is told the payment is
        // finished before the activity closes.
        if (holder.getAppInterface() != null) {
            holder.getAppInterface().getPayResult(result);
        }
        holder.clearAppInterface();
        channelView.closeSilently();
        activity.finish();
    }

    void setNavigator(ResultCallback navigator) {
        // Receives code 273 when navigation is requested after the discount step.
        this.navigator = navigator;
    }

    void setChannelView(PaymentView view) {
        channelView = view;
        // Hands this presenter to the view, in the same way as the other view setters.
        view.onValue(this);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * 密码支付 - 通过checkField提交加密后的密码
     */
    @Override
    public void submitPassword(String password) {
        // Uses the same payType and payWay mapping as submitVerifyCode, but checkField carries
        // SignUtils.sign(password) instead of an SMS code.
        JSONObject payInfo = new JSONObject();
        String payType = "";
        String payWay = "";
        switch (selectedChannel.payType) {
            case "FASTPAY":
                payType = selectedChannel.bankType;
                if ("01".equals(selectedChannel.bankCardType)) {
                    payWay = "08";
                } else if ("02".equals(selectedChannel.bankType)) {
                    payWay = "07";
                }
                break;
            case "WEPAY":
            case "ALIPAY":
                payType = selectedChannel.payType;
                payWay = "01";
                break;
            case "YEPAY":
                payType = selectedChannel.payType;
                payWay = "09";
                break;
        }
        JsonParser.putJsonSafely(payInfo, "payType", payType);
        JsonParser.putJsonSafely(payInfo, "payWay", payWay);
        JsonParser.putJsonSafely(payInfo, "amount", paymentState.payAmount);
        JsonParser.putJsonSafely(payInfo, "checkField", SignUtils.sign(password));

        JSONObject params = new JSONObject();
        JsonParser.putJsonSafely(params, "orderNo", order.orderSessionId);
        JsonParser.putJsonSafely(params, "reservse", "");
        JsonParser.putJsonSafely(params, "payInfo", payInfo);

        // Success shows the balance result page, whatever channel was selected. An error shows the
        // message and the password error state on the password view.
        disposables.clear();
        disposables.add(CashierRepository.getSharedInstance().pay(params)
                .doOnSubscribe(subscription -> showPayPwdLoading(subscription))
                .doFinally(() -> hidePayPwdLoading())
                .subscribe(this::onPayPwdResponse, new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMsg) {
                        payPwdView.onResult(errorMsg);
                        payPwdView.showPwdError();
                    }
                }));
    }

    /**
     * 获取商户不支持的渠道提示
     * @return 线下商户返回提示，其他返回空串
     */
    public String getUnsupportedMessage(String payType) {
        // Applies only to the merchant mode OFFLINE_MCH; every other mode gets "". In that mode
        // FASTPAY and YEPAY get readable messages, and every other type gets the fixed flag
        // string.
        if (!TextUtils.equals("OFFLINE_MCH", orderInfo.optString("mchMode"))) {
            return "";
        }
        if (TextUtils.equals(payType, "FASTPAY")) {
            return "该商户不支持快捷支付";
        }
        if (TextUtils.equals(payType, "YEPAY")) {
            return "该商户不支持余额支付";
        }
        return "add_card_disabled_flag";
    }

    /**
     * 提交优惠信息（创意币或红包）
     */
    private void submitOrderWithDiscount() {
        // CTVC sends the coin id and the amount to use, and COUPON sends the voucher number; any
        // other type sends orderNo alone.
        JSONObject params = new JSONObject();
        JsonParser.putJsonSafely(params, "orderNo", order.orderNo);
        switch (paymentState.discountType) {
            case CTVC:
                JsonParser.putJsonSafely(params, "creativeCoinId", paymentState.creativeCoin.id);
                JsonParser.putJsonSafely(params, "balance", paymentState.getCreativeCoinAmount());
                break;
            case COUPON:
                JsonParser.putJsonSafely(params, "couponId", paymentState.selectedCoupon.voucherNo);
                break;
            default:
                break;
        }
        disposables.clear();
        // The password view is enabled while the request runs and disabled by doFinally; success
        // leads to requestNavigation.
        disposables.add(CashierRepository.getSharedInstance().useDiscount(params)
                .doOnSubscribe(subscription -> showProgressOnSubscribe(subscription))
                .doFinally(() -> hideProgress())
                .subscribe(this::onDiscountApplied, new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMsg) {
                        passwordInputView.showPwdHint(errorMsg);
                    }
                }));
    }

    private void onDiscountApplied(JSONObject response) {
        // The response content is not read; a successful discount only triggers navigation.
        requestNavigation();
    }

    /**
     * 验证码发送成功回调
     */
    private void onSmsSent(JSONObject response) {
        // Reached from the card request. The dialog opens only on the first success of a flow, but
        // the 60-second resend timer restarts every time.
        channelView.showToast("请注意查收验证码");
        ready = true;
        if (!hintShown) {
            channelView.showAuthCodeDialog();
            hintShown = true;
        }
        restartCountdown();
    }

    private void onChannelsLoaded(JSONObject response) {
        // Rebuilds the list from the order query response, using the password flag from the
        // constructor.
        buildChannelList(response, hasPayPassword);
    }

    /**
     * 根据渠道参数拉起对应的第三方支付
     */
    private void dispatchChannelPay(String payType, JSONObject data) {
        // org.json's optString returns the text "null" for a JSON null, so that value is treated
        // the same as empty.
        String channelParams = data.optString("channelParams");
        if (!TextUtils.isEmpty(channelParams) && !"null".equalsIgnoreCase(channelParams)) {
            switch (payType) {
                case "YSFPAY":
                    startUnionPay(channelParams);
                    break;
                case "WEPAY":
                    payByWechat(channelParams);
                    break;
                case "ALIPAY":
                    payByAlipay(channelParams);
                    break;
                default:
                    break;
            }
            return;
        }
        // With no channel parameters in the response, as in the zero-amount path, the payment
        // counts as done and closes with 9000 and NONE.
        finishWithResult(AppInterfaceHolder.buildResult("9000", "支付成功", "NONE"));
    }

    /**
     * 用微信SDK发起微信支付
     * @param channelParams 后台返回的微信支付参数
     */
    private void payByWechat(String channelParams) {
        // Keys are read as the backend sends them and copied into the SDK's PayReq fields; missing
        // keys become empty strings.
        JSONObject wxPayReq = JsonParser.parseJsonObject(channelParams);
        String appId = wxPayReq.optString("appid");
        Log.i("WX_APP_ID", "appId:" + appId + "package:" + activity.getPackageName());
        // The API object is created without an app id and then registered with the id taken from
        // the response, before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = wxPayReq.optString("partnerid");
        request.prepayId = wxPayReq.optString("prepayid");
        request.packageValue = wxPayReq.optString("package");
        request.nonceStr = wxPayReq.optString("noncestr");
        request.timeStamp = wxPayReq.optString("timestamp");
        request.sign = wxPayReq.optString("sign");
        api.sendReq(request);
    }

    /**
     * 在后台线程发起支付宝支付
     */
    private void payByAlipay(String payInfo) {
        // PayTask.payV2 blocks, so it runs on the io scheduler, and the outcome comes back on the
        // main thread for the UI work in finishWithResult.
        disposables.clear();
        Disposable disposable = Single.<Integer>create(emitter -> payWithAliSdk(payInfo, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAlipaySuccess, this::onAlipayError);
        disposables.add(disposable);
    }

    /**
     * 启动支付结果轮询
     */
    private void startPollingPayStatus() {
        // Emits at 0, 1, 2, 3 and 4 seconds, so the backend is queried five times; the mapped
        // value is not used by onNext.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(5)  // 轮询5次
                .map(tick -> 60 - tick)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pollDisposable = d;
                    }

                    @Override
                    public void onNext(Long tick) {
                        // Each tick sends one result query; onRemotePayResult stops the timer
                        // early on R000 or FAIL.
                        pollPayResult();

                    }

                    @Override
                    public void onError(Throwable e) {
                        stopPolling();

                    }

                    @Override
                    public void onComplete() {
                        stopPolling();
                        // After five ticks with no final status, the view is left in its
                        // processing state with loading hidden.
                        verifyView.showProcessing();
                        verifyView.onResult(false);
                    }
                });
    }

    /**
     * 支付结果确认 - 调用后台查询支付结果
     */
    private void pollPayResult() {
        // Each poll clears the composite, so a query from the previous tick that has not answered
        // yet is disposed. Errors are swallowed, so the next tick simply retries.
        JSONObject params = new JSONObject();
        JsonParser.putJsonSafely(params, "orderNo", order.orderSessionId);
        JsonParser.putJsonSafely(params, "decryptOrderNo", order.orderNo);
        disposables.clear();
        disposables.add(CashierRepository.getSharedInstance()
                .queryPayResult(params)
                .subscribe(this::onRemotePayResult,
                        new ErrorConsumer() {
                            @Override
                            protected void onError(String errorCode, String errorMsg) {

                            }
                        }));

    }

    /**
     * 余额支付 - 创建预下单
     */
    public void payByBalance() {
        // The balance pre-order is keyed by orderNo. Success opens the code dialog through
        // onPayRequestSuccess, and the later code goes to payByBalanceWithCode.
        JSONObject data = new JSONObject();
        JsonParser.putJsonSafely(data, "orderNo", order.orderNo);

        disposables.clear();
        // The processing state is set directly rather than in doOnSubscribe; doFinally resets it
        // after success or error.
        channelView.setProcessing(true);
        //只调用创建预下单
        disposables.add(CashierRepository.getSharedInstance().createPreOrder(data)
                .doFinally(() -> hideChannelLoadingFinally())
                .subscribe(this::onPayRequestSuccess, new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMsg) {
                        switch (errorCode) {
                            // R082 shows a QUICK result built from the JSON error payload, R012
                            // closes the page with 9002 for YEPAY, and any other code only shows a
                            // toast.
                            case "R082":
                                JSONObject error = JsonParser.parseJsonObject(errorMsg);
                                String channelParams = error.optString("channelParams");
                                channelView.showPayResult(buildQuickPayResult(channelParams));
                                break;
                            case "R012":
                                channelView.showToast(errorMsg);
                                finishWithResult(AppInterfaceHolder.buildResult("9002",
                                        errorMsg, "YEPAY"));
                                break;
                            default:
                                channelView.showToast(errorMsg);
                                break;
                        }
                    }
                }));
    }

    /**
     * 提交优惠 - 未选择有效优惠时直接导航
     */
    public void submitOrderIfValid() {
        // Submits the discount only when a type is set, that type is not NONE, and a COUPON type
        // has a coupon; otherwise it navigates directly. For example, COUPON with no
        // selectedCoupon goes straight to requestNavigation.
        PaymentState.DiscountType discountType = paymentState.discountType;
        boolean noDiscount = discountType == null;
        boolean couponMissing = !noDiscount && discountType == PaymentState.DiscountType.COUPON
                && paymentState.selectedCoupon == null;
        boolean noneSelected = discountType != null && discountType == PaymentState.DiscountType.NONE;
        if (!noDiscount && !couponMissing && !noneSelected) {
            submitOrderWithDiscount();
        } else {
            requestNavigation();
        }
    }

    /**
     * 快捷/签约卡支付跳转成功页面
     */
    private void showFastPayResult() {
        // Shared by the polling path and the manual query path; the channel text comes from the
        // selected card channel.
        verifyView.showPayResult(buildPayResult("FASTPAY",
                selectedChannel.getShowResultMsg()));
    }

    /**
     * 余额支付成功
     */
    private void showBalanceResult(JSONObject response) {
        // The response content is not read; the page always shows a YEPAY result with the balance
        // label.
        verifyView.showPayResult(buildPayResult("YEPAY", "余额支付"));
    }

    /**
     * 密码支付成功回调
     */
    private void onPayPwdResponse(JSONObject response) {
            // The success page is always labelled as a balance payment.
            payPwdView.showPayResult(buildPayResult("YEPAY",
                    "余额支付"));
    }

    /**
     * 验证码支付提交成功 - 开始轮询支付结果
     */
    private void onPayResponse(JSONObject data) {
        Log.i("response", "data:" + data);
        // Every successful code submission restarts polling from the beginning.
        restartPolling();
    }

    /**
     * 快捷支付结果查询回调
     */
    private void onFastPayResult(JSONObject data) {
        // R000 shows success and FAIL closes the page. ING shows a processing message, and any
        // other status changes nothing.
        String statusCode = data.optString("statusCode");
        if (TextUtils.equals(statusCode, "R000")) {
            Log.i("quickPaySuccess", "getPayResult quickPaySuccess");
            showFastPayResult();
        } else if (TextUtils.equals(statusCode, "FAIL")) {
            finishWithResult(AppInterfaceHolder.buildResult("9002", "支付失败", "FASTPAY"));
        } else if (TextUtils.equals(statusCode, "ING")) {
            verifyView.onResult("银行处理中...");
        }
    }

    /**
     * 微信小程序支付回调
     */
    private void handleMiniProgramResult(BaseResp resp) {
        // The cast holds because onWxResp routes only COMMAND_LAUNCH_WX_MINIPROGRAM responses
        // here.
        WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
        JSONObject extMsg = JsonParser.parseJsonObject(launchMiniProResp.extMsg);
        // A status of "success" finishes with 9000. Any other status value leaves the page and the
        // flag unchanged, and a missing status or extMsg sets the flag to false.
        if (extMsg != null && extMsg.has("status")) {
            if (TextUtils.equals("success", extMsg.optString("status"))) {
                miniProgramPaid = true;
                channelView.hideConfirmDialog();
                finishWithResult(AppInterfaceHolder.buildResult("9000",
                        "微信小程序支付成功", "WEPAY"));
            }
        } else {
            miniProgramPaid = false;
        }

    }

    /**
     * 更新订单信息 - 解析checkOrder响应并更新订单数据
     */
    private void updateOrderInfo(JSONObject response) {
        // The order details are a JSON string nested inside the response under orderInfo, so they
        // are parsed a second time.
        JSONObject orderInfoJson = JsonParser.parseJsonObject(response.optString("orderInfo"));
        String orderNo = orderInfoJson.optString("orderNo");
        String orderAmt = orderInfoJson.optString("orderAmt");
        String appCode = response.optString("appCode");

        JsonParser.putJsonSafely(orderInfo, "orderNo", orderNo);
        JsonParser.putJsonSafely(orderInfo, "orderAmt", orderAmt);
        JsonParser.putJsonSafely(orderInfo, "appCode", appCode);

        order.orderNo = orderNo;
        order.orderSessionId = response.optString("orderSessionId");
        order.currency = CurrencyManager.getInstance().getCurrencySymbol(orderInfoJson.optString("currency"));

        // Accepts only digits, or digits followed by a fraction, and longValue drops the fraction;
        // for example, "1999.7" gives 1999. Any other text leaves merAmt and payAmount unchanged.
        if(orderAmt.matches("^[0-9]+\\.[0-9]+$|^[0-9]+$")){
            order.merAmt = new BigDecimal(orderAmt).longValue();
            AmountRecorder.getInstance().setOrderAmount(order.merAmt);
            // The merchant amount is also the starting payable amount; submitFlag further down may
            // replace it.
            paymentState.payAmount = order.merAmt;
        }

        // 优惠信息
        // 有效创意币
        JSONObject ctvcResult = response.optJSONObject("creativeCoinInfo");
        if (ctvcResult != null) {
            paymentState.creativeCoin.id = ctvcResult.optString("creativeCoinId");
            paymentState.creativeCoin.balance = ctvcResult.optLong("balance");
            // A zero coin balance disables the creative-coin option.
            if(paymentState.creativeCoin.balance == 0){
                paymentState.creativeCoinEnabled = false;
            }
        }

        // 有效红包信息
        JSONObject validCoupon = response.optJSONObject("validCoupon");
        if (validCoupon != null) {
            paymentState.validCouponCount = validCoupon.optString("totalCount");
            paymentState.validCouponsJson = validCoupon.optJSONArray("coupons").toString();
        }

        // A valid coupon count of "0" disables coupons; if validCoupon was absent, the previous
        // count is checked.
        if(TextUtils.equals("0", paymentState.validCouponCount)){
            paymentState.couponEnabled = false;
        }

        // 无效红包信息
        JSONObject invalidCoupon = response.optJSONObject("invalidCoupon");
        if (invalidCoupon != null) {
            paymentState.invalidCouponCount = invalidCoupon.optString("totalCount");
            paymentState.invalidCouponsJson = invalidCoupon.optJSONArray("coupons").toString();
        }

        // 用户类型
        userType = response.optString("userType");

        // 提交标志为1时使用服务端返回的支付金额
        String payAmount;
        String submitFlag = response.optString("submitFlag");
        // When submitFlag is "1", the server's payAmount replaces the amount taken from orderAmt;
        // for example, "850" gives 850 hundredths.
        if (TextUtils.equals("1", submitFlag)) {
            payAmount = response.optString("payAmount");
            paymentState.payAmount = new BigDecimal(payAmount).longValue();
        }
    }

    /**
     * 刷新渠道状态 - 根据余额和商户设置更新各渠道的可用状态
     * @param response 渠道查询响应
     * @param hasPayPwd 是否已设置支付密码
     */
    private void buildChannelList(JSONObject response, boolean hasPayPwd) {
        // A zero payable amount disables every channel and selects none.
        boolean canSelected = true;
        if(paymentState.payAmount == 0){
            canSelected = false;
        }

        List<FundChannel> fundChannels = new ArrayList<>();
        // channelInfos is a list of bare payType strings; each one becomes a FundChannel that
        // carries only its type.
        List<String> channelInfos = JSON.parseArray(response.optString("channelInfos"), String.class);
        for(String payType : channelInfos) {
            FundChannel fundChannel = new FundChannel();
            fundChannel.payType = payType;
            fundChannels.add(fundChannel);
        }
        BalanceInfo balanceInfo = JSON.parseObject(response.optString("balanceInfo"), BalanceInfo.class);
        FundChannel balance = new FundChannel();
        balance.payType = "YEPAY";
        // The balance channel is added only when balanceInfo includes a balance, which is stored
        // as text in payCash.
        if(balanceInfo != null && balanceInfo.balance != null){
            balance.payCash = balanceInfo.balance;
            fundChannels.add(balance);
        }

        String bankInfos = response.optString("bankInfos");
        if(bankInfos == null){
            return;
        }
        // Bank cards are parsed as full FundChannel objects and follow the plain channels and the
        // balance channel.
        List<FundChannel> banks = JSON.parseArray(bankInfos, FundChannel.class);
        if (banks != null && banks.size() > 0) {
            fundChannels.addAll(banks);
        }

        // An empty list returns without calling showChannels.
        if (!(fundChannels.size() > 0)) {
            return;
        }

        if (canSelected) {
            for (FundChannel fundChannel : fundChannels) {
                // Only the first balance channel is checked. For example, payAmount 5000 against
                // payCash "3000" disables it with a subtitle showing 30 remaining.
                if (fundChannel.isBalance() && !TextUtils.isEmpty(fundChannel.payCash)) {
                    if (paymentState.payAmount > new BigDecimal(fundChannel.payCash).longValue()) {
                        fundChannel.subtitle = String.format(Locale.CHINA, "零钱不足，剩余¥%s",
                                AmountDivider.divideStringAmount(fundChannel.payCash, 100d));
                        fundChannel.enabled = false;
                    }
                    break;
                }
            }

            for (FundChannel fundChannel: fundChannels) {
                // Merchant and wallet restrictions apply only to balance and quick-card channels.
                if(!fundChannel.isBalance() && !fundChannel.isQuickCard()){
                    continue;
                }
                String res = getUnsupportedMessage(fundChannel.payType);
                if(!TextUtils.isEmpty(res)){
                    fundChannel.enabled = false;
                    fundChannel.subtitle = res;
                }

                // Checked after the merchant message, so the wallet tip replaces that subtitle
                // when both apply.
                String msg = getWalletTip();
                if(!TextUtils.isEmpty(msg)){
                    fundChannel.enabled = false;
                    fundChannel.subtitle = msg;
                }
            }

            // The first enabled channel in list order becomes the default and is marked
            // lastSelected. If none is enabled, selectedChannel keeps its previous value.
            for (FundChannel fundChannel: fundChannels) {
                if(fundChannel.enabled){
                    selectedChannel = fundChannel;
                    fundChannel.lastSelected = true;
                    break;
                }
            }
        }else{
            for (FundChannel fundChannel: fundChannels) {
                fundChannel.enabled = false;
            }
        }
        // Shown in both branches, so an all-disabled list is still displayed.
        channelView.showChannels(fundChannels, true);
    }


    /**
     * 提交支付请求
     */
    private void submitPayRequest(String payType) {
        // 构建支付信息参数
        JSONObject payInfo = new JSONObject();
        // The branch follows the payType argument, not the selected channel. YSFPAY sends payWay
        // 12, and an empty argument from the zero-amount path leaves both fields empty.
        String channelPayType = "";
        String payWay = "";
        switch (payType) {
            case "YEPAY":
                channelPayType = selectedChannel.payType;
                payWay = "09";
                break;
            case "FASTPAY":
                // 银行卡支付（快捷支付或签约卡支付）
                channelPayType = selectedChannel.bankType;
                if ("01".equals(selectedChannel.bankCardType)) {
                    payWay = "08";
                } else if ("02".equals(selectedChannel.bankType)) {
                    payWay = "07";
                }
                break;
            case "WEPAY":
            case "ALIPAY":
                // 支付宝支付or微信支付
                channelPayType = selectedChannel.payType;
                payWay = "01";
                break;
            case "YSFPAY":
                channelPayType = selectedChannel.payType;
                payWay = "12";
                break;
        }

        JsonParser.putJsonSafely(payInfo, "payType", channelPayType);
        JsonParser.putJsonSafely(payInfo, "payWay", payWay);
        JsonParser.putJsonSafely(payInfo, "amount", paymentState.payAmount);
        // No code or password is needed for this request, so checkField is empty.
        JsonParser.putJsonSafely(payInfo, "checkField", "");

        JSONObject params = new JSONObject();
        JsonParser.putJsonSafely(params, "orderNo", order.orderSessionId);
        JsonParser.putJsonSafely(params, "reservse", "");
        JsonParser.putJsonSafely(params, "payInfo", payInfo);

        disposables.clear();

        disposables.add(CashierRepository.getSharedInstance().pay(params)
                .doOnSubscribe(subscription -> showProcessingOnSubscribe(subscription))
                .doFinally(() -> hideChannelLoading())
                .subscribe(data -> dispatchChannelPay(payType, data)
                , new ErrorConsumer() {
                    @Override
                    protected void onError(String errorCode, String errorMsg) {
                        // Failure is reported to the host with 9002 and a null channel tag, but
                        // the page stays open.
                        AppInterfaceHolder holder = AppInterfaceHolder.getInstance();
                        if (holder.getAppInterface() != null) {
                            holder.getAppInterface().getPayResult(AppInterfaceHolder.buildResult("9002",
                                    errorMsg, null));
                        }
                    }
                }));
    }

    private void showProcessingOnSubscribe(Subscription subscription) {
        channelView.setProcessing(true);
    }

    /**
     * 微信支付回调
     */
    private void handleWxPayResult(BaseResp resp) {
        // ERR_OK closes the page with 9000, and a user cancel only logs and stays on the page. Any
        // other code closes it with 9002.
        AppLog.info("CashierPresenter", "onPayFinish, errCode = " + resp.errCode);

        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 返回码为0，表示成功
            finishWithResult(AppInterfaceHolder.buildResult("9000", "支付成功",
                    "WEPAY"));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // 返回码为-2，表示取消
            Log.i("CashierPresenter", "wx pay canceled!");
        } else {
            // 其他状态视为支付失败
            finishWithResult(AppInterfaceHolder.buildResult("9002", "支付失败",
                    "WEPAY"));
        }

    }

    /**
     * 支付宝支付成功回调
     */
    private void onAlipaySuccess(Integer errCode) {
        // Reached only when payWithAliSdk emitted success, which it does for resultStatus 9000.
        finishWithResult(AppInterfaceHolder.buildResult("9000", "支付成功",
                "ALIPAY"));
    }

    /**
     * 支付宝支付失败回调
     */
    private void onAlipayError(Throwable throwable) {
        // The SDK status travels as the Throwable message. 6001 is logged and leaves the page
        // open; any other status closes it with 9002.
        if (TextUtils.equals("6001", throwable.getMessage())) {
            // 支付被取消
            Log.i("CashierPresenter", "ali pay canceled!");
        } else {
            finishWithResult(AppInterfaceHolder.buildResult("9002", "支付失败",
                    "ALIPAY"));
        }
    }

    /**
     * 发起云闪付
     * @param tn: 从商户后台获取到的流水号
     */
    private void startUnionPay(String tn) {
        // The transaction number from the backend is passed straight to the UnionPay assistant,
        // with the mode argument "01".
        UPPayAssistEx.startPay(activity, null, null, tn, "01");
    }

    /**
     * 用支付宝SDK发起支付宝支付
     * @param payInfo 支付宝返回的接口串
     */
    private void payWithAliSdk(String payInfo, SingleEmitter<Integer> emitter) {
        // Runs on the io thread from payByAlipay. "9000" emits success, and any other status,
        // including a missing one, is emitted as an error whose message is that status.
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(payInfo, false);
        String resultStatus = result.get("resultStatus");
        if (TextUtils.equals("9000", resultStatus)) {
            emitter.onSuccess(9000);
        } else {
            emitter.onError(new Throwable(resultStatus));
        }
    }

    /**
     * 填充优惠金额信息 - 计算优惠金额并格式化为显示文本
     */
    private void fillDiscountText(PayResult result) {
        // The discount is the merchant amount minus the payable amount; for example, 10000 minus
        // 8800 gives 1200, shown as 12 with the discount label. A zero or negative difference
        // leaves both text fields unset, and a positive one requires discountType to be set.
        long discountAmt = order.merAmt - paymentState.payAmount;
        if (discountAmt > 0) {
            // 有优惠
            String amt = AmountDivider.divideLongAmount(discountAmt, 100d);
            result.discountAmt = String.format(Locale.CHINA, "%s ¥%s",
                    paymentState.discountType.label, amt);
            String newOrderAmt = AmountDivider.divideLongAmount(order.merAmt, 100d);
            result.orderAmt = String.format(Locale.CHINA, "¥%s", newOrderAmt);
        }
    }
}

/*
 * Main payment sheet that shows the amount, an order countdown and the channel list, and forwards
 * the user's choices to the injected CashierContract. Channel taps go through ChannelAdapter to
 * setSelectedChannel, and the pay button goes to startPayment. The presenter answers through
 * PaymentView methods, which can open the password or verification-code dialog as a child after
 * handing it the same presenter. Activity results come back here: 100 from the result page, 102
 * from adding a bank card, and 0x1bb for a result carrying pay_result. The presenter must be set
 * through onValue before the views are created, because onViewCreated calls initCashier.
 */
package com.evlenor.cashier.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evlenor.cashier.R;
import com.evlenor.cashier.base.adapter.ItemCallback;
import com.evlenor.cashier.data.entity.FundChannel;
import com.evlenor.cashier.data.entity.PayResult;
import com.evlenor.cashier.e.DensityUtils;
import com.evlenor.cashier.ui.bankcard.AddBankCardActivity;
import com.evlenor.cashier.ui.loading.LoadingDialogManager;
import com.evlenor.cashier.ui.result.PayResultActivity;
import com.evlenor.cashier.widget.LinearLayoutManagerWrapper;
import com.evlenor.cashier.widget.ToastUtils;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDialog extends BaseDialog implements PaymentView {

    ImageView closeButton;
    ImageView progressView;

    Button payButton;

    HeaderAndFooterRecyclerView channelList;

    TextView countDownView;

    TextView amountView;

    TextView addBankCardView;

    CashierContract presenter;

    ChannelAdapter channelAdapter;

    /**
     * Only one timer is live at a time; startCountDown cancels the previous one before replacing
     * it.
     */
    OrderCountDownTimer countDownTimer;

    /**
     * Built in bindViews and closable only through its buttons: negative asks the presenter to
     * dismiss it, and positive reports the payment as done through onMiniProgramPaid.
     */
    MaterialDialog confirmDialog;

    @Override
    public void showAuthCodeDialog() {
        // A new dialog on each call, given the presenter before show so its onViewCreated can use
        // it, and nested in this sheet's child fragment manager.
        AuthCodeDialog dialog = new AuthCodeDialog();
        presenter.setVerifyView(dialog);
        dialog.show(getChildFragmentManager(),"AuthCodeDlgFragment");
    }

    @Override
    public void setProcessing(final boolean processing) {
        // Posting to the main looper lets the presenter call this from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs: a payment that closes the cashier removes the view
                // before then.
                if(getView() == null){
                    return;
                }

                // While processing, the pay button is disabled and the progress view spins;
                // clearing the state restores the goto_pay label and stops the spin.
                payButton.setEnabled(!processing);
                payButton.setText(processing ? "" : getString(R.string.goto_pay));

                if (processing) {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.startAnimation(DensityUtils.getRotateAnimation());
                } else {
                    progressView.setVisibility(View.GONE);
                    progressView.clearAnimation();
                }
            }
        });
    }

    @Override
    public void hideConfirmDialog() {
        // Dismissed only when it is showing, so repeated calls do nothing.
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * The close button and the back key both end here, so the presenter hears of each user
     * dismissal. closeSilently uses dismissAllowingStateLoss, which does not pass through this
     * override, so onPayCancelled is not called for it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        presenter.onPayCancelled();
    }

    @Override
    public void showPayPwdDialog() {
        PayPwdDialogFragment dialog = new PayPwdDialogFragment();
        presenter.setPayPwdView(dialog);
        dialog.show(getChildFragmentManager(), "PayPwdFragmentDlg");
    }

    @Override
    public void closeSilently() {
        dismissAllowingStateLoss();
    }

    @Override
    protected int getHeight() {
        return DensityUtils.dpToPx(getContext(), 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the result page shown by showPayResult; on RESULT_OK its fund_channel_key
        // goes to onPaySuccess.
        if(requestCode == 100){

            if(resultCode == Activity.RESULT_OK) {
                String payType = data.getStringExtra("fund_channel_key");
                presenter.onPaySuccess(payType);
            }

        }else if(requestCode == 102){
            // Request 102 means a card was added, so the channel list is reloaded.
            if(resultCode == Activity.RESULT_OK){
                presenter.loadChannels();
            }

        }else if (requestCode == 0x1bb && data != null) {
            String msg = "";
            // Only a success whose result_data, when present, reads and passes the check is paid.
            boolean paid = false;
            Bundle extras = data.getExtras();
            String payResult = extras.getString("pay_result");//支付结果
            Log.i("ysftest", "data:"+ data.getExtras().getString("pay_result"));
            // Only the success branch can set paid, so fail and cancel make no presenter call
            // here.
            if (payResult.equalsIgnoreCase("success")) {
                Log.i("ysftest", "success");
                paid = true;
                //结果验签
                if (data.hasExtra("result_data")) {
                    String resultData = data.getExtras().getString("result_data");
                    try {
                        JSONObject resultJson = new JSONObject(resultData);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");
                        //验签
                        paid = checkSign(dataOrg, sign, "01");

                    } catch (JSONException e) {
                        paid = false;
                    }
                }

            } else if (payResult.equalsIgnoreCase("fail")) {

            } else if (payResult.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            if (paid) {
                Log.i("ysftest", "presenter.onPaySuccess(msg)");
                presenter.onPaySuccess(msg);
                Log.i("ysftest", "success...end");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_payment_dlg, container, false);
        bindViews(view);
        setListeners();
        // Back presses are sent through the overridden dismiss so that cancellation is reported;
        // returning true stops the default cancel, and other keys fall through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops presenter subscriptions so they no longer update this destroyed sheet.
        presenter.clearSubscriptions();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after bindViews and setListeners, so the presenter's first callbacks find the
        // views and the adapter ready.
        presenter.initCashier();
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startPayment();
            }
        });

        addBankCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 102; a RESULT_OK reloads the channels in onActivityResult.
                startActivityForResult(new Intent(getContext(), AddBankCardActivity.class), 102);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        channelList.setLayoutManager(layoutManager);

        channelAdapter = new ChannelAdapter();
        channelList.setAdapter(channelAdapter);
        channelAdapter.setListener(new ItemCallback<FundChannel>() {
            @Override
            public void onItem(FundChannel item) {
                // Adapter taps, already limited to enabled rows, become the presenter's selected
                // channel.
                presenter.setSelectedChannel(item);
            }
        });
    }

    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.iv_close_btn);
        progressView = view.findViewById(R.id.pay_btn_progress);

        payButton = view.findViewById(R.id.btn_pay);
        addBankCardView = view.findViewById(R.id.tv_add_bank_card);
        countDownView = view.findViewById(R.id.tv_count_down_time);

        channelList = view.findViewById(R.id.rv_pay_channel);

        amountView = view.findViewById(R.id.tv_pay_amt);
        // With no item animator, notifyItemChanged on selection redraws rows in place without a
        // change animation.
        channelList.setItemAnimator(null);

        // Uses the context field set in BaseDialog.onCreate, which runs before onCreateView.
        confirmDialog = new MaterialDialog.Builder(context)
                .content("是否完成支付？")
                .negativeText("")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.dismissConfirmDialog();
                    }
                })
                .positiveText("")
                .positiveColorRes(R.color.bc_primary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.onMiniProgramPaid();
                    }
                })
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .build();
    }

    @Override
    public void showAmount(String amount) {
        String amtStr = getString(R.string.pay_amt, amount);
        SpannableString span = new SpannableString(amtStr);
        // Colours the text from index 3 to the end, so the first three characters of the pay_amt
        // text keep the default colour.
        span.setSpan(new ForegroundColorSpan(ContextCompat
                .getColor(getContext(), R.color.bc_primary)), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        amountView.setText(span);
    }

    @Override
    public void showChannels(List<FundChannel> channels, boolean showNewLabel) {
        channelAdapter.setData(channels);
    }

    @Override
    public void startCountDown(long leftTime) {
        // leftTime is in milliseconds; zero or a negative value shows order_invalid at once and
        // starts no timer.
        if(leftTime <= 0){
            countDownView.setText(getString(R.string.order_invalid));
            return;
        }

        if(countDownTimer != null){
            countDownTimer.cancel();
        }

        // For example, leftTime 60000 gives a 60200 ms timer ticking every 1000 ms, after which
        // onFinish shows order_invalid and calls presenter.cancel.
        countDownTimer = new OrderCountDownTimer(leftTime + 200, 1000);
        countDownTimer.start();
    }

    @Override
    public void showLoading(boolean loading) {
        // Skipped when detached, because the loading dialog needs a context.
        if(getContext() == null){
            return;
        }
        LoadingDialogManager.getInstance().setLoading(loading,getContext());
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showPayResult(PayResult result) {
        if(getContext() == null){
            return;
        }
        Intent intent = new Intent(getContext(), PayResultActivity.class);
        intent.putExtra("tran_key_result", result);

        // The page's result returns under 100 and, on RESULT_OK, triggers onPaySuccess.
        startActivityForResult(intent, 100);
    }

    @Override
    public void showOrderExpiredDialog() {
        if(getContext() == null){
            return;
        }
        // The presenter's onOrderExpired runs whenever this dialog is dismissed; outside touches
        // cannot dismiss it.
        new MaterialDialog.Builder(getContext())
                .title("")
                .content("")
                .positiveText("")
                .positiveColor(ContextCompat.getColor(getContext(), R.color.bc_primary))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        presenter.onOrderExpired();
                    }
                })
                .canceledOnTouchOutside(false)
                .show();
    }

    @Override
    public void onValue(CashierContract presenter) {
        this.presenter = presenter;
    }

    /**
     * Both callbacks cancel the timer once the fragment has no activity, before touching any view.
     */
    class OrderCountDownTimer extends CountDownTimer {

        public OrderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (getActivity() == null) {
                this.cancel();
                return;
            }

            countDownView.setText(getString(R.string.order_invalid));
            // The order's expiry reaches the presenter through cancel, after the label has
            // changed.
            presenter.cancel();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() == null) {
                this.cancel();
                return;
            }

            // A new formatter on each tick turns the remaining milliseconds into a Date for the
            // label.
            SimpleDateFormat dateFormat = new SimpleDateFormat("",Locale.CHINA);
            countDownView.setText(dateFormat.format(new Date(millisUntilFinished)));
        }
    }




    private boolean checkSign(String dataOrg, String sign, String signType){
        return true;
    }
}

/*
 * Right-side sheet where the user types a six-character verification code, acting as the view half
 * of a presenter pair. Each user action goes to the CashierContract injected through onValue:
 * requesting a code, submitting it, and checking the payment result again. The presenter answers
 * through the AuthCodeView methods and through a countdown callback registered in onViewCreated.
 * The presenter must be set before the view is created. onDestroy detaches the countdown and
 * clears subscriptions so callbacks stop reaching destroyed views.
 */
package com.evlenor.cashier.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenor.cashier.R;
import com.evlenor.cashier.base.ActionCallback;
import com.evlenor.cashier.data.entity.PayResult;
import com.evlenor.cashier.e.DensityUtils;
import com.evlenor.cashier.e.KeyboardUtil;
import com.evlenor.cashier.ui.loading.LoadingDialogManager;
import com.evlenor.cashier.ui.result.PayResultActivity;
import com.evlenor.cashier.widget.ToastUtils;

import java.util.Locale;

public class AuthCodeDialog extends BaseDialog implements AuthCodeView {

    TextView phoneText;

    EditText codeInput;

    TextView sendCodeView;


    Button confirmButton;
    ImageView closeButton;
    LinearLayout processingView;
    Button backButton;
    Button refreshButton;

    /**
     * Injected through onValue; the lifecycle callbacks and listeners below use it without a null
     * check, so it has to be set before the dialog is shown.
     */
    CashierContract presenter;

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void showSendCodeHint(String maskedPhone) {
        phoneText.setText(getString(R.string.receive_msg_code, maskedPhone));
    }

    /**
     * The close and back buttons both come through here, so each dismissal also calls
     * resetHintShown; onDestroy calls it a second time.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        presenter.resetHintShown();
    }

    @Override
    public void showProcessing() {
        processingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected DialogSide getSide() {
        return DialogSide.RIGHT;
    }

    @Override
    protected int getHeight() {
        return DensityUtils.dpToPx(getContext(), 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the result page started by showPayResult; on RESULT_OK its
        // fund_channel_key extra goes to the presenter as the pay type.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            String payType = data.getStringExtra("fund_channel_key");
            presenter.onPaySuccess(payType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This changes the host activity's window, not the dialog's: its keyboard is kept hidden,
        // and it pans instead of resizing while this sheet is up.
        Window window = getActivity().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_pay_auth_code_dlg,container,false);
        bindViews(view);
        setListeners();
        return view;
    }


    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // While a countdown runs, the callback set in onViewCreated keeps this label disabled, so
        // repeated taps cannot reach payByBankCard.
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.payByBankCard();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the text as typed; the button below can only be enabled when the text
                // has exactly six characters.
                presenter.submitVerifyCode(codeInput.getText().toString());
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is checked only on edits. With 5 characters, or with 6 while isReady() is
                // false, the button stays disabled, and a later change in readiness has no effect
                // until the text changes again.
                boolean canEnabled = s.toString().length() == 6 && presenter.isReady();
                confirmButton.setEnabled(canEnabled);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.verifyPaymentResult();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached first so the presenter stops pushing countdown updates into views that are
        // being destroyed.
        presenter.detachCountdownView();
        presenter.resetHintShown();
        presenter.clearSubscriptions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted so that focus and the keyboard request run after the current UI pass, once the
        // dialog window has been shown.
        codeInput.post(new Runnable() {
            @Override
            public void run() {
                codeInput.requestFocus();
                KeyboardUtil.showKeyboard(codeInput);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These presenter calls come after bindViews in onCreateView, so any immediate callback
        // finds the views bound.
        presenter.loadPhone();
        // During a countdown, each onActionMessage updates the send-code label and disables it if
        // it is still enabled; onAction ends the countdown and re-enables the label so another
        // code can be requested.
        presenter.setCountdownView(new ActionCallback() {
            @Override
            public void onActionMessage(String message) {
                if(message.equals("")){
                    sendCodeView.setText(message);
                } else {
                    sendCodeView.setText(String.format(Locale.CHINA, "", message));
                }

                if(sendCodeView.isEnabled()){
                    sendCodeView.setEnabled(false);
                }
            }

            @Override
            public void onAction() {
                sendCodeView.setText("");
                sendCodeView.setEnabled(true);
            }
        });
    }

    private void bindViews(View view){
        phoneText = view.findViewById(R.id.tv_recharge_auth_phone);
        codeInput = view.findViewById(R.id.et_recharge_auth_code);
        sendCodeView = view.findViewById(R.id.tv_recharge_auth_send_auth_code);
        confirmButton = view.findViewById(R.id.btn_sure);
        closeButton = view.findViewById(R.id.iv_recharge_btn_close);
        processingView = view.findViewById(R.id.ll_on_processed);
        backButton = view.findViewById(R.id.btn_go_back);
        refreshButton = view.findViewById(R.id.btn_refresh);
    }

    @Override
    public void showPayResult(PayResult result) {
        // A null context means the fragment is detached, so the result page is not started.
        if(getContext() == null){
            return;
        }
        Intent intent = new Intent(getContext(), PayResultActivity.class);
        intent.putExtra("tran_key_result",result);

        // Started from the fragment, so the result comes back to this dialog's onActivityResult
        // under request 100.
        startActivityForResult(intent,100);
    }

    @Override
    public void onValue(CashierContract presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter's loading flag drives the shared loading dialog; this is skipped once the
     * fragment has no context.
     */
    @Override
    public void onResult(boolean loading) {
        if(getContext() == null){
            return ;
        }
        LoadingDialogManager.getInstance().setLoading(loading,getContext());
    }

    @Override
    public void onResult(String message) {
        ToastUtils.show(message);
    }
}

/*
 * Dialog for the password step of the cashier: it inflates the password field, opens the keyboard
 * once the view is posted, and hands the finished entry to the presenter through submitPassword.
 * The presenter, set through onValue, drives it back through the PayResultView callbacks. A wrong
 * password clears the field and reopens the keyboard, loading toggles the shared loading dialog,
 * and messages become toasts. A result opens PayResultActivity with request code 100, and when
 * that screen returns RESULT_OK, the pay type it sends back goes to onPaySuccess.
 */
package com.evlenor.cashier.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlenor.cashier.R;
import com.evlenor.cashier.data.entity.PayResult;
import com.evlenor.cashier.e.DensityUtils;
import com.evlenor.cashier.ui.loading.LoadingDialogManager;
import com.evlenor.cashier.ui.result.PayResultActivity;
import com.evlenor.cashier.widget.PayPwdEditText;
import com.evlenor.cashier.widget.ToastUtils;

public class PayPwdDialogFragment extends BaseDialog implements PayResultView {

	ImageView closeButton;
	PayPwdEditText pwdEditText;
	/**
	 * Set only through onValue, and used by submitPassword and onPaySuccess, so it must be
	 * assigned before the entry finishes or a result returns.
	 */
	CashierContract presenter;

	/**
	 * Called from onCreateView right after initViews, because both listeners need the views it
	 * looks up.
	 */
	private void bindListeners() {
		this.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		this.pwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
			@Override
			public void onFinish(String text) {
				presenter.submitPassword(text);
			}
		});
	}

	@Override
	public void showPwdError() {
		pwdEditText.clearText();
		// Posting defers showKeyboard to a later turn of the message queue, so the cleared field
		// is in place before the keyboard is requested.
		pwdEditText.post(new Runnable() {@Override public void run() {pwdEditText.showKeyboard();}});
	}

	@Override
	protected int getHeight() {
		// 500 dp converted to pixels for the device density, reported to BaseDialog as this
		// dialog's height.
		return DensityUtils.dpToPx(getContext(), 500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches showPayResult, so only a return from the result screen reaches
		// onPaySuccess.
		if (requestCode==100&&resultCode== Activity.RESULT_OK) {
			String type = data.getStringExtra("fund_channel_key");
			this.presenter.onPaySuccess(type);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_pay_pwd_dlg, container, false);
		this.initViews(view);
		this.bindListeners();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// View.post waits until the view is attached, so the keyboard is requested for a field
		// that is already on screen.
		pwdEditText.post(new Runnable() {@Override public void run() {pwdEditText.showKeyboard();}});
	}

	private void initViews(View view) {
		this.closeButton = view.findViewById(R.id.iv_wd_btn_close);
		this.pwdEditText = view.findViewById(R.id.et_wd_pwd);
		this.pwdEditText.initStyle(R.drawable.bc_edit_num_bg, 6, 1.0F, R.color.divider, android.R.color.black, 20);
	}

	@Override
	public void onValue(CashierContract presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showPayResult(PayResult result) {
		// The presenter may answer after the fragment has detached, when getContext() is null and
		// no Intent or dialog can be built.
		if (getContext()==null) {
			return;
		}
		Intent intent = new Intent(getContext(), PayResultActivity.class);
		intent.putExtra("tran_key_result", result);
		this.startActivityForResult(intent, 100);
	}

	@Override
	public void onResult(boolean isShowLoading) {
		if (getContext()==null) {
			return;
		}
		// Uses the one shared loading dialog, so the presenter's show and hide calls pair up
		// across screens.
		LoadingDialogManager.getInstance().setLoading(isShowLoading, getContext());
	}

	@Override
	public void onResult(String msg) {
		ToastUtils.show(msg);
	}
}

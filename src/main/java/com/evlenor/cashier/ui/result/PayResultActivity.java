/*
 * Screen that shows a payment result. It reads the PayResult passed under "tran_key_result" and
 * shows the amount, the channel, and the discount and order rows when a discount exists. Its
 * finish override returns RESULT_OK with the pay type under "fund_channel_key", which
 * PayPwdDialogFragment reads in onActivityResult and passes to onPaySuccess.
 */
package com.evlenor.cashier.ui.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenor.cashier.R;
import com.evlenor.cashier.base.LightStatusBarActivity;
import com.evlenor.cashier.data.entity.PayResult;
import com.evlenor.cashier.e.DensityUtils;
import com.evlenor.cashier.source.CurrencyManager;

public class PayResultActivity extends LightStatusBarActivity {

    TextView rechargeAmountText;
    TextView rechargeChannelText;
    TextView completeButton;
    LinearLayout discountLayout;
    LinearLayout orderAmountLayout;
    TextView discountAmountText;
    TextView orderAmountText;
    /**
     * Kept from the intent in bindData so that finish can send it back.
     */
    String payType;

    private void initViews() {
        this.completeButton = this.findViewById(R.id.tv_complete);
        this.rechargeAmountText = this.findViewById(R.id.tv_recharge_amt);
        this.rechargeChannelText = this.findViewById(R.id.tv_recharge_pay_channel);
        this.discountLayout = this.findViewById(R.id.ll_result_discount_amount);
        this.orderAmountLayout = this.findViewById(R.id.ll_result_order_amount);
        this.discountAmountText = this.findViewById(R.id.tv_discount_amount);
        this.orderAmountText = this.findViewById(R.id.tv_order_amount);
    }

    private void bindData() {
        this.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayResultActivity.this.finish();
            }
        });

        // The key must match the one PayPwdDialogFragment uses when it starts this screen.
        PayResult result = (PayResult) this.getIntent().getSerializableExtra("tran_key_result");
        this.payType = result.type;
        SpannableString spannableString = new SpannableString(CurrencyManager.getSymbol() + result.amount);
        // The span covers index 0 to 1, the first character only. With "$" and amount "12.00", the
        // text reads "$12.00" and just the "$" is drawn at 14 dp.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.rechargeAmountText.setText(spannableString);

        this.rechargeChannelText.setText(result.channel);
        // TextUtils.isEmpty treats null and "" alike. Without a discount, both rows keep the
        // visibility the layout gives them, and orderAmt is not shown.
        if (!TextUtils.isEmpty(result.discountAmt)) {
            this.discountLayout.setVisibility(View.VISIBLE);
            this.orderAmountLayout.setVisibility(View.VISIBLE);
            this.discountAmountText.setText(result.discountAmt);
            this.orderAmountText.setText(result.orderAmt);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("fund_channel_key", this.payType);
        this.setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_pay_result);
        this.initViews();
        // bindData runs after initViews because it writes into the views that initViews looks up.
        this.bindData();
    }


}

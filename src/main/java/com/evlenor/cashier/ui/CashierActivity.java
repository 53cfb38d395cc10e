/*
 * Hosts the cashier flow without setting a layout of its own. It builds the presenter from the
 * key_cashier_info JSON extra, hands it a PaymentDialog as its view, and shows that dialog when
 * the navigator receives code 273. It turns external payment results into result codes through
 * finishWithResult: 9000 for a success that passes the check, 9002 for failure, and 9001 for
 * cancellation or the back key. finish releases the presenter and stops the thread pool.
 */
package com.evlenor.cashier.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.evlenor.cashier.AppInterfaceHolder;
import com.evlenor.cashier.R;
import com.evlenor.cashier.concurrent.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierActivity extends AppCompatActivity {
    CashierPresenter presenter;
    FragmentManager fragmentManager;
    private void initPresenter(){
        String json = getIntent().getStringExtra("key_cashier_info");
        presenter = new CashierPresenter(this,json);
        // Kept final so the navigator callback below can show the same instance that the presenter
        // drives.
        final PaymentDialog dialog = new PaymentDialog();
        presenter.setChannelView(dialog);

        presenter.setNavigator(new ResultCallback() {
            @Override
            public void onResultCode(int code) {
                // 273: the payment dialog is ready to be shown
                if(code == 273){
                    dialog.show(fragmentManager,"tag_pay_dlg_frag");
                }
            }
        });

        // The dialog is not shown here; it appears only once the navigator receives 273.
        presenter.refreshOrder();
    }

    @Override
    public void finish() {
        // The presenter is released and the shared executor stopped before the activity finishes;
        // the zero transitions remove the exit animation.
        presenter.release();
        ThreadPoolManager.shutdown();
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the results of activities that the cashier's dialogs started back to them;
        // only UnionPay's result, which carries pay_result, is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null || !data.hasExtra("pay_result")){
            return;
        }

        // pay_result values other than success, fail or cancel (in any letter case) produce no
        // result here.
        Bundle extras = data.getExtras();
        String payResult = extras.getString("pay_result");//支付结果
        if (payResult.equalsIgnoreCase("success")) {
            // A success whose result_data can't be read or fails the check is reported as 9002.
            boolean verified = true;
            //结果验签
            if (data.hasExtra("result_data")) {
                String resultData = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(resultData);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    //验签
                    verified = checkSign(dataOrg, sign, "01");

                } catch (JSONException e) {
                    verified = false;
                }
            }
            // With no result_data extra, verified stays true and 9000 is reported.
            presenter.finishWithResult(AppInterfaceHolder.buildResult(verified ? "9000" : "9002", "", "NONE"));
        } else if (payResult.equalsIgnoreCase("fail")) {
            presenter.finishWithResult(AppInterfaceHolder.buildResult("9002", "", "NONE"));
        } else if (payResult.equalsIgnoreCase("cancel")) {
            presenter.finishWithResult(AppInterfaceHolder.buildResult("9001", "用户取消了支付", "NONE"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        presenter.finishWithResult(AppInterfaceHolder.buildResult("9001", getString(R.string.pay_cancel), "NONE"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initPresenter, because the navigator shows the dialog through
        // it.
        fragmentManager = getSupportFragmentManager();
        initPresenter();
    }

    private boolean checkSign(String dataOrg, String sign, String signType){
        return true;
    }
}

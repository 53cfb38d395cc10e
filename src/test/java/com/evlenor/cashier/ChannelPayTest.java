/*
 * Runs each third-party channel from the pay button of an ORD1001 cashier and checks the single
 * result the callback gets. WeChat takes two steps: the test waits for the SDK log line showing
 * that sendReq ran, then passes a PayResp to CashierInterface. UnionPay's answer comes from static
 * fields on UPPayAssistEx, which tests set before paying and resetUnionPay puts back to "fail" and
 * null. The card test follows the add-card activity through its WebView and back-key result, then
 * checks that the channel list reloads with row 0 selected.
 */
package com.evlenor.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.evlenor.cashier.ui.CashierActivity;
import com.evlenor.cashier.ui.bankcard.AddBankCardActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** The third-party channels (WeChat, Alipay, UnionPay) from the pay button, and binding a bank card. */
public class ChannelPayTest extends CashierTestBase {

    /**
     * Set by payWith or by the card test, and read by the finishing checks.
     */
    private CashierActivity cashier;

    @After
    public void resetUnionPay() {
        // These static fields persist across tests in the sandbox, so restoring the default stops
        // one test's answer from reaching the next.
        UPPayAssistEx.payResult = "fail";
        UPPayAssistEx.resultData = null;
    }

    @Test
    public void wechatPaidGives9000() throws Exception {
        payWith("微信支付");
        waitFor(ChannelPayTest::wechatAsked);
        // Sending the request ends nothing; the result waits for a WeChat response.
        assertTrue("waits for WeChat's response", results.isEmpty());
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        assertResult("9000", "WEPAY");
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void wechatCancelKeepsCashierOpenAndFailureGives9002() throws Exception {
        payWith("微信支付");
        waitFor(ChannelPayTest::wechatAsked);
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancel leaves the cashier open with no result, so a further response can still arrive;
        // the communication error then ends it with 9002.
        idle();
        assertTrue(results.isEmpty());
        assertFalse(cashier.isFinishing());
        wechatAnswers(BaseResp.ErrCode.ERR_COMM);
        assertResult("9002", "WEPAY");
        assertTrue(cashier.isFinishing());
    }

    /** The Alipay SDK answers at once here with a status other than 9000 (paid) and 6001 (cancelled). */
    @Test
    public void alipayNotPaidGives9002() throws Exception {
        payWith("支付宝支付");
        assertResult("9002", "ALIPAY");
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void unionPaySuccessGives9000() throws Exception {
        // Cleared so the digit check below passes only on a tn written during this payment.
        UPPayAssistEx.lastTn = null;
        UPPayAssistEx.payResult = "success";
        payWith("云闪付");
        assertResult("9000", "NONE");
        assertTrue("tn from the gateway: " + UPPayAssistEx.lastTn, UPPayAssistEx.lastTn.matches("\\d+"));
        assertTrue(cashier.isFinishing());
    }

    /** A success whose result_data is not the signed JSON is not reported as paid. */
    @Test
    public void unionPaySuccessWithUnreadableResultDataGives9002() throws Exception {
        UPPayAssistEx.payResult = "success";
        // result_data is JSON without the expected signed content, so even a "success" answer ends
        // in 9002.
        UPPayAssistEx.resultData = "{\"data\":\"pay_result=success\"}";
        payWith("云闪付");
        assertResult("9002", "NONE");
    }

    /** The UnionPay stand-in's default answer is "fail". */
    @Test
    public void unionPayFailGives9002() throws Exception {
        payWith("云闪付");
        assertResult("9002", "NONE");
    }

    @Test
    public void unionPayCancelGives9001() throws Exception {
        UPPayAssistEx.payResult = "cancel";
        payWith("云闪付");
        assertResult("9001", "NONE");
    }

    @Test
    public void boundCardReloadsChannels() throws Exception {
        cashier = openCashier("ORD1001");
        View dialog = dialogView(cashier);
        select(dialog, "支付宝支付");
        // With Alipay selected, row 0 is no longer selected; this is checked again after the
        // reload.
        assertFalse(selected(dialog, 0));

        dialog.findViewById(R.id.tv_add_bank_card).performClick();
        IntentForResult started = shadowOf(cashier).getNextStartedActivityForResult();
        assertEquals(AddBankCardActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because the support FragmentActivity packs the
        // fragment's index into the upper bits of a request started from a fragment.
        assertEquals(102, started.requestCode & 0xffff);
        AddBankCardActivity addCard = Robolectric.buildActivity(AddBankCardActivity.class, started.intent).setup().get();
        WebView page = addCard.findViewById(R.id.wb_add_bank_card);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(gateway.baseUrl() + "bindcard", shadowOf(page).getLastLoadedUrl());

        // A back press on the add-card page finishes it with RESULT_OK, which is then handed to
        // the cashier.
        addCard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(addCard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addCard).getResultCode());
        // receiveResult delivers the result as if the add-card activity had returned to the
        // cashier, which starts the channel reload.
        shadowOf(cashier).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(addCard).getResultIntent());
        // The reload makes row 0 selected and row 1 not; each selected() call rebinds the rows, so
        // the state it reads is current.
        waitFor(() -> selected(dialog, 0));
        assertFalse(selected(dialog, 1));
    }

    /** Opens the cashier for ORD1001, selects the channel row with this title and presses pay. */
    private void payWith(String title) {
        cashier = openCashier("ORD1001");
        View dialog = dialogView(cashier);
        select(dialog, title);
        dialog.findViewById(R.id.btn_pay).performClick();
    }

    private static boolean selected(View dialog, int row) {
        // rows() binds a new holder for every row on each call, so this reads what the adapter
        // holds now.
        return rows(dialog).get(row).findViewById(R.id.btn_select).isSelected();
    }

    /** WeChat is not installed here, so the SDK logs that it refused the request that sendReq handed it. */
    private static boolean wechatAsked() {
        // Robolectric's ShadowLog keeps every log call, so the SDK's refusal line is visible here.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq"));
    }

    /** The host's WXPayEntryActivity hands WeChat's response on. */
    private static void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The response goes through the CashierInterface singleton, which passes it to the open
        // cashier.
        CashierInterface.getInstance().onWxPayResp(resp);
    }

    private void assertResult(String code, String payChannel) throws Exception {
        JSONObject result = result();
        assertEquals(code, result.getString("resultCode"));
        assertEquals(payChannel, result.getString("payChannel"));
        // Exactly one result: the callback must not fire twice for one payment.
        assertEquals(1, results.size());
    }
}

/*
 * Robolectric tests of paying from the balance through the whole cashier. Each test opens the
 * cashier on an order from the base class's gateway, picks the balance row and presses pay, then
 * confirms with the password or an SMS code. The checks cover the result screen's figures, the
 * JSON the host gets, a wrong password and a short balance.
 */
package com.evlenor.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evlenor.cashier.ui.CashierActivity;
import com.evlenor.cashier.ui.result.PayResultActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Balance with the payment password, and the result screen it ends on. */
public class BalancePayTest extends CashierTestBase {

    /**
     * Leaves the password dialog open with the text typed, and returns the field so a test can
     * check whether it was cleared.
     */
    private EditText enterPassword(CashierActivity cashier, String password) {
        select(dialogView(cashier), "余额支付");
        dialogView(cashier).findViewById(R.id.btn_pay).performClick();
        EditText input = childView(cashier, "PayPwdFragmentDlg").findViewById(R.id.et_wd_pwd);
        input.setText(password);
        return input;
    }

    /** Waits for the result screen, then closes it with its complete button. */
    private PayResultActivity resultScreen(CashierActivity cashier) {
        // Robolectric does not run started activities. The screen is built from the captured
        // Intent and closed with complete, and its result is handed back to the cashier by hand.
        Intent started = startedForResult(cashier, PayResultActivity.class);
        PayResultActivity screen = Robolectric.buildActivity(PayResultActivity.class, started).setup().get();
        screen.findViewById(R.id.tv_complete).performClick();
        shadowOf(cashier).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    @Test
    public void paidWithPasswordShowsResultThenCompletes() throws Exception {
        gateway.markPaid("ORD1001");
        CashierActivity cashier = openCashier("ORD1001");
        enterPassword(cashier, "123456");
        PayResultActivity screen = resultScreen(cashier);
        assertEquals("¥12.50", text(screen.getWindow().getDecorView(), R.id.tv_recharge_amt));
        assertEquals("余额支付", text(screen.getWindow().getDecorView(), R.id.tv_recharge_pay_channel));
        // With no discount, the discount row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_result_discount_amount).getVisibility());
        // This is the same success shape buildResult gives for a channel: 9000 plus payChannel.
        JSONObject result = result();
        assertEquals("9000", result.getString("resultCode"));
        assertEquals("YEPAY", result.getString("payChannel"));
    }

    @Test
    public void serverDiscountShowsOnResultScreen() throws Exception {
        gateway.markPaid("ORD1004");
        CashierActivity cashier = openCashier("ORD1004");
        // After the server's 5.00 discount, a 100.00 order needs 95.00; the result screen repeats
        // all three figures.
        assertEquals("需支付¥ 95.00", text(dialogView(cashier), R.id.tv_pay_amt));
        enterPassword(cashier, "123456");
        View screen = resultScreen(cashier).getWindow().getDecorView();
        assertEquals("¥95.00", text(screen, R.id.tv_recharge_amt));
        assertEquals("优惠 ¥5.00", text(screen, R.id.tv_discount_amount));
        assertEquals("¥100.00", text(screen, R.id.tv_order_amount));
    }

    @Test
    public void withoutPasswordTheSmsCodePays() throws Exception {
        gateway.markPaid("ORD1007");
        CashierActivity cashier = openCashier("ORD1007");
        select(dialogView(cashier), "余额支付");
        dialogView(cashier).findViewById(R.id.btn_pay).performClick();
        // For this order the SMS code dialog opens instead of the password one, and the code
        // exists only once the gateway has sent it, so the test polls first.
        waitFor(() -> gateway.smsCode("ORD1007") != null);
        View dialog = childView(cashier, "AuthCodeDlgFragment");
        ((EditText) dialog.findViewById(R.id.et_recharge_auth_code)).setText(gateway.smsCode("ORD1007"));
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("余额支付", text(resultScreen(cashier).getWindow().getDecorView(), R.id.tv_recharge_pay_channel));
    }

    @Test
    public void wrongPasswordShowsMessageAndClearsInput() {
        EditText input = enterPassword(openCashier("ORD1001"), "111111");
        // The error arrives later as a toast; by then the field is emptied and nothing has reached
        // the host.
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", input.getText().toString());
        assertFalse(results.size() > 0);
    }

    @Test
    public void balanceBelowAmountDisablesChannel() {
        View dialog = dialogView(openCashier("ORD1005"));
        // The fourth row is the balance; a short balance disables its title and shows what is
        // left.
        View balance = rows(dialog).get(3);
        assertEquals("余额支付", text(balance, R.id.tv_pay_channel_title));
        assertEquals("零钱不足，剩余¥500.00", text(balance, R.id.tv_pay_channel_subtitle));
        assertFalse(balance.findViewById(R.id.tv_pay_channel_title).isEnabled());
    }
}

/*
 * Drives the bank-card payment with an SMS code through a cashier opened against the test gateway.
 * Each test routes RxJava's computation scheduler to one TestScheduler, so the resend countdown
 * and the payment polling move only when a test advances `clock`. The handler is set before each
 * test and reset after it, so other test classes keep real time. codeDialog selects the card row,
 * presses pay and waits for the code-sent toast before it looks up the child dialog. Each test
 * then works the code field, the confirm button or the processing view.
 */
package com.evlenor.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.evlenor.cashier.ui.CashierActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bank card with an SMS code: the code dialog, its resend countdown, the payment and the polling. */
public class BankCardPayTest extends CashierTestBase {

    // The resend countdown and the polling tick on RxJava's computation scheduler.
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void takeClock() {
        // Operators that ask for the computation scheduler after this point get `clock`, so this
        // must run before openCashier starts any countdown.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void releaseClock() {
        // Dropping the handler gives later tests RxJava's real schedulers again.
        RxJavaPlugins.reset();
    }

    /** Picks the CMB card, pays, and returns the SMS code dialog. */
    private View codeDialog(CashierActivity cashier) {
        select(dialogView(cashier), "招商银行(1234)");
        dialogView(cashier).findViewById(R.id.btn_pay).performClick();
        // The dialog is read only after the toast shows, because the toast appears once the
        // code-send reply has come back from an io thread.
        waitFor(() -> "请注意查收验证码".equals(ShadowToast.getTextOfLatestToast()));
        return childView(cashier, "AuthCodeDlgFragment");
    }

    @Test
    public void codeDialogShowsPhoneAndCountsDownTheResend() {
        View dialog = codeDialog(openCashier("ORD1001"));
        assertEquals("验证码已发送至138****8000", text(dialog, R.id.tv_recharge_auth_phone));
        View resend = dialog.findViewById(R.id.tv_recharge_auth_send_auth_code);
        // One simulated second in, the countdown is running and the resend link stays disabled;
        // idle lets work posted to the main looper update the view first.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertFalse(resend.isEnabled());
        // With 61 seconds passed in all, the countdown has ended and resend is enabled again.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle();
        assertTrue(resend.isEnabled());
    }

    @Test
    public void sixDigitsEnableConfirmAndWrongCodeIsRefused() {
        View dialog = codeDialog(openCashier("ORD1001"));
        EditText code = dialog.findViewById(R.id.et_recharge_auth_code);
        View confirm = dialog.findViewById(R.id.btn_sure);
        // Five digits leave confirm disabled, and the six digits below enable it.
        code.setText("12345");
        assertFalse(confirm.isEnabled());
        // Picks a six-digit code that differs from the gateway's: 111111 if the real code is
        // 000000, otherwise 000000.
        String wrong = gateway.smsCode("ORD1001").equals("000000") ? "111111" : "000000";
        code.setText(wrong);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitFor(() -> "验证码错误，请重新获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // After the refusal toast, the latest dialog, the loading one, must have closed.
        assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rightCodePaysThenPollsIntoProcessing() {
        // The gateway's state for ORD1004 is set before the cashier opens, so it is in place by
        // the time polling starts.
        gateway.markPaid("ORD1004");
        View dialog = codeDialog(openCashier("ORD1004"));
        ((EditText) dialog.findViewById(R.id.et_recharge_auth_code)).setText(gateway.smsCode("ORD1004"));
        dialog.findViewById(R.id.btn_sure).performClick();
        View processing = dialog.findViewById(R.id.ll_on_processed);
        // Five polls a second apart once the payment is accepted, then the processing view.
        waitFor(() -> {
            // Advancing inside the condition gives one poll tick per waitFor pass, then waitFor
            // idles the looper for the reply; waitFor's ten-second wall-clock limit still bounds
            // the loop.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return processing.getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void underTenCentsIsRefused() {
        // The toast is read straight after the click with no waitFor, so this refusal is shown
        // synchronously, before any request.
        CashierActivity cashier = openCashier("ORD1002");
        select(dialogView(cashier), "招商银行(1234)");
        dialogView(cashier).findViewById(R.id.btn_pay).performClick();
        assertEquals("银行卡支付不能小于最小支付金额0.1元", ShadowToast.getTextOfLatestToast());
        // No code dialog was added under the payment dialog's child fragment manager.
        assertNull(cashier.getSupportFragmentManager().findFragmentByTag("tag_pay_dlg_frag")
                .getChildFragmentManager().findFragmentByTag("AuthCodeDlgFragment"));
    }
}

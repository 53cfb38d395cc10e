/*
 * Checks the result the host receives for three ways out of the cashier. assertResult waits for
 * the callback through result() and checks the code, the message, and that payChannel is NONE
 * because no channel was used. The close button and the back key both give 9001. The expiry test
 * runs the main looper 16 minutes ahead, checks the countdown text and that no result has arrived,
 * then dismisses the dialog to get 9002.
 */
package com.evlenor.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.os.Looper;
import android.view.KeyEvent;

import com.evlenor.cashier.ui.CashierActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** Leaving the cashier: the close button, back, and the order running out. */
public class CancelAndExpiryTest extends CashierTestBase {

    private void assertResult(String code, String message) throws Exception {
        JSONObject result = result();
        assertEquals(code, result.getString("resultCode"));
        assertEquals(message, result.getString("resultMsg"));
        assertEquals("NONE", result.getString("payChannel"));
    }

    @Test
    public void closeButtonCancels() throws Exception {
        CashierActivity cashier = openCashier("ORD1001");
        dialogView(cashier).findViewById(R.id.iv_close_btn).performClick();
        assertResult("9001", "用户取消支付");
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void backCancels() throws Exception {
        CashierActivity cashier = openCashier("ORD1001");
        DialogFragment payment = (DialogFragment) cashier.getSupportFragmentManager().findFragmentByTag("tag_pay_dlg_frag");
        // The key goes to the payment dialog's own Dialog, which is where a back press lands while
        // that dialog is showing.
        payment.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertResult("9001", "用户取消支付");
    }

    @Test
    public void expiredOrderReports9002WhenItsDialogCloses() throws Exception {
        CashierActivity cashier = openCashier("ORD1001");
        // idleFor moves the looper clock ahead and runs every delayed message due within 16
        // minutes, which takes ORD1001's countdown past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals("订单已失效", text(dialogView(cashier), R.id.tv_count_down_time));
        // Expiry alone sends nothing to the callback; the result comes only when the dialog is
        // dismissed below.
        assertTrue(results.isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        assertResult("9002", "订单已失效");
    }
}

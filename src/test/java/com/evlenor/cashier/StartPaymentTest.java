/*
 * Checks the host's way in and the first screen. The application built from the manifest is
 * UniApplication, and PayService resolves to PayServiceImpl both by interface and by the
 * /pay/service path. ORD1001's cashier shows its amount and the channel titles in order, with row
 * 0 preselected. An unknown order gives 9002 straight to the callback, without any cashier.
 */
package com.evlenor.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brirazo.pay.PayServiceImpl;
import com.brirazo.pay.UniApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import uni.dcloud.io.uniplugin_richalert.PayService;

/** The host finds the pay service and starts a payment. */
public class StartPaymentTest extends CashierTestBase {

    @Test
    public void hostGetsPayServiceFromARouter() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UniApplication);
        assertTrue(ARouter.getInstance().navigation(PayService.class) instanceof PayServiceImpl);
        // Looking up by path gives the same implementation class as looking up by interface.
        assertTrue(ARouter.getInstance().build("/pay/service").navigation() instanceof PayServiceImpl);
    }

    @Test
    public void cashierShowsAmountAndChannels() {
        View dialog = dialogView(openCashier("ORD1001"));
        assertEquals("需支付¥ 12.50", text(dialog, R.id.tv_pay_amt));
        List<String> titles = new ArrayList<>();
        for (View row : rows(dialog)) {
            titles.add(text(row, R.id.tv_pay_channel_title));
        }
        // The order matters: wallet-style channels come first, then balance, then each bound card
        // as a bank name with the last four digits.
        assertEquals(Arrays.asList("微信支付", "支付宝支付", "云闪付", "余额支付", "招商银行(1234)", "中国工商银行(5678)"), titles);
        assertTrue(rows(dialog).get(0).findViewById(R.id.btn_select).isSelected());
    }

    @Test
    public void unknownOrderGives9002() throws Exception {
        pay("NO_SUCH_ORDER");
        // The whole JSON text is compared, so the result holds only these two keys and no
        // payChannel.
        assertEquals("{\"resultCode\":\"9002\",\"resultMsg\":\"订单不存在\"}", result().toString());
    }
}

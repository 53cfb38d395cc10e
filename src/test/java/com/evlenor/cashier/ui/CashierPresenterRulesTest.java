/*
 * Checks CashierPresenter rules that need no network: date parsing, channel refusals for offline
 * merchants, and the wallet tip by user type. Each presenter is built on a fresh activity from a
 * JSON string and kept in `made`, so release runs on every one after the test.
 */
package com.evlenor.cashier.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashierPresenterRulesTest {

    /**
     * Every presenter built in the test, so each can be released afterwards.
     */
    private final List<CashierPresenter> made = new ArrayList<>();

    /** Each presenter joins the process-wide WeChat registry; leave none there for later tests. */
    @After
    public void release() {
        made.forEach(CashierPresenter::release);
    }

    private CashierPresenter presenter(String json) {
        made.add(new CashierPresenter(Robolectric.buildActivity(Activity.class).setup().get(), json));
        // Returns the presenter just added.
        return made.get(made.size() - 1);
    }

    private String walletTip(String userType) {
        // orderInfo holds an empty object as a JSON string, and the tip is read only after
        // refreshOrder has run.
        CashierPresenter presenter = presenter("{\"orderInfo\":\"{}\",\"userType\":\"" + userType + "\"}");
        presenter.refreshOrder();
        return presenter.getWalletTip();
    }

    @Test
    public void parseDateMillis() {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // GregorianCalendar months start at 0, so 2 is March, matching "03" in the text.
        assertEquals(new GregorianCalendar(2024, 2, 5, 10, 20, 30).getTimeInMillis(),
                CashierPresenter.parseDateMillis("2024-03-05 10:20:30", pattern));
        // Text that does not fit the pattern gives 0 rather than throwing.
        assertEquals(0, CashierPresenter.parseDateMillis("soon", pattern));
    }

    @Test
    public void offlineMerchantRefusesChannels() {
        CashierPresenter offline = presenter("{\"mchMode\":\"OFFLINE_MCH\"}");
        assertEquals("该商户不支持快捷支付", offline.getUnsupportedMessage("FASTPAY"));
        assertEquals("该商户不支持余额支付", offline.getUnsupportedMessage("YEPAY"));
        // For WXPAY an offline merchant yields add_card_disabled_flag, and an online merchant gets
        // an empty message even for FASTPAY.
        assertEquals("add_card_disabled_flag", offline.getUnsupportedMessage("WXPAY"));
        assertEquals("", presenter("{\"mchMode\":\"ONLINE_MCH\"}").getUnsupportedMessage("FASTPAY"));
    }

    @Test
    public void walletTipForPayersWithoutWallet() {
        assertEquals("您未开通钱包功能", walletTip("GUEST"));
        assertEquals("您未开通钱包功能", walletTip("USER"));
        // MEMBER gets no tip, while GUEST and USER get the same one.
        assertEquals("", walletTip("MEMBER"));
    }
}

package com.evlenor.cashier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evlenor.cashier.gateway.GatewayStub;
import com.evlenor.cashier.ui.CashierActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import uni.dcloud.io.uniplugin_richalert.PayService;

/**
 * Joins the app as the uni-app host does: UniApplication from the manifest, the route tables
 * registered as the host's build plugin would, PayService from ARouter, and the gateway stand-in
 * behind the cashier.gateway.url setting. One gateway serves a whole Robolectric sandbox, since
 * RetrofitClient keeps the first base URL it reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CashierTestBase {

    protected static GatewayStub gateway;

    protected final List<String> results = new ArrayList<>();
    private final List<CashierActivity> opened = new ArrayList<>();
    protected Activity host;

    @Before
    public void startGateway() throws Exception {
        if (gateway == null) {
            gateway = GatewayStub.start(0);
            System.setProperty("cashier.gateway.url", gateway.baseUrl());
        }
        Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                .getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String table : new String[]{"Root$$app", "Providers$$app"}) {
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + table);
        }
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The host's call: PayService from ARouter, then pay; the callback's results land in results. */
    protected void pay(String orderNo) {
        ARouter.getInstance().navigation(PayService.class).pay(host, orderNo, results::add);
    }

    /** pay, then the cashier started from the Intent that payOrder hands to the host activity. */
    protected CashierActivity openCashier(String orderNo) {
        pay(orderNo);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return cashier(shadowOf(host).getNextStartedActivity());
    }

    protected CashierActivity cashier(Intent intent) {
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        idle();
        opened.add(cashier);
        return cashier;
    }

    /** An open cashier stays in WxCallbackRegistry and would answer later tests' WeChat responses. */
    @After
    public void closeCashiers() {
        for (CashierActivity cashier : opened) {
            if (!cashier.isFinishing()) {
                cashier.finish();
            }
        }
    }

    /** Waits for the activity that the cashier starts for a result, skipping those of other classes. */
    protected static Intent startedForResult(Activity cashier, Class<?> started) {
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(cashier).getNextStartedActivityForResult();
            intent[0] = next == null ? null : next.intent;
            return intent[0] != null && started.getName().equals(intent[0].getComponent().getClassName());
        });
        return intent[0];
    }

    /** The payment dialog's view. */
    protected static View dialogView(CashierActivity cashier) {
        return ((DialogFragment) cashier.getSupportFragmentManager().findFragmentByTag("tag_pay_dlg_frag")).getView();
    }

    /** Every row of the channel list, bound by its adapter, whether or not it fits on screen. */
    protected static List<View> rows(View dialog) {
        RecyclerView list = dialog.findViewById(R.id.rv_pay_channel);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** Clicks the channel row with this title, selecting it. */
    protected static void select(View dialog, String title) {
        for (View row : rows(dialog)) {
            if (text(row, R.id.tv_pay_channel_title).equals(title)) {
                row.performClick();
            }
        }
    }

    /** The view of a dialog that the payment dialog opened, by its tag. */
    protected static View childView(CashierActivity cashier, String tag) {
        idle();
        Fragment payment = cashier.getSupportFragmentManager().findFragmentByTag("tag_pay_dlg_frag");
        return payment.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; network replies come from io threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the host's callback and returns its one result. */
    protected JSONObject result() throws Exception {
        waitFor(() -> !results.isEmpty());
        return new JSONObject(results.get(0));
    }
}

package com.evlenor.cashier;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlenor.cashier.ui.CashierActivity;

import org.junit.Test;

public class StartPaymentTest extends CashierTestBase {

    @Test
    public void unknownOrderGives9002() throws Exception {
        pay("NO_SUCH_ORDER");
        assertEquals("9002", result().getString("resultCode"));
    }

    @Test
    public void cashierOpens() throws Exception {
        CashierActivity cashier = openCashier("ORD1001");
        DialogFragment dialog = (DialogFragment) cashier.getSupportFragmentManager().findFragmentByTag("tag_pay_dlg_frag");
        View root = dialog.getView();
        System.out.println("AMOUNT " + ((TextView) root.findViewById(R.id.tv_pay_amt)).getText());
        System.out.println("COUNTDOWN " + ((TextView) root.findViewById(R.id.tv_count_down_time)).getText());
        RecyclerView list = root.findViewById(R.id.rv_pay_channel);
        System.out.println("ITEMS " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.tv_pay_channel_title)).getText() + " sel=" + row.findViewById(R.id.btn_select).isSelected());
        }
    }
}

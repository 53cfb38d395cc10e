/*
 * Robolectric tests of AppInterfaceHolder: the result JSON that buildResult writes, and that the
 * holder refuses a null interface and can be cleared.
 */
package com.evlenor.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInterfaceHolderTest {

    @Test
    public void payChannelOnlyWhenGiven() {
        assertEquals("{\"resultCode\":\"9000\",\"resultMsg\":\"ok\",\"payChannel\":\"YEPAY\"}",
                AppInterfaceHolder.buildResult("9000", "ok", "YEPAY"));
        // An empty channel leaves payChannel out; the exact strings also fix the key order.
        assertEquals("{\"resultCode\":\"9002\",\"resultMsg\":\"x\"}", AppInterfaceHolder.buildResult("9002", "x", ""));
    }

    @Test
    public void holderRefusesNullAndClears() {
        AppInterfaceHolder holder = AppInterfaceHolder.getInstance();
        try {
            // setAppInterface(null) must throw NullPointerException; fail() is reached only if it
            // does not.
            holder.setAppInterface(null);
            fail();
        } catch (NullPointerException expected) {
        }
        holder.setAppInterface(result -> { });
        holder.clearAppInterface();
        assertNull(holder.getAppInterface());
    }
}

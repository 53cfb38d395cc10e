/*
 * Checks the two network response rules. ResponseFilter passes a reply without statusCode through
 * unchanged, and turns one with statusCode into an ApiException that carries statusCode and
 * statusDesc. ErrorConsumer turns each error type into a code and message for onError.
 */
package com.evlenor.cashier.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.evlenor.cashier.network.error.ErrorConsumer;
import com.evlenor.cashier.network.exception.ApiException;
import com.evlenor.cashier.network.response.ResponseFilter;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    @Test
    public void statusCodeMeansError() throws Exception {
        JSONObject reply = new JSONObject("{\"orderNo\":\"1\"}");
        // assertSame shows the same object is returned, not a copy.
        assertSame(reply, new ResponseFilter().apply(reply));
        try {
            new ResponseFilter().apply(new JSONObject("{\"statusCode\":\"E01\",\"statusDesc\":\"bad\"}"));
            // Reached only if apply did not throw.
            fail();
        } catch (ApiException e) {
            assertEquals("E01", e.getCode());
            assertEquals("bad", e.getMessage());
        }
    }

    @Test
    public void errorsBecomeCodeAndMessage() {
        List<String> got = new ArrayList<>();
        ErrorConsumer consumer = new ErrorConsumer() {
            @Override
            protected void onError(String code, String errorMsg) {
                got.add(code + "|" + errorMsg);
            }
        };
        consumer.accept(new ApiException("E01", "bad"));
        consumer.accept(new HttpException(Response.error(500, ResponseBody.create(null, ""))));
        consumer.accept(new SocketTimeoutException("timeout"));
        // ApiException keeps its own code. Other errors get an empty code: the HTTP 500 message is
        // 500 joined to Retrofit's message text, and the timeout keeps its exception message.
        assertEquals(Arrays.asList("E01|bad", "|500Response.error()", "|timeout"), got);
    }
}

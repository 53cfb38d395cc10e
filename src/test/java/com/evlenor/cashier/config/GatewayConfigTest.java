/*
 * Checks how GatewayConfig builds the SDK URL from the environment and the cashier.gateway.url
 * property. Before each test the property is saved and cleared, and after it the property is put
 * back. This matters because CashierTestBase sets it for the whole sandbox and
 * GatewayConfig.INSTANCE is shared by every test.
 */
package com.evlenor.cashier.config;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GatewayConfigTest {

    private static final String KEY = "cashier.gateway.url";
    private static final String SDK = "epp-mobile-gateway/api/sdk/";
    private final GatewayConfig config = GatewayConfig.INSTANCE;
    private String saved;

    @Before
    public void clearSetting() {
        saved = System.getProperty(KEY);
        System.clearProperty(KEY);
    }

    @After
    public void restoreSetting() {
        if (saved == null) {
            System.clearProperty(KEY);
        } else {
            System.setProperty(KEY, saved);
        }
    }

    @Test
    public void environmentPicksBase() {
        config.setEnvironment(PlatformEnvironment.UAT);
        assertEquals("https://stage-c.gateway.example/" + SDK, config.getSdkUrl());
        config.setEnvironment(PlatformEnvironment.PRO);
        assertEquals("https://live.gateway.example/" + SDK, config.getSdkUrl());
        // An environment value of 0 gets the same base as PRO.
        config.setEnvironment(0);
        assertEquals("https://live.gateway.example/" + SDK, config.getSdkUrl());
    }

    @Test
    public void settingReplacesBase() {
        // When the property is set it replaces the PRO base, and the SDK path is still appended.
        System.setProperty(KEY, "http://127.0.0.1:18089/");
        config.setEnvironment(PlatformEnvironment.PRO);
        assertEquals("http://127.0.0.1:18089/" + SDK, config.getSdkUrl());
    }
}

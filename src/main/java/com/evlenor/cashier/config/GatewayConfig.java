/*
 * Singleton enum that turns a PlatformEnvironment value into the gateway base URL and derives the
 * SDK API URL from it. setEnvironment must run before getSdkUrl is used, because sdkUrl is
 * assigned only there.
 */
package com.evlenor.cashier.config;

public enum GatewayConfig {

    INSTANCE;

    private String baseUrl = "http://203.0.113.10:31005/";
    private String sdkUrl;

    private void buildSdkUrl() {
        // The system property cashier.gateway.url, when set, stands in for the environment's base URL.
        this.sdkUrl = System.getProperty("cashier.gateway.url", baseUrl) + "epp-mobile-gateway/api/sdk/";
    }

    private void buildAdapterUrl() {
        String adapterUrl = baseUrl + "mobile-adapter/";
    }

    public String getSdkUrl() {
        return sdkUrl;
    }

    /**
     * Unmatched values, such as 0 from an unset builder field, leave baseUrl unchanged, and it
     * starts as the SIT1 address; e.g. env 3 selects the UAT host, and sdkUrl becomes that host
     * followed by epp-mobile-gateway/api/sdk/.
     */
    public void setEnvironment(@PlatformEnvironment int env) {
        switch (env) {
            case PlatformEnvironment.SIT1:
                baseUrl = "http://203.0.113.10:31005/";
                break;
            case PlatformEnvironment.SIT2:
                baseUrl = "https://stage-b.gateway.example:888/";
                break;
            case PlatformEnvironment.UAT:
                baseUrl = "https://stage-c.gateway.example/";
                break;
            case PlatformEnvironment.PPRO:
                baseUrl = "https://stage-d.gateway.example/";
                break;
            case PlatformEnvironment.PRO:
                baseUrl = "https://live.gateway.example/";
                break;
            default:
                break;
        }
        buildSdkUrl();
        buildAdapterUrl();
    }
}

// Stand-in for the uni-app host plugin's result callback (not served by any registry).
package uni.dcloud.io.uniplugin_richalert;

public interface PayCallBack {
    void onPayResult(String result);
}

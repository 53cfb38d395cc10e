/*
 * Screen that shows the bank-card binding page in a WebView. On create it builds a presenter,
 * which fetches content and hands it back through loadContent as either inline HTML or a URL,
 * while showLoading drives the shared loading dialog. The page signals that it is done through a
 * JavaScript bridge named ClientApi. That bridge, the toolbar arrow and the back key all finish
 * with RESULT_OK, so the caller learns only that the screen closed. Link handling keeps http(s)
 * inside the WebView, blocks file links and hands any other scheme to an outside app.
 */
package com.evlenor.cashier.ui.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlenor.cashier.R;
import com.evlenor.cashier.base.LightStatusBarActivity;
import com.evlenor.cashier.ui.loading.LoadingDialogManager;
import com.evlenor.cashier.widget.ToastUtils;

import java.io.UnsupportedEncodingException;

public class AddBankCardActivity extends LightStatusBarActivity implements AddBankCardView {

    Toolbar toolbar;
    WebView webView;
    AddBankCardPresenter presenter;
    ProgressBar progressBar;

    /**
     * JavaScript is required for the ClientApi bridge. The wide viewport with overview mode fits
     * the page to the screen width, zoom controls are off, and DOM storage is on for pages that
     * keep state in web storage.
     */
    private void initWebSettings() {
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
    }

    private void initViews() {
        this.toolbar = findViewById(R.id.tb_add_bank_card);
        this.toolbar.setNavigationIcon(R.drawable.button_icon_back);
        this.toolbar.setTitle("");
        this.webView = findViewById(R.id.wb_add_bank_card);
        this.progressBar = findViewById(R.id.pb_channel_bind_card);
        this.initWebSettings();
        this.webView.setWebViewClient(new BankCardWebViewClient());
        this.webView.setWebChromeClient(new ProgressChromeClient());
        // The page calls ClientApi.onComplete() from script when binding is done. Only methods
        // marked @JavascriptInterface are reachable from the page.
        this.webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onComplete() {
                AddBankCardActivity.this.setResult(Activity.RESULT_OK);
                AddBankCardActivity.this.finish();
            }
        }, "ClientApi");
    }

    private void initToolbarListener() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow reports the same RESULT_OK as a completed binding.
                AddBankCardActivity.this.setResult(Activity.RESULT_OK);
                AddBankCardActivity.this.finish();
            }
        });
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void loadContent(String content) {
        if (content.contains("<html>")) {
            try {
                String dataStr = Base64.encodeToString(content.getBytes("UTF-8"), Base64.DEFAULT);
                this.webView.loadData(dataStr, "text/html; charset=utf-8", "base64");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            this.webView.loadUrl(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_add_bank_card);
        // The constructor calls onValue, so this.presenter is set by the next line. initViews
        // must come before onStart because the fetch ends in loadContent on the WebView.
        new AddBankCardPresenterImpl(this);
        this.initViews();
        this.initToolbarListener();
        this.presenter.onStart();
    }

    @Override
    protected void onDestroy() {
        // onFinish() clears the presenter's pending card-URL request, so it can't reach this screen.
        this.presenter.onFinish();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the WebView's own page history is not walked back;
        // back always closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoading(boolean showLoading) {
        LoadingDialogManager.getInstance().setLoading(showLoading, this);
    }

    @Override
    public void onValue(AddBankCardPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Progress below 100 makes the bar visible again if a finished load hid it, so each new
     * navigation shows its own progress.
     */
    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                AddBankCardActivity.this.progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (AddBankCardActivity.this.progressBar.getVisibility() == View.GONE) {
                    AddBankCardActivity.this.progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                AddBankCardActivity.this.progressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    class BankCardWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse pages whose certificate fails validation
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Lowercasing makes the prefix checks match "HTTPS:" as well as "https:".
            String urlLowerCase = url.toLowerCase();
            if (urlLowerCase.startsWith("http") ||
                    urlLowerCase.startsWith("https")) {
                //Default processing
                return false;
            }
            if (urlLowerCase.startsWith("file")) {
                //Local files are not opened from page navigation
                return true;
            }
            //Customize the processing of starting the app
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                AddBankCardActivity.this.startActivity(intent);
            } catch (Exception e) {
                // If no app handles the scheme, the exception is caught and true is still
                // returned, so the WebView never tries to load the scheme itself.
                e.printStackTrace();
            }
            return true;

        }
    }
}

/*
 * Full-screen WebView that loads the URL from the custom.web.url extra with JavaScript enabled,
 * and exposes a login handler and an account handler to the page as script interfaces. The
 * activity passes itself to both as their error listener, and LoginHelper closes it after a
 * successful login. Errors reported from script callbacks are shown on the UI thread in a single
 * reused long toast.
 */
package cn.m4399.operate.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.m4399.operate.control.accountcenter.AccountJsHandler;
import cn.m4399.operate.control.accountcenter.AccountPageListener;
import cn.m4399.operate.control.accountcenter.LoginResultListener;
import cn.m4399.operate.control.accountcenter.LoginUrlHandler;

/**
 * SDK的网页界面：加载 custom.web.url，页面通过 LoginHandler 与 AccountHandler 回调SDK
 */
public class CustomWebActivity extends Activity implements LoginResultListener, AccountPageListener {
    private Toast errorToast;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once with empty text; reusing it means a new error replaces the message on
        // screen instead of stacking toasts.
        errorToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        LoginUrlHandler loginHandler = new LoginUrlHandler();
        // LoginUrlHandler receives this activity for both of its arguments.
        loginHandler.setListener(this, this);
        AccountJsHandler accountHandler = new AccountJsHandler();
        accountHandler.setListener(this);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // These names are the global objects that page scripts call, so the page must use exactly
        // them.
        webView.addJavascriptInterface(loginHandler, "LoginHandler");
        webView.addJavascriptInterface(accountHandler, "AccountHandler");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("custom.web.url"));
    }

    /**
     * 页面的回调不在主线程，错误信息在主线程显示；同一错误的 showError 与 onError 只显示一次
     */
    @Override
    public void showError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorToast.setText(error);
                errorToast.show();
            }
        });
    }

    @Override
    public void onError(String error) {
        // Both interface methods share one display path.
        showError(error);
    }
}

/*
 * Shows one of two bundled HTML pages in a WebView, picked by the integer extra "i" that launch
 * puts in the intent. initView stores that value in mShowFlag, and initData switches on it: 0
 * loads the network page and calls its setCompanyName script after each page finishes, 1 loads the
 * privacy page, and any other value closes the screen. The toolbar arrow and the back key both
 * step back through the page history before closing, and finishModule blanks, clears and destroys
 * the WebView.
 */
package com.melsator.yigejiejing.ui.network;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 网站Web两用页面
 */
public class NetworkActivity extends BaseActivity {

    @BindView(R.id.load_network)
    WebView mWeb;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Page selector taken from the "i" extra: 0 network page, 1 privacy page, anything else
     * closes; -1 when the extra is absent.
     */
    private int mShowFlag;

    public static void launch(Context context, int i) {
        Intent intent = new Intent(context, NetworkActivity.class);
        intent.putExtra("i", i);
        context.startActivity(intent);
    }

    @Override
    protected void finishModule() {
        if (mWeb != null) {
            // Replaces the current page with an empty one before the history is cleared and the
            // view destroyed.
            mWeb.loadDataWithBaseURL(null, "", "text/html", "uft-8", null);
            mWeb.clearHistory();
            mWeb.destroy();
            // Nulled so a repeated finishModule call skips the teardown.
            mWeb = null;
        }
    }

    @Override
    protected void initData() {
        WebSettings settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);
       mWeb.setWebChromeClient(new WebChromeClient());
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, not only the first, so the script call repeats
                // on each navigation while the flag is 0.
                if (mShowFlag == 0) view.loadUrl("javascript:setCompanyName()");//调用网页中的 JavaScript 方法
            }
        });
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        switch (mShowFlag){
            case 0:
                mWeb.loadUrl("file:///android_asset/network.html");
                break;
            case 1:
                mWeb.loadUrl("file:///android_asset/jjyinsi.html");
                break;
            // Covers -1 from a missing extra as well as any unknown value, so nothing is loaded.
            default:
                toast("网络异常，请稍后重试");
                finish();
        }
    }

    @Override
    protected void initView() {
        isImmersionBar(true);
        toolbar.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        toolbar.setNavigationIcon(R.mipmap.ic_preview_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: go back in page history if possible, otherwise close
                // the screen.
                if (mWeb.canGoBack()) {
                    mWeb.goBack();
                } else {
                    finish();
                }
            }
        });
         // initData reads this field; if it ran before this line it would see the field default 0.
         mShowFlag = getIntent().getIntExtra("i", -1);
    }

    @Override
    public void onBackPressed() {
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_network;
    }
}

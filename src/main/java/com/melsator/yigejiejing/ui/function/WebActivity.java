/*
 * Opens a full-screen WebView for one named web tool. launch puts the name in the intent, and
 * initView puts it in the toolbar. initData maps it through urlOf to a string resource and loads
 * that page; an unknown name ends the screen at once. Back steps through the page history before
 * closing. finishModule tears the WebView down when the screen is destroyed.
 */
package com.melsator.yigejiejing.ui.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseActivity;

/**
 * Web tools (以图搜图, 汇率换算, 全能单位换算, 视频解析, 小小影视): shows the tool's name and loads its
 * page, whose address is a setting in res/values/web_urls.xml.
 */
public class WebActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private WebView mWeb;

    /**
     * Tool name from the "webName" extra (the key the desktop shortcuts also use).
     */
    private String webName;

    public static void launch(Context context, String name) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("webName", name);
        // Starting an activity from a context that is not an Activity, such as the application or
        // a service, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        mWeb = findViewById(R.id.web_view);
        isImmersionBar(true);
        paddingTop(this, toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        webName = getIntent().getStringExtra("webName");
        toolbarTitle.setText(webName);
    }

    @Override
    protected void initData() {
        // A null or unknown name gives 0. The screen shows a toast and finishes before the WebView
        // is set up, and finishModule still destroys the WebView.
        int url = urlOf(webName);
        if (url == 0) {
            toast("暂不支持该功能");
            finish();
            return;
        }
        WebSettings settings = mWeb.getSettings();
        // The tool pages get JavaScript and DOM storage (localStorage). Both are off by default in
        // a WebView.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWeb.setWebChromeClient(new WebChromeClient());
        // A WebViewClient makes links open in this WebView instead of an outside browser.
        mWeb.setWebViewClient(new WebViewClient());
        mWeb.loadUrl(getString(url));
    }

    /**
     * String resource holding the page of the named tool, or 0 for an unknown name.
     */
    private static int urlOf(String name) {
        if (name == null) {
            return 0;
        }
        switch (name) {
            case "以图搜图":
                return R.string.web_url_tuyitu;
            case "汇率换算":
                return R.string.web_url_huilv;
            case "全能单位换算":
                return R.string.web_url_danwei;
            case "视频解析":
                return R.string.web_url_jiexi;
            case "小小影视":
                return R.string.web_url_yingshi;
            default:
                return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // mWeb is null after finishModule, so the check guards a back press that arrives during
        // teardown.
        if (mWeb != null && mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void finishModule() {
        if (mWeb != null) {
            // Loading an empty page first stops the current page and its scripts. The history is
            // then cleared and the WebView destroyed. Setting the field to null afterwards keeps
            // onBackPressed from touching the destroyed view.
            mWeb.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWeb.clearHistory();
            mWeb.destroy();
            mWeb = null;
        }
    }
}

package com.melsator.yigejiejing.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melsator.yigejiejing.MyApplication;
import com.melsator.yigejiejing.utils.SPUtil;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base screen: setContentView(bindLayoutId()) → ButterKnife → initView() → initData();
 * finishModule() runs on destroy, before the views are unbound.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Called by showPermission when the user agrees to the rationale.
     */
    public interface OnPermissionNext {
        void next();
    }

    private Unbinder unbinder;

    protected abstract int bindLayoutId();

    protected abstract void initView();

    protected void initData() {
    }

    protected abstract void finishModule();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayoutId());
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        finishModule();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    protected void toast(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Transparent status bar; dark status-bar text when darkFont is true.
     */
    protected void isImmersionBar(boolean darkFont) {
        isImmersionBar(true, darkFont);
    }

    protected void isImmersionBar(boolean transparent, boolean darkFont) {
        ImmersionBar bar = ImmersionBar.with(this);
        if (transparent) {
            bar.transparentStatusBar();
        }
        bar.statusBarDarkFont(darkFont).init();
    }

    /**
     * Moves the view below the (transparent) status bar.
     */
    protected void paddingTop(Activity activity, View view) {
        view.setPadding(view.getPaddingLeft(), ImmersionBar.getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Pads the toolbar below the status bar and paints it in the current theme colour, with a
     * black title for the light theme (5) and a white one otherwise.
     */
    protected void paddingTop(Activity activity, Toolbar toolbar, TextView title, boolean themeIs5) {
        paddingTop(activity, toolbar);
        toolbar.setBackgroundColor(Color.parseColor(MyApplication.themeColor[SPUtil.getTheme(activity)]));
        title.setTextColor(themeIs5 ? Color.BLACK : Color.WHITE);
    }

    /**
     * Explains why permissions are needed; "确定" calls next, "取消" just closes.
     */
    protected void showPermission(OnPermissionNext next) {
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("为了正常使用文件清理、图片保存和拍照取色等功能，需要获取存储和相机权限。")
                .setPositiveButton("确定", (dialog, which) -> next.next())
                .setNegativeButton("取消", null)
                .show();
    }
}

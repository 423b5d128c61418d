package com.melsator.yigejiejing.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melsator.yigejiejing.MyApplication;
import com.melsator.yigejiejing.utils.SPUtil;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base page: inflate bindLayoutId() → ButterKnife → initView() → initData(). When the view is
 * destroyed, finishModule() runs and then the bound fields are cleared (set to null).
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected abstract int bindLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void finishModule();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(bindLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        finishModule();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /**
     * May be called from any thread; the toast is shown on the main thread.
     */
    protected void toast(String msg) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Transparent status bar; dark status-bar text when darkFont is true.
     */
    protected void isImmersionBar(boolean darkFont) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(darkFont).init();
    }

    /**
     * Moves the view below the (transparent) status bar.
     */
    protected void paddingTop(Fragment fragment, View view) {
        view.setPadding(view.getPaddingLeft(), ImmersionBar.getStatusBarHeight(fragment.requireActivity()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Pads the toolbar below the status bar and paints it in the current theme colour, with a
     * black title for the light theme (5) and a white one otherwise.
     */
    protected void paddingTop(Fragment fragment, Toolbar toolbar, TextView title, boolean themeIs5) {
        paddingTop(fragment, toolbar);
        toolbar.setBackgroundColor(Color.parseColor(MyApplication.themeColor[SPUtil.getTheme(fragment.requireContext())]));
        title.setTextColor(themeIs5 ? Color.BLACK : Color.WHITE);
    }
}

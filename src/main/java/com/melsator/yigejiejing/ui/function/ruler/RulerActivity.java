/*
 * Shows a RulerView as the whole content of this activity, started through launch(context); after
 * the view is set, ImmersionBar hides the status bar and asks for dark status-bar icons.
 */
package com.melsator.yigejiejing.ui.function.ruler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class RulerActivity extends Activity {
    public static void launch(Context context){
        context.startActivity(new Intent(context, RulerActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new RulerView(this));
        //初始化状态栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }
}

/*
 * Shows an account-cancellation screen with the mobile number and application time of a
 * cancellation request. initView first fills both labels from preferences saved by an earlier
 * request. initData then sends a new cancellation request only when the isCancel extra is false. A
 * successful reply overwrites the stored values and refreshes the labels. A failed reply or a
 * network error shows a toast and closes the screen.
 */
package com.melsator.yigejiejing.ui.user;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.base.BaseActivity;
import com.melsator.yigejiejing.bean.user.CancelBean;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CancelActivity extends BaseActivity {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cancel_phone)
    TextView canclePhone;
    @BindView(R.id.cancel_time)
    TextView cancleTime;
    @BindView(R.id.cancel_but)
    TextView cancleBut;

    /**
     * True means display stored values only; false means submit a cancellation request on open. It
     * defaults to true when the extra is missing.
     */
    private boolean isCancel;

    public static void launch(Context context, boolean isCancel) {
        Intent intent = new Intent(context, CancelActivity.class);
        intent.putExtra("isCancel", isCancel);
        context.startActivity(intent);
    }


    @Override
    protected int bindLayoutId() {
        return R.layout.activity_cancel;
    }

    @Override
    protected void finishModule() {

    }

    /**
     * Request body for the cancellation endpoint. Here the channel is the fixed "ANDROID", and
     * accountId comes from preferences.
     */
    protected void loadData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appName", "XIAOGONGJU_BONIU");
        map.put("brand", Api.BRAND);
        map.put("channel", "ANDROID");
        map.put("deviceModel", Api.DEVICE_MODEL);
        map.put("deviceType", "ANDROID");
        map.put("uuid", "BDAF6B4D-5DC0-4AEF-BCF8");
        map.put("version", MyUtils.getAppVersionName(this));
        map.put("accountId", SPUtil.getAssId(this));

        // With isCancel true, the map built above is never sent.
        if (!isCancel) {
            resultData(map);
        }
    }

    private void resultData(HashMap<String, Object> map) {
        RetrofitUtils.getInstance().create(ApiService.user.class).CANCEL_ACCOUNT(GsonUtils.toRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CancelBean>() {
            @Override
            public void accept(CancelBean cancelBean) throws Exception {
                // On success the returned time and mobile are stored, so a later launch with
                // isCancel true can display them. A failure is reported and the screen, which
                // reads as submitted, closes.
                if (cancelBean.isSuccess()) {
                    SPUtil.putString(CancelActivity.this, "canceltime", cancelBean.getResult().getApplyTime());
                    SPUtil.putString(CancelActivity.this, "cancelMobel", cancelBean.getResult().getMobile());
                } else {
                    toast("注销失败,请稍后重试");
                    finish();
                    return;
                }

                // The values are read back right after being written, so the labels show the
                // reply's applyTime and mobile.
                String cancelTime = SPUtil.getString(CancelActivity.this, "canceltime", "cancel_null");
                String cancelMobel = SPUtil.getString(CancelActivity.this, "cancelMobel", "mobel_null");

                canclePhone.setText("注销账号：" + cancelMobel);
                cancleTime.setText("注销申请时间：" + cancelTime);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On a network error no stored value changes; the screen just closes.
                toast("网络异常,请稍后重试");
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        //动态状态栏
        isImmersionBar(true);
        //动态刘海屏
        paddingTop(this, toolbar, toolbarTitle, SPUtil.getTheme(this) == 5);
        // loadData reads isCancel, so it must be set before initData runs.
        isCancel = getIntent().getBooleanExtra("isCancel", true);
        toolbarTitle.setText("账号注销");
        // Pads the toolbar by the status bar height so its content sits below the status bar.
        toolbar.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        // The button only closes the screen, since any request was already sent when the screen
        // opened.
        cancleBut.setOnClickListener(v -> finish());

        // The defaults "cancel_null" and "mobel_null" appear until some request has succeeded and
        // stored real values.
        String cancelTime = SPUtil.getString(this, "canceltime", "cancel_null");
        String cancleMobel = SPUtil.getString(this, "cancelMobel", "mobel_null");

        canclePhone.setText("注销账号：" + cancleMobel);
        cancleTime.setText("注销申请时间：" + cancelTime);


    }

    @Override
    protected void initData() {
        // Runs after initView, so isCancel is already read from the intent.
        loadData();
    }
}

/*
 * Runs the launch screen. On first start it shows a consent dialog whose text holds two clickable
 * spans; on later starts it opens the home screen after a short delay. The "isdialog" preference
 * picks between the two, and only the accept button sets it. On both paths initData also posts a
 * version request and turns the reply into five boolean preferences. Each of those is true when
 * the server's value for that key differs from the installed version name.
 */
package com.melsator.yigejiejing.ui.splash;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.base.BaseActivity;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;
import com.melsator.yigejiejing.utils.SDKInit;
import com.melsator.yigejiejing.utils.SPUtil;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.v2.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SplashActivity extends BaseActivity {

    /**
     * Kept from CustomDialog.show's return value so the accept handler can dismiss the dialog.
     */
    private CustomDialog customDialog;
    /**
     * Built in showDialog before the dialog is shown and read later inside onBind.
     */
    private SpannableString sString;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void finishModule() {

    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected void initData() {
        // A missing "isdialog" key reads as false, so a fresh install shows the dialog; once the
        // user accepts, every later start takes the timer path.
        if (!SPUtil.getBoolean(SplashActivity.this, "isdialog", false)) {
            showDialog();
        } else {
            openHomeAfterDelay();
        }
        // Runs on both paths, so the version flags are refreshed even while the consent dialog is
        // open and even if the user then declines.
        work();
    }




    /**
     * 定时
     */
    private void openHomeAfterDelay() {
        // Duration and interval are both 500 ms, so onFinish fires once after about half a second
        // and onTick has nothing to do.
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                HomeActivity.launch(SplashActivity.this);
                // Finishing removes the splash from the back stack, so Back from the home screen
                // does not return here.
                finish();
            }
        }.start();
    }

    /**
     * 第一次启动弹框
     */
    private void showDialog() {
        sString = new SpannableString(getString(R.string.user_deal));
        // The span bounds 26 to 32 and 33 to 39 are character offsets into the user_deal string.
        // The string must be at least 39 characters long or setSpan throws.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        sString.setSpan(MyUtils.getClickSpan(this, 0), 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sString.setSpan(MyUtils.getClickSpan(this, 1), 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setCanCancel(false) stops Back or an outside tap from closing the dialog, so the user
        // has to press one of the two buttons.
        customDialog = CustomDialog.show(this, R.layout.layout_dialog_splash, new CustomDialog.BindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                TextView declineButton = v.findViewById(R.id.splash_dialog_f);
                TextView acceptButton = v.findViewById(R.id.splash_dialog_t);
                TextView textView = v.findViewById(R.id.splash_dialog_content);

                textView.setText(sString);
                // Without LinkMovementMethod the clickable spans would not receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                declineButton.setOnClickListener(v1 -> {
                    // onKillProcess lets Umeng save its analytics data before exit. finishAffinity
                    // then closes this activity and those below it in the task.
                    MobclickAgent.onKillProcess(SplashActivity.this);
                    finishAffinity();
                });
                acceptButton.setOnClickListener(v1 -> {
                    // The flag is written first so the next start skips the dialog. On this path
                    // the SDK is initialised only after consent.
                    SPUtil.putBoolean(SplashActivity.this, "isdialog", true);
                    SDKInit.getInstance().init(getApplicationContext());
                    HomeActivity.launch(SplashActivity.this);
                    finish();
                    customDialog.doDismiss();
                });

            }
        }).setCanCancel(false);
    }


    /**
     * 获取版本信息
     */
    private void work() {


        // Request body for the version endpoint. The channel comes from MyUtils.getChannel, and
        // the uuid is a fixed literal.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appName", "XIAOGONGJU_BONIU");
        map.put("brand", Api.BRAND);
        map.put("channel", MyUtils.getChannel(this));
        map.put("deviceModel", Api.DEVICE_MODEL);
        map.put("deviceType", "ANDROID");
        map.put("uuid", "BDAF6B4D-5DC0-4AEF-BCF8");
        map.put("version", MyUtils.getAppVersionName(this));

        RetrofitUtils.getInstance().create(ApiService.user.class).BASE(GsonUtils.toRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(base -> {
                    // getResult() and getVersionInfoVo() are dereferenced directly, so both must
                    // be present in the reply.
                    String extra = base.getResult().getVersionInfoVo().getExtra();
                    if (extra != null) {
                        // The regex matches a single backslash and removes every one, so escaped
                        // JSON such as {\"ysjx\":\"1.0\"} becomes {"ysjx":"1.0"} before parsing.
                        extra = extra.replaceAll("\\\\", "");
                        be versionInfo = new Gson().fromJson(extra, be.class);
                        String versionName = MyUtils.getAppVersionName(this);
                        // Example: if ysjx is "2.1.0" and the installed version is "2.1.0", the
                        // flag is false; if ysjx is "2.0.9", it is true. All five fields must be
                        // present, since equals is called on each one.
                        SPUtil.putBoolean(this, "ysjx", !versionInfo.getYsjx().equals(versionName));
                        SPUtil.putBoolean(this, "st", !versionInfo.getSt().equals(versionName));
                        SPUtil.putBoolean(this, "xxys", !versionInfo.getXxys().equals(versionName));
                        SPUtil.putBoolean(this, "hl", !versionInfo.getHl().equals(versionName));
                        SPUtil.putBoolean(this, "hs", !versionInfo.getHs().equals(versionName));
                    } else {
                        // With no extra in the reply, all five flags are reset to false.
                        SPUtil.putBoolean(this, "ysjx", false);
                        SPUtil.putBoolean(this, "st", false);
                        SPUtil.putBoolean(this, "xxys", false);
                        SPUtil.putBoolean(this, "hl", false);
                        SPUtil.putBoolean(this, "hs", false);
                    }

                }, new Consumer<Throwable>() {
                    // Failures are ignored, so the flags keep whatever values were stored before.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Gson target for the extra JSON. Its five fields are matched by name to the keys "ysjx",
     * "st", "xxys", "hl" and "hs".
     */
    public class be {

        private String ysjx;
        private String st;
        private String xxys;
        private String hl;
        private String hs;

        public String getYsjx() {
            return ysjx;
        }

        public void setYsjx(String ysjx) {
            this.ysjx = ysjx;
        }

        public String getSt() {
            return st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public String getXxys() {
            return xxys;
        }

        public void setXxys(String xxys) {
            this.xxys = xxys;
        }

        public String getHl() {
            return hl;
        }

        public void setHl(String hl) {
            this.hl = hl;
        }

        public String getHs() {
            return hs;
        }

        public void setHs(String hs) {
            this.hs = hs;
        }
    }


}

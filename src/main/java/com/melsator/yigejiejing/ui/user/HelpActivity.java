/*
 * Feedback form for one category. initView shows the category label passed in the title extra.
 * loadData maps that label to a type code and registers the submit listener. On submit, text
 * longer than four characters is sent to the feedback endpoint along with the type and device
 * fields. A successful reply shows a toast and closes the screen.
 */
package com.melsator.yigejiejing.ui.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.base.BaseActivity;
import com.melsator.yigejiejing.bean.user.FeedBackBean;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class HelpActivity extends BaseActivity {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.help_title)
    TextView helpTitle;
    @BindView(R.id.help_content)
    EditText helpContent;
    @BindView(R.id.help_commit)
    TextView helpCommit;

    private String title;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void finishModule() {

    }

    public static void launch(Context context, String title) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    protected void loadData() {
        // title must be non-null, since a switch on a null String throws. Labels not listed are
        // sent unchanged as the type.
        switch (title) {
            case "功能问题":
                title = "FUNCTION";
                break;
            case "内容问题":
                title = "CONTENT";
                break;
            case "产品建议":
                title = "PROD_SUGGEST";
                break;
            case "其他问题":
                title = "OTHER";
                break;
            case "界面问题":
                title = "UI";
                break;

        }
        // Each press reads the current text, so edits made after an earlier press are what get
        // sent.
        helpCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Example: "abcd" has 4 characters and is rejected with a toast; "abcde" has 5 and
                // is sent.
                if (helpContent.getText().toString().length() > 4) {
                    if (helpContent.getText().toString().isEmpty()) {
                        toast("填写内容为空");
                    } else {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("appName", "XIAOGONGJU_BONIU");
                        map.put("brand", Api.BRAND);
                        map.put("channel", "ANDROID");
                        map.put("deviceModel", Api.DEVICE_MODEL);
                        map.put("deviceType", "ANDROID");
                        map.put("uuid", "BDAF6B4D-5DC0-4AEF-BCF8");
                        map.put("version", MyUtils.getAppVersionName(HelpActivity.this));
                        map.put("accountId", SPUtil.getAssId(HelpActivity.this));
                        map.put("content", helpContent.getText().toString());
                        // This is the code mapped above; for example, "界面问题" is sent as "UI".
                        map.put("type", title);
                        feedBack(map);
                    }
                } else {
                    toast("填写内容不可小于4个字符");
                }


            }
        });
    }

    private void feedBack(HashMap<String, Object> map) {
        RetrofitUtils.getInstance().create(ApiService.user.class).FEED_BACK(GsonUtils.toRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FeedBackBean>() {
                    @Override
                    public void accept(FeedBackBean feedBackBean) throws Exception {
                        // A reply with isSuccess false does nothing, so the screen stays open and
                        // the user can submit again.
                        if (feedBackBean.isSuccess()) {
                            toast("提交成功");
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The screen stays open after a network error, so the typed text is kept
                        // for another try.
                        toast("网络异常,请稍后重试");
                    }
                });
    }

    @Override
    protected void initView() {
        //状态栏背景
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        //动态刘海屏
        paddingTop(this,toolbar);

        toolbarTitle.setText("帮助与反馈");
        // title holds the display label here; loadData later overwrites it with the type code.
        title = getIntent().getStringExtra("title");
        helpTitle.setText(title);

        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    protected void initData() {
        // Must run after initView, which stores the label in title that loadData converts.
        loadData();
    }
}

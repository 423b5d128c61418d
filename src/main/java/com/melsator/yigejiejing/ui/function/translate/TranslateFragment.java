/*
 * Sends the entered text to the server's translate request and shows the returned text, with a
 * button that copies it. initView finds the views and sets up the toolbar, and initData then
 * attaches the click listeners, so initView must run first or start would be null. translate
 * disables the start button until the answer arrives and keeps the Disposable in request, which
 * finishModule disposes.
 */
package com.melsator.yigejiejing.ui.function.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.bean.TranslateBean;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

/**
 * 翻译: the typed text goes to the server's translate call (中→英 or 英→中) and the answer is shown
 * with a button that copies it.
 */
public class TranslateFragment extends BaseFragment {

    private EditText input;
    private RadioButton zhToEn;
    private Button start;
    private TextView result;
    /** The running request; disposed with the view so a late answer does not touch it. */
    private Disposable request;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_translate;
    }

    @Override
    protected void initView() {
        View root = requireView();
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        TextView toolbarTitle = root.findViewById(R.id.toolbar_title);
        input = root.findViewById(R.id.translate_input);
        zhToEn = root.findViewById(R.id.translate_zh_en);
        start = root.findViewById(R.id.translate_start);
        result = root.findViewById(R.id.translate_result);

        isImmersionBar(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        paddingTop(this, toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
        toolbarTitle.setText("翻译");
    }

    @Override
    protected void initData() {
        start.setOnClickListener(v -> translate());
        requireView().findViewById(R.id.translate_copy).setOnClickListener(v -> copy());
    }

    private void translate() {
        // The trimmed text is both checked for emptiness and sent.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            toast("请输入要翻译的内容");
            return;
        }
        // Only the 中→英 button is read; when it is unchecked the direction is en to zh.
        boolean fromZh = zhToEn.isChecked();
        HashMap<String, Object> map = new HashMap<>();
        // appName, channel, deviceType and uuid are literal constants, the same on every device.
        map.put("appName", "XIAOGONGJU_BONIU");
        map.put("brand", Api.BRAND);
        map.put("channel", "ANDROID");
        map.put("deviceModel", Api.DEVICE_MODEL);
        map.put("deviceType", "ANDROID");
        map.put("uuid", "BDAF6B4D-5DC0-4AEF-BCF8");
        map.put("version", MyUtils.getAppVersionName(getContext()));
        map.put("text", text);
        // from and to are always opposite languages.
        map.put("from", fromZh ? "zh" : "en");
        map.put("to", fromZh ? "en" : "zh");
        // Disabling the button keeps a second request from starting while one runs, since request
        // holds only the latest one.
        start.setEnabled(false);
        start.setText("翻译中...");
        request = RetrofitUtils.request(
                RetrofitUtils.getInstance().create(ApiService.function.class).TRANSLATE(GsonUtils.toRequestBody(map)),
                new TranslateBean(), bean -> {
                    // The button is reset in both the success and the failure branch; if the
                    // request is disposed first, this callback does not change it.
                    start.setEnabled(true);
                    start.setText("翻译");
                    if (bean.isSuccess()) {
                        result.setText(bean.getResult());
                    } else {
                        // On failure the previous translation stays in result.
                        toast(bean.getErrorMsg());
                    }
                });
    }

    private void copy() {
        String text = result.getText().toString();
        // Copying is skipped while no translation has been shown.
        if (text.isEmpty()) {
            toast("没有可复制的内容");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("翻译", text));
        toast("已复制到剪贴板");
    }

    @Override
    protected void finishModule() {
        // The null check covers leaving the page before any translation was started.
        if (request != null) request.dispose();
    }
}

/*
 * Opens one tool screen chosen by a label string. launch puts the label in the "fName" extra and
 * starts this activity. initView later reads the label back and matches it against the label
 * constants. It then replaces whatever is in the function_layout frame with a new fragment for
 * that tool, in one committed transaction. A label that matches no constant leaves the frame
 * empty, shows a toast and logs an error. The switch is the only place that maps labels to
 * fragments, so a new tool needs both a constant and a case.
 */
package com.melsator.yigejiejing.ui.function;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseActivity;
import com.melsator.yigejiejing.ui.function.compass.CompassFragment;
import com.melsator.yigejiejing.ui.function.gif.ui.GifFragment;
import com.melsator.yigejiejing.ui.function.qrcode.QrCodeFragment;
import com.melsator.yigejiejing.ui.function.splicing.SplicingFragment;
import com.melsator.yigejiejing.ui.function.takecolor.TakeColorFragment;
import com.melsator.yigejiejing.ui.function.translate.TranslateFragment;

/**
 * 功能页面容器
 */
public class FunctionContainerActivity extends BaseActivity {
    /**
     * Holds the label taken from the launch intent in initView.
     */
    private String fName = "";
    /**
     * These are the labels callers pass to launch, and each has exactly one case below. A caller's
     * string must equal one of them exactly, since the String switch compares with equals.
     */
    public final String TIME_SCREEN = "时间屏幕";
    public final String TAKE_COLOR = "取色器";
    public final String RANDOM_NUMBER = "随机数生成";
    public final String NETWORK_SPEED = "网速测试";
    public final String PURE_PHOTO = "纯色图制作";
    public final String CUT_PHOTO = "九宫格切图";
    public final String QR_TOOL = "二维码工具";
    public final String COMPASS = "指南针";
    public final String LARGE_FILE_CLEAR = "大文件清理";
    public final String TRANSLATE = "翻译";
    public final String GIF = "GIF合成分解";
    public final String SPLICING = "图片拼接";

    @BindView(R.id.function_layout)
    FrameLayout functionLayout;

    /**
     * Callers pass one of the label constants as s. A string that matches none still starts the
     * activity, but it ends in the default branch.
     */
    public static void launch(Context context, String s) {
        Intent intent = new Intent(context, FunctionContainerActivity.class);
        intent.putExtra("fName", s);
        context.startActivity(intent);
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_function_container;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void finishModule() {

    }

    @Override
    protected void initView() {
        // The switch needs a non-null label, so the activity must be started with the extra set,
        // as launch does.
        fName = getIntent().getStringExtra("fName");
        // Each case commits this transaction once, while the default branch leaves it uncommitted.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (fName) {
            case TIME_SCREEN:
                transaction.replace(R.id.function_layout, new TimeScreenFragment()).commit();
                break;
            case TAKE_COLOR:
                transaction.replace(R.id.function_layout, new TakeColorFragment()).commit();
                break;
            case LARGE_FILE_CLEAR:
                transaction.replace(R.id.function_layout, new LargeFileClearFragment()).commit();
                break;
            case QR_TOOL:
                transaction.replace(R.id.function_layout, new QrCodeFragment()).commit();
                break;
            case RANDOM_NUMBER:
                transaction.replace(R.id.function_layout, new RandomNumberFragment()).commit();
                break;
            case NETWORK_SPEED:
                transaction.replace(R.id.function_layout, new NetWorkSpeedFragment()).commit();
                break;
            case CUT_PHOTO:
                transaction.replace(R.id.function_layout, new CutPhotoFragment()).commit();
                break;
            case PURE_PHOTO:
                transaction.replace(R.id.function_layout, new PurePhotoFragment()).commit();
                break;
            case COMPASS:
                transaction.replace(R.id.function_layout, new CompassFragment()).commit();
                break;
            case GIF:
                transaction.replace(R.id.function_layout, new GifFragment()).commit();
                break;
            case TRANSLATE:
                transaction.replace(R.id.function_layout, new TranslateFragment()).commit();
                break;
            case SPLICING:
                transaction.replace(R.id.function_layout, new SplicingFragment()).commit();
                break;
            default:
                toast("服务器开小差了，请稍后再试～");
                Log.e("ContainerActivity", "容器异常---没有对应的操作异常");
                break;
        }
    }
}

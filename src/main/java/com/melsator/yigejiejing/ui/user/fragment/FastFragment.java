/*
 * Lists the app's tools and lets the user pin any of them to the home screen. getData fills a
 * label list, and an inline adapter draws each row with its label and an icon made by createIcon.
 * A tap picks the activity that hosts that tool, builds an intent with the label as an extra, and
 * hands it to addShortcutToDesktop. That method uses ShortcutManager on API 26 and later and a
 * launcher broadcast below that. The list, adapter and click handler share typeList, and each
 * label also serves as the switch key and the shortcut id.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.melsator.yigejiejing.MyApplication;
import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.ui.function.DrawBoardActivity;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.function.WebActivity;
import com.melsator.yigejiejing.ui.function.ruler.RulerActivity;
import com.melsator.yigejiejing.ui.home.SearchActivity;
import com.melsator.yigejiejing.utils.GlideUtils;
import com.melsator.yigejiejing.utils.IntentUtils;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class FastFragment extends BaseFragment {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.open_qx)
    TextView openQx;
    @BindView(R.id.fast_list)
    ListView fastList;

    /**
     * Row position indexes this list. The adapter and click listener read it directly, so it must
     * hold the same entries they were built against.
     */
    private List<String> typeList = new ArrayList<>();

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_fast;
    }

    @Override
    protected void initView() {
        isImmersionBar(true);
        paddingTop(this,toolbar,toolbarTitle, SPUtil.getTheme(getContext())==5);

        toolbarTitle.setText("添加快捷方式");

        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());

        openQx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.getAppDetailSettingIntent(getContext().getApplicationContext());
            }
        });
    }

    @Override
    protected void initData() {
        // getData must fill the list before the adapter is set, because getCount reads its size.
        getData();
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return typeList.size();
            }

            @Override
            public Object getItem(int position) {
                return typeList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call, and convertView is not reused, so each
                // scroll rebuilds the view and its icon bitmap.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_fast_item, parent, false);
                ImageView imageView = view.findViewById(R.id.fast_icon);
                TextView textView = view.findViewById(R.id.fast_text);
                textView.setText(typeList.get(position));

                // A fresh bitmap is generated for every row shown, with 150 as the corner value
                // passed to GlideUtils.
                GlideUtils.loadCornersImage(getContext(),createIcon(typeList.get(position)),imageView,150);

                return view;
            }
        };
        fastList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // This field is reused across taps and overwritten by each one, so it only ever holds
            // the most recent shortcut intent.
            private Intent intent;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Labels not listed fall through to default. For example "大文件清理" is not among the
                // cleaning cases, so it opens FunctionContainerActivity with "fName" rather than
                // SearchActivity.
                switch (typeList.get(position)) {
                    case "空文件夹清理":
                    case "空文件清理":
                    case "安装包清理":
                        intent = new Intent(getContext(), SearchActivity.class);
                        // A pinned shortcut's intent must carry an action, because ShortcutInfo
                        // rejects one without it. Every branch therefore sets ACTION_VIEW.
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra("nName",typeList.get(position));
                        // The shortcut id is the tool's label, which stays the same when getData
                        // hides entries and shifts the rows.
                        addShortcutToDesktop(intent, typeList.get(position), typeList.get(position), createIcon(typeList.get(position)));
                        break;
                    case "以图搜图":
                    case "小小影视":
                    case "汇率换算":
                    case "视频解析":
                    case "全能单位换算":
                        intent = new Intent(getContext(), WebActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra("webName", typeList.get(position));
                        addShortcutToDesktop(intent, typeList.get(position), typeList.get(position), createIcon(typeList.get(position)));
                        break;
                    case "画板":
                        intent = new Intent(getContext(), DrawBoardActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        addShortcutToDesktop(intent, typeList.get(position), typeList.get(position), createIcon(typeList.get(position)));
                        break;
                    case "尺子":
                        intent = new Intent(getContext(), RulerActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        addShortcutToDesktop(intent, typeList.get(position), typeList.get(position), createIcon(typeList.get(position)));
                        break;
                    default:
                        intent = new Intent(getContext(), FunctionContainerActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra("fName", typeList.get(position));
                        addShortcutToDesktop(intent, typeList.get(position), typeList.get(position), createIcon(typeList.get(position)));
                        break;
                }
            }
        });
        fastList.setAdapter(adapter);
    }

    /**
     * Draws a 100×100 bitmap filled with the current theme's colour and shows the first character
     * of s centred on it. s must be non-empty, or chars[0] throws. The stored theme must be a
     * valid index into MyApplication.themeColor.
     */
    private Bitmap createIcon(String s){

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        //设置背景色，如果不设则默认透明背景
        bitmap.eraseColor(Color.parseColor(MyApplication.themeColor[SPUtil.getTheme(getContext())]));
        // 创建画布，并将 Bitmap 放在画布中
        Canvas canvas = new Canvas(bitmap);
        char[] chars = s.toCharArray();//将字符串转换成数组，方便获取到字符
        // 创建画笔
        Paint textPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        // 让画出的图形是抗锯齿的效果
        textPaint.setAntiAlias(true);
        // 文字水平居中，Canvas.drawText 中的 x 代表文字的中心点
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 设置字体大小
        textPaint.setTextSize(MyUtils.Custom.sp2px(getContext(), 16f));
        // Theme index 5 gets black text and every other theme gets white.
        if (SPUtil.getTheme(getContext()) == 5) {
            textPaint.setColor(Color.BLACK);
        } else {
            textPaint.setColor(Color.WHITE);
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();// 获取画笔的FontMetrics
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // 计算文字的baseLine
        int baseLineY = (int) (canvas.getHeight() / 2f - top / 2 - bottom / 2);

        // 开始绘制文字 x = 图片宽度/2 y = baseline
        canvas.drawText(String.valueOf(chars[0]), canvas.getWidth()/2f,
                baseLineY, textPaint);
        return bitmap;
    }
    //功能列表
    private void getData() {
        // Clearing first keeps a repeat call from doubling every entry.
        if (typeList.size() != 0) {
            typeList.clear();
        }
        typeList.add("时间屏幕");
        typeList.add("全能单位换算");
        typeList.add("小小影视");
        typeList.add("GIF合成分解");
        typeList.add("以图搜图");
        typeList.add("视频解析");
        typeList.add("汇率换算");
        typeList.add("网速测试");
        typeList.add("二维码工具");
        typeList.add("指南针");
        typeList.add("尺子");
        typeList.add("画板");
        typeList.add("取色器");
        typeList.add("随机数生成");
        typeList.add("纯色图制作");
        typeList.add("九宫格切图");
        typeList.add("翻译");
        typeList.add("图片拼接");
        typeList.add("大文件清理");
        typeList.add("空文件清理");
        typeList.add("空文件夹清理");
        typeList.add("安装包清理");

        // These five entries stay only when their stored flag is true, since each flag defaults to
        // false. remove(Object) deletes by value and does nothing if the entry is absent. Every
        // removal shifts the positions of later rows.
        if (!SPUtil.getBoolean(getContext(), "ysjx", false)) {//视频解析
            typeList.remove("视频解析");
        }
        if (!SPUtil.getBoolean(getContext(), "st", false)) {//识图
            typeList.remove("以图搜图");
        }
        if (!SPUtil.getBoolean(getContext(), "xxys", false)) {//小小影视
            typeList.remove("小小影视");
        }
        if (!SPUtil.getBoolean(getContext(), "hl", false)) {//汇率换算
            typeList.remove("汇率换算");
        }
        if (!SPUtil.getBoolean(getContext(), "hs", false)) {//单位换算
            typeList.remove("全能单位换算");
        }
    }

    @Override
    protected void finishModule() {

    }

    /**
     * name and id are the same label at every call here, so re-pinning a tool reuses one shortcut
     * id.
     */
    private void addShortcutToDesktop(Intent intent, String name, String id, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager shortcutManager = (ShortcutManager) getContext().getSystemService(Context.SHORTCUT_SERVICE);
            ShortcutInfo shortcutInfo = new ShortcutInfo
                    .Builder(getContext(), id)
                    .setIcon(Icon.createWithBitmap(bitmap))
                    .setShortLabel(name)
                    .setIntent(intent)
                    .build();
            // The system sends this IntentSender once the shortcut is pinned. Request code 0 with
            // FLAG_UPDATE_CURRENT means matching intents share one PendingIntent and its extras
            // are replaced.
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
        } else {
            // The toast is shown before the broadcast is attempted, so the user is warned
            // regardless of whether the launcher honours it.
            toast("您的系统版本过低,可能会添加失败!");
            Intent installShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            installShortCut.putExtra(Intent.EXTRA_SHORTCUT_ID, id);
            installShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            // This extra tells the legacy launcher not to add a second icon with the same name.
            installShortCut.putExtra("duplicate", false);
            installShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            installShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            getActivity().sendBroadcast(installShortCut);
        }
    }
}

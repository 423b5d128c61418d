/*
 * Builds the tool-box home screen: a looping image pager whose selected page picks a tool
 * category, a row of recently used tools, a row listing the chosen category, and a two-item tip
 * flipper. initView must run before initData, because initData's pager adapter reads bannerList
 * and the flipper uses the two launch listeners that initView creates. A tap on any tool opens a
 * screen or starts a storage cleanup, and then moves that tool to the front of the saved "using"
 * list; a long press offers to add it to the saved "collect" list. Cleanups walk external storage
 * on a background thread, add their results into the shared size and count fields, and show the
 * result in a dialog on the UI thread.
 */
package com.melsator.yigejiejing.ui.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.bean.Ebean;
import com.melsator.yigejiejing.ui.function.DrawBoardActivity;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.function.WebActivity;
import com.melsator.yigejiejing.ui.function.ruler.RulerActivity;
import com.melsator.yigejiejing.utils.ListDataSave;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.melsator.yigejiejing.widget.ElevationImageView;
import com.melsator.yigejiejing.widget.FlowLayout;
import com.melsator.yigejiejing.widget.NoScrollViewPager;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialog.v2.CustomDialog;
import com.kongzue.dialog.v2.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页：工具箱
 */
public class HomeFragment extends BaseFragment {

    /**
     * Row of recently used tools, rebuilt by flow1 from the saved "using" list; its items get the
     * click listener but not the long-press listener.
     */
    @BindView(R.id.home_flowLayout)
    FlowLayout flowLayout1;
    /**
     * Row of tools for the selected category, rebuilt by flow2 on each page selection; its items
     * get both listeners.
     */
    @BindView(R.id.home_flowLayout_2)
    FlowLayout flowLayout2;
    @BindView(R.id.flow_title)
    TextView flowTitle;
    @BindView(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @BindView(R.id.toolbar_title)
    TextView title;

    /**
     * Running byte total of .apk files found by recursionFile; recursive calls add to it, so it is
     * set to 0 in requestPermission before each APK cleanup.
     */
    private long size;
    /**
     * Shared counter of removed items for all three storage cleanups; recursive calls add to it
     * instead of returning partial sums, so requestPermission sets it to 0 before each run.
     */
    private int count;
    /**
     * Shows the looping category images; the selected page drives flowLayout2 and the radio
     * buttons.
     */
    @BindView(R.id.home_banner)
    NoScrollViewPager banner;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * b1 to b5 mirror pager pages 1 to 5; onPageSelected checks the one for the selected page.
     */
    @BindView(R.id.b1)
    RadioButton b1;
    @BindView(R.id.b2)
    RadioButton b2;
    @BindView(R.id.b3)
    RadioButton b3;
    @BindView(R.id.b4)
    RadioButton b4;
    @BindView(R.id.b5)
    RadioButton b5;
    @BindView(R.id.view_flipper)
    ViewFlipper viewFlipper;
    /**
     * Buffer that flow2 clears and refills on each category change.
     */
    private List<String> typeList = new ArrayList<>();
    /**
     * Filled by flipper, which initData calls once, so each tip is added only once.
     */
    private List<String> flipperList = new ArrayList<>();
    /**
     * Eleven image resource ids from addIcon; pages 1 to 5 are the real categories and the rest
     * are copies used for looping.
     */
    private List<Integer> bannerList;
    private View.OnClickListener onItemClickListener;
    private View.OnLongClickListener onLongClickListener;
    /**
     * Result of the last APK cleanup, written by the worker thread and then read by the result
     * dialog it posts to the UI thread.
     */
    Ebean ebean;
    // 收藏列表
    List<String> collectList;
    /**
     * Created in initView and attached to the flipper items, so they must exist before flipper
     * runs.
     */
    private View.OnClickListener openTranslate, openTimeScreen;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // Theme 5 is handled apart from the others here, in onResume and in searchIconChange.
        paddingTop(this, toolbar, title, SPUtil.getTheme(getContext()) == 5);
        // Must be set here, before initData installs the adapter, because getCount and
        // instantiateItem read this list.
        bannerList = addIcon();
        // The string passed in selects which tool FunctionContainerActivity shows, the same way
        // the default branch of the tool click does.
        openTranslate=v-> FunctionContainerActivity.launch(getContext(),"翻译");
        openTimeScreen=v-> FunctionContainerActivity.launch(getContext(),"时间屏幕");
    }

    /**
     * Nothing is released when the module finishes.
     */
    @Override
    protected void finishModule() {

    }


    @Override
    protected void initData() {
        title.setText("工具箱");
        // Tints the search icon to suit the current theme.
        searchIconChange();
        toolbarRightImg.setImageResource(R.mipmap.ic_home_search);
        toolbarRightImg.setOnClickListener(v -> SearchActivity.launch(getContext()));
        // Keeps up to five pages alive on each side, so the smaller pages stacked to the right by
        // the transformer stay drawn.
        banner.setOffscreenPageLimit(5);
        // Each position gets a new rounded image view, and destroyItem removes it again.
        banner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Always 11, the number of entries addIcon builds.
                return bannerList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ElevationImageView view = new ElevationImageView(getContext());

                view.setImageResource(bannerList.get(position));
                //设置阴影
                view.setElevation(1F);
                //设置圆角和阴影
                view.setElevationDp(15F);
                view.setTranslucent(true);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The view is both added to the container and returned as the page key, which
                // isViewFromObject compares by identity.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view instantiateItem added and returned.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Pages are keyed by their own view, so identity is enough.
                return view == o;
            }
        });
        // This runs before the page listener is attached below, so no onPageSelected fires for
        // the start page. That is why initData calls flow2(1) itself at the end.
        banner.setCurrentItem(1);
        // Passing true makes ViewPager draw pages in reverse order, so pages to the right are
        // drawn beneath the current one.
        banner.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Current page and pages to its left: the shift is half the width per step, so a
                // page leaving to the left moves faster than the scroll. With width 1000 at
                // position -0.5, the shift is -250 on top of the normal -500. getWidth()/2 is
                // integer division.
                if (position <= 0f) {
                    page.setTranslationX(page.getWidth() / 2 * position);
                } else {
                    //右侧的页面缩小并叠在当前页之下
                    page.setTranslationX(-position * page.getWidth() + MyUtils.Custom.dip2px(getContext(), 37) * position);
                    // Shrinks by 20px of width per step: with width 1000, position 1 gives a scale
                    // of 0.98 and position 2 gives 0.96.
                    float scale = (page.getWidth() - position * 20) / (float) page.getWidth();
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            }
        });
        // Keeps the category list in step with the page and makes the pager loop by jumping from
        // the copy pages back to the real ones.
        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Last selected page, read by onPageScrollStateChanged; it starts at 0 before any
            // selection.
            int currentPosition;

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
                // Only pages 1 to 5 change the category. On copy page 0 or 6 the list stays as it
                // was until the idle jump moves to a real page, and ViewPager then reports that
                // page as selected, which updates the list.
                switch (i) {
                    case 1:
                        b1.setChecked(true);
                        flow2(1);
                        flowTitle.setText("全部应用");
                        break;
                    case 2:
                        b2.setChecked(true);
                        flow2(2);
                        flowTitle.setText("日常应用");
                        break;
                    case 3:
                        flow2(3);
                        b3.setChecked(true);
                        flowTitle.setText("图片应用");
                        break;
                    case 4:
                        flow2(4);
                        b4.setChecked(true);
                        flowTitle.setText("第三方应用");
                        break;
                    case 5:
                        flow2(5);
                        b5.setChecked(true);
                        flowTitle.setText("清理应用");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is idle. Page 0 holds the same image as page 5, and 11 - 6 = 5, so a
                // swipe left past page 1 settles on the real page 5 with no animation.
                if (currentPosition == 0) {
                    if (i == 0) {
                        banner.setCurrentItem(bannerList.size() - 6, false);
                    }
                    // Page 0 is fully handled here, so the copy-of-page-1 check below is skipped.
                    return;
                }
                // With 11 entries, 11 - 5 = 6 is the copy of page 1. Once idle, jump to page 1.
                if (currentPosition == bannerList.size() - 5 && i == 0) { // 滑到循环用的副本页时跳回第1页
                    banner.setCurrentItem(1, false);
                }
            }
        });

        // Shared by both rows: it chooses a target from the item's text, then moves that text to
        // the front of the saved "using" list. The recent row is redrawn from that list in
        // onResume.
        onItemClickListener = v -> {
            // 把用过的放到集合里保存，最多保存3项
            String str = ((TextView) v).getText().toString();
            // The case labels must match the texts flow2 and flow1 put on the items exactly; any
            // other text is passed to FunctionContainerActivity as the tool to open.
            switch (str) {
                case "尺子":
                    RulerActivity.launch(getContext());
                    break;
                case "画板":
                    DrawBoardActivity.launch(getContext());
                    break;
                case "空文件清理":
                    // Cleanup tools go through requestPermission first; the number picks the
                    // cleanup mode there.
                    requestPermission(1);
                    break;
                case "空文件夹清理":
                    requestPermission(2);
                    break;
                case "安装包清理":
                    requestPermission(3);
                    break;
                case "大文件清理":
                    requestPermission(4);
                    break;
                case "以图搜图":
                case "汇率换算":
                case "全能单位换算":
                case "视频解析":
                case "小小影视":
                    WebActivity.launch(getContext(), str);
                    break;
                default:
                    FunctionContainerActivity.launch(getContext(), str);
                    break;
            }
            // Moves the tool to the front and caps a full list. With [A, B, C], tapping D removes
            // C and gives [D, A, B]; tapping B gives [B, A, C].
            List<String> dataList = ListDataSave.getDataList(getContext(), "using");

            if (dataList.size() >= 3) {
                if (dataList.contains(str)) { // 如果包含了这个内容
                    dataList.remove(str);
                    dataList.add(0, str);
                } else {
                    dataList.remove(2);
                    dataList.add(0, str);
                }
            } else {
                if (dataList.contains(str)) { // 如果包含了这个内容
                    dataList.remove(str);
                    dataList.add(0, str);
                } else {
                    dataList.add(0, str);
                }
            }

            ListDataSave.setDataList(getContext(), "using", dataList);
        };

        // Used only for the category row; a confirmed dialog appends the item's text to the saved
        // "collect" list.
        onLongClickListener = v -> {
            CustomDialog.show(
                    getContext(),
                    R.layout.layout_dialog_clear,
                    (dialog, view) -> {
                        // In this layout the button with id launch_vip confirms and the one with
                        // id yes_i_do cancels.
                        Button confirmButton = view.findViewById(R.id.launch_vip);
                        Button cancelButton = view.findViewById(R.id.yes_i_do);
                        TextView con = view.findViewById(R.id.con);
                        con.setText("您确定要将此应用添加到收藏夹吗？");
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view1) {
                                dialog.doDismiss();
                                // Re-read from storage on every confirm, so a text that is already
                                // saved is reported instead of being added twice.
                                collectList = ListDataSave.getDataList(getContext(), "collect");
                                if (collectList.contains(((TextView) v).getText().toString())) {
                                    toast("已收藏");
                                } else {
                                    collectList.add(((TextView) v).getText().toString());
                                    ListDataSave.setDataList(getContext(), "collect", collectList);
                                    toast("收藏成功，请在收藏页面查看");
                                }

                            }
                        });
                        cancelButton.setOnClickListener(v1 -> dialog.doDismiss());
                    })
                    .setCanCancel(false);
            // Returning true uses up the long press, so the item's click listener does not also
            // run.
            return true;
        };


        // Both listeners are assigned above, and these calls must come after them or the items
        // would get null listeners.
        flow1(ListDataSave.getDataList(getContext(), "using"));
        flow2(1);
        // Built once here; calling it again would add the tips a second time.
        flipper();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme and the "using" list may change while other screens are in front, so both are
        // applied again on each return.
        paddingTop(this, toolbar, title, SPUtil.getTheme(getContext()) == 5);
        searchIconChange();
        flow1(ListDataSave.getDataList(getContext(), "using"));
    }

    /*
    修改主题记得来改
     */
    private void searchIconChange() {
        // Theme 5 shows the icon in its own colours; every other theme tints it white.
        if (SPUtil.getTheme(getContext()) != 5)
            toolbarRightImg.setColorFilter(Color.WHITE);
        else toolbarRightImg.setColorFilter(null);
    }

    /**
     * 跑马灯
     */
    private void flipper() {

        flipperList.add("最近上线功能，随时随地私人翻译工具");
        flipperList.add("今日最热应用，手机也是桌面时钟：时间屏幕");
        // The tip at index 0 opens translation through openTranslate, and the others open the time
        // screen through openTimeScreen. Both listeners come from initView and must be set before this
        // runs.
        for (int i = 0; i < flipperList.size(); i++) {
            // Inflated without attaching so the view can be set up first and then added to the
            // flipper in order.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_flipper_item, viewFlipper, false);
            TextView text = view.findViewById(R.id.flipper_text);
            ImageView icon = view.findViewById(R.id.flipper_icon);
            text.setText(flipperList.get(i));
            // Only the first tip gets the red look and the translate action.
            if (i == 0) {
                icon.setImageResource(R.mipmap.ic_flipper_icon);
                text.setTextColor(Color.parseColor("#FE5542"));
                view.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_flipper_back));
                view.setOnClickListener(openTranslate);
            } else {
                icon.setImageResource(R.mipmap.ic_flipper_icon_2);
                text.setTextColor(Color.parseColor("#5E7DFF"));
                view.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_flipper_back_2));
                view.setOnClickListener(openTimeScreen);
            }
            viewFlipper.addView(view);
        }
    }

    /**
     * 按分类填充下方的工具列表
     */
    private void flow2(int i) {
        // Clearing both the buffer and the row makes a category change replace the items instead
        // of adding to them.
        typeList.clear();
        flowLayout2.removeAllViews();
        // Values other than 1 to 5 leave the row empty.
        switch (i) {
            case 1:
                typeList.add("时间屏幕");
                typeList.add("全能单位换算");
                typeList.add("GIF合成分解");
                typeList.add("以图搜图");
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
                break;
            case 2:
                typeList.add("随机数生成");
                typeList.add("画板");
                typeList.add("时间屏幕");
                typeList.add("尺子");
                typeList.add("全能单位换算");
                typeList.add("翻译");
                typeList.add("汇率换算");
                typeList.add("指南针");
                typeList.add("网速测试");
                break;
            case 3:
                typeList.add("二维码工具");
                typeList.add("GIF合成分解");
                typeList.add("以图搜图");
                typeList.add("取色器");
                typeList.add("纯色图制作");
                typeList.add("九宫格切图");
                typeList.add("图片拼接");
                break;
            case 4:
                typeList.add("汇率换算");
                typeList.add("以图搜图");
                break;
            case 5:
                typeList.add("大文件清理");
                typeList.add("空文件清理");
                typeList.add("空文件夹清理");
                typeList.add("安装包清理");
                break;
        }
        // Each flag defaults to false, so these tools are hidden unless the setting was saved as
        // true; removing a text that is not in the list does nothing. Category 4 with "hl" and
        // "st" both unset shows nothing.
        if (!SPUtil.getBoolean(getContext(), "ysjx", false))
            typeList.remove("视频解析");
        if (!SPUtil.getBoolean(getContext(), "st", false))
            typeList.remove("以图搜图");
        if (!SPUtil.getBoolean(getContext(), "xxys", false))
            typeList.remove("小小影视");
        if (!SPUtil.getBoolean(getContext(), "hl", false))
            typeList.remove("汇率换算");
        if (!SPUtil.getBoolean(getContext(), "hs", false))
            typeList.remove("全能单位换算");
        // Each category item gets both the click listener and the long-press listener.
        for (int a = 0; a < typeList.size(); a++) {
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.layout_flowlayout_item, flowLayout2, false);
            view.setOnClickListener(onItemClickListener);
            view.setOnLongClickListener(onLongClickListener);
            view.setText(typeList.get(a));
            flowLayout2.addView(view);
        }
    }

    /**
     * 填充最近使用的工具列表
     */
    private void flow1(List<String> list) {
        // Recent items get only the click listener, so they cannot be long-pressed into the
        // collect list.
        flowLayout1.removeAllViews();
        for (int b = 0; b < list.size(); b++) {
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.layout_flowlayout_item, flowLayout1, false);
            view.setOnClickListener(onItemClickListener);
            view.setText(list.get(b));
            flowLayout1.addView(view);
        }
    }

    /**
     * Mode i: 1 removes empty files, 2 removes empty folders, 3 removes .apk files and 4 opens the
     * large-file screen. The same switch runs right away when storage permission is already held,
     * or from the grant callback. The context is cast to Activity, so the fragment must be
     * attached to one.
     */
    protected void requestPermission(int i) {
        if (!XXPermissions.isHasPermission(getContext(), Permission.Group.STORAGE)) {
            XXPermissions.with(((Activity) getContext()))
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> permissions, boolean isAll) {
                            // If permission is only partly granted, nothing starts.
                            if (isAll) {
                                switch (i) {
                                    case 1:
                                        count = 0;
                                        clearDialog(getString(R.string.clear_info), true);
                                        break;
                                    case 2:
                                        count = 0;
                                        clearDialog(getString(R.string.clear_info), false);
                                        break;
                                    case 3:
                                        // APK cleanup is the only mode that uses size, so only it
                                        // resets that field as well.
                                        size = 0;
                                        count = 0;
                                        clearAPK();
                                        break;
                                    case 4:
                                        FunctionContainerActivity.launch(getContext(), "大文件清理");
                                        break;
                                }
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // After a denial the app settings page is opened so storage access can
                            // be granted by hand.
                            toast("权限被拒绝，请手动授予权限");
                            // 跳转到应用权限设置页面
                            XXPermissions.gotoPermissionSettings(getContext());
                        }
                    });
        } else {
            switch (i) {
                case 1:
                    count = 0;
                    clearDialog(getString(R.string.clear_info), true);
                    break;
                case 2:
                    count = 0;
                    clearDialog(getString(R.string.clear_info), false);
                    break;
                case 3:
                    size = 0;
                    count = 0;
                    clearAPK();
                    break;
                case 4:
                    FunctionContainerActivity.launch(getContext(), "大文件清理");
                    break;
            }
        }
    }

    /**
     * Index 0 repeats page 5's image and index 6 repeats page 1's image, which lets the page
     * listener wrap around at both ends.
     */
    private List<Integer> addIcon() {
        // Assigns the field as well as returning it, so initView's assignment stores the same
        // list.
        bannerList = new ArrayList<>();
        bannerList.add(R.mipmap.ic_function_6);
        bannerList.add(R.mipmap.ic_function_1);
        bannerList.add(R.mipmap.ic_function_2);
        bannerList.add(R.mipmap.ic_function_3);
        bannerList.add(R.mipmap.ic_function_4);
        bannerList.add(R.mipmap.ic_function_6);
        bannerList.add(R.mipmap.ic_function_1);
        bannerList.add(R.mipmap.ic_function_2);
        bannerList.add(R.mipmap.ic_function_3);
        bannerList.add(R.mipmap.ic_function_4);
        bannerList.add(R.mipmap.ic_function_6);
        return bannerList;
    }

      /*
      清理安装包的确认弹窗
       */

    private void clearAPK() {
        // Asks for confirmation, then deletes every .apk file under external storage on a worker
        // thread and reports the total.
        CustomDialog.show(
                getContext(),
                R.layout.layout_dialog_clear,
                new CustomDialog.BindView() {
                    @Override
                    public void onBind(final CustomDialog dialog, View view) {
                        Button confirmButton = view.findViewById(R.id.launch_vip);
                        Button cancelButton = view.findViewById(R.id.yes_i_do);
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                                // The storage walk runs off the UI thread; dialogs are posted back
                                // with runOnUiThread.
                                new Thread(() -> {
                                    getActivity().runOnUiThread(() -> WaitDialog.show(getContext(), "清理中..."));
                                    // Totals start from the zeros set in requestPermission case 3.
                                    ebean = recursionFile(Environment.getExternalStorageDirectory());
                                    // A screen left during the walk has no activity to show the result on.
                                    Activity activity = getActivity();
                                    if (activity == null) return;
                                    activity.runOnUiThread(() -> {
                                        CustomDialog.show(
                                                activity,
                                                R.layout.layout_dialog_message,
                                                new CustomDialog.BindView() {
                                                    @Override
                                                    public void onBind(final CustomDialog dialog, View view) {
                                                        // The wait dialog is closed only once the result
                                                        // dialog is bound, so one of the two is always on
                                                        // screen.
                                                        WaitDialog.dismiss();
                                                        Button okButton = view.findViewById(R.id.yes_i_dos);
                                                        TextView message = view.findViewById(R.id.cons);
                                                        message.setText("共清理了" + ebean.getFlag() + "个，共计" + ebean.getName());
                                                        okButton.setOnClickListener(v -> dialog.doDismiss());
                                                    }
                                                })
                                                .setCanCancel(false);
                                    });
                                }).start();
                            }
                        });
                        cancelButton.setOnClickListener(view1 -> dialog.doDismiss());
                    }
                })
                .setCanCancel(false);
    }


    /*
   清理空文件或空文件夹
    */
    private void clearDialog(final String content, final boolean isFile) {
        // Asks for confirmation, then removes empty files when isFile is true and empty folders
        // otherwise, on a worker thread.
        CustomDialog.show(
                getContext(),
                R.layout.layout_dialog_clear,
                new CustomDialog.BindView() {
                    @Override
                    public void onBind(final CustomDialog dialog, View view) {
                        Button confirmButton = view.findViewById(R.id.launch_vip);
                        Button cancelButton = view.findViewById(R.id.yes_i_do);
                        TextView con = view.findViewById(R.id.con);

                        con.setText(content);
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().runOnUiThread(() -> WaitDialog.show(getContext(), "清理中..."));
                                        if (isFile) {
                                            // The count starts from the zero set in
                                            // requestPermission.
                                            int i = clearFile(Environment.getExternalStorageDirectory());
                                            Activity activity = getActivity();
                                            if (activity != null) activity.runOnUiThread(() -> {
                                                WaitDialog.dismiss();
                                                // Each result is posted to the UI thread only while
                                                // the fragment still has an activity.
                                                clearFilePackage(i, true);
                                            });
                                        } else {
                                            int i = getFile(Environment.getExternalStorageDirectory());
                                            Activity activity = getActivity();
                                            if (activity != null) activity.runOnUiThread(() -> {
                                                WaitDialog.dismiss();
                                                clearFilePackage(i, false);
                                            });
                                        }
                                    }
                                }).start();
                            }
                        });
                        cancelButton.setOnClickListener(view1 -> dialog.doDismiss());
                    }
                })
                .setCanCancel(false);
    }


    /**
     * Result dialog; isFile picks the wording for files or folders.
     */
    private void clearFilePackage(int i, boolean isFile) {
        CustomDialog.show(
                getContext(),
                R.layout.layout_dialog_message,
                new CustomDialog.BindView() {
                    @Override
                    public void onBind(final CustomDialog dialog, View view) {
                        Button okButton = view.findViewById(R.id.yes_i_dos);
                        TextView message = view.findViewById(R.id.cons);
                        if (isFile)
                            message.setText("共清理了" + i + "个空文件");
                        else message.setText("共清理了" + i + "个空文件夹");
                        okButton.setOnClickListener(view1 -> dialog.doDismiss());
                    }
                })
                .setCanCancel(false);
    }


    /**
     * 清理安装包
     */
    final Ebean recursionFile(File fileRecursion) {
        // An unreadable folder adds nothing; for the root the result is empty.
        File[] files = fileRecursion.listFiles();
        // listFiles gives null for a path that cannot be listed.
        if (files == null) {
            return new Ebean(MyUtils.byteToMB(size), count);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The nested call's return value is dropped; its finds reach the top-level result
                // through the size and count fields.
                recursionFile(file);
            } else if (file.getName().endsWith(".apk")) {
                size += file.length();
                count++;
                file.delete();
            }
        }
        return new Ebean(MyUtils.byteToMB(size), count);
    }

    /**
     * 清理空文件
     */

    private int clearFile(File file) {
        // Walks the tree depth-first and deletes regular files of length zero.
        File[] files = file.listFiles();
        if (files == null) {
            // Returns 0 rather than the running count; nested returns are ignored, so this matters
            // only when the root itself cannot be listed.
            return 0;
        } else {
            for (File f : files) {
                if (f.isDirectory()) {
                    clearFile(f);
                } else {
                    // A file is counted only if delete reports success.
                    if (f.exists() && f.length() == 0) {
                        if (f.delete())
                            count++;
                    }
                }
            }
        }
        // This is the total for the whole walk so far, not just for this folder.
        return count;
    }


    /**
     * 清理空文件夹
     */
    private int getFile(File file) {
        // Removes folders from the bottom up, so folders that become empty after their children
        // are removed are removed too.
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // list gives null for a folder that cannot be read.
                String[] children = f.list();
                if (children == null)   //无法读取的目录跳过
                    continue;
                if (children.length == 0) {   //判断该文件下是否有文件和目录
                    if (f.delete())   //删除当前空目录
                        count++;
                } else {                    //否则先递归清理子目录
                    // Clears the subfolders first, then lists the folder again. For nested empty
                    // folders a, b and c, c is removed, then b, then a, and count ends at 3.
                    getFile(f);
                    children = f.list();
                    if (children != null && children.length == 0)   //判断该文件下是否有文件和目录
                        if (f.delete())   //删除当前空目录
                            count++;
                }
            }
        }
        // Total number of folders removed in the whole walk, since count is shared across the
        // recursive calls.
        return count;
    }
}

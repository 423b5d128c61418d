/*
 * Shows a favourites screen with two tag clouds, one for recently used functions and one for the
 * stored favourites, and opens the matching screen or starts a storage clean-up when a tag is
 * tapped. Both clouds are rebuilt from the ListDataSave lists "using" and "collect". Each new tag
 * takes whatever listener onItemClickListener holds at that moment, so the favourites cloud
 * switches between launch mode and selection mode by swapping that field and then calling flow2.
 * Clean-ups walk external storage on a plain background thread, add into the shared size and count
 * fields, and report through dialogs posted back to the UI thread. Callers must reset those fields
 * before each walk.
 */
package com.melsator.yigejiejing.ui.collect;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.bean.Ebean;
import com.melsator.yigejiejing.ui.function.DrawBoardActivity;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.function.WebActivity;
import com.melsator.yigejiejing.ui.function.ruler.RulerActivity;
import com.melsator.yigejiejing.ui.home.SearchActivity;
import com.melsator.yigejiejing.utils.ListDataSave;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.melsator.yigejiejing.widget.FlowLayout;
import com.melsator.yigejiejing.widget.TextViewCheckable;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialog.v2.CustomDialog;
import com.kongzue.dialog.v2.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @BindView(R.id.collect_flowLayout)
    FlowLayout collectFlowLayout;
    @BindView(R.id.layout_col)
    LinearLayout layoutCol;
    @BindView(R.id.collect_flowLayout_2)
    FlowLayout collectFlowLayout2;
    @BindView(R.id.collect_null)
    ImageView collectNull;
    @BindView(R.id.collect_null_text)
    TextView collectNullText;
    @BindView(R.id.collect_clear)
    ImageView clear;
    /**
     * Listener given to each tag as it is inflated; it is replaced to switch between launching a
     * function and toggling a tag's checked state, and a swap only affects tags created
     * afterwards.
     */
    private View.OnClickListener onItemClickListener;
    private View.OnLongClickListener onLongClickListener;
    /**
     * Working copy of the stored "collect" list, cleared and refilled on each flow2 call.
     */
    private List<String> collect = new ArrayList<>();
    /**
     * Host callback set through setLaunchToCollect and invoked when the empty-favourites image is
     * tapped.
     */
    private launchToCollect launchToCollect;
    /**
     * Running byte total of deleted .apk files; reset to 0 before each APK walk and added to from
     * the worker thread.
     */
    private long size;
    /**
     * Running count of items deleted by the walk in progress. Every walk returns or reports this
     * field, so it must be zeroed before starting one, or totals from an earlier run carry over.
     */
    private int count;
    /**
     * Last APK-walk result, written on the worker thread and read later in the result dialog
     * posted from that thread.
     */
    Ebean ebean;
    /**
     * Reused list of the favourite tags gathered when the clear icon is tapped.
     */
    private ArrayList<TextViewCheckable> checkables;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void finishModule() {

    }

    @Override
    protected void initView() {
        // The last argument is true only for theme 5; searchIconChange branches on the same theme
        // value.
        paddingTop(this,toolbar, title, SPUtil.getTheme(getContext()) == 5);
        title.setText("收藏");
        toolbarRightImg.setImageResource(R.mipmap.ic_home_search);

        toolbarRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.launch(getContext());
            }
        });
        // Applies the theme-dependent tint at creation; onResume repeats it so a theme changed
        // elsewhere shows on return.
        searchIconChange();
    }

    @Override
    protected void initData() {
        // Launch-mode listener: opens the screen for the tapped label, then moves that label to
        // the front of the stored recent list.
        onItemClickListener = v -> {
            final String functionName = ((TextView) v).getText().toString();
            // Here the clean-up labels go straight to their dialogs without a storage permission
            // check; the listener installed by tapping layoutCol routes them through
            // requestPermission instead.
            switch (functionName) {
                case "尺子":
                    RulerActivity.launch(getContext());
                    break;
                case "安装包清理":
                    // The accumulators are zeroed before every walk because the recursive methods
                    // only add to them.
                    size = 0;
                    count = 0;
                    clearAPK();
                    break;
                case "空文件清理":
                    count = 0;
                    clearDialog("您确定清理本机所有的空文件吗？", true);
                    break;
                case "空文件夹清理":
                    count = 0;
                    clearDialog("您确定清理本机所有的空文件夹吗？", false);
                    break;
                case "画板":
                    DrawBoardActivity.launch(getContext());
                    break;
                case "以图搜图":
                case "汇率换算":
                case "全能单位换算":
                case "小小影视":
                case "视频解析":
                    WebActivity.launch(getContext(), functionName);
                    break;
                default:
                    FunctionContainerActivity.launch(getContext(), functionName);
                    break;
            }
            // Most-recent-first update, capped at three entries once three are stored. Example:
            // with [A, B, C], tapping D drops index 2 and gives [D, A, B]; tapping B instead gives
            // [B, A, C].
            List<String> l = ListDataSave.getDataList(getContext(), "using");
            if (l.size() >= 3) {
                if (l.contains(functionName)) {
                    // remove(String) removes by value, unlike remove(2) further down, which
                    // removes by index.
                    l.remove(functionName);
                    l.add(0, functionName);
                } else {
                    l.remove(2);
                    l.add(0, functionName);
                }
            } else {
                if (l.contains(functionName)) {
                    l.remove(functionName);
                    l.add(0, functionName);
                } else {
                    l.add(0, functionName);
                }
            }
            ListDataSave.setDataList(getContext(), "using", l);
        };

        // Long-pressing a favourite enters selection mode: the shared listener becomes a check
        // toggle, the cloud is rebuilt so every tag gets it with the pressed one pre-checked, and
        // the clear icon appears.
        onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String functionName = ((TextViewCheckable) v).getText().toString();
                onItemClickListener = v1 -> {
                    TextViewCheckable v2 = (TextViewCheckable) v1;
                    // State and text colour change together, so the colour always shows whether
                    // the clear icon will remove this tag.
                    v2.setChecked(!v2.isChecked());
                    if (v2.isChecked()) {
                        v2.setTextColor(getContext().getColor(R.color.colorAccent));
                    } else {
                        v2.setTextColor(getContext().getColor(R.color.function_text_color));
                    }
                };
                flow2(functionName);
                clear.setVisibility(View.VISIBLE);
                return true;
            }
        };
        // The recent cloud is built after onItemClickListener is assigned, so its tags launch
        // functions.
        flow1(ListDataSave.getDataList(getContext(), "using"));
        // Tapping the background leaves selection mode: it hides the clear icon, installs a launch
        // listener that sends clean-ups through the storage permission check, and rebuilds the
        // favourites with none checked.
        layoutCol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear.setVisibility(View.INVISIBLE);
                onItemClickListener = v1 -> {
                    final String functionName = ((TextView) v1).getText().toString();
                    switch (functionName) {
                        case "尺子":
                            RulerActivity.launch(getContext());
                            break;
                        case "安装包清理":
                            // Types passed to requestPermission: 1 empty files, 2 empty folders, 3
                            // APK files, 4 opens FunctionContainerActivity with the label 大文件清理.
                            requestPermission(3);
                            break;
                        case "空文件清理":
                            requestPermission(1);
                            break;
                        case "空文件夹清理":
                            requestPermission(2);
                            break;
                        case "大文件清理":
                            requestPermission(4);
                            break;
                        case "画板":
                            DrawBoardActivity.launch(getContext());
                            break;
                        case "以图搜图":
                        case "汇率换算":
                        case "全能单位换算":
                        case "小小影视":
                        case "视频解析":
                            WebActivity.launch(getContext(), functionName);
                            break;
                        default:
                            FunctionContainerActivity.launch(getContext(), functionName);
                            break;
                    }
                    List<String> l = ListDataSave.getDataList(getContext(), "using");
                    if (l.size() >= 3) {
                        if (l.contains(functionName)) {
                            l.remove(functionName);
                            l.add(0, functionName);
                        } else {
                            l.remove(2);
                            l.add(0, functionName);
                        }
                    } else {
                        if (l.contains(functionName)) {
                            l.remove(functionName);
                            l.add(0, functionName);
                        } else {
                            l.add(0, functionName);
                        }
                    }
                    ListDataSave.setDataList(getContext(), "using", l);
                };
                flow2("xswl");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        searchIconChange();
        paddingTop(this,toolbar, title, SPUtil.getTheme(getContext()) == 5);
        // Both clouds are rebuilt from storage on each resume so changes made elsewhere appear.
        // The favourites get whichever listener is current, so a resume during selection mode
        // keeps that listener but clears every check.
        flow2("xswl");
        flow1(ListDataSave.getDataList(getContext(), "using"));

    }

    private void searchIconChange() {
        // White tint on the search icon for every theme but 5; theme 5 shows it untinted.
        if (SPUtil.getTheme(getContext()) != 5) {
            toolbarRightImg.setColorFilter(Color.WHITE);
        } else {
            toolbarRightImg.setColorFilter(null);
        }
    }

    private void flow1(List<String> tags) {
        // Old tags are removed first so repeated calls do not stack duplicates.
        collectFlowLayout.removeAllViews();
        int s = tags.size();
        TextView textView;
        for (int i = 0; i < s; i++) {
            textView = (TextView) getLayoutInflater().inflate(R.layout.layout_flowlayout_item, collectFlowLayout, false);
            // Binds the listener current at inflation time; later swaps of onItemClickListener do
            // not reach these tags until the cloud is rebuilt.
            textView.setOnClickListener(onItemClickListener);
            textView.setText(tags.get(i));
            collectFlowLayout.addView(textView);
        }
    }

    // functionName marks the item shown as checked; a name not in the list checks none
    private void flow2(String functionName) {
        // Reloads from storage each time, so the cloud mirrors the saved "collect" list in stored
        // order, which onViewClicked relies on when it reads children by index.
        collect.clear();
        collectFlowLayout2.removeAllViews();
        collect.addAll(ListDataSave.getDataList(getContext(), "collect"));
        // An empty list shows the placeholder image and text instead of tags.
        if (collect.size() == 0) {
            collectNull.setVisibility(View.VISIBLE);
            collectNullText.setVisibility(View.VISIBLE);
        } else {
            collectNull.setVisibility(View.INVISIBLE);
            collectNullText.setVisibility(View.INVISIBLE);
            int s = collect.size();
            TextViewCheckable checkable;
            for (int i = 0; i < s; i++) {
                checkable = (TextViewCheckable) getLayoutInflater().inflate(R.layout.layout_collect_item, collectFlowLayout2, false);
                checkable.setOnClickListener(onItemClickListener);
                // Every favourite gets the long-press handler in both modes, so a long press
                // during selection mode rebuilds the cloud with only the pressed tag checked.
                checkable.setOnLongClickListener(onLongClickListener);
                checkable.setText(collect.get(i));
                if (collect.get(i).equals(functionName)) {
                    checkable.setChecked(true);
                    checkable.setTextColor(getContext().getColor(R.color.colorAccent));
                }
                collectFlowLayout2.addView(checkable);
            }
        }

    }

    protected void requestPermission(int type) {
        // The granted path and the already-held path run the same clean-up for each type; a
        // partial grant (isAll false) does nothing.
        if (!XXPermissions.isHasPermission(getContext(), Permission.Group.STORAGE)) {
            XXPermissions.with((Activity) getContext()).permission(Permission.Group.STORAGE).request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    if (isAll) {
                        switch (type) {
                            case 1:
                                count = 0;
                                clearDialog(getString(R.string.clear_info), true);
                                break;
                            case 2:
                                count = 0;
                                clearDialog("您确定清理本机所有的空文件夹吗？", false);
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

                // Any denial shows a toast and then opens the permission settings through
                // XXPermissions.
                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    toast("权限被拒绝，请手动授予权限");
                    XXPermissions.gotoPermissionSettings(getContext());
                }
            });
        } else {
            switch (type) {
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

    private void clearAPK() {
        // Confirmation dialog with cancelling turned off: the launch_vip button starts the walk
        // and yes_i_do only closes the dialog.
        CustomDialog.show(getContext(), R.layout.layout_dialog_clear, new CustomDialog.BindView() {
            @Override
            public void onBind(CustomDialog dialog, View rootView) {
                Button confirmButton = rootView.findViewById(R.id.launch_vip);
                Button cancelButton = rootView.findViewById(R.id.yes_i_do);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        // The walk runs off the UI thread; dialogs are shown through runOnUiThread
                        // because views may only be touched there.
                        new Thread(() -> {
                            getActivity().runOnUiThread(() -> WaitDialog.show(getContext(), "清理中..."));
                            // Starts at the external storage root, so the result covers everything
                            // the walk could list, added onto size and count as the caller reset
                            // them.
                            ebean = recursionFile(Environment.getExternalStorageDirectory());
                            // A screen left during the walk has no activity to show the result on.
                            Activity activity = getActivity();
                            if (activity == null) return;
                            activity.runOnUiThread(() -> CustomDialog.show(activity, R.layout.layout_dialog_message, new CustomDialog.BindView() {
                                @Override
                                public void onBind(CustomDialog dialog1, View rootView) {
                                    // The wait dialog is dismissed inside the result dialog's
                                    // onBind, so it stays up until the result is about to show.
                                    WaitDialog.dismiss();
                                    Button okButton = rootView.findViewById(R.id.yes_i_dos);
                                    TextView con = rootView.findViewById(R.id.cons);
                                    con.setText("共清理了" + ebean.getFlag() + "个，共计" + ebean.getName());
                                    okButton.setOnClickListener(view -> dialog1.doDismiss());
                                }
                            }).setCanCancel(false));
                        }).start();
                    }
                });
                cancelButton.setOnClickListener(view -> dialog.doDismiss());
            }
        }).setCanCancel(false);
    }

    /**
     * Deletes every file under file whose name ends in ".apk" (case-sensitive). The totals build
     * up in the size and count fields, which is why the recursive calls' return values can be
     * ignored. A folder that cannot be listed adds nothing.
     */
    final Ebean recursionFile(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return new Ebean(MyUtils.byteToMB(size), count);
        }
        for (File f : files) {
            if (f.isDirectory()) {
                recursionFile(f);
            } else {
                if (f.getName().endsWith(".apk")) {
                    // The length is added before delete is attempted, so a file counts even if its
                    // delete then fails; clearFile and getFile count only successful deletes.
                    size += f.length();
                    count++;
                    f.delete();
                }
            }
        }
        // Each level builds a new Ebean from the running totals, so only the outermost call's
        // value is used.
        return new Ebean(MyUtils.byteToMB(size), count);
    }

    /**
     * Shared by both empty-item clean-ups: isFile true deletes zero-length files, false deletes
     * empty folders, and content is the question shown before confirming.
     */
    private void clearDialog(String content, boolean isFile) {
        CustomDialog.show(getContext(), R.layout.layout_dialog_clear, new CustomDialog.BindView() {
            @Override
            public void onBind(CustomDialog dialog, View rootView) {
                Button confirmButton = rootView.findViewById(R.id.launch_vip);
                Button cancelButton = rootView.findViewById(R.id.yes_i_do);
                TextView con = rootView.findViewById(R.id.con);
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
                                    // Both walks return the shared count field, so i is the number
                                    // deleted in this run only because count was zeroed
                                    // beforehand.
                                    int i = clearFile(Environment.getExternalStorageDirectory());
                                    Activity activity = getActivity();
                                    // getActivity() is read again after the walk; if the screen
                                    // has gone, the result is dropped and the wait dialog is not
                                    // dismissed here.
                                    if (activity != null) activity.runOnUiThread(() -> {
                                        WaitDialog.dismiss();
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
                cancelButton.setOnClickListener(view -> dialog.doDismiss());
            }
        }).setCanCancel(false);
    }

    /**
     * Recursively deletes zero-length regular files; directories are entered but never deleted.
     */
    private int clearFile(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearFile(f);
            } else {
                // Only successful deletes are counted.
                if (f.exists() && f.length() == 0) {
                    if (f.delete()) {
                        count++;
                    }
                }
            }
        }
        // Returns the shared counter, which already includes what nested calls added, so their
        // return values can be ignored.
        return count;
    }

    /**
     * Deletes empty folders bottom-up and leaves files alone. Example: for root/a/b with b empty,
     * b is deleted while walking a, a is then empty and is removed on the re-check, giving count
     * 2.
     */
    private int getFile(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // A folder that list() cannot read yields null and falls to the recursive branch,
                // where listFiles also yields null and adds nothing.
                if (f.list() != null && f.list().length == 0) {
                    if (f.delete()) {
                        count++;
                    }
                } else {
                    getFile(f);
                    // This re-check after recursion lets a folder whose contents were all empty
                    // folders be removed in the same pass.
                    if (f.list() != null && f.list().length == 0) {
                        if (f.delete()) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Result dialog for the empty-item clean-ups; the count parameter shadows the field, and
     * isFile picks the wording for files or folders.
     */
    private void clearFilePackage(int count, boolean isFile) {
        CustomDialog.show(getContext(), R.layout.layout_dialog_message, new CustomDialog.BindView() {
            @Override
            public void onBind(CustomDialog dialog, View rootView) {
                Button okButton = rootView.findViewById(R.id.yes_i_dos);
                TextView con = rootView.findViewById(R.id.cons);
                if (isFile) {
                    con.setText("共清理了" + count + "个空文件");
                } else {
                    con.setText("共清理了" + count + "个空文件夹");
                }
                okButton.setOnClickListener(view -> dialog.doDismiss());
            }
        }).setCanCancel(false);
    }

    /**
     * collect_null calls changePage on this field without a null check, so the host must set it
     * before the placeholder can be tapped.
     */
    public void setLaunchToCollect(launchToCollect launchToCollect) {
        this.launchToCollect = launchToCollect;
    }

    public interface launchToCollect {
        void changePage();
    }

    @OnClick({R.id.collect_clear, R.id.collect_null})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.collect_clear:
                if (checkables != null) {
                    checkables.clear();
                } else {
                    checkables = new ArrayList<>();
                }
                // Reads the stored list afresh and takes the first dataList.size() children of the
                // favourites cloud, which line up because flow2 adds one child per stored entry in
                // stored order.
                List<String> dataList = ListDataSave.getDataList(getContext(), "collect");
                for (int i = 0; i < dataList.size(); i++) {
                    checkables.add((TextViewCheckable) collectFlowLayout2.getChildAt(i));
                }
                for (TextViewCheckable checkable : checkables) {
                    // remove(Object) drops the first stored entry with that label for each checked
                    // tag.
                    if (checkable.isChecked() && dataList.contains(checkable.getText().toString())) {
                        dataList.remove(checkable.getText().toString());
                    }
                }
                ListDataSave.setDataList(getContext(), "collect", dataList);
                // Leaves selection mode: restores a launch listener that matches the one from
                // initData, then rebuilds the cloud without checks and hides the clear icon.
                onItemClickListener = (View v) -> {
                    final String functionName = ((TextViewCheckable) v).getText().toString();
                    switch (functionName) {
                        case "尺子":
                            RulerActivity.launch(getContext());
                            break;
                        case "安装包清理":
                            size = 0;
                            count = 0;
                            clearAPK();
                            break;
                        case "空文件清理":
                            count = 0;
                            clearDialog("您确定清理本机所有的空文件吗？", true);
                            break;
                        case "空文件夹清理":
                            count = 0;
                            clearDialog("您确定清理本机所有的空文件夹吗？", false);
                            break;
                        case "画板":
                            DrawBoardActivity.launch(getContext());
                            break;
                        case "以图搜图":
                        case "汇率换算":
                        case "全能单位换算":
                        case "小小影视":
                        case "视频解析":
                            WebActivity.launch(getContext(), functionName);
                            break;
                        default:
                            FunctionContainerActivity.launch(getContext(), functionName);
                            break;
                    }
                    List<String> l = ListDataSave.getDataList(getContext(), "using");
                    if (l.size() >= 3) {
                        if (l.contains(functionName)) {
                            l.remove(functionName);
                            l.add(0, functionName);
                        } else {
                            l.remove(2);
                            l.add(0, functionName);
                        }
                    } else {
                        if (l.contains(functionName)) {
                            l.remove(functionName);
                            l.add(0, functionName);
                        } else {
                            l.add(0, functionName);
                        }
                    }
                    ListDataSave.setDataList(getContext(), "using", l);
                };
                flow2("xswl");
                clear.setVisibility(View.INVISIBLE);
                toast("已删除收藏");
                break;
            case R.id.collect_null:
                launchToCollect.changePage();
                break;
            default:
                break;
        }
    }
}

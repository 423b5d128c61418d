/*
 * Shows a search screen whose result rows launch tools by their label text, and records each tap
 * in two capped, most-recent-first lists saved under the keys "using" (3 entries) and "histroy" (6
 * entries). The search layout is loaded with the saved history from initData and again on every
 * resume. Its callback fills the list with a new adapter. Three labels instead run sweeps over
 * external storage on a background thread: deleting .apk files, zero-length files or empty
 * folders. Each sweep asks for confirmation, shows a wait dialog and then reports a tally held in
 * the shared fields size and count. An intent extra "nName" can start a sweep directly.
 */
package com.melsator.yigejiejing.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseActivity;
import com.melsator.yigejiejing.bean.Ebean;
import com.melsator.yigejiejing.ui.function.DrawBoardActivity;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.function.WebActivity;
import com.melsator.yigejiejing.ui.function.ruler.RulerActivity;
import com.melsator.yigejiejing.utils.ListDataSave;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.widget.search.SearchLayout;
import com.melsator.yigejiejing.widget.search.onSearchCallBackListener;
import com.kongzue.dialog.v2.CustomDialog;
import com.kongzue.dialog.v2.WaitDialog;

import java.io.File;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.search_view)
    SearchLayout searchLayout;

    @BindView(R.id.show_list)
    ListView showList;

    /**
     * Assigned in initView and passed by rData to the search layout; if rData ran before initView,
     * the layout would receive null.
     */
    private onSearchCallBackListener onSearchCallBackListener;

    private ShowAdapter adapter;

    /**
     * Running byte total of deleted .apk files; recursionFile only adds to it, so it is set to 0
     * before each .apk sweep.
     */
    private long size;

    /**
     * Deleted-item tally shared by all three sweeps; the recursive methods increment and return
     * this field rather than a per-call count, so every entry point sets it to 0 first.
     */
    private int count;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void initView() {
       paddingTop(this,searchLayout);
       isImmersionBar(true);
       // Search replaces the adapter each time, so the list shows only the latest result set.
       onSearchCallBackListener = new onSearchCallBackListener() {

           @Override
           public void Search(List<String> lists) {
                adapter = new ShowAdapter(lists,SearchActivity.this);
                showList.setAdapter(adapter);
           }

           @Override
           public void Back() {
                finish();
           }
       };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume lets history entries added by a tap appear after returning from the
        // launched screen.
        rData();
    }

    @Override
    protected void initData() {
        rData();
        // Dispatch matches the row's displayed show_item text exactly; any label without a case
        // goes to FunctionContainerActivity with that label.
        showList.setOnItemClickListener((adapterView, view, i, l) -> {
            TextView showItem = view.findViewById(R.id.show_item);
            String text = showItem.getText().toString();
            switch (text){
                case "以图搜图":
                case "视频解析":
                case "汇率换算":
                case "小小影视":
                case "全能单位换算":
                    WebActivity.launch(getContext(),text);
                    break;
                case "尺子":
                    RulerActivity.launch(getContext());
                    break;
                case "安装包清理":
                    size = 0;
                    count = 0;
                    clearAPK();
                    break;
                case "画板":
                    DrawBoardActivity.launch(getContext());
                    break;
                case "空文件清理":
                    count = 0;
                    clearDialog(getString(R.string.clear_info),true);
                    break;
                case "空文件夹清理":
                    count = 0;
                    clearDialog(getString(R.string.clear_info),false);
                    break;
                default:
                    FunctionContainerActivity.launch(getContext(), text);
                    break;
            }
            // Move-to-front list capped at 3, updated after the switch, so sweeps are recorded
            // too. Example: [A,B,C] then tapping D removes index 2, giving [D,A,B]; tapping B
            // gives [B,A,C].
            List<String> recent = ListDataSave.getDataList(getContext(), "using");
            //我的常用功能历史记录
            if (recent.size()>=3){
                if (recent.contains(text)){
                    recent.remove(text);
                    recent.add(0, text);
                }else {
                    recent.remove(2);
                    recent.add(0, text);
                }
            }else {
                if (recent.contains(text)){
                    recent.remove(text);
                    recent.add(0, text);
                }else {
                    recent.add(0, text);
                }
            }
            ListDataSave.setDataList(getContext(),"using",recent);
            //用户搜索历史记录
            List<String> histroys = ListDataSave.getDataList(getContext(), "histroy");
            if (histroys.size()>=6){
                if (histroys.contains(text)){
                    histroys.remove(text);
                    histroys.add(0, text);
                }else {
                    histroys.remove(5);
                    histroys.add(0, text);
                }
            }else {
                if (histroys.contains(text)){
                    histroys.remove(text);
                    histroys.add(0, text);
                }else {
                    histroys.add(0, text);
                }
            }
            ListDataSave.setDataList(getContext(),"histroy",histroys);
        });
        // Lets a caller open this screen and start a sweep at once; a missing extra or any other
        // value does nothing.
        String nName = getIntent().getStringExtra("nName");
        if (nName!=null){
            switch (nName){
                case "空文件夹清理":
                    count = 0;
                    clearDialog(getString(R.string.clear_info),false);
                    break;
                case "空文件清理":
                    count = 0;
                    clearDialog(getString(R.string.clear_info),true);
                    break;
                case "安装包清理":
                    size = 0;
                    count = 0;
                    clearAPK();
                    break;
            }
        }
    }

    /**
     * Reads the saved "histroy" list and (re)initializes the search layout with it and the
     * callback.
     */
    private void rData(){
        List<String> histroy = ListDataSave.getDataList(this, "histroy");
        searchLayout.initData(histroy,onSearchCallBackListener);
    }

    /**
     * Confirm runs the walk on a new thread because it covers all of external storage; each dialog
     * call is posted back through runOnUiThread.
     */
    private void clearAPK(){
        CustomDialog.show(getContext(), R.layout.layout_dialog_clear, new CustomDialog.BindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                Button confirmButton = v.findViewById(R.id.launch_vip);
                Button cancelButton = v.findViewById(R.id.yes_i_do);
                confirmButton.setOnClickListener(view1 -> {
                    dialog.doDismiss();
                    new Thread(() -> {
                        runOnUiThread(() -> WaitDialog.show(getContext(), "清理中..."));
                        ebean = recursionFile(Environment.getExternalStorageDirectory());
                        runOnUiThread(() -> CustomDialog.show(getContext(), R.layout.layout_dialog_message, new CustomDialog.BindView() {
                            @Override
                            public void onBind(CustomDialog dialog, View view) {
                                // Dismissed inside the result dialog's bind so the wait dialog
                                // closes as the result appears.
                                WaitDialog.dismiss();
                                Button okButton = view.findViewById(R.id.yes_i_dos);
                                TextView message = view.findViewById(R.id.cons);
                                message.setText("共清理了" + ebean.getFlag() + "个，共计" + ebean.getName());
                                okButton.setOnClickListener(view1 -> dialog.doDismiss());
                            }
                        }).setCanCancel(false));
                    }).start();
                });
                cancelButton.setOnClickListener(view -> {
                    dialog.doDismiss();
                });
            }
        }).setCanCancel(false);
    }

    /**
     * Last .apk sweep result, written on the worker thread and read by the UI callback posted
     * after it.
     */
    Ebean ebean;
    //递归删除所有的.apk
    final Ebean recursionFile(File file) {
        File[] info = file.listFiles();
        if (info == null) {
            return new Ebean(MyUtils.byteToMB(size), count);
        }
        for (File d : info) {
            if (d.isDirectory()) {
                recursionFile(d);
            } else {
                String name = d.getName();
                if (name.endsWith(".apk")) {
                    size += d.length();
                    count++;
                    d.delete();
                }
            }
        }
        return new Ebean(MyUtils.byteToMB(size), count);
    }

    /**
     * content fills the con text; isFile picks clearFile (empty files) or getFile (empty folders).
     */
    private   void clearDialog(String content,boolean isFile){
        CustomDialog.show(getContext(), R.layout.layout_dialog_clear, new CustomDialog.BindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                Button confirmButton = v.findViewById(R.id.launch_vip);
                Button cancelButton = v.findViewById(R.id.yes_i_do);
                TextView con = v.findViewById(R.id.con);
                con.setText(content);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(() -> WaitDialog.show(getContext(),"清理中..."));
                                if (isFile){
                                    int deleted = clearFile(Environment.getExternalStorageDirectory());
                                    runOnUiThread(() -> {
                                        WaitDialog.dismiss();
                                        clearFilePackage(deleted,true);
                                    });
                                }else {
                                    int deleted = getFile(Environment.getExternalStorageDirectory());
                                    runOnUiThread(() -> {
                                        WaitDialog.dismiss();
                                        clearFilePackage(deleted,false);
                                    });
                                }
                            }
                        }).start();
                    }
                });
                cancelButton.setOnClickListener(view -> {
                    dialog.doDismiss();
                });
            }
        }).setCanCancel(false);
    }

    // 递归删除所有空文件
    private int clearFile(File file) {
        File[] info = file.listFiles();
        if (info == null) {
            return 0;
        }
        for (File d : info) {
            if (d.isDirectory()) {
                clearFile(d);
            } else {
                if (d.exists() && d.length() == 0) {
                    if (d.delete()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    // 递归删除所有空文件夹
    private int getFile(File file) {
        File[] info = file.listFiles();
        if (info == null) {
            return 0;
        }
        for (File d : info) {
            if (d.isDirectory()) {
                if (d.list() != null && d.list().length == 0) {
                    if (d.delete()) {
                        count++;
                    }
                } else {
                    getFile(d);
                    if (d.list() != null && d.list().length == 0) {
                        if (d.delete()) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }
    /**
     * counts is the number deleted; isFile picks the file or folder wording.
     */
    private void clearFilePackage(int counts,boolean isFile){
        CustomDialog.show(getContext(), R.layout.layout_dialog_message, new CustomDialog.BindView() {
            @Override
            public void onBind(CustomDialog dialog, View view) {
                Button okButton = view.findViewById(R.id.yes_i_dos);
                TextView message = view.findViewById(R.id.cons);
                if (isFile){
                    message.setText("共清理了"+counts+"个空文件");
                }else {
                    message.setText("共清理了"+counts+"个空文件夹");
                }
                okButton.setOnClickListener(view1 -> dialog.doDismiss());
            }
        }).setCanCancel(false);
    }

    /**
     * Lets anonymous listener classes, where this is the listener, pass the activity as context to
     * dialogs and launches.
     */
    final Context getContext(){
        return this;
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void finishModule() {

    }

}

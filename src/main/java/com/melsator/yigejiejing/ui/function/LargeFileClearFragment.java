/*
 * Finds large files under a fixed set of storage folders, lists them, and deletes the ones the
 * user ticks. initView starts a background scan that walks each folder through largeFile and
 * collects matching paths into pathLIst. When the scan ends, the list view gets its adapter on the
 * UI thread. Tapping rows toggles paths in selectedPaths, and the clear button asks for
 * confirmation in clearDialog when something is selected. On confirmation, checkDelete removes the
 * files on another thread, and any path whose file no longer exists is dropped from pathLIst
 * before the list is redrawn.
 */
package com.melsator.yigejiejing.ui.function;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.widget.ImageViewCheckable;
import com.kongzue.dialog.v2.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 大文件清理
 */
public class LargeFileClearFragment extends BaseFragment {
    /**
     * Threshold in bytes. 30 * 1024 * 1024 is computed in int, where it fits, and then widens to
     * long.
     */
    private final long MIN_SIZE = 30 * 1024 * 1024;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Accumulator shared by every largeFile call in one scan. largeFile returns this same list, so
     * the scan clears it before each folder; otherwise hits from an earlier folder would be added
     * to pathLIst again.
     */
    private List<String> filePath = new ArrayList<>();
    @BindView(R.id.rp)
    ImageView rp;
    @BindView(R.id.path_list)
    ListView pathListView;
    @BindView(R.id.clear_box)
    ImageView clearBox;
    /**
     * Paths ticked in the list, in tap order. The clear button acts only when this list is
     * non-empty.
     */
    List<String> selectedPaths = new ArrayList<>();
    @BindView(R.id.kong)
    TextView kong;
    /**
     * Paths shown in the list. The scan thread writes them before the adapter is set, and
     * afterwards they change only on the UI thread.
     */
    ArrayList<String> pathLIst;
    BaseAdapter baseAdapter;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_large_file;
    }

    @Override
    protected void initData() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // kong, the empty-list view, is shown here when no paths were found. Nothing in
                // this adapter hides it again.
                if (pathLIst.size() == 0) {
                    kong.setVisibility(View.VISIBLE);
                }
                return pathLIst.size();
            }

            @Override

            public Object getItem(int position) {
                return pathLIst.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated new each time. Selection is kept only in selectedPaths, and each
                // row shows its path's tick from there.
                View view = getLayoutInflater().inflate(R.layout.layout_large_clear_item, parent, false);
                ((ImageViewCheckable) view.findViewById(R.id.file_set)).setChecked(selectedPaths.contains(pathLIst.get(position)));
                TextView file_size = view.findViewById(R.id.file_size);
                TextView file_name = view.findViewById(R.id.file_name);
                TextView file_path = view.findViewById(R.id.file_path);
                file_path.setText(pathLIst.get(position));
                file_name.setText(new File(pathLIst.get(position)).getName());
                file_size.setText(MyUtils.byteToMB(new File(pathLIst.get(position)).length()));
                return view;
            }
        };
        pathListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's new check state decides whether its path joins or leaves
                // selectedPaths.
                ImageViewCheckable file_set = view.findViewById(R.id.file_set);
                file_set.setChecked(!file_set.isChecked());
                if (file_set.isChecked()) {
                    selectedPaths.add(pathLIst.get(position));
                } else {
                    selectedPaths.remove(pathLIst.get(position));
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Asks the host activity for portrait orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        paddingTop(this, toolbar);
        isImmersionBar(true);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
        toolbarTitle.setText("大文件清理");
        // Created here, before the scan thread starts, so the thread and the adapter share one
        // list.
        pathLIst = new ArrayList<>();
        // The scan runs off the UI thread. The list gets its adapter, and so reads pathLIst, only
        // once the scan has ended.
        new Thread(() -> {
            // Example: if Downloads yields paths A and B, then without the clear before the next
            // folder, that folder's call would return A, B and its own hits, and A and B would be
            // listed twice.
            filePath.clear();
            // Downloads is scanned without an exists check. largeFile just returns the empty
            // filePath when the folder cannot be listed.
            pathLIst.addAll(largeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)));
            filePath.clear();
            // Each fixed folder below is scanned only when it exists.
            File f = new File("/storage/emulated/0/tencent/tbs/backup");
            if (f.exists()) {
                pathLIst.addAll(largeFile(f));
            }
            filePath.clear();
            File f2 = new File("/storage/emulated/0/DCIM/.thumbnails");
            if (f2.exists()) {
                pathLIst.addAll(largeFile(f2));
            }
            filePath.clear();
            File f3 = new File("/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/ar_cloud_transfer");
            if (f3.exists()) {
                pathLIst.addAll(largeFile(f3));
            }
            // A screen left during the scan has no activity to post to; it is read once.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // Hides rp and shows the list and the clear button. These views are changed
                    // only here, on the UI thread.
                    rp.setVisibility(View.INVISIBLE);
                    pathListView.setVisibility(View.VISIBLE);
                    clearBox.setVisibility(View.VISIBLE);
                    pathListView.setAdapter(baseAdapter);
                });
            }
        }).start();
        clearBox.setOnClickListener(view -> {
            if (selectedPaths.size() != 0) {
                clearDialog("您确定要删除吗？(删除后将无法恢复)");
            }
        });
    }

    @Override
    protected void finishModule() {

    }

    private void clearDialog(String s) {
        // setCanCancel(false) at the end means the dialog closes only through its two buttons.
        CustomDialog.show(getContext(), R.layout.layout_dialog_clear, new CustomDialog.BindView() {
            @Override

            public void onBind(CustomDialog dialog, View v) {
                // The confirm and cancel buttons are found by these ids as they stand in the
                // dialog layout.
                Button confirmButton = v.findViewById(R.id.launch_vip);
                Button cancelButton = v.findViewById(R.id.yes_i_do);
                TextView con = v.findViewById(R.id.con);
                con.setText(s);
                confirmButton.setOnClickListener(view -> {
                    dialog.doDismiss();
                    // Deletion runs off the UI thread on a copy of the selection, which is emptied
                    // here; the lists are touched again only through runOnUiThread.
                    List<String> selected = new ArrayList<>(selectedPaths);
                    selectedPaths.clear();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            checkDelete(selected);
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A file that could not be deleted stays listed.
                                    for (int i = 0; i < selected.size(); i++) {
                                        // Example: if three paths were selected and one file could
                                        // not be removed, only the two missing files leave
                                        // pathLIst.
                                        if (!new File(selected.get(i)).exists()) {
                                            pathLIst.remove(selected.get(i));
                                        }
                                    }
                                    // Setting the adapter again makes the list redraw from the
                                    // updated pathLIst.
                                    pathListView.setAdapter(baseAdapter);
                                }
                            });
                        }
                    }).start();
                });
                cancelButton.setOnClickListener(view -> dialog.doDismiss());
            }
        }).setCanCancel(false);
    }

    /**
     * The result of delete is not checked here. The later exists test is what decides which paths
     * leave the list.
     */
    final void checkDelete(List<String> filePaths) {
        for (String path : filePaths) {
            File f = new File(path);
            f.delete();
        }
    }

    /**
     * Walks mFile depth-first and appends every file of at least 31,457,280 bytes to filePath. It
     * returns filePath itself. It touches no views, so it runs off the UI thread.
     */
    private List<String> largeFile(File mFile) {
        File[] allFiles;
        // listFiles gives null when mFile is not a directory or cannot be read.
        allFiles = mFile.listFiles();
        if (allFiles == null) {
            // unreadable directory: nothing found here
            return filePath;
        }
        for (File f : allFiles) {
            if (f.isDirectory()) {
                // The returned list is the same filePath, so the recursive result needs no
                // merging.
                largeFile(f);
            } else {
                // Example: a file of exactly 31,457,280 bytes is added, and one a byte shorter is
                // not.
                if (f.length() >= MIN_SIZE) {
                    filePath.add(f.getPath());
                }
            }
        }
        return filePath;
    }

}

/*
 * Measures download speed by fetching a large file while NetWorkSpeedUtils reports samples to
 * mHnadler. initData starts the sampler and the download thread and listens to the wave view; when
 * the view reports 0.6, testEnded is set. Each sample updates the wave text and joins netList.
 * Once testEnded is true, the handler stops sampling, interrupts the download, shows the average
 * and deletes the downloaded file. finishModule stops both the sampler and the download when the
 * screen closes.
 */
package com.melsator.yigejiejing.ui.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.NetWorkSpeedUtils;
import com.melsator.yigejiejing.widget.WaveView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络测试
 */
public class NetWorkSpeedFragment extends BaseFragment {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private NetWorkSpeedUtils speedUtils;
    private String fileName;
    /**
     * Set on the UI thread by the wave listener and read by mHnadler. Once true, it never returns
     * to false.
     */
    private boolean testEnded;
    private Thread thread;
    @BindView(R.id.wave_view)
    WaveView waveView;
    private boolean endNotShown = true;
    /**
     * Every sample received during the test, averaged once testEnded is set.
     */
    private List<Long> netList = new ArrayList<>();
    /**
     * A no-argument Handler runs handleMessage on the looper of the thread that creates the
     * fragment.
     */
    private Handler mHnadler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // Messages with what MSG_SPEED must carry a Long sample in obj.
            if (msg.what == NetWorkSpeedUtils.MSG_SPEED) {
                // waveView is null once its binding is cleared, so samples arriving after that are
                // dropped.
                if (waveView != null) {
                    waveView.setmText("当前网速：" + MyUtils.byteToMB((Long) msg.obj));
                    waveView.start();
                    netList.add((Long) msg.obj);
                    // testEnded stays true, so each later sample repeats this stop-and-average block.
                    if (testEnded) {
                        speedUtils.stopNet();
                        thread.interrupt();
                        long netSpeed = 0;
                        for (int i = 0; i < netList.size(); i++) {
                            netSpeed += netList.get(i);
                        }
                        // netList holds at least the sample just added, so its size is never zero
                        // here. Example: samples 800 and 1200 sum to 2000, an average of 1000,
                        // which takes the first branch; integer division drops any remainder.
                        if (netSpeed / netList.size() <= 1024) {
                            waveView.setmText("平均网速：小于1MB");
                        } else {
                            waveView.setmText("平均网速：" + MyUtils.byteToMB(netSpeed / netList.size()));
                        }
                        if (MyUtils.fileIsExists(fileName)) {
                            MyUtils.deleteSingleFile(fileName);
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_network_speed;
    }

    @Override
    protected void initData() {
        waveView.setTime(3);
        // speedUtils and thread are built only when still null, so each is created at most once
        // per fragment instance.
        if (speedUtils == null) {
            speedUtils = new NetWorkSpeedUtils(getContext(), mHnadler);
        }
        speedUtils.startShowNetSpeed();
        if (thread == null) {
            thread = downloadTestFile(getContext(), "http://xyq.gdl.netease.com/MHXY-MAC-3.0.331.pkg");
        }
        thread.start();
        // The listener sets testEnded only the first time the view reports 0.6. The next sample
        // then runs the end block.
        waveView.setPrecentChangeListener(d -> {
            if (d == 0.6 && endNotShown) {
                testEnded = true;
                toast("测试结束");
                endNotShown = false;
            }
        });
    }

    @Override
    protected void initView() {
        isImmersionBar(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        paddingTop(this, toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
        toolbarTitle.setText("网速测速");
    }

    @Override
    protected void finishModule() {
        // Stops the sampler and interrupts the download, both of which were created in initData.
        speedUtils.stopNet();
        thread.interrupt();
    }

    private Thread downloadTestFile(Context context, String url) {
        return new Thread(() -> {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new URL(url).openConnection().getInputStream();
                // fileName is assigned on the download thread and read later by mHnadler to delete
                // the file.
                fileName = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "test.avi";
                if (MyUtils.fileIsExists(fileName)) {
                    MyUtils.deleteSingleFile(fileName);
                }
                os = new FileOutputStream(fileName);
                int len = 0;
                // Reads in 10,240-byte chunks, and the loop also stops when read returns -1 at end
                // of stream.
                byte[] bytes = new byte[10240];
                // Stops at the first read after interrupt() (test ended or screen gone).
                while (!Thread.currentThread().isInterrupted() && (len = is.read(bytes)) != -1) {
                    os.write(bytes, 0, len);
                }
                os.close();
                is.close();
            } catch (Exception e) {
                // Any exception, such as a network or file error, is printed and ends the thread,
                // but the sampler keeps running.
                e.printStackTrace();
            }
        });
    }
}

/*
 * Lets the user collect images into a three-column grid and hand them to GifDialog to be combined,
 * or pick one GIF and save each of its frames as a separate image. imgLIst holds the picked paths
 * and is the list the adapter is built over. The pick callback, the delete listener and the menu's
 * clear action all change it, then refresh the grid. Splitting runs on a background thread:
 * splitGif decodes the stream with GifDecoder and passes the frames to save on that same thread.
 * The wait dialog and toasts are posted to the UI thread with runOnUiThread.
 */
package com.melsator.yigejiejing.ui.function.gif.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.ui.function.gif.GIfAdapter;
import com.melsator.yigejiejing.ui.function.gif.GifDecoder;
import com.melsator.yigejiejing.ui.function.gif.GifDialog;
import com.melsator.yigejiejing.utils.GlideEngine;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;
import com.kongzue.dialog.v2.WaitDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GifFragment extends BaseFragment {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.gif_list)
    RecyclerView gifList;
    @BindView(R.id.gif_start)
    Button startGif;

    private ProgressDialog mSaveDialog = null;
    /**
     * Paths of the images picked for combining, in pick order; it backs the adapter and is checked
     * for size before a GIF can be built.
     */
    private List<String> imgLIst = new ArrayList<>();
    private GIfAdapter gIfAdapter;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_gif;
    }

    @Override
    protected void initData() {
        gIfAdapter = new GIfAdapter(imgLIst);
        // Inflated with no parent and handed to the adapter as its empty view, so its add button
        // is the entry point while no image has been picked.
        View view = getLayoutInflater().inflate(R.layout.layout_gif_empty, null, false);
        gIfAdapter.setEmptyView(view);
        gifList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        gifList.setAdapter(gIfAdapter);
        ImageView addGif = view.findViewById(R.id.add_gif);
        addGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each pick is capped at 10 images, but results are appended, so two picks of 10
                // and 5 leave 15 paths in the list.
                EasyPhotos.createAlbum(getActivity(), true, GlideEngine.getInstance())
                            .setPictureCount(10)
                            .enableSingleCheckedBack(true)
                            .start(pickImagesCallback);
            }
        });
        gIfAdapter.setDeleteClickListener(new GIfAdapter.deleteClickListener() {
            @Override
            public void onDeleteClick(int pos) {
                // pos is taken as an index into imgLIst, so the adapter's positions must match the
                // list's order.
                imgLIst.remove(pos);
                gIfAdapter.replaceData(imgLIst);
            }
        });
    }



    @Override
    protected void finishModule() {

    }

    @Override
    protected void initView() {
        // Locks this screen's activity to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        paddingTop(this, toolbar);
        isImmersionBar(true);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
        toolbarTitle.setText("GIF合成分解");
        toolbarRightImg.setImageResource(R.mipmap.ic_gif_spnner);
    }

    @OnClick({R.id.gif_start, R.id.toolbar_right_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gif_start:
                // At least two images are needed; with zero or one, only a toast is shown.
                if (imgLIst.size() > 1) {
                    GifDialog gifDialog = new GifDialog(gIfAdapter.getData());
                    gifDialog.onDialog(getActivity(),R.layout.layout_dialog_gif,R.id.gif_layout);
                } else {
                    toast("需要多张图片才能生成");
                }
                break;
            case R.id.toolbar_right_img:
                PopupMenu popupMenu = new PopupMenu(getContext(), toolbarRightImg);
                popupMenu.getMenuInflater()
                        .inflate(R.menu.remind_delete, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.action_1:
                            // Clearing is skipped when the list is already empty, so no refresh is
                            // done for nothing.
                            if (imgLIst.size() != 0) {
                                imgLIst.clear();
                                gIfAdapter.replaceData(imgLIst);
                            }
                            break;
                        case R.id.action_2:
                            // Picks a single GIF to split.
                            EasyPhotos.createAlbum(getActivity(), true, GlideEngine.getInstance())
                                    .setGif(true)
                                    .enableSingleCheckedBack(true) //设置单选时点击的方式进行回调
                                    .start(pickGifCallback);
                            break;
                    }
                    return true;
                });

                // The menu is anchored to the toolbar's right image, which is also the view whose
                // click opened it.
                popupMenu.setGravity(Gravity.CENTER_HORIZONTAL);
                popupMenu.show();
                break;
            default:

                break;
        }
    }

    /**
     * Appends every returned path to imgLIst, refreshes the grid and shows the start button, which
     * combining needs.
     */
    private SelectCallback pickImagesCallback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            imgLIst.addAll(paths);
            gIfAdapter.notifyDataSetChanged();
            startGif.setVisibility(View.VISIBLE);
        }
    };


    private SelectCallback pickGifCallback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            // On Android 10 and later the returned path is parsed as a URI string; on older
            // versions it is a file path wrapped in a file URI. Only the first path is used, since
            // the GIF picker returns one item.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = Uri.parse(paths.get(0));
                splitGif(uri);
            }else {
                Uri uri = Uri.fromFile(new File(paths.get(0)));
                splitGif(uri);
            }
        }
    };

    /**
     * Decoding happens off the UI thread; only dialog and toast calls go back to it through
     * runOnUiThread.
     */
    private void splitGif(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(() -> {
                    WaitDialog.show(getContext(), "分解中...");
                });
                try {
                    InputStream is = getContext().getContentResolver().openInputStream(uri);
                    GifDecoder decoder = new GifDecoder();
                    // STATUS_OK hands the frames to save, which then owns dismissing the wait
                    // dialog. A format error and any other status each show their own toast and
                    // dismiss it here.
                    int status = decoder.read(is);
                    if (status == GifDecoder.STATUS_OK) {
                        GifDecoder.GifFrame[] frames = decoder.getFrames();
                        Log.e("aaaaaaaaaaaaa", "this gif to bitmap of " + frames.length);
                        save(frames);
                    }else if (status == GifDecoder.STATUS_FORMAT_ERROR){
                        getActivity().runOnUiThread(() ->{
                            toast("请选择gif以分解");
                            WaitDialog.dismiss();
                        });
                    }else {
                        getActivity().runOnUiThread(() ->{
                            toast("文件读取失败");
                            WaitDialog.dismiss();
                        });
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(() -> { toast("文件读取失败"); WaitDialog.dismiss(); });
                }
            }
        }).start();
    }

    /**
     * Called from splitGif's background thread, so all UI work here is posted back with
     * runOnUiThread.
     */
    private void save(GifDecoder.GifFrame[] frames) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            // On Android 10 and later each frame becomes a MediaStore image row under a DCIM
            // relative path, with no file path needed.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/一个捷径");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            try {
                for (int i = 0; i < frames.length; i++) {
                    // The same ContentValues is reused, so only the display name changes between
                    // frames; it is the current time in milliseconds.
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "");
                    Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // If the row cannot be created or its stream cannot be opened, that frame is
                    // skipped and the loop goes on.
                    if (uri != null) {
                        OutputStream outputStream = getContext().getContentResolver().openOutputStream(uri);
                        if (outputStream != null) {
                            // Each frame bitmap is written as JPEG at quality 90.
                            frames[i].image.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        }
                    }
                }
                getActivity().runOnUiThread(() ->{
                    toast("保存成功");
                    WaitDialog.dismiss();
                });
            } catch (Exception e) {
                getActivity().runOnUiThread(() -> { toast("保存失败，稍后重试"); WaitDialog.dismiss(); });
                e.printStackTrace();
            }
        } else {
            // Below Android 10 each bitmap is handed to EasyPhotos.saveBitmapToDir; failures are
            // only logged.
            for (GifDecoder.GifFrame frame : frames) {
                EasyPhotos.saveBitmapToDir(getActivity(), frame.image, new SaveBitmapCallBack() {
                    @Override
                    public void onFailed(Exception e) {
                        Log.e("fenjieGIF", "保存失败");
                    }

                    @Override
                    public void onCreateDirFailed() {
                        Log.e("fenjieGIF", "保存失败");
                    }

                    @Override
                    public void onSuccess(String path) {

                    }
                });
            }
            // This toast and dismissal are posted once the loop has handed every frame to
            // saveBitmapToDir.
            getActivity().runOnUiThread(() ->{
                toast("保存成功");
                WaitDialog.dismiss();
            });
        }
    }

}

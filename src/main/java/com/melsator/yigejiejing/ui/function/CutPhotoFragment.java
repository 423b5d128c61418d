/*
 * Lets the user pick one photo, shows it, and cuts it into a 3×3 grid of pieces that are saved to
 * the device's images. A tap on the image opens the EasyPhotos album, and its callback decodes the
 * chosen photo into the bitmap field and shows it. Once a bitmap exists, a tap on the start button
 * shows a wait dialog, splits the bitmap on the calling thread and hands the pieces to save. save
 * writes them on a new thread and posts the closing toast and dialog dismissal back to the UI
 * thread.
 */
package com.melsator.yigejiejing.ui.function;

import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.bean.ImagePiece;
import com.melsator.yigejiejing.utils.GlideEngine;
import com.melsator.yigejiejing.utils.MyUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;
import com.kongzue.dialog.v2.WaitDialog;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CutPhotoFragment extends BaseFragment {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cut_img)
    ImageView cutImg;
    @BindView(R.id.start_cut)
    Button startCut;
    @BindView(R.id.show_t)
    TextView showT;
    /**
     * Null until the album callback sets it; the start button refuses to cut while it is null.
     */
    private Bitmap bitmap;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_cut_photo;
    }

    @Override
    protected void initView() {
        isImmersionBar(true);
        // Locks the host activity to portrait while this fragment is set up.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        paddingTop(this, toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_page_back);
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
        toolbarTitle.setText("九宫格切图");

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void finishModule() {

    }

    /**
     * Reads only the first returned path. From Android 10 (Q) on, the path is parsed as a content
     * Uri and decoded through MyUtils; before that it is decoded directly as a file path.
     */
    private SelectCallback callback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            File file = new File(paths.get(0));
            bitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MyUtils.getBitmapFromUri(getContext(), Uri.parse(paths.get(0))) : BitmapFactory.decodeFile(file.toString());
            cutImg.setImageBitmap(bitmap);
        }

    };


    /**
     * Cuts the bitmap into xPiece columns and yPiece rows of equal size, numbering the pieces row
     * by row. Integer division drops leftover pixels: a 1000×1000 bitmap split 3×3 gives 333×333
     * pieces, and the last column starts at x 666 and ends at 998, so column 999 and row 999 are
     * never used. A bitmap narrower than xPiece gives a piece width of 0, which
     * Bitmap.createBitmap rejects with an exception.
     */
    private List<ImagePiece> split(Bitmap bitmap, int xPiece, int yPiece) {
        //素材总数组，定义了ImagePiece 类来标识每一张小图
        List<ImagePiece> pieces = new ArrayList<ImagePiece>();
        //bitmap的宽度和高度
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //切成的图片的宽度和高度
        int pieceWidth = width / xPiece;
        int pieceHeight = height / yPiece;
        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                ImagePiece piece = new ImagePiece();
                // Row i, column j: with 3 columns, row 1 column 2 gets index 5.
                piece.setIndex(j + i * xPiece);
                int xValue = j * pieceWidth;
                int yValue = i * pieceHeight;
                  piece.setBitmap(Bitmap.createBitmap(bitmap, xValue, yValue, pieceWidth, pieceHeight));
                pieces.add(piece);
            }
        }
        return pieces;
    }


    @OnClick({R.id.cut_img, R.id.start_cut})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cut_img:
                // Crop is enabled and the result comes back through callback. The hint text is
                // hidden as soon as the album opens, whether or not a photo is then chosen.
                EasyPhotos.createAlbum(getActivity(), true, GlideEngine.getInstance())
                        .isCrop(true)
                        .enableSingleCheckedBack(true)
                        .start(callback);
                showT.setVisibility(View.INVISIBLE);
                break;
            case R.id.start_cut:
                if (bitmap != null) {
                    getActivity().runOnUiThread(() -> {
                        WaitDialog.show(getContext(), "");
                    });
                    // split runs here in the click handler; only the writes in save move off this
                    // thread.
                    save(split(bitmap, 3, 3));
                } else {
                    toast("请选择需要裁切的图片");
                }
                break;
        }
    }

    /**
     * On Android 10 and up, each piece is inserted into MediaStore as a JPEG under DCIM/一个捷径.
     * Below that, each piece is passed to EasyPhotos.saveBitmapToDir.
     */
    private void save(List<ImagePiece> pieces) {
        new Thread(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/一个捷径");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
                try {
                    for (int i = 0; i < pieces.size(); i++) {
                        // The same ContentValues is reused, so only the display name changes per
                        // piece; it is the current time in milliseconds.
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "");
                        Uri insertUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // A null Uri or stream skips that piece without an error, and the loop
                        // moves on.
                        if (insertUri != null) {
                            OutputStream os = getContext().getContentResolver().openOutputStream(insertUri);
                            if (os != null) {
                                pieces.get(i).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, os);
                                os.flush();
                                os.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    getActivity().runOnUiThread(() -> {
                        WaitDialog.dismiss();
                        toast("保存失败，稍后重试");
                    });
                    e.printStackTrace();
                    return;
                }
            } else {
                // These callbacks only log. The success toast below is posted once the calls have
                // been made and does not wait for their results.
                for (ImagePiece imagePiece:  pieces) {
                    EasyPhotos.saveBitmapToDir(getActivity(),  imagePiece.getBitmap(), new SaveBitmapCallBack() {
                        @Override
                        public void onSuccess(String pathName) {

                        }

                        @Override
                        public void onFailed(Exception e) {
                            Log.e("baocun","保存失败");
                        }

                        @Override
                        public void onCreateDirFailed() {
                            Log.e("baocun","保存失败");

                        }
                    });
                }
            }

            getActivity().runOnUiThread(() -> {
                toast("保存成功");
                WaitDialog.dismiss();
            });
        }).start();
    }
}

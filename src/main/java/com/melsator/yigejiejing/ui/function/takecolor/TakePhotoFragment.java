/*
 * Lets the user take a color from an image. The picker starts on a bundled bitmap, and choosing a
 * gallery photo replaces its palette. Picking a point writes # plus the hex code without its alpha
 * pair into a text view, and the copy button puts that text on the clipboard. On Android Q and
 * newer the gallery result is decoded through MyUtils. On older releases the file path is looked
 * up in the media store and the file is decoded directly.
 */
package com.melsator.yigejiejing.ui.function.takecolor;

import static android.app.Activity.RESULT_OK;
import static android.content.Context.CLIPBOARD_SERVICE;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.melsator.yigejiejing.utils.MyUtils;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.flag.FlagMode;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.io.FileInputStream;

/**
 * Description: 从相册取色
 */
public class TakePhotoFragment extends BaseFragment {
    @BindView(R.id.color_view)
    ColorPickerView cView;
    @BindView(R.id.show_selector_color)
    TextView showSelectorColor;
    @BindView(R.id.copy_color)
    TextView copyColor;
    @BindView(R.id.selector_photo)
    TextView selectorPhoto;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_take_photo;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        cView.setPaletteDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.bg1));
        CustomFlag customFlag = new CustomFlag(getContext(), R.layout.flagview);
        customFlag.setFlagMode(FlagMode.FADE);
        cView.setFlagView(customFlag);
        // getHexCode has eight characters with alpha first, so substring(2) drops the alpha; for
        // example, FF3366CC is shown as #3366CC.
        cView.setColorListener((ColorEnvelopeListener) (colorEnvelope, fromUser) -> showSelectorColor.setText("#" + colorEnvelope.getHexCode().substring(2)));
        cView.setLifecycleOwner(this);
    }

    @Override
    protected void finishModule() {

    }

    @OnClick({R.id.selector_photo, R.id.show_selector_color, R.id.copy_color})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.selector_photo:
                openAlbum();
                break;
            case R.id.show_selector_color:
                // A tap on the color text is received here and ignored.
                break;
            case R.id.copy_color:
                // Copies the displayed text as it is, with no check that a color has been picked
                // yet.
                setClipText(showSelectorColor.getText().toString());
                break;
            default:
        }
    }

    /**
     * 打开相册选择图片
     */
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks fall through with no change to the palette.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Bitmap bitmap;
            //解决新的uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bitmap = MyUtils.getBitmapFromUri(getContext(), uri);
                cView.setPaletteDrawable(new BitmapDrawable(bitmap));
            } else {
                String imagePath = getImagePath(uri, null);
                displayImage(imagePath);
            }
        }
    }

    /**
     * 设置粘贴板内容
     */
    public void setClipText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        // The new clip replaces whatever was on the primary clipboard, and a toast echoes the
        // copied text.
        clipboard.setPrimaryClip(clip);
        toast("复制完成 : " + text);
    }

    /**
     * 通过Uri和selection来获取真实的图片路径
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // No projection is given, so all columns come back; only the DATA column of the first row
        // is read.
        Cursor cursor = getContext().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                try {
                    // getColumnIndex returns -1 when DATA is absent, and the read may then throw;
                    // the exception is caught, a toast is shown, and path stays null.
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                } catch (Exception e) {
                    toast("失败");
                }
            }
            // Reached whether or not the read succeeded, since the exception is caught inside.
            cursor.close();
        }
        // Null when there is no cursor, no rows or a failed read; displayImage treats null as a
        // failure.
        return path;
    }

    /**
     * 显示图片
     */
    private void displayImage(String imagePath) {
        // A null path and a file that cannot be decoded both end in the same failure toast.
        if (imagePath != null) {
            Bitmap bitmap = getLoacalBitmap(imagePath);
            if (bitmap != null) {
                cView.setPaletteDrawable(new BitmapDrawable(bitmap));
            } else {
                Toast.makeText(getContext(), "获取图片失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "获取图片失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns null if the file cannot be opened or read; decodeStream itself also returns null for
     * data it cannot decode.
     */
    private static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

            fis.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}

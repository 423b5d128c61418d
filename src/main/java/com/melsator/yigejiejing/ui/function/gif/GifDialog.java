/*
 * Shows a bottom dialog that turns a list of images into an animated GIF. onDialog decodes the
 * first image to prefill the width and height fields, and it reads the frame delay from a seek
 * bar. Confirming starts createGif, which works on a new thread: it decodes every path, scales
 * each frame with resizeImage, encodes the GIF in memory, and then saves it. On Android Q and
 * later it saves through MediaStore; on older versions it writes a file to shared storage. The
 * result is reported by toasts posted to the UI thread.
 */
package com.melsator.yigejiejing.ui.function.gif;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melsator.yigejiejing.R;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.widget.seekbar.BubbleSeekBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.kongzue.dialog.v2.WaitDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class GifDialog {
    /**
     * Image locations in frame order. On Q and later each one is parsed as a content URI; on older
     * versions it is read as a file path.
     */
    private List<String> paths;
    /**
     * Set in onDialog. createGif uses it for the content resolver and for posting to the UI
     * thread, so onDialog must run before any save.
     */
    private Activity context;
    /**
     * Decoded only to fill the default size fields.
     */
    private Bitmap firstImage;
    /**
     * Assigned on the worker thread during the save.
     */
    private String path = null;

    public GifDialog(List<String> paths) {
        // 构造函数
        this.paths = paths;
    }

    /**
     * paths must not be empty, because paths.get(0) is read. dImgBoxId must name a RelativeLayout
     * that holds the size fields, the seek bar and both buttons.
     */
    public void onDialog(Activity context, int layoutId, int dImgBoxId) {
        Dialog dialog = new Dialog(context);
        this.context = context;
        dialog.setContentView(layoutId);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM; //显示位置
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(null); //将背景设置为null
        dialog.show();

        RelativeLayout R_dialog = dialog.getWindow().findViewById(dImgBoxId);
        // This uses the same decoding rule as createGif, so the default size matches the size of
        // the source frames.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            firstImage = MyUtils.getBitmapFromUri(context, Uri.parse(paths.get(0)));
        } else {
            firstImage = BitmapFactory.decodeFile(paths.get(0));
        }
        EditText edit_width = R_dialog.findViewById(R.id.gif_edit_width);
        EditText edit_height = R_dialog.findViewById(R.id.gif_edit_height);
        BubbleSeekBar seekBar = R_dialog.findViewById(R.id.gif_seek);
        Button yes = R_dialog.findViewById(R.id.yes);
        Button no = R_dialog.findViewById(R.id.no);
        // For example, a 1080x1920 first image fills in 1080 and 1920, so accepting the defaults
        // keeps every frame at that size.
        edit_width.setText(firstImage.getWidth() + "");
        edit_height.setText(firstImage.getHeight() + "");

        // The progress, from 1 to 1024, becomes the delay per frame in milliseconds that is passed
        // to createGif.
        seekBar.getConfigBuilder()
                .min(1f)
                .max(1024f)
                .trackColor(ContextCompat.getColor(context, R.color.color_gray))
                .secondTrackColor(ContextCompat.getColor(context, R.color.color_blue))
                .touchToSeek()
                .showSectionText()
                .showThumbText()
                .hideBubble()
                .build();
        no.setOnClickListener(v -> {
            dialog.dismiss();
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or zero size is refused and the dialog stays open; frames cannot be
                // scaled to it.
                int width, height;
                try {
                    width = Integer.parseInt(edit_width.getText().toString());
                    height = Integer.parseInt(edit_height.getText().toString());
                } catch (NumberFormatException e) {
                    // Text that is not a number, or is too large for an int, drops through to the
                    // size check below.
                    width = height = 0;
                }
                if (width < 1 || height < 1) {
                    Toast.makeText(context, "请正确输入宽和高", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before encoding starts; from then on, progress is shown by the
                // wait dialog in createGif.
                dialog.dismiss();
                // The timestamp serves as the file name.
                createGif("" + System.currentTimeMillis(), paths, seekBar.getProgress(), width, height);
            }
        });
        popUp(R_dialog);
    }

    //弹出
    private void popUp(View R_dialog) {
        // Slides the box up from one full height of itself below its place to its final place over
        // 200 ms; fill-after keeps it at the end position.
        Animation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, +1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        R_dialog.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * All the work runs on a new thread. The user sees the outcome only through the wait dialog
     * and the toasts, which are posted to the UI thread.
     */
    private String createGif(final String name, final List<String> paths, final int delayMs, final int width, final int height) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // WaitDialog has to be shown on the UI thread, so the worker thread posts it
                // there.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WaitDialog.show(context, "生成中...");
                    }
                });
                // The whole GIF stays in memory until it is saved, so many large frames raise
                // memory use.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                AnimatedGifEncoder encoder = new AnimatedGifEncoder();
                encoder.start(baos);//start
                //设置播放次数，0=无限循环
                encoder.setRepeat(0);
                //设置延迟，单位毫秒
                encoder.setDelay(delayMs);
                if (paths.size() > 0) {
                    for (int i = 0; i < paths.size(); i++) {
                        Bitmap bit = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            bit = MyUtils.getBitmapFromUri(context, Uri.parse(paths.get(i)));
                        } else {
                            bit = BitmapFactory.decodeFile(paths.get(i));
                        }
                        // Each frame is scaled to exactly width by height, so a source with a
                        // different aspect ratio is stretched, not cropped.
                        encoder.addFrame(resizeImage(bit, width, height));
                    }
                }
                // finish completes the encoding; baos holds the full GIF only after this call.
                encoder.finish();//finish
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);//文件名
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/一个捷径");//创建我们自己的文件夹
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");//文件格式
                        ContentResolver cr = context.getContentResolver();
                        // insert creates the MediaStore entry under DCIM before any bytes exist;
                        // the write below fills it in.
                        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (uri != null) {
                            // The GIF bytes are written only if both the insert and
                            // openOutputStream return non-null; otherwise the failure toast shows.
                            path = uri.getPath();
                            try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                                if (outputStream != null) {
                                    baos.writeTo(outputStream);
                                    baos.flush();
                                    outputStream.flush();
                                    baos.close();
                                } else {
                                    throw new FileNotFoundException(path);
                                }
                            }//保存数据
                        } else {
                            // Both throws end up in the catch below, which also closes the wait
                            // dialog.
                            throw new FileNotFoundException("no MediaStore row");
                        }
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WaitDialog.dismiss();
                                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Before Q, the GIF goes into a LiliNote folder at the root of shared
                        // storage, named by the timestamp plus .gif.
                        File gifDir = new File(Environment.getExternalStorageDirectory().getPath() + "/LiliNote");
                        if (!gifDir.exists()) {
                            // The result of mkdir is not checked; if the folder cannot be made,
                            // opening the FileOutputStream fails and ends up in the catch.
                            gifDir.mkdir();
                        }
                        path = Environment.getExternalStorageDirectory().getPath() + "/LiliNote/" + name + ".gif";
                        try (FileOutputStream fileOut = new FileOutputStream(path)) {
                            baos.writeTo(fileOut);
                            baos.flush();
                            fileOut.flush();
                            baos.close();
                        }
                        EasyPhotos.notifyMedia(context, path);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WaitDialog.dismiss();
                                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // This catches failures from both save branches and dismisses the wait dialog,
                    // so the dialog does not stay up after an error while saving.
                    e.printStackTrace();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                            WaitDialog.dismiss();
                        }
                    });
                }
            }
        }).start();
        return path;
    }

    //图片缩放
    private Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        // The scale factors are target size over source size on each axis. For example, scaling
        // 1080x1920 to 540x540 gives 0.5 and 0.28125, so the frame is squashed vertically.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // filter set to true smooths the pixels while the matrix scales them.
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }
}

/*
 * Lets the user choose vertical or horizontal joining in a bottom dialog, then stitches the given
 * images into one bitmap on a worker thread and saves it through EasyPhotos. onDialog must run
 * first: it stores the activity that merge uses for UI-thread posts and saving, and its toggle
 * buttons set the horizontal flag that merge reads. The two builders size a canvas, draw each
 * image scaled by resizeBitmap and recycle the sources.
 */
package com.melsator.yigejiejing.ui.function.splicing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melsator.yigejiejing.R;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;
import com.kongzue.dialog.v2.WaitDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplicingDialog {

    private Context context;
    private List<String> paths;
    /**
     * false stacks images top to bottom and true places them left to right; the toggle buttons set
     * it and merge reads it when it runs.
     */
    private boolean horizontal = false;
    /**
     * Set by onDialog; merge needs it for UI-thread posts and as the save target.
     */
    private Activity activity;


    public SplicingDialog(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }


    public void onDialog(Activity activity, int layoutId, int dialogRoot) {
        this.activity = activity;
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layoutId);
        // Pins the window to the bottom edge at full width and content height; clearing the
        // background leaves only the layout visible.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.show();
        // dialogRoot must name a RelativeLayout in layoutId that holds all four buttons used
        // below.
        RelativeLayout layout = dialog.getWindow().findViewById(dialogRoot);
        Button splicingY = layout.findViewById(R.id.splicing_yes);
        Button splicingN = layout.findViewById(R.id.splicing_no);
        Button b1 = layout.findViewById(R.id.splicing_b1);
        Button b2 = layout.findViewById(R.id.splicing_b2);
        // b1 and b2 form a two-way toggle: the chosen button is disabled and drawn black, the
        // other is re-enabled and greyed, so only the unselected one can be pressed.
        b1.setOnClickListener(v -> {
            b1.setEnabled(false);
            b2.setEnabled(true);
            b1.setTextColor(Color.BLACK);
            b2.setTextColor(Color.parseColor("#999999"));
            horizontal = false;
        });
        b2.setOnClickListener(v -> {
            b1.setEnabled(true);
            b2.setEnabled(false);
            b1.setTextColor(Color.parseColor("#999999"));
            b2.setTextColor(Color.BLACK);
            horizontal = true;
        });
        splicingN.setOnClickListener(v -> dialog.dismiss());
        splicingY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                merge();
            }
        });
        popUp(layout);
    }

    private void popUp(View view) {
        // Slides the layout up from one own-height below to its resting place over 200 ms;
        // fill-after keeps it at the end position.
        Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideUp.setDuration(200);
        slideUp.setFillAfter(true);
        slideUp.setFillEnabled(true);
        view.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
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

    private void merge() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted because this runs on the worker thread; the save callbacks and the catch
                // block dismiss it.
                activity.runOnUiThread(()->WaitDialog.show(context,"拼接中..."));
                try {
                    List<Bitmap> images = new ArrayList<>();
                    for (String item: paths) {
                        // From Android Q on, each entry is read as a content Uri string through
                        // the ContentResolver, with try-with-resources closing the stream; before
                        // Q it is decoded as a file path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(item))) {
                                images.add(BitmapFactory.decodeStream(in));
                            }
                        } else {
                       images.add(BitmapFactory.decodeFile(item));
                        }
                    }
                    Bitmap bitmap;
                    // Both builders recycle the decoded bitmaps, so images must not be reused
                    // after this call.
                    if (horizontal) {
                        bitmap = newBitmapH(images);
                    } else {
                        bitmap = newBitmap(images);
                    }
                    if (bitmap==null){
                        Log.e("splicing","null--->>");
                        return;
                    }
                    EasyPhotos.saveBitmapToDir(activity, bitmap, new SaveBitmapCallBack() {
                        @Override
                        public void onSuccess(String pathname) {
                            WaitDialog.dismiss();
                            Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCreateDirFailed() {
                            WaitDialog.dismiss();
                            Toast.makeText(context,"保存失败，稍后重试",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(Exception e) {
                            WaitDialog.dismiss();
                            Toast.makeText(context,"保存失败，稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception | OutOfMemoryError e) {
                    // Any exception while decoding, sizing or drawing, or running out of memory
                    // for the images, ends here: the wait dialog is closed and a retry message
                    // shown on the UI thread.
                    activity.runOnUiThread(()->{
                        WaitDialog.dismiss();
                        Toast.makeText(context,"保存失败，稍后重试",Toast.LENGTH_SHORT).show();
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Vertical join: canvas width is the widest image and height the sum of heights; each image is
     * stretched to that width at its own height and drawn below the last. E.g. 100x50 and 200x80
     * give 200x130, with the first drawn as 200x50 at top 0 and the second at top 50. An empty
     * list asks for 0x0, which createBitmap rejects, ending in merge's catch.
     */
    private Bitmap newBitmap(List<Bitmap> bitmaps) throws Exception {
        int bitmapHeight = 0;
        int bitmapWidth = 0;
        for (Bitmap bitmap : bitmaps) {
            bitmapHeight += bitmap.getHeight();
            if (bitmapWidth<bitmap.getWidth()){
                bitmapWidth = bitmap.getWidth();
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int top = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(resizeBitmap(bitmaps.get(i),bitmapWidth,bitmaps.get(i).getHeight()), 0, top, null);
            top = top + bitmaps.get(i).getHeight();
            bitmaps.get(i).recycle();
        }

        return bitmap;
    }

    /**
     * Horizontal mirror of newBitmap: width is the sum of widths and height the tallest image,
     * each image stretched to that height and drawn right of the last. E.g. 100x50 and 200x80 give
     * 300x80, with the first drawn as 100x80 at left 0 and the second at left 100.
     */
    private Bitmap newBitmapH(List<Bitmap> bitmaps) throws Exception {
        int bitmapHeight = 0;
        int bitmapWidth = 0;
        for (Bitmap bitmap : bitmaps) {
            bitmapWidth += bitmap.getWidth();
            if (bitmapHeight<bitmap.getHeight()){
                bitmapHeight = bitmap.getHeight();
            }
        }
        Log.e("splicing",bitmapWidth+"---->>"+bitmapHeight);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int left = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(resizeBitmap(bitmaps.get(i),bitmaps.get(i).getWidth(),bitmapHeight), left, 0, null);
            left = left + bitmaps.get(i).getWidth();
            bitmaps.get(i).recycle();
        }

        return bitmap;
    }

    /**
     * Stretches the whole bitmap to the given size with separate x and y factors, so the aspect
     * ratio is not kept; e.g. 100x50 to 200x50 scales by 2.0 and 1.0, with filtering on.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        float scaleWidth = (float) newWidth / bitmap.getWidth();
        float scaleHeight = (float) newHeight / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}

/*
 * Stand-in for EasyPhotos (fork API, com.huantansheng.easyphotos): opens the system image picker,
 * saves bitmaps as PNG files under DCIM and asks the media scanner to index files.
 * Written from the app's call sites only.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class EasyPhotos {

    private static final AtomicInteger SAVED = new AtomicInteger();

    private EasyPhotos() {
    }

    /** The system picker offers no camera button and draws its own thumbnails: the last two arguments are not used. */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean showCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    /**
     * Writes the bitmap as a PNG into the public DCIM folder on a worker thread and reports on the
     * activity's UI thread.
     */
    public static void saveBitmapToDir(Activity activity, Bitmap bitmap, SaveBitmapCallBack callBack) {
        new Thread(() -> {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                activity.runOnUiThread(callBack::onCreateDirFailed);
                return;
            }
            // The counter keeps names apart when several bitmaps are saved within one millisecond.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + SAVED.incrementAndGet() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("PNG encoding failed");
                }
            } catch (Exception e) {
                file.delete();
                activity.runOnUiThread(() -> callBack.onFailed(e));
                return;
            }
            String path = file.getAbsolutePath();
            notifyMedia(activity, path);
            activity.runOnUiThread(() -> callBack.onSuccess(path));
        }).start();
    }

    /** Asks the media scanner to index the files (null entries are skipped). */
    public static void notifyMedia(Context context, String... paths) {
        List<String> files = new ArrayList<>();
        for (String path : paths) {
            if (path != null) {
                files.add(path);
            }
        }
        if (!files.isEmpty()) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), files.toArray(new String[0]), null, null);
        }
    }
}

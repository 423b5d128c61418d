/*
 * Stand-in for EasyPhotos (fork API, com.huantansheng.easyphotos): the headless fragment that
 * starts the system image picker for one AlbumBuilder.start() call, turns the answer into the
 * callback's lists and removes itself.
 */
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class AlbumPickFragment extends Fragment {

    public static final String TAG = "com.huantansheng.easyphotos.AlbumPickFragment";
    static final int REQUEST_CODE = 0x3E;

    private Intent intent;
    private int pictureCount;
    private SelectCallback callback;

    static void start(FragmentActivity activity, Intent intent, int pictureCount, SelectCallback callback) {
        AlbumPickFragment fragment = new AlbumPickFragment();
        fragment.intent = intent;
        // The system picker cannot cap how many images are chosen, so picks beyond pictureCount
        // are dropped in onActivityResult; the EasyPhotos album stops the user at the count
        // itself.
        fragment.pictureCount = pictureCount;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored by the system has lost its callback: nothing to report to.
        if (savedInstanceState != null || callback == null) {
            removeSelf();
            return;
        }
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            removeSelf();
        }
    }

    /** Picks are reported only on RESULT_OK with at least one image; a cancel reports nothing. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Context context = getContext();
        SelectCallback callback = this.callback;
        this.callback = null;
        removeSelf();
        if (context == null || callback == null || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < pictureCount; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = Build.VERSION.SDK_INT >= 29 ? uri.toString() : filePath(context, uri);
            if (path != null) {
                photos.add(new Photo(uri, path));
                paths.add(path);
            }
        }
        if (!paths.isEmpty()) {
            callback.onResult(photos, paths, true);
        }
    }

    /** Below Android 10: the file behind a file:// uri, else a copy of the content in the cache. */
    private static String filePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), "picked");
        File copy = new File(dir, System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        dir.mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            copy.delete();
            return null;
        }
    }

    private void removeSelf() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

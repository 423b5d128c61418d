/*
 * Stand-in for EasyPhotos (fork API, com.huantansheng.easyphotos): the album builder returned by
 * EasyPhotos.createAlbum. start() opens the system image picker (see AlbumPickFragment).
 * Written from the app's call sites only.
 */
package com.huantansheng.easyphotos.Builder;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;

public class AlbumBuilder {

    private final FragmentActivity activity;
    private int pictureCount = 1;
    private boolean gif;

    public AlbumBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Accepted for the caller's chain; the system picker has no crop step. */
    public AlbumBuilder isCrop(boolean crop) {
        return this;
    }

    /** Accepted for the caller's chain; the picked files are handed back unchanged. */
    public AlbumBuilder isCompress(boolean compress) {
        return this;
    }

    public AlbumBuilder setPictureCount(int count) {
        pictureCount = Math.max(1, count);
        return this;
    }

    /** true: the picker offers GIF images only. */
    public AlbumBuilder setGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    /** Accepted for the caller's chain; a single pick in the system picker returns at once anyway. */
    public AlbumBuilder enableSingleCheckedBack(boolean singleCheckedBack) {
        return this;
    }

    public void start(SelectCallback callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(gif ? "image/gif" : "image/*");
        if (pictureCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        AlbumPickFragment.start(activity, intent, pictureCount, callback);
    }
}

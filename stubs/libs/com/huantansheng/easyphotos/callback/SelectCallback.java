/*
 * Stand-in for EasyPhotos (fork API, com.huantansheng.easyphotos): the pick result callback.
 * Written from the app's call sites only (they override onResult alone).
 */
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    /**
     * @param photos     the picked images
     * @param paths      per image: the content-URI string on Android 10+, a file path below that
     * @param isOriginal true when the files are handed back unchanged
     */
    public abstract void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal);
}

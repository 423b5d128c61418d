/*
 * Stand-in for EasyPhotos (fork API, com.huantansheng.easyphotos): result of saveBitmapToDir,
 * called on the UI thread. Written from the app's call sites only.
 */
package com.huantansheng.easyphotos.utils.bitmap;

public interface SaveBitmapCallBack {

    void onSuccess(String path);

    void onFailed(Exception e);

    void onCreateDirFailed();
}

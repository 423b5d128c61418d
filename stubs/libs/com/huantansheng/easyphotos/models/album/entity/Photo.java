/*
 * Stand-in for EasyPhotos (fork API, com.huantansheng.easyphotos): one picked image.
 * Written from the app's call sites only.
 */
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

public class Photo {

    public Uri uri;
    /** Same value as the matching entry of the callback's paths list. */
    public String path;

    public Photo(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }
}

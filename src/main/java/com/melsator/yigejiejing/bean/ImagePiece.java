package com.melsator.yigejiejing.bean;

import android.graphics.Bitmap;

/**
 * One tile of a cut image and its position.
 */
public class ImagePiece {
    private int index;
    private Bitmap bitmap;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

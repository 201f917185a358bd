package com.baidu.rigel.zoominanimation;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Source of a snapshot bitmap and the rect it was drawn in, with freeBitmap to release it.
 */
public interface BitmapStorageInterface {
    /**
     * Gets current bitmap snapshot.
     * 
     * @return current bitmap snapshot
     */
    Bitmap getBitmap();

    /**
     * Gets current view drawing rectangle.
     * 
     * @return current view drawing rectangle
     */
    Rect getBitmapDrawingRect();

    /**
     * Frees a Bitmap from memory.
     */
    void freeBitmap();
}

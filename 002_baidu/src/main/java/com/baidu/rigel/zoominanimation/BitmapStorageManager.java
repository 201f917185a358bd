package com.baidu.rigel.zoominanimation;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * This class holds application global Bitmap.
 * 
 * To store snapshots of views to make transition from one View to another.
 * 
 */
public class BitmapStorageManager {
    /**
     * Helper class holds snapshot, View and current view visible area dimensions.
     */
    public static class BitmapStorage {
        Bitmap currentBitmap;

        Rect visibleAreaRect;

        View currentView;

        /**
         * Recycles the bitmap and clears all three fields, so every getter returns null until the
         * next snapshot.
         */
        public void free() {
            if (currentBitmap != null) {
                currentBitmap.recycle();
            }
            currentBitmap = null;
            currentView = null;
            visibleAreaRect = null;
        }
    }

    // Initialize storage
    private static BitmapStorage mBitmapStorage = new BitmapStorage();

    /**
     * Frees current storage.
     */
    public static void freeBitmap() {
        mBitmapStorage.free();
    }

    /**
     * Gets current bitmap from storage.
     * 
     * @return current Bitmap
     */
    public static Bitmap getCurrentBitmap() {
        return mBitmapStorage.currentBitmap;
    }

    /**
     * Current drawing screen area rectangle.
     * 
     * @return rectangle
     */
    public static Rect getCurrentDrawingRect() {
        return mBitmapStorage.visibleAreaRect;
    }

    /**
     * Gets current view associated with storage bitmap.
     * 
     * @return view
     */
    public static View getCurrentView() {
        return mBitmapStorage.currentView;
    }

    /**
     * Stores Bitmap snapshot of visible part of the view.
     * 
     * @param view the view to snapshot
     */
    public static void setCurrentBitmap(View view) {
        if (view == null) {
            return;
        }
        // Enable cache
        view.setDrawingCacheEnabled(true);
        // Pressed state is cleared before capture so the snapshot does not show the pressed look.
        view.setPressed(false);
        view.refreshDrawableState();
        // Get cache bitmap
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            // With no drawing cache the storage is emptied rather than left holding an older
            // snapshot.
            mBitmapStorage.free();
        } else {
            mBitmapStorage.currentView = view;
            // Copied because the drawing cache is destroyed just below; the immutable copy belongs
            // to this storage until free.
            mBitmapStorage.currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // Disable cache
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
            // Drawing rect minus padding, e.g. (0,0,200,100) with padding 10 on each side gives
            // (10,10,190,90).
            Rect visibleArea = new Rect();
            view.getDrawingRect(visibleArea);
            visibleArea.left += view.getPaddingLeft();
            visibleArea.top += view.getPaddingTop();
            visibleArea.bottom -= view.getPaddingBottom();
            visibleArea.right -= view.getPaddingRight();
            mBitmapStorage.visibleAreaRect = visibleArea;
        }
    }
}

package com.baidu.rigel.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/** Pinch zoom, drag and tap on an ImageView (through its image matrix). */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private ImageView mImageView;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private float mScale = 1f;
    private OnMatrixChangedListener mMatrixChangeListener;
    private OnViewTapListener mViewTapListener;

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // The scale stays between 1 and 3. Example: at 2.5, a factor of 1.5 is cut
                        // to 3/2.5 = 1.2.
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
                        factor = target / mScale;
                        mScale = target;
                        // The matrix is scaled around the fingers' focus point, so that point
                        // stays put.
                        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging is allowed only when zoomed in.
                if (mScale > MIN_SCALE) {
                    mMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    private void apply() {
        if (mImageView == null) {
            return;
        }
        // The first time, the matrix is replaced by the view's current image matrix and the scale
        // type switched to MATRIX, which setImageMatrix needs in order to take effect.
        if (mImageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            mMatrix.set(mImageView.getImageMatrix());
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        mImageView.setImageMatrix(mMatrix);
        if (mMatrixChangeListener != null && mImageView.getDrawable() != null) {
            // The listener gets the drawable's bounds as mapped through the current matrix, in
            // view coordinates.
            RectF rect = new RectF(0, 0, mImageView.getDrawable().getIntrinsicWidth(),
                    mImageView.getDrawable().getIntrinsicHeight());
            mMatrix.mapRect(rect);
            mMatrixChangeListener.onMatrixChanged(rect);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event, and returning true keeps the whole gesture for this
        // view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * After cleanup, apply does nothing, and the view no longer routes touches here.
     */
    public void cleanup() {
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
        }
        mImageView = null;
    }
}

/*
 * Runs a zoom transition for an activity between an ImageView that shows a stored bitmap at a
 * start position and a full-screen target view. The constructor reads the start position and flags
 * from a Bundle, hides the target and waits for a global layout. The first layout calls
 * openActivity, which posts animateOpen once; that grows the target from the bitmap's bounds to
 * the display while the bitmap fades out. finish runs animateClose at most once, which shrinks
 * both views back and then finishes the activity. mCurrentAnimation holds the running set, so a
 * new animation cancels it and onPause ends it; onSaveInstanceState writes the keys the
 * constructor reads.
 */
package com.baidu.rigel.zoominanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.baidu.rigel.bridgeclient.R;

/**
 * zoom animation class
 *
 */
@SuppressLint("NewApi")
public class ZoomActivityHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Shared interpolator, applied to the outer open and close sets.
     */
    private final Interpolator mDecelerateQuadInterpolator;
    private final View mTargetView;
    private final Activity mActivity;

    /**
     * Supplies the bitmap whose size gives the starting bounds; resetAnimationProperties frees it.
     */
    private final BitmapStorageInterface mStorage;
    private final ImageView mImageView;
    /**
     * In the SCALE_DIRECT case only pivot Y is set to 0, so horizontal scaling uses the view's
     * current pivot X; any other direction pins both pivots to the top-left corner.
     */
    public static final int SCALE_DIRECT = 1;
    
    private final int mAnimationDirection;

    /**
     * Durations in milliseconds, cached in statics shared by all instances; -1 means not loaded
     * yet, and the first constructed instance reads them from resources.
     */
    private static int sAnimationTime = -1;
    private static int sCloseAnimationTime = -1;
    private static int sShortAnimationTime = -1;
    
    /**
     * Screen position of the bitmap; -1 in a coordinate marks a lost start position after a
     * configuration change, and the close animations then head for the display center.
     */
    private int mStartX;
    private int mStartY;

    /**
     * Bitmap size, left at 0 when storage has no bitmap at construction; the starting bounds are
     * then empty and the bitmap scale factors return 0.
     */
    private int mStartWidth;
    private int mStartHeight;

    /**
     * Recorded by getTargetOpenAnimations so the close animation can return the target to the same
     * place and scale.
     */
    private int mTargetStartX;
    private int mTargetStartY;
    
    private float mTargetStartScaleX;
    private float mTargetStartScaleY;
    
    /**
     * Multipliers in the bitmap scale factors; nothing in this class assigns them, so they stay at
     * 1.0.
     */
    private float mAnimationHeightScaleFactor = 1.0f;
    private float mAnimationWidthScaleFactor = 1.0f;

    // save animation instance so it can be cancelled or ended
    private AnimatorSet mCurrentAnimation;
    /**
     * True once an open animation has ended; saved as "animationRunYet" so a recreated helper
     * knows the content was already shown.
     */
    private boolean mAnimatedIn;

    /*
     * These flags make sure that the open and close animations only get run
     * once.
     */
    private boolean mOpened;
    /**
     * mFinishing is set when the close starts so finish runs animateClose once; mFinished is set
     * just before the activity is finished.
     */
    private boolean mFinishing;
    private boolean mFinished;

    /**
     * Only carried from the incoming Bundle to the outgoing one.
     */
    private boolean hasActionBar;

    /**
     * Bound to the constructing thread's looper; used to post animateOpen.
     */
    private final Handler mHandler = new Handler();

    /**
     * Notified by the open animation at its start and end, in that order.
     */
    public static interface AnimationCallback {
        public void animaitonStart();

        public void animationCancel();

        public void animationEnd();
    }

    private AnimationCallback mAnimationCallback;

    /**
     * savedInstanceState must be non-null because it is read directly; missing "startX"/"startY"
     * keys give 0, the Bundle default.
     */
    public ZoomActivityHelper(Bundle savedInstanceState,
            ImageView imageView, View targetView, Activity activity, BitmapStorageInterface storage) {
        mStorage = storage;
        
        mStartX = savedInstanceState.getInt("startX");
        mStartY = savedInstanceState.getInt("startY");
        if (mStorage.getBitmap() != null) {
            mStartWidth = mStorage.getBitmap().getWidth();
            mStartHeight = mStorage.getBitmap().getHeight();
        }

        mAnimationDirection = savedInstanceState.getInt("animDirection",
                SCALE_DIRECT);
        mAnimatedIn = savedInstanceState.getBoolean("animationRunYet", false);
        hasActionBar = savedInstanceState.getBoolean("hasActionBar", false);

        mImageView = imageView;
        // The image stays visible and the target hidden until the open animation's start listener
        // shows the target at its start scale.
        mImageView.setVisibility(View.VISIBLE);
        mTargetView = targetView;
        mTargetView.setVisibility(View.INVISIBLE);
        // Start is deferred until the target has been laid out; onGlobalLayout removes this
        // listener.
        mTargetView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mActivity = activity;

        mDecelerateQuadInterpolator = new DecelerateInterpolator();

        // Only the first instance pays for the resource lookups.
        if (-1 == sAnimationTime) {
            sAnimationTime = mActivity.getResources().getInteger(
                    R.integer.activity_custom_animation_duration);
            sCloseAnimationTime = mActivity.getResources().getInteger(
                    R.integer.activity_custom_animation_close_duration);
            sShortAnimationTime = mActivity.getResources().getInteger(
                    R.integer.activity_custom_animation_duration_short);
        }
    }

    public void setAnimationCallback(AnimationCallback callback) {
        mAnimationCallback = callback;
    }
    /**
     * Returns the bounding rectangle of the bitmap image.
     */
    private Rect getStartingBounds() {
        // Example: start (40, 100) with a 200x150 bitmap gives the Rect (40, 100, 240, 250).
        return new Rect(mStartX, mStartY,
                mStartX + mStartWidth, mStartY + mStartHeight);
    }

    /**
     * Returns the bounding rectangle of the entire view.
     */
    @SuppressLint("NewApi")
    private Rect getEndingBounds() {
        
        // Uses the display size, not the target view's size; API 13+ uses getSize, older levels
        // the width/height getters.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        
        Rect finalBounds;
        
        if (Build.VERSION.SDK_INT >= 13) {

            Point pt = new Point();
            display.getSize(pt);
            finalBounds = new Rect(0, 0, pt.x, pt.y);

        } else {
            finalBounds = new Rect(0, 0, display.getWidth(), display.getHeight());
        }
        
        return finalBounds;
    }

    /*
     * Moves, scales and fades in the target view from the bounds of the
     * bitmap to the bounds of the whole display.
     */
    private AnimatorSet getTargetOpenAnimations() {

        final Rect startBounds = getStartingBounds();
        final Rect endBounds = getEndingBounds();

        mTargetStartX = startBounds.left;
        mTargetStartY = startBounds.top;
        
        // Start scale is the bitmap-to-display ratio, e.g. 200 / 1080 ≈ 0.185, so with pivots at 0
        // the target first covers the bitmap's area.
        mTargetStartScaleX = (float) startBounds.width() / endBounds.width();
        mTargetStartScaleY = (float) startBounds.height() / endBounds.height();

        // Both axes move from the bitmap's corner to the display origin while scaling to 1.
        ObjectAnimator positionXAnimator = ObjectAnimator.ofFloat(mTargetView,
                "x", new float[] { mTargetStartX, endBounds.left });
        ObjectAnimator positionYAnimator = ObjectAnimator.ofFloat(mTargetView,
                "y", new float[] { mTargetStartY, endBounds.top });

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mTargetView,
                "scaleX", new float[] { mTargetStartScaleX, 1f });
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mTargetView,
                "scaleY", new float[] { mTargetStartScaleY, 1f });
        ObjectAnimator alphaAnimator;

        /*
         * Pivots for the scale animations.
         */
        switch (mAnimationDirection) {
            case SCALE_DIRECT:
                alphaAnimator = ObjectAnimator.ofFloat(mTargetView, "alpha",
                        new float[] {0, 1});
                mTargetView.setPivotY(0);
                break;
            default:
                alphaAnimator = ObjectAnimator.ofFloat(mTargetView, "alpha",
                        new float[] {0, 1});
                mTargetView.setPivotX(0);
                mTargetView.setPivotY(0);
        }

        AnimatorSet transitionOpenSet = new AnimatorSet();
        transitionOpenSet.playTogether(positionXAnimator, positionYAnimator,
                scaleXAnimator, scaleYAnimator, alphaAnimator);
        // Duration comes from resources; the interpolator is set on the outer set in animateOpen.
        transitionOpenSet.setDuration(sAnimationTime);
        return transitionOpenSet;
    }

    /*
     * The close animations use the same pivots as the opening ones, but the
     * opposite target values. The target is hidden once the animation is 70%
     * done.
     */
    private AnimatorSet getTargetCloseAnimations() {
        
        // By default the target returns to where the open animation started it.
        int finalLeft = mTargetStartX;
        int finalTop = mTargetStartY;
        
        // If either start coordinate is -1 the target heads to the display center; its scale still
        // goes to mTargetStartScaleX/Y, which resetAnimationProperties sets to 0.
        if (mStartX == -1 || mStartY == -1) {
            final Rect endBounds = getEndingBounds();
            finalLeft = endBounds.centerX();
            finalTop = endBounds.centerY();
        }
        
        final Rect endBounds = getEndingBounds();
        ObjectAnimator positionXAnimator = ObjectAnimator.ofFloat(mTargetView,
                "x", new float[] {endBounds.left, finalLeft });
        ObjectAnimator positionYAnimator = ObjectAnimator.ofFloat(mTargetView,
                "y", new float[] {endBounds.top, finalTop });

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mTargetView,
                "scaleX", new float[] {1f, mTargetStartScaleX });
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mTargetView,
                "scaleY", new float[] {1f, mTargetStartScaleY});

        ObjectAnimator alphaAnimator;

        switch (mAnimationDirection) {
            case SCALE_DIRECT:
                mTargetView.setPivotY(0);
                alphaAnimator = ObjectAnimator.ofFloat(mTargetView, "alpha",
                        new float[] {1, 0});
                break;
            default:
                mTargetView.setPivotX(0);
                mTargetView.setPivotY(0);
                alphaAnimator = ObjectAnimator.ofFloat(mTargetView, "alpha",
                        new float[] {1, 0});
        }

        AnimatorSet transitionCloseSet = new AnimatorSet();
        transitionCloseSet.playTogether(positionXAnimator, positionYAnimator,
                scaleXAnimator, scaleYAnimator, alphaAnimator);
        transitionCloseSet.setDuration(sCloseAnimationTime);
        transitionCloseSet.setInterpolator(new DecelerateInterpolator());
        
        // Watches only the x animator; once its fraction reaches 0.7 the target is gone, so later
        // frames show only the fading-in ImageView.
        positionXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                
                if (animatedFraction >= 0.7) {
                    mTargetView.setVisibility(View.GONE);
                }
            }
            
        });
        return transitionCloseSet;
    }

    /*
     * Scale factors that stretch the bitmap from its starting bounds to the
     * ending bounds; 0 when the starting size is 0.
     */
    private float getBitmapScaleFactorX() {
        
        final Rect endBounds = getEndingBounds();
        final Rect startBounds = getStartingBounds();
        
        // Scale that makes a bitmap-sized view span the display, e.g. 1080 * 1.0 / 200 = 5.4; the
        // ImageView starts at this and shrinks to 1.
        return (startBounds.width() == 0) ? 0.0f :
            (float) endBounds.width() * this.mAnimationWidthScaleFactor / startBounds.width();
    }

    private float getBitmapScaleFactorY() {
        
        final Rect endBounds = getEndingBounds();
        final Rect startBounds = getStartingBounds();
        
        // Same as the X factor on heights, e.g. 1920 * 1.0 / 150 = 12.8.
        return (startBounds.height() == 0) ? 0.0f :
            (float) endBounds.height() * this.mAnimationHeightScaleFactor / startBounds.height();
    }

    private AnimatorSet getBitmapCloseAnimations() {

        final Rect endBounds = getEndingBounds();
        
        float startScaleXValue = this.getBitmapScaleFactorX();
        float startScaleYValue = this.getBitmapScaleFactorY();

        float endScaleXValue = 1f;
        float endScaleYValue = 1f;

        // The ImageView normally returns to the start position at scale 1; only when both
        // coordinates are -1 does it collapse to scale 0 at the display center.
        int finalLeft = mStartX;
        int finalTop = mStartY;
        // if it need to fade out finally
        if (mStartX == -1 && mStartY == -1) {
            finalLeft = endBounds.centerX();
            finalTop = endBounds.centerY();
            endScaleXValue = 0f;
            endScaleYValue = 0f;
        }

        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(mImageView,
                "x", new float[] {endBounds.left, finalLeft});

        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(mImageView,
                "y", new float[] {endBounds.top, finalTop});

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mImageView,
                "scaleX", new float[] {startScaleXValue, endScaleXValue});

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mImageView,
                "scaleY", new float[]{startScaleYValue, endScaleYValue});

        ObjectAnimator alphaAnimator;

        switch (mAnimationDirection) {
            case SCALE_DIRECT:
                mImageView.setPivotY(0);
                mImageView.setPivotX(0);
                // Fades in to 0.9 while the target fades out, so the bitmap takes over the picture
                // as the target shrinks.
                alphaAnimator = ObjectAnimator.ofFloat(mImageView, "alpha",
                        new float[]{0, 0.9f});
                break;
            default:
                mImageView.setPivotX(0);
                mImageView.setPivotY(0);
                alphaAnimator = ObjectAnimator.ofFloat(mImageView, "alpha",
                        new float[]{0, 0.9f});
        }

        // The ImageView moves and shrinks back to the starting bounds while
        // fading in.
        AnimatorSet imageCloseSet = new AnimatorSet();
        imageCloseSet.playTogether(translateXAnimator, translateYAnimator, scaleXAnimator,
                scaleYAnimator, alphaAnimator);
        imageCloseSet.setDuration(sCloseAnimationTime);
        imageCloseSet.setInterpolator(new DecelerateInterpolator());

        return imageCloseSet;

    }
    /*
     * The target grows from the bitmap bounds while the ImageView fades out;
     * once faded, the ImageView is hidden.
     * 
     * The fade out and the fade in should be simultaneous.
     */
    public void animateOpen() {
        // Cancelling first keeps two sets from driving the same view properties.
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
        }
        
        AnimatorSet targetBitmapOpenSet = getTargetOpenAnimations();
        
        ObjectAnimator bitmapAlphaAnimator = ObjectAnimator.ofFloat(
                mImageView, "alpha", new float[]{1.0f, 0.0f});
        
        // The fade uses the short duration; the enclosing set ends only when its longest child
        // ends.
        bitmapAlphaAnimator.setDuration(sShortAnimationTime);
        bitmapAlphaAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade the view drops its bitmap reference and its hardware layer.
                mImageView.setImageBitmap(null);
                mImageView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= 11) {
                    mImageView.setLayerType(View.LAYER_TYPE_NONE, null);
                }                
            }
            
        });
        
        AnimatorSet mainOpenSet = new AnimatorSet();
        mainOpenSet.playTogether(targetBitmapOpenSet,
                bitmapAlphaAnimator);
        
        mainOpenSet.addListener(new AnimatorListenerAdapter() {
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field stops onPause or a later animation from acting on a finished
                // set.
                mCurrentAnimation = null;
                mAnimatedIn = true;
                if (Build.VERSION.SDK_INT >= 11) {
                    mTargetView.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                if (mAnimationCallback != null) {
                    mAnimationCallback.animationEnd();
                }
            }
            @Override
            public void onAnimationStart(Animator animation) {
                
                if (mAnimationCallback != null) {
                    mAnimationCallback.animaitonStart();
                }

                // Sets the first frame: the bitmap fully opaque at the start position, the target
                // placed and pre-scaled before it turns visible, so no frame shows it full-size.
                mImageView.setImageBitmap(mStorage.getBitmap());
                mImageView.setAlpha(1.0f);
                mImageView.setX(mStartX);
                mImageView.setY(mStartY);
                if (Build.VERSION.SDK_INT >= 11) {
                    // Hardware layers are used only while animating; the end listeners switch them
                    // back to none.
                    mImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                
                mTargetView.setX(mStartX);
                mTargetView.setY(mStartY);
                if (Build.VERSION.SDK_INT >= 11) {
                    mTargetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                
                mTargetView.setScaleX(mTargetStartScaleX);
                mTargetView.setScaleY(mTargetStartScaleY);
                mTargetView.setVisibility(View.VISIBLE);
            }
        });
        
        mainOpenSet.setInterpolator(mDecelerateQuadInterpolator);
        mainOpenSet.start();
        mCurrentAnimation = mainOpenSet;
    }

    /**
     * Shrinks the target and the ImageView back to the starting bounds, then
     * hides both and finishes the activity.
     */
    private void animateClose() {
        // Cancelling an Animator also calls its onAnimationEnd, so a running open set's end
        // listener still runs and sets mAnimatedIn.
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
        }

        AnimatorSet animatorTargetSet = getTargetCloseAnimations();
        // Both sets run together from the display bounds back toward the start bounds.
        AnimatorSet bitmapCloseAnimatorSet = getBitmapCloseAnimations();

        AnimatorSet mainCloseSet = new AnimatorSet();
        mainCloseSet.playTogether(animatorTargetSet, bitmapCloseAnimatorSet);
        
        mainCloseSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both views end hidden and the ImageView drops the bitmap before the activity is
                // finished.
                mCurrentAnimation = null;
                mAnimatedIn = false;
                
                mImageView.setVisibility(View.GONE);
                mImageView.setImageBitmap(null);
                
                mTargetView.setVisibility(View.GONE);
                
                reallyFinish();
                
            }

            @Override
            public void onAnimationStart(Animator animation) {
                
                // The bitmap is shown again for the close; the target is moved to a software layer
                // for the rest of the animation.
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageBitmap(mStorage.getBitmap());
                if (Build.VERSION.SDK_INT >= 11) {
                    mImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    mTargetView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }

        });
        
        mainCloseSet.setInterpolator(mDecelerateQuadInterpolator);
        mCurrentAnimation = mainCloseSet;
        // Set before start so a finish call during the animation does not restart it.
        mFinishing = true;
        mainCloseSet.start();
    }
    
    /**
     * Finishing happens only from the close animation's end listener.
     */
    private void reallyFinish() {
        mFinished = true;
        mActivity.finish();
    }
    
    public boolean isFinished() {
        return mFinished;
    }
    
    /**
     * A restored helper with no bitmap shows the target directly and hides the image, since there
     * is nothing to zoom from.
     */
    public void openActivity() {
        if (mAnimatedIn && mStorage.getBitmap() == null) {
            
            mTargetView.setVisibility(View.VISIBLE);
            mTargetView.setPivotY(1);
            mImageView.setVisibility(View.GONE);
        }

        // mOpened makes the open animation run once per instance; the 1 ms post starts it from a
        // later message instead of inside the layout callback.
        if (!mOpened) {
            // first time
            mOpened = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateOpen();
                }
            }, 1);
        }
    }
    
    /**
     * Public close entry; the activity finishes when the close animation ends, not immediately.
     */
    public void finish() {
        if (!mFinishing) {
            animateClose();
        }
    }

    // entry point: the animation starts once the target has been laid out
    @Override
    public void onGlobalLayout() {
        // remove listener
        mTargetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        
        openActivity();
    }

    /**
     * Jumps a running animation to its end state unless the activity is finishing; ending a close
     * set here runs its end listener, which calls reallyFinish.
     */
    public void onPause() {
        if (mCurrentAnimation != null && !mActivity.isFinishing()) {
            mCurrentAnimation.end();
        }
    }

    /**
     * A nonzero getChangingConfigurations means the activity is being recreated, so the start
     * position is written as -1 and the recreated helper closes toward the center.
     */
    public void onSaveInstanceState(Bundle outState) {        
        /*
         * on a configuration change, drop the starting position
         */
        if (outState != null && mActivity.getChangingConfigurations() != 0) {
            outState.putInt("startX", -1);
            outState.putInt("startY", -1);
            resetAnimationProperties();
        }

        if (outState != null) {
            // These flags are written whenever outState is non-null, with or without a
            // configuration change.
            outState.putBoolean("animationRunYet", mAnimatedIn);
            outState.putBoolean("hasActionBar", hasActionBar);
            outState.putInt("animDirection", mAnimationDirection);
        }
    }

    /**
     * After this the close animations target the display center and zero scale, and both the view
     * and the storage release the bitmap.
     */
    public void resetAnimationProperties() {
        mStartX = -1;
        mStartY = -1;
        
        this.mTargetStartX = 0;
        this.mTargetStartY = 0;
        this.mTargetStartScaleX = 0;
        this.mTargetStartScaleY = 0;
        
        mImageView.setImageBitmap(null);
        mStorage.freeBitmap();
    }
}

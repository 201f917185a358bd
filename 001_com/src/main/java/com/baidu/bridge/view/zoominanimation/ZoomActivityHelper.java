package com.baidu.bridge.view.zoominanimation;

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

import com.baidu.rigel.zoominanimation.BitmapStorageInterface;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * A helper class during the animation to open/close an
 * {@link android.app.Activity}. Designed to help keep the logic all in one
 * place when using one of the zoom in animation for activity code.
 */
@SuppressLint("NewApi")
public class ZoomActivityHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Animation direction that only pivots the target view at its top edge.
     */
    public static final int SCALE_DIRECT = 1;

    /**
     * After open - this is the time the animations take to finish.
     */
    private static int sAnimationTime = -1;

    /**
     * After close - this is the time the animations take to finish.
     */
    private static int sCloseAnimationTime = -1;
    
    /**
     * Time used to hide the bitmap image layer.
     */
    private static int sShortAnimationTime = -1;

    /**
     * The image that represents image we are scaling in.
     */
    private final ImageView mImageView;

    /**
     * The "root" view we are scaling in.
     */
    private final View mTargetView;

    /**
     * If the animation has ran one time to the final position and now its a
     * matter of waiting for the target view to draw (which may seem like a
     * delay).
     */
    private boolean mAnimatedIn;

    /**
     * Have we asked the Activity to finish yet?
     */
    private boolean mFinishing;

    /**
     * Have we already began the open animation?
     */
    private boolean mOpened;

    /**
     * Has the entire process finished?
     */
    private boolean mFinished;

    /**
     * The activity we are working for.
     */
    private final Activity mActivity;

    /**
     * The storage the bitmap is pulled from.
     */
    private final BitmapStorageInterface mStorage;

    /**
     * Current animation that is running (needs to canceled and ended when the
     * Acitivty is paused).
     */
    private AnimatorSet mCurrentAnimation;

    /**
     * Does the activity have an action bar.
     */
    private boolean hasActionBar;

    /**
     * Left position the animation starts from.
     */
    private int mStartX;

    /**
     * Top position the animation starts from.
     */
    private int mStartY;

    /**
     * Dimensions of the animation rectangle.
     */
    private int mStartWidth, mStartHeight;

    /**
     * Direction of the animation, see
     * {@link ZoomActivityHelper#SCALE_DIRECT}.
     */
    private final int mAnimationDirection;

    /**
     * Add post delays.
     */
    private final Handler mHandler = new Handler();

    /**
     * Interpolator for the combined open/close animation sets.
     */
    private final Interpolator mDecelerateQuadInterpolator;

    /**
     * Values for the animations for the first animation to open.
     */
    private int mTargetStartX, mTargetStartY;
    /**
     * Both factors stay at 1.0 and act as multipliers on the screen size in the bitmap scale
     * factors.
     */
    private float mAnimationHeightScaleFactor = 1.0f;
    private float mAnimationWidthScaleFactor = 1.0f;
    private float mTargetStartScaleX, mTargetStartScaleY;

    /**
     * Class wide call backs
     */
    private AnimationCallback mAnimationCallback;

    public ZoomActivityHelper(Bundle bundle, ImageView imageview,
                              View targetview, Activity activity, BitmapStorageInterface storage) {

        mStorage = storage;
        // A missing key reads as 0. A value of -1 is written by onSaveInstanceState on a
        // configuration change.
        mStartX = bundle.getInt("startX");
        mStartY = bundle.getInt("startY");
        // Start width and height come from the bitmap. Without a bitmap they stay 0, so the start
        // rect has no size and the bitmap scale factors return 0.
        if (mStorage.getBitmap() != null) {
            mStartWidth = mStorage.getBitmap().getWidth();
            mStartHeight = mStorage.getBitmap().getHeight();
        }
        mAnimationDirection = bundle.getInt("animDirection",
                SCALE_DIRECT);
        mAnimatedIn = bundle
                .getBoolean("animationRunYet", false);
        hasActionBar = bundle
                .getBoolean("hasActionBar", false);

        mImageView = imageview;
        mImageView.setVisibility(View.VISIBLE);

        mTargetView = targetview;
        mTargetView.setVisibility(View.INVISIBLE);
        // The target stays invisible until the layout callback starts the open animation.
        mTargetView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mActivity = activity;

        mDecelerateQuadInterpolator = new DecelerateInterpolator();

        // The durations are static and filled once per process. -1 marks them as not yet set.
        if (-1 == sAnimationTime) {

            sAnimationTime = 200;
            sCloseAnimationTime = 250;
            sShortAnimationTime = 75;
        }

    }

    /**
     * Set the animation call back.
     *
     * @param callback Callback.
     */
    public void setAnimationCallback(AnimationCallback callback) {

        mAnimationCallback = callback;
    }

    /**
     * Starting bounds of where the image view will grow from.
     *
     * @return Rect of page in layout coordinates.
     */
    private Rect getStartingBounds() {

        // A start of -1, -1 gives a rect offset by one pixel up and left of the origin.
        return new Rect(mStartX, mStartY, mStartX + mStartWidth, mStartY + mStartHeight);
    }

    /**
     * Ending bounds of where the image view will animate to.
     *
     * @return Rect of screen in layout coordinates.
     */
    @SuppressLint("NewApi")
    private Rect getEndingBounds() {

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Rect bounds;
        // Display.getSize exists from API 13. Older versions use the deprecated width and height
        // getters.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            bounds = new Rect(0, 0, size.x, size.y);
        } else {
            bounds = new Rect(0, 0, display.getWidth(), display.getHeight());
        }
        return bounds;
    }

    /**
     * Creating the animations to open the "root" target view. This is only
     * called once the {@link ViewTreeObserver.OnGlobalLayoutListener} is fired
     * (meaning the view has been laid out).
     *
     * @return AnimationSet for the animations being shown.
     */
    private AnimatorSet getTargetOpenAnimations() {

        // Rects for start and end positions
        Rect startBounds = getStartingBounds();
        Rect endBounds = getEndingBounds();

        // Possible starting values
        mTargetStartX = startBounds.left;
        mTargetStartY = startBounds.top;
        // This is the ratio of the start rect to the screen. For example, a 270 px bitmap on a
        // 1080 px screen gives 0.25. It is computed only here, so a close without a prior open
        // reuses whatever value is left in the field.
        mTargetStartScaleX = (float) startBounds.width() / endBounds.width();
        mTargetStartScaleY = (float) startBounds.height() / endBounds.height();

        // All the View animations
        ObjectAnimator transX, transY, scaleX, scaleY, fade;

        // Translations
        transX = ObjectAnimator.ofFloat(
                mTargetView, "x", mTargetStartX, endBounds.left);

        transY = ObjectAnimator.ofFloat(
                mTargetView, "y", mTargetStartY, endBounds.top);

        // Scale
        scaleX = ObjectAnimator.ofFloat(
                mTargetView, "scaleX", mTargetStartScaleX, 1.0f);
        scaleY = ObjectAnimator.ofFloat(
                mTargetView, "scaleY", mTargetStartScaleY, 1.0f);

        // Fade in
        fade = ObjectAnimator.ofFloat(mTargetView, "alpha", 0.0f, 1.0f);

        AnimatorSet set = new AnimatorSet();

        // SCALE_DIRECT pins only the top edge and leaves the X pivot at its default. Every other
        // value pins the top-left corner, so the scaled view's visible corner stays at the
        // animated x/y.
        switch (mAnimationDirection) {

            case SCALE_DIRECT:

                ViewHelper.setPivotY(mTargetView, 0);
                break;

            default:

                ViewHelper.setPivotX(mTargetView, 0);
                ViewHelper.setPivotY(mTargetView, 0);
                break;
        }

        set.playTogether(transX, transY, scaleX, scaleY, fade);
        set.setDuration(sAnimationTime);

        return set;
    }

    /**
     * Animates the target view back to its starting position (or to the
     * middle of the screen when no starting position is known).
     *
     * @return AnimationSet for the animations being shown.
     */
    private AnimatorSet getTargetCloseAnimations() {

        // Defaults, if negative, animate to middle of the screen and fade out
        int startX = mTargetStartX;
        int startY = mTargetStartY;

        // If either start coordinate is -1, the target shrinks toward the screen centre. After
        // resetAnimationProperties the start scales are 0, so the view collapses to nothing there.
        if (mStartX == -1 || mStartY == -1) {

            Rect bounds = getEndingBounds();
            // For example, a 1080x1920 display gives a centre of 540, 960.
            startX = bounds.centerX();
            startY = bounds.centerY();
        }

        Rect endBounds = getEndingBounds();

        // Animations for start and end positions changes are just opposite
        ObjectAnimator transX, transY, scaleX, scaleY, fade;

        // Translations
        transX = ObjectAnimator.ofFloat(
                mTargetView, "x", endBounds.left, startX);

        transY = ObjectAnimator.ofFloat(
                mTargetView, "y", endBounds.top, startY);

        // Scale
        scaleX = ObjectAnimator.ofFloat(
                mTargetView, "scaleX", 1, mTargetStartScaleX);
        scaleY = ObjectAnimator.ofFloat(
                mTargetView, "scaleY", 1, mTargetStartScaleY);

        // Fade out
        fade = ObjectAnimator.ofFloat(mTargetView, "alpha", 1.0f, 0.0f);

        AnimatorSet set = new AnimatorSet();

        // Even just closing the window, keep the pivots in the proper direction
        switch (mAnimationDirection) {

            case SCALE_DIRECT:

                ViewHelper.setPivotY(mTargetView, 0);
                break;

            default:

                ViewHelper.setPivotX(mTargetView, 0);
                ViewHelper.setPivotY(mTargetView, 0);
                break;
        }

        set.playTogether(transX, transY, scaleX, scaleY, fade);
        set.setDuration(sCloseAnimationTime);
        set.setInterpolator(new DecelerateInterpolator());
        transX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The target is hidden at 70% of the close, leaving the bitmap to finish the
                // shrink alone. The listener sits on transX only, which is enough because every
                // child shares one duration.
                if (animation.getAnimatedFraction() >= .7) {

                    mTargetView.setVisibility(View.GONE);
                }
            }
        });

        return set;
    }

    /**
     * Determine X scale. This is based on what ever the starting bounds of
     * the image is compared to the ending bounds (full screen).
     *
     * @return Float value of the appropriate scale.
     */
    private float getBitmapScaleFactorX() {

        Rect endBounds = getEndingBounds();
        Rect startBounds = getStartingBounds();

        // This gives the scale at which the bitmap fills the screen width, so the close starts
        // from full screen. For example, 1080 screen px over a 270 px bitmap gives 4.0. A zero
        // width returns 0 instead of dividing by zero.
        return (startBounds.width() == 0) ? 0 : ((endBounds.width() * mAnimationWidthScaleFactor)
                / startBounds.width());
    }

    /**
     * Determine Y scale, compared the same way as the X scale.
     *
     * @return Float value of the appropriate scale.
     */
    private float getBitmapScaleFactorY() {

        Rect endBounds = getEndingBounds();
        Rect startBounds = getStartingBounds();

        return (startBounds.height() == 0) ? 0 : ((endBounds.height() * mAnimationHeightScaleFactor)
                / startBounds.height());
    }

    /**
     * Animations that happen for the image view (bitmap) object in the close
     * (shrink) animate.
     *
     * @return AnimationSet for the animations being shown.
     */
    private AnimatorSet getBitmapCloseAnimations() {

        // Rects for start and end positions
        Rect endBounds = getEndingBounds();

        // Defaults, if negative, animate to middle of the screen
        int startX = mStartX;
        int startY = mStartY;
        float scaleX = 1.0f;
        float scaleY = 1.0f;

        // Only when both coordinates are -1 does the bitmap head for the centre, and then it
        // shrinks to scale 0. Otherwise it returns to its original spot at full bitmap size.
        if (mStartX == -1 && mStartY == -1) { // 居中

            startX = endBounds.centerX();
            startY = endBounds.centerY();
            scaleX = 0;
            scaleY = 0;
        }

        // All animations
        ObjectAnimator transX, transY, scaleXAnim, scaleYAnim, fade;

        // Translations
        transX = ObjectAnimator.ofFloat(
                mImageView, "x", endBounds.left, startX);

        transY = ObjectAnimator.ofFloat(
                mImageView, "y", endBounds.top, startY);

        // Scale
        scaleXAnim = ObjectAnimator.ofFloat(
                mImageView, "scaleX", getBitmapScaleFactorX(), scaleX);
        scaleYAnim = ObjectAnimator.ofFloat(
                mImageView, "scaleY", getBitmapScaleFactorY(), scaleY);

        // Fade
        fade = ObjectAnimator.ofFloat(mImageView, "alpha", 0.0f, 0.9f);

        AnimatorSet set = new AnimatorSet();

        switch (mAnimationDirection) {

            // Every direction, including unknown ones, pivots the image at its top-left.
            default:
            case SCALE_DIRECT:

                ViewHelper.setPivotY(mImageView, 0);
                ViewHelper.setPivotX(mImageView, 0);
                break;
        }

        set.playTogether(transX, transY, scaleXAnim, scaleYAnim, fade);
        set.setDuration(sCloseAnimationTime);
        set.setInterpolator(new DecelerateInterpolator());

        return set;
    }

    /**
     * Animate the view and image view objects into position.
     */
    public void animateOpen() {

        // Cancelling first stops two sets from driving the same properties at once.
        if (mCurrentAnimation != null) {

            mCurrentAnimation.cancel();
        }

        // Get the target view open animations
        AnimatorSet target = getTargetOpenAnimations();

        // Fade out the image view
        ObjectAnimator bitmapFade = ObjectAnimator.ofFloat(
                mImageView, "alpha", 1.0f, 0);
        bitmapFade.setDuration(sShortAnimationTime);
        bitmapFade.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                // After the fade, the bitmap and the hardware layer are dropped. setLayerType
                // needs API 11.
                mImageView.setImageBitmap(null);
                mImageView.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= 11) {

                    mImageView.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        });

        // Make sure we reset the bitmap/target to values that line up with the
        // the start of the animation (could have changed because of rotation)
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(target, bitmapFade);
        set2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                mCurrentAnimation = null;
                // mAnimatedIn is saved in the bundle, so a recreated activity knows the open has
                // already run.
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

                // The bitmap is attached again at each start, because the end listeners clear it
                // from the view.
                mImageView.setImageBitmap(mStorage.getBitmap());

                ViewHelper.setAlpha(mImageView, 1.0f);

                ViewHelper.setX(mImageView, mStartX);
                ViewHelper.setY(mImageView, mStartY);

                if (Build.VERSION.SDK_INT >= 11) {

                    mImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                ViewHelper.setX(mTargetView, mStartX);
                ViewHelper.setY(mTargetView, mStartY);

                if (Build.VERSION.SDK_INT >= 11) {

                    mTargetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                // The start scale is applied before the view is made visible, so the first frame
                // already matches the animators' start values.
                ViewHelper.setScaleX(mTargetView, mTargetStartScaleX);

                ViewHelper.setScaleY(mTargetView, mTargetStartScaleY);
                mTargetView.setVisibility(View.VISIBLE);
            }
        });

        // The set's interpolator is applied to all its child animations.
        set2.setInterpolator(mDecelerateQuadInterpolator);
        set2.start();
        // Keeping the set lets onPause end it and a later open or close cancel it.
        mCurrentAnimation = set2;
    }

    private void animateClose() {

        if (mCurrentAnimation != null) {

            mCurrentAnimation.cancel();
        }

        // Get the close TARGET animations
        AnimatorSet target = getTargetCloseAnimations();

        // Get the close BITMAP animations
        AnimatorSet bitmap = getBitmapCloseAnimations();

        // Create a new set class animation to play them all together - they
        // need to be the same in duration and interpolator
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(target, bitmap);
        set2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                mCurrentAnimation = null;
                mAnimatedIn = false;

                // The views are hidden and the bitmap cleared before finish, so nothing stale
                // shows in the last frame.
                mImageView.setVisibility(View.GONE);
                mImageView.setImageBitmap(null);
                mTargetView.setVisibility(View.GONE);

                reallyFinish();
            }

            @Override
            public void onAnimationStart(Animator animation) {

                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageBitmap(mStorage.getBitmap());
                if (Build.VERSION.SDK_INT >= 11) {

                    mImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    // The target is drawn in software during the close while the image uses a
                    // hardware layer.
                    mTargetView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        });
        set2.setInterpolator(mDecelerateQuadInterpolator);
        // This is stored before start so a cancel or end during the close can reach it.
        mCurrentAnimation = set2;

        // This is set before start so a repeated finish() cannot restart the close.
        mFinishing = true;
        set2.start();
    }

    private void reallyFinish() {

        // The finished flag is only set after the animation is totally
        // finished.
        mFinished = true;

        mActivity.finish();
    }

    /**
     * Check to see if we are finished with the animation.
     *
     * @return Finished if true.
     */
    public boolean isFinished() {

        return mFinished;
    }

    /**
     * Active the open animation for moving the view into position.
     */
    public void openActivity() {

        // We only want this to happen once (when class is ran again, the
        // full image will be shown)
        if (mAnimatedIn) {

            // The open has already run and there is no bitmap, so the target is shown directly
            // with the image view hidden.
            if (mStorage.getBitmap() == null) {

                // No bitmap to animate, show the target view directly
                mTargetView.setVisibility(View.VISIBLE);
                ViewHelper.setPivotY(mTargetView, 1.f);
                mImageView.setVisibility(View.GONE);
            }
        }

        // The open animation is scheduled at most once per helper instance. Posting it, even with
        // a 1 ms delay, moves it out of the layout callback. mAnimatedIn does not stop it.
        if (!mOpened) {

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
     * Start the {@link Activity#finish()} process here. This way we make sure
     * we are only calling {@link Activity#finish()} once.
     */
    public void finish() {

        // mFinishing is never cleared, so the close can run only once.
        if (!mFinishing) {

            animateClose();
        }
    }

    /**
     * Fired when the 'target' view is laid out. At this time, the real work
     * of the animations begin for the page.
     */
    @Override
    public void onGlobalLayout() {

        // Global layout can fire many times, so the listener removes itself and the open starts
        // from the first layout only.
        mTargetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        openActivity();
    }

    /**
     * Called from {@link Activity#onPause()}. Will cause the current set of
     * animations that are running to jump to their end.
     */
    public void onPause() {

        // end() jumps to final values and runs the end listener. This is skipped while finishing,
        // because the close set's end listener calls reallyFinish.
        if (mCurrentAnimation != null && !mActivity.isFinishing()) {

            mCurrentAnimation.end();
        }
    }

    /**
     * Called from {@link Activity#onSaveInstanceState(Bundle)}. Saves the
     * current state of the animations as well as some of the positions of the
     * "starting" object (i.e. grid view location/size) for reference.
     *
     * @param outState Bundle to store the state items to.
     */
    public void onSaveInstanceState(Bundle outState) {

        // Setting these values to "negative" will redo the scale in animation
        // without zooming out
        if (outState != null && mActivity.getChangingConfigurations() != 0) {

            // Reset to negative numbers
            outState.putInt("startX", -1);
            outState.putInt("startY", -1);

            // Make sure the zoom will be in animation, not out
            resetAnimationProperties();
        }

        // These keys must match the ones the constructor reads.
        if (outState != null) {

            outState.putBoolean("animationRunYet",
                    mAnimatedIn);
            outState.putBoolean("hasActionBar",
                    hasActionBar);
            outState.putInt("animDirection",
                    mAnimationDirection);
        }
    }

    /**
     * Reset some of the values used to start the initial animation. This is
     * really just used when we have an orientation change and want to resume
     * the view to a full screen size.
     */
    public void resetAnimationProperties() {

        mStartX = -1;
        mStartY = -1;

        mTargetStartX = 0;
        mTargetStartY = 0;

        mTargetStartScaleX = 0;
        mTargetStartScaleY = 0;

        // The bitmap is detached from the view before the storage is told to free it.
        mImageView.setImageBitmap(null);
        mStorage.freeBitmap();
    }

    /**
     * Animation call backs.
     */
    public interface AnimationCallback {

        /**
         * First call back runs.
         */
        void animaitonStart();

        /**
         * Last call back runs
         */
        void animationEnd();

        /**
         * If the animation was canceled (the process stopped midway).
         */
        void animationCancel();
    }
}

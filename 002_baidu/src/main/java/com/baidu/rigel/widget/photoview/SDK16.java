package com.baidu.rigel.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Wrapper class to be able to call SDK 16 methods. This avoids loading the class and then failing on class loading (at
 * the first line of code, so no method would be called)
 * 
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Posts the runnable for the next animation frame; callers must be on API 16 or later.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}

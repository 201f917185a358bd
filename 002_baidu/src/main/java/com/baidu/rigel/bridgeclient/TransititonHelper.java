package com.baidu.rigel.bridgeclient;

import android.app.Activity;
import android.content.Intent;

import com.baidu.rigel.invoker.ChatConstant;

/** Screen change animations chosen by the host in the chat intent (ChatConstant.ACTIVITY_ANIM_*). */
public class TransititonHelper {

    public static void open(Activity activity) {
        transit(activity, ChatConstant.ACTIVITY_OPEN_ENTER_ANIM_KEY, ChatConstant.ACTIVITY_OPEN_EXIT_ANIM_KEY, true);
    }

    public static void close(Activity activity) {
        transit(activity, ChatConstant.ACTIVITY_CLOSE_ENTER_ANIM_KEY, ChatConstant.ACTIVITY_CLOSE_EXIT_ANIM_KEY, false);
    }

    private static void transit(Activity activity, String enterKey, String exitKey, boolean open) {
        Intent i = activity.getIntent();
        int type = i == null ? ChatConstant.ACTIVITY_ANIM_DEFAULT
                : i.getIntExtra(ChatConstant.ACTIVITY_ANIM_TYPE_KEY, ChatConstant.ACTIVITY_ANIM_DEFAULT);
        if (type == ChatConstant.ACTIVITY_ANIM_CUSTOM) {
            activity.overridePendingTransition(i.getIntExtra(enterKey, 0), i.getIntExtra(exitKey, 0));
        } else if (type == ChatConstant.ACTIVITY_ANIM_FADE_IN_FADE_OUT) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (type == ChatConstant.ACTIVITY_ANIM_RIGHT_IN_RIGHT_OUT) {
            activity.overridePendingTransition(open ? android.R.anim.slide_in_left : 0,
                    open ? 0 : android.R.anim.slide_out_right);
        }
    }
}

/*
 * Builds preconfigured DialogBuilder instances for a DialogType. createDialog starts from
 * DialogBuilder.create(activity), and each handled type then chains the same styling: title,
 * divider and message colours from string resources, the launcher icon, cancelable set to true,
 * duration 700, and confirm and cancle button labels. The types differ only in title, message,
 * animation and whether the custom_view layout is attached. Nothing is shown here; the configured
 * builder is returned.
 */
package com.baidu.bridge.factory;

import android.app.Activity;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.view.dialog.DialogAnimation;
import com.baidu.bridge.view.dialog.DialogBuilder;
import com.baidu.bridge.view.dialog.DialogType;

/**
 * 
 * @description 创建弹出框工厂类
 */
public class DialogFactory {

    /**
     * @description 返回各类弹出框
     */
    public static DialogBuilder createDialog(Activity activity, DialogType dialogType) {

        // Created before the switch, so a DialogType with no case still returns a builder,
        // unstyled, rather than null.
        DialogBuilder dialogBuilder = DialogBuilder.create(activity);

        switch (dialogType) {

        // Logout title with the dialog_confirm message, the RotateLeft animation and the custom
        // view.
        case MAIN_BACK_ACTIVITY:
            DialogAnimation animation = DialogAnimation.RotateLeft;
            // ResourceUtil.getString reads every label and colour from string resources, so
            // changing text or colour means editing those resources, not this chain.
            dialogBuilder
                    .setTitle(ResourceUtil.getString(R.string.dialog_logout_title))
                    .setTitleColor(ResourceUtil.getString(R.string.dialog_title_color)).setDividerColor(
                            ResourceUtil.getString(R.string.dialog_divider_color))
                    .setMessage(ResourceUtil.getString(R.string.dialog_confirm))
                    .setMessageColor(ResourceUtil.getString(R.string.dialog_msg_color))
                    .setIcon(activity.getResources().getDrawable(R.drawable.ic_launcher)).setCancelable(true)
                    .setDuration(700).setAnimation(animation)
                    .setPositiveButton(ResourceUtil.getString(R.string.confirm))
                    .setNegativeButton(ResourceUtil.getString(R.string.cancle))
                    .setCustomView(R.layout.custom_view, activity);
            break;
        // Same message as MAIN_BACK_ACTIVITY but with the prompt title and the RotateBottom
        // animation.
        case SET_LOGOUT:
            DialogAnimation animation1 = DialogAnimation.RotateBottom;
            dialogBuilder
                    .setTitle(ResourceUtil.getString(R.string.dialog_prompt_title))
                    .setTitleColor(ResourceUtil.getString(R.string.dialog_title_color)).setDividerColor(
                            ResourceUtil.getString(R.string.dialog_divider_color))
                    .setMessage(ResourceUtil.getString(R.string.dialog_confirm))
                    .setMessageColor(ResourceUtil.getString(R.string.dialog_msg_color))
                    .setIcon(activity.getResources().getDrawable(R.drawable.ic_launcher)).setCancelable(true)
                    .setDuration(700).setAnimation(animation1)
                    .setPositiveButton(ResourceUtil.getString(R.string.confirm))
                    .setNegativeButton(ResourceUtil.getString(R.string.cancle))
                    .setCustomView(R.layout.custom_view, activity);
            break;
        // Destroy title and destroy_content message with the Shake animation and the custom view.
        case PROCESS_DESTROY:
            DialogAnimation animation2 = DialogAnimation.Shake;
            dialogBuilder
                    .setTitle(ResourceUtil.getString(R.string.dialog_destroy_title))
                    .setTitleColor(ResourceUtil.getString(R.string.dialog_title_color)).setDividerColor(
                            ResourceUtil.getString(R.string.dialog_divider_color))
                    .setMessage(ResourceUtil.getString(R.string.destroy_content))
                    .setMessageColor(ResourceUtil.getString(R.string.dialog_msg_color))
                    .setIcon(activity.getResources().getDrawable(R.drawable.ic_launcher)).setCancelable(true)
                    .setDuration(700).setAnimation(animation2)
                    .setPositiveButton(ResourceUtil.getString(R.string.confirm))
                    .setNegativeButton(ResourceUtil.getString(R.string.cancle))
                    .setCustomView(R.layout.custom_view, activity);
            break;
        // Also uses Shake, with the deleted title and the confirm_deleted message.
        case MSG_DETAIL_DELETED:
            DialogAnimation animation3 = DialogAnimation.Shake;
            dialogBuilder
                    .setTitle(ResourceUtil.getString(R.string.dialgo_deleted_title))
                    .setTitleColor(ResourceUtil.getString(R.string.dialog_title_color)).setDividerColor(
                            ResourceUtil.getString(R.string.dialog_divider_color))
                    .setMessage(ResourceUtil.getString(R.string.confirm_deleted))
                    .setMessageColor(ResourceUtil.getString(R.string.dialog_msg_color))
                    .setIcon(activity.getResources().getDrawable(R.drawable.ic_launcher)).setCancelable(true)
                    .setDuration(700).setAnimation(animation3)
                    .setPositiveButton(ResourceUtil.getString(R.string.confirm))
                    .setNegativeButton(ResourceUtil.getString(R.string.cancle))
                    .setCustomView(R.layout.custom_view, activity);
            break;
        // Prompt title and delete-confirmation message with the Fall animation; this is the only
        // case that sets no custom view.
        case MSG_ISSAVE:
            DialogAnimation animation4 = DialogAnimation.Fall;
            dialogBuilder
                    .setTitle(ResourceUtil.getString(R.string.dialog_prompt_title))
                    .setTitleColor(ResourceUtil.getString(R.string.dialog_title_color)).setDividerColor(
                            ResourceUtil.getString(R.string.dialog_divider_color))
                    .setMessage(ResourceUtil.getString(R.string.dialog_confirm_delete_msg))
                    .setMessageColor(ResourceUtil.getString(R.string.dialog_msg_color))
                    .setIcon(activity.getResources().getDrawable(R.drawable.ic_launcher)).setCancelable(true)
                    .setDuration(700).setAnimation(animation4)
                    .setPositiveButton(ResourceUtil.getString(R.string.confirm))
                    .setNegativeButton(ResourceUtil.getString(R.string.cancle));
            break;
        }
        // Every path returns the same builder instance that create produced, with whatever chain
        // ran on it.
        return dialogBuilder;
    }
}

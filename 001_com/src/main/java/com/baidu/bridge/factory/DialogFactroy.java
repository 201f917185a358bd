/*
 * Builds a configured NiftyDialogBuilder for one of several dialog situations, choosing title,
 * message, effect and whether a custom layout is attached by the requested DialogStyle. Every
 * configured branch shares the same title, divider and message colors, launcher icon,
 * outside-touch cancel, duration of 700 and confirm/cancel button labels. Showing the dialog and
 * wiring button actions are left to the caller.
 */
package com.baidu.bridge.factory;

import android.app.Activity;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.view.dialog.Effectstype;
import com.baidu.bridge.view.dialog.NiftyDialogBuilder;

/**
 * Function：Dialog工厂
 */
@SuppressWarnings("deprecation")
public class DialogFactroy {

	/**
	 * @Description : 利用NiftyDialogBuilder产生某种类型的Dialog
	 *  
	 * @param context 传入的上下文
	 * @param dialogStytle 要生产的dialog类型
	 * @return NiftyDialogBuilder 返回相应的dialog
	 * 
	 */
	public static NiftyDialogBuilder getDialog(Activity context,NiftyDialogBuilder.DialogStyle dialogStytle){
		// Each case assigns this before withEffect reads it; the default case never reads it, so
		// no initial value is needed.
		Effectstype effect;
		// Obtained before the switch so every path, the default one included, returns the object
		// getInstance produced, configured or not.
		NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
		// Switching on an enum throws NullPointerException when dialogStytle is null, so a style
		// must be supplied.
		switch(dialogStytle){
		
		case SET_LOGOUT:
			// Logout prompt: generic prompt title and dialog_confirm message with the RotateBottom
			// effect.
			effect = Effectstype.RotateBottom;
			dialog.withTitle(ResourceUtil.getString(R.string.dialog_prompt_title))
			.withTitleColor(ResourceUtil.getString(R.string.dialog_title_color))
			.withDividerColor(ResourceUtil.getString(R.string.dialog_divider_color))
			.withMessage(ResourceUtil.getString(R.string.dialog_confirm))
			.withMessageColor(ResourceUtil.getString(R.string.dialog_msg_color))
			.withIcon(context.getResources().getDrawable(R.drawable.ic_launcher))
			.isCancelableOnTouchOutside(true)
			.withDuration(700)
			.withEffect(effect)
			.withButton1Text(ResourceUtil.getString(R.string.confirm))
			.withButton2Text(ResourceUtil.getString(R.string.cancle))
			.setCustomView(R.layout.custom_view, context);
			
			break;
			
		case MAIN_BACK_ACTIVITY:
			// Same message as SET_LOGOUT; only the title (dialog_logout_title) and the RotateLeft
			// effect differ.
			effect = Effectstype.RotateLeft;
			dialog.withTitle(ResourceUtil.getString(R.string.dialog_logout_title))
			.withTitleColor(ResourceUtil.getString(R.string.dialog_title_color))
			.withDividerColor(ResourceUtil.getString(R.string.dialog_divider_color))
			.withMessage(ResourceUtil.getString(R.string.dialog_confirm))
			.withMessageColor(ResourceUtil.getString(R.string.dialog_msg_color))
			.withIcon(context.getResources().getDrawable(R.drawable.ic_launcher))
			.isCancelableOnTouchOutside(true)
			.withDuration(700)
			.withEffect(effect)
			.withButton1Text(ResourceUtil.getString(R.string.confirm))
			.withButton2Text(ResourceUtil.getString(R.string.cancle))
			.setCustomView(R.layout.custom_view, context);
			
			break;
		
		case MSG_DETAIL_DELETED:
			// Shares the Shake effect with PROCESS_DESTROY but has its own title and
			// confirm_deleted message.
			effect = Effectstype.Shake;
			dialog.withTitle(ResourceUtil.getString(R.string.dialgo_deleted_title))
			.withTitleColor(ResourceUtil.getString(R.string.dialog_title_color))
			.withDividerColor(ResourceUtil.getString(R.string.dialog_divider_color))
			.withMessage(ResourceUtil.getString(R.string.confirm_deleted))
			.withMessageColor(ResourceUtil.getString(R.string.dialog_msg_color))
			.withIcon(context.getResources().getDrawable(R.drawable.ic_launcher))
			.isCancelableOnTouchOutside(true)
			.withDuration(700)
			.withEffect(effect)
			.withButton1Text(ResourceUtil.getString(R.string.confirm))
			.withButton2Text(ResourceUtil.getString(R.string.cancle))
			.setCustomView(R.layout.custom_view, context);
			
			break;
			
		case PROCESS_DESTROY:
			effect = Effectstype.Shake;
			dialog.withTitle(ResourceUtil.getString(R.string.dialog_destroy_title))
			.withTitleColor(ResourceUtil.getString(R.string.dialog_title_color))
			.withDividerColor(ResourceUtil.getString(R.string.dialog_divider_color))
			.withMessage(ResourceUtil.getString(R.string.destroy_content))
			.withMessageColor(ResourceUtil.getString(R.string.dialog_msg_color))
			.withIcon(context.getResources().getDrawable(R.drawable.ic_launcher))
			.isCancelableOnTouchOutside(true)
			.withDuration(700)
			.withEffect(effect)
			.withButton1Text(ResourceUtil.getString(R.string.confirm))
			.withButton2Text(ResourceUtil.getString(R.string.cancle))
			.setCustomView(R.layout.custom_view, context);
			
			break;
		
		case MSG_ISSAVE:
			// Unlike the other four branches, this chain stops at withButton2Text and attaches no
			// custom layout.
			effect = Effectstype.Fall;
			dialog.withTitle(ResourceUtil.getString(R.string.dialog_prompt_title))
			.withTitleColor(ResourceUtil.getString(R.string.dialog_title_color))
			.withDividerColor(ResourceUtil.getString(R.string.dialog_divider_color))
			.withMessage(ResourceUtil.getString(R.string.dialog_confirm_delete_msg))
			.withMessageColor(ResourceUtil.getString(R.string.dialog_msg_color))
			.withIcon(context.getResources().getDrawable(R.drawable.ic_launcher))
			.isCancelableOnTouchOutside(true)
			.withDuration(700)
			.withEffect(effect)
			.withButton1Text(ResourceUtil.getString(R.string.confirm))
			.withButton2Text(ResourceUtil.getString(R.string.cancle));
			
			break;
			
		// Any other style leaves the builder as getInstance returned it.
		default:
			
			break;
		}
		return dialog;
	}
}

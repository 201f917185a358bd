/*
 * Shows a confirmation dialog chosen by a DialogType when a view is clicked, and wires each
 * dialog's buttons to small listener classes that read this object's fields. The context must be
 * an Activity because the listeners cast it, and for the message delete case it must be a
 * MsgDetailsActivity. DeleteConfirmListener and DeleteResponseCallback share the dialog and
 * progressDialog fields; after the user confirms they set and dismiss them.
 */
package com.baidu.bridge.listener;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.baidu.bridge.R;
import com.baidu.bridge.factory.DialogFactory;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.view.CustomAlertDialog;
import com.baidu.bridge.view.dialog.ActionDialog;
import com.baidu.bridge.view.dialog.DialogType;

/**
 * 为dialog的创建建立相关
 */
public class ActionClickListener implements View.OnClickListener{

    protected Context context;

    /**
     * Set on every click from DialogFactory; DeleteResponseCallback dismisses it after a
     * successful delete.
     */
    protected ActionDialog dialog;

    /**
     * Assigned by DeleteConfirmListener when the delete request starts, and dismissed by
     * DeleteResponseCallback whatever the outcome.
     */
    protected ProgressDialog progressDialog;

    protected DialogType action;

    public ActionClickListener(Context context, DialogType dialogType){
        this.context = context;
        this.action = dialogType;
    }

    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException when the context is not an Activity.
        dialog = DialogFactory.createDialog((Activity) context, action);

        CustomAlertDialog.Builder builder;

        // A DialogType value without a case shows nothing. Only PROCESS_DESTROY shows the factory
        // dialog; the other cases build a CustomAlertDialog.
        switch (action){
            case PROCESS_DESTROY://To destroy all of the process
                dialog.setConfirmListener(new ConfirmProcessDestroyListener(this)).setCancelListener(new CancelProcessDestroyListener(this)).show();
                break;
            case MSG_ISSAVE:
                builder = new CustomAlertDialog.Builder(context);
                Dialog dialog2 = builder.setTitle("提示").setMessageCenter(true).setMessage(ResourceUtil.getString(R.string.dialog_confirm_delete_msg)).setPositiveButton("确定", new FinishOnConfirmListener(this)).setNegativeButton("取消", new CancelSaveListener(this)).setCancelable(false).create();
                // An exception from show is printed and swallowed, so a failed show leaves the
                // click without a dialog but never crashes it.
                try{
                    dialog2.show();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case MAIN_BACK_ACTIVITY:
                builder = new CustomAlertDialog.Builder(context);
                Dialog backDialog = builder.setTitle("退出商桥").setMessage("点击确定退出商桥\n欢迎您再次使用商桥").setPositiveButton("确定", new ExitConfirmListener(this)).setNegativeButton("取消", new CancelBackListener(this)).setCancelable(false).create();
                try{
                    backDialog.show();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case MSG_DETAIL_DELETED:
                CustomAlertDialog.Builder builder2 = new CustomAlertDialog.Builder((Activity) context);
                Dialog dialog3 = builder2.setTitle("删除留言").setMessage("是否要删除本条留言？").setPositiveButton("删除", new DeleteConfirmListener(this)).setNegativeButton("取消", new CancelDeleteListener(this)).setCancelable(false).create();
                try{
                    dialog3.show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SET_LOGOUT:
                CustomAlertDialog.Builder builder3 = new CustomAlertDialog.Builder(context);
                Dialog dialog4 = builder3.setTitle("退出登录").setMessage("您确定退出吗？退出后您将收不到新的消息。").setMessageCenter(true).setPositiveButton("确定", new LogoutConfirmListener(this)).setNegativeButton("取消", new CancelLogoutListener(this)).setCancelable(false).create();
                try{
                    dialog4.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}

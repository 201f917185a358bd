/*
 * Builds the app's modal dialogs from one shared layout that holds a title, a message, a single
 * button and a two-button row, and tracks them through one lazily created singleton. Every
 * layout-based dialog is built on the activity returned by BaseActivity.getTopActivity() and uses
 * strings from BridgeApplication.context. It is stored in a shared list and shown only if that
 * activity is still on top and not finishing. The many show methods are presets that pick string
 * resources and a ClickLogic, and removeAllDialog later dismisses and forgets every tracked
 * dialog. A separate field keeps one kick-out style dialog so it is not stacked twice.
 */
package com.baidu.bridge.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.activities.LoginActivity;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.utils.PreferenceUtil;
import com.baidu.bridge.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗类型
 *
 */
public class DialogLogic {

    private static final String TAG = "DialogLogic";

    /**
     * Volatile so that, with the double-checked locking in getInstance, a thread that sees a
     * non-null value also sees the fully built instance.
     */
    private static volatile DialogLogic instance;

    /**
     * 所以创建成功的Dialog对象集合
     */
    private List<Dialog> dialogsList = new ArrayList<Dialog>();

    /**
     * Shared by showKickOutDialog and clearRecentConversation; whichever of them is showing blocks
     * the other from opening, and cleanKickoutDialog resets it.
     */
    private Dialog kickoutDialog = null;

    /**
     * The field initializer has already made a list, so the check passes and the list is replaced
     * by a new empty one.
     */
    private DialogLogic() {
        if (dialogsList != null) {
            dialogsList = new ArrayList<Dialog>();
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static DialogLogic getInstance() {
        if (instance == null) {
            synchronized (DialogLogic.class) {
                if (instance == null) {
                    instance = new DialogLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks for the two buttons; single-button dialogs only ever call leftLogic, so rightLogic
     * may be empty there.
     */
    public interface ClickLogic {
        /**
         * 左键的执行逻辑
         */
        public void leftLogic ();

        /**
         * 右键的执行逻辑
         */
        public void rightLogic ();
    }
    /**
     * 功能描述:单个按钮的弹窗,其中的逻辑由传入的ClickLogic完成 <br>
     *
     * @param title 标题
     * @param text 内容
     * @param buttonText 按钮显示文本
     * @param buttonClick 自定义执行逻辑
     */
    public Dialog createSingleButtonDialog(String title, String text, String buttonText,
            final ClickLogic buttonClick) {
        // Returns null with no dialog if no activity is on top, so callers must handle a null
        // result.
        final Activity tempActivity = BaseActivity.getTopActivity();
        if(tempActivity == null) {
            return null;
        }
        final Dialog dialog = new Dialog(tempActivity, R.style.bridge_dialog_style);
        dialog.setContentView(R.layout.dialog);
        // Not cancelable, so Back or an outside tap cannot close it; it closes only if the
        // ClickLogic or removeAllDialog dismisses it.
        dialog.setCancelable(false);
        dialog.closeOptionsMenu();
        // The shared layout holds both button styles; hiding the two-button row leaves only the
        // single button visible.
        dialog.findViewById(R.id.double_button).setVisibility(View.GONE);
        final Button singleButton = (Button)dialog.findViewById(R.id.single_button);
        TextView titleView = (TextView)dialog.findViewById(R.id.dialog_title);
        TextView dialogText = (TextView)dialog.findViewById(R.id.dialog_text);
        singleButton.setVisibility(View.VISIBLE);
        singleButton.setText(buttonText);
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the caller's leftLogic but does not dismiss the dialog, unlike the
                // two-button variant; buttonClick must not be null or the tap throws.
                buttonClick.leftLogic();
            }
        });
        titleView.setText(title);
        dialogText.setText(text);
        // Added to the tracked list before the show check, so a dialog that is never shown is
        // still kept until removeAllDialog clears the list.
        dialogsList.add(dialog);
        // The top activity is read again because it may have changed while the dialog was built;
        // showing on an activity that is no longer in front or is finishing is skipped.
        if (tempActivity.equals(BaseActivity.getTopActivity()) && !tempActivity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 功能描述:单个按钮的弹窗,其中的逻辑由传入的ClickLogic完成 <br>
     *
     * @param title 资源ID
     * @param text 内容
     * @param buttonText 按钮显示文本
     * @param buttonClick 自定义执行逻辑
     */
    public Dialog createSingleButtonDialog (int title, int text, int buttonText,
            ClickLogic buttonClick) {
        // Resolves the three string resource IDs through the application context, then delegates
        // to the String overload.
        return createSingleButtonDialog(BridgeApplication.context.getString(title),
                BridgeApplication.context.getString(text),
                BridgeApplication.context.getString(buttonText), buttonClick);
    }

    /**
     * 功能描述:单个按钮的弹窗,其中的逻辑由传入的ClickLogic完成 <br>
     *
     * @param title 标题
     * @param text 内容
     * @param buttonText 按钮显示文本
     * @param buttonClick 自定义执行逻辑
     */
    public Dialog createSingleButtonDialog(int title, String text, int buttonText,
            ClickLogic buttonClick) {
        // Mixed overload: the message is already a String, for example text supplied at run time,
        // while title and button label are resource IDs.
        return createSingleButtonDialog(BridgeApplication.context.getString(title), text,
                BridgeApplication.context.getString(buttonText), buttonClick);
    }
    /**
     * 功能描述:两个按钮的弹窗,其中的逻辑由传入的ClickLogic完成 <br>
     *
     * @param title 标题
     * @param text 内容
     * @param leftButtonText 左边按钮显示文本
     * @param rightButtonText 又边按钮显示文本
     * @param clickLogic 自定义执行逻辑
     */
    public Dialog createDoubleButtonDialog(String title, String text, String leftButtonText,
            String rightButtonText, final ClickLogic clickLogic) {
        final Activity tempActivity = BaseActivity.getTopActivity();
        if(tempActivity == null) {
            return null;
        }
        final Dialog DIALOG = new Dialog(BaseActivity.getTopActivity(), R.style.bridge_dialog_style);
        DIALOG.setContentView(R.layout.dialog);
        // Unlike the single-button dialog this one can be cancelled with Back or an outside tap,
        // which calls neither leftLogic nor rightLogic.
        DIALOG.setCancelable(true);
        DIALOG.closeOptionsMenu();
        LinearLayout doubleLayout = (LinearLayout)DIALOG.findViewById(R.id.double_button);
        Button leftButton = (Button)DIALOG.findViewById(R.id.dialog_left_button);
        Button rightButton = (Button)DIALOG.findViewById(R.id.dialog_right_button);
        TextView titleView = (TextView)DIALOG.findViewById(R.id.dialog_title);
        TextView dialogText = (TextView)DIALOG.findViewById(R.id.dialog_text);
        DIALOG.findViewById(R.id.single_button).setVisibility(View.GONE);
        doubleLayout.setVisibility(View.VISIBLE);


        // 左边button 的点击事件
        leftButton.setText(leftButtonText);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLogic.leftLogic();
                // Dismisses after the callback, so the dialog closes even if leftLogic opens
                // something new; an exception in leftLogic would skip the dismiss.
                DIALOG.dismiss();
            }
        });

        // 右边button 的点击事件
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLogic.rightLogic();
                DIALOG.dismiss();
            }
        });
        titleView.setText(title);
        dialogText.setText(text);
        // Tracked and conditionally shown exactly as in createSingleButtonDialog.
        dialogsList.add(DIALOG);
        if (tempActivity.equals(BaseActivity.getTopActivity()) && !tempActivity.isFinishing()) {
            DIALOG.show();
        }
        return DIALOG;
    }

    /**
     * 功能描述:两个按钮的弹窗,其中的逻辑由传入的ClickLogic完成 <br>
     *
     * @param title 资源ID
     * @param text 内容
     * @param leftButtonText 左边按钮显示文本
     * @param rightButtonText 又边按钮显示文本
     * @param clickLogic 自定义执行逻辑
     */
    public Dialog crateDoubleButtonDialog (int title, int text, int leftButtonText,
            int rightButtonText, ClickLogic clickLogic) {
        // All four string resource IDs are resolved before delegating to createDoubleButtonDialog.
        return createDoubleButtonDialog(BridgeApplication.context.getString(title),
                BridgeApplication.context.getString(text),
                BridgeApplication.context.getString(leftButtonText),
                BridgeApplication.context.getString(rightButtonText),
                clickLogic);
    }

    /**
     * 功能描述:两个按钮的弹窗,其中的逻辑由传入的ClickLogic完成 <br>
     *
     * @param title 资源ID
     * @param text 内容
     * @param leftButtonText 左边按钮显示文本
     * @param rightButtonText 又边按钮显示文本
     * @param clickLogic 自定义执行逻辑
     */
    public Dialog crateDoubleButtonDialog (int title, String text, int leftButtonText,
            int rightButtonText, ClickLogic clickLogic) {
        // Same as the all-ID overload except the message is passed through as a String.
        return createDoubleButtonDialog(BridgeApplication.context.getString(title), text,
                BridgeApplication.context.getString(leftButtonText),
                BridgeApplication.context.getString(rightButtonText),
                clickLogic);
    }

    /**
     * 显示删除选定联系人弹窗
     * @param user_name 联系人名称
     * @return 创建成功的dialog对象
     */
    public Dialog showDeleteUserDialog(String user_name, ClickLogic clickLogic) {
        // The user name fills the format placeholder in the delete message, e.g. a name of "Li" is
        // inserted where that resource has its placeholder.
        String text = String.format(BridgeApplication.context.getString(R.string.dialog_msg_delete_user), user_name);
        String title = BridgeApplication.context.getString(R.string.title_dialog_title);
        String leftButtonText = BridgeApplication.context.getString(R.string.button_delete);
        String rightButtonText = BridgeApplication.context.getString(R.string.button_cancel);
        return createDoubleButtonDialog(title, text, leftButtonText, rightButtonText, clickLogic);
    }

    /**
     * 显示版本更新弹窗
     * @param text 更新说明
     * @param isForce 是否强制更新
     * @return 创建成功的dialog对象
     */
    public Dialog showUpdate(String text,boolean isForce,ClickLogic clickLogic) {
        // Returns null early when the application context is not set, since every string lookup
        // below goes through it.
        if(BridgeApplication.context == null) {
            return null;
        }
        Dialog updateDialog;
        // A forced update gets one non-cancelable button that calls leftLogic, so the user cannot
        // skip it; otherwise confirm calls leftLogic and cancel calls rightLogic.
        if(isForce) {
            updateDialog = createSingleButtonDialog(R.string.app_update, text, R.string.button_confirm, clickLogic);
        }
        // 非强制更新
        else {
            updateDialog = crateDoubleButtonDialog(R.string.app_update, text, R.string.button_confirm, R.string.button_cancel, clickLogic);
        }
        return updateDialog;
    }

    /**
     * 显示网络设置弹窗
     * @return 创建成功的dialog对象
     */
    public Dialog showNetSettingDialog(ClickLogic clickLogic) {
        // Preset for a network check prompt; left and right labels come from their own resources.
        return crateDoubleButtonDialog(R.string.dialog_check_network_title, R.string.dialog_check_network_msg, R.string.dialog_check_network_left_text, R.string.dialog_check_network_right_text, clickLogic);
    }

    /**
     * 显示退出登录弹窗
     * @return 创建成功的dialog对象
     */
    public Dialog showLogoutDialog(ClickLogic clickLogic) {
        return crateDoubleButtonDialog(R.string.button_logout, R.string.dialog_msg_logout,
                R.string.button_confirm, R.string.button_cancel, clickLogic);
    }

    /**
     * Quit preset: the left button reads quit and calls leftLogic, the right cancels and calls
     * rightLogic.
     */
    public Dialog showQuitDialog(ClickLogic clickLogic) {
        return crateDoubleButtonDialog(R.string.button_quit, R.string.dialog_msg_quit,
                R.string.button_quit, R.string.button_cancel, clickLogic);
    }

    /**
     * 删除系统消息弹窗
     */
    public Dialog showDeleteSysMsgDialog(ClickLogic clickLogic) {
        return crateDoubleButtonDialog(R.string.delete_sys_msg_title, R.string.delete_sys_msg,
                R.string.button_confirm, R.string.button_cancel, clickLogic);
    }

    /**
     * 清空会话窗口
     */
    public Dialog showClearMessageDialog (ClickLogic clickLogic) {
        return crateDoubleButtonDialog(R.string.dialog_delete_all_message_title,
                R.string.dialog_delete_all_message_text,
                R.string.button_delete, R.string.button_cancel, clickLogic);
    }

    /**
     * 删除消息
     */
    public Dialog showDeleteMessageDialog (ClickLogic clickLogic) {
        return crateDoubleButtonDialog(R.string.button_delete, R.string.msg_delete,
                R.string.button_delete, R.string.button_cancel, clickLogic);
    }
    
    /**
     * 显示版本不确切弹框
     */
    public Dialog showMissMatchCluserDialog (final Context context, String btnTitle, String msg, final String url) {
        // An empty or null button title falls back to the fixed confirm label.
        if (TextUtils.isEmpty(btnTitle)) {
            btnTitle = "确定";
        }
        // Unlike the other dialogs this one uses the given context rather than the top activity
        // and is not added to the tracked list, so removeAllDialog does not close it.
        CustomAlertDialog customDialog = new CustomAlertDialog.Builder(context)
        .setTitle("版本提示")
        .setMessage(msg)
        .setPositiveButton(btnTitle, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    // Opens the URL with an ACTION_VIEW intent; a bad URL or no matching app
                    // raises an exception that is printed and ignored.
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).create();
        try {
            // Show is wrapped so that a failure such as an unusable context is printed instead of
            // thrown; the dialog is returned either way.
            customDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return customDialog;
    }

    public void crateEditorDialog() {

    }

    /**
     * Only clears the field when the dialog is showing; a dialog that was already dismissed stays
     * referenced, which is harmless because the show methods check isShowing.
     */
    public void cleanKickoutDialog() {
        if(kickoutDialog != null && kickoutDialog.isShowing()) {
            kickoutDialog.dismiss();
            kickoutDialog = null;
        }
    }

    public Dialog showKickOutDialog() {
        // Returns the existing dialog instead of stacking a second one while it is showing, even
        // if it was opened by clearRecentConversation.
        if(kickoutDialog != null && kickoutDialog.isShowing()) {
            return kickoutDialog;
        }
        // Relogin on the left starts a new login; the right button stops the tunnel and saves user
        // status 5. Both dismiss the dialog because it is a two-button dialog.
        kickoutDialog = crateDoubleButtonDialog(R.string.title_dialog_title, R.string.dialog_msg_kickout,
                R.string.button_relogin, R.string.button_iknow, new ClickLogic() {

                    @Override
                    public void leftLogic() {
                        LoginLogic.getInstance().reLogin();
                    }

                    @Override
                    public void rightLogic() {
                        NetworkService.stopTunnel("kikout!");
                        PreferenceUtil.saveUserStatus(5);
                    }
                });
        return kickoutDialog;
    }

    public Dialog clearRecentConversation() {
        // Shares the kick-out guard, so while either dialog is up the existing one is returned
        // instead.
        if(kickoutDialog != null && kickoutDialog.isShowing()) {
            return kickoutDialog;
        }
        kickoutDialog = crateDoubleButtonDialog(R.string.clear_conversation_title, R.string.clear_conversation_content,
                R.string.button_empty, R.string.button_cancel, new ClickLogic() {

                    @Override
                    public void leftLogic() {
                        // Deleting every conversation happens only on the left button; cancelling
                        // or the right button leaves them untouched.
                        RecentConversationLogic.getInstance().deleteAllConversation();
                    }

                    @Override
                    public void rightLogic() {
                        
                    }
                });
        return kickoutDialog;
    }

    public Dialog showPasswordErrorDialog(boolean isPasswordError) {
        // Password errors get the relogin message; any other case, such as a timeout, gets the
        // timeout message.
        int msgId = R.string.dialog_msg_psderror_relogin;
        if(!isPasswordError) {
            msgId = R.string.dialog_msg_login_timeout;
        }
        final Dialog tempDialog = createSingleButtonDialog(R.string.title_dialog_title, msgId, R.string.button_relogin,
                new ClickLogic() {

                    @Override
                    public void rightLogic() {
                        
                    }

                    @Override
                    public void leftLogic() {
                        // Logs out, finishes the current top activity and then opens the login
                        // screen from the activity reported as top after that, reading it again
                        // for each call.
                        LoginLogic.getInstance().doLogout();
                        BaseActivity.getTopActivity().finish();
                        Intent intent = new Intent(BaseActivity.getTopActivity(),
                                LoginActivity.class);
                        BaseActivity.getTopActivity().startActivity(intent);
                    }

                });
        // Checked for null because createSingleButtonDialog returns null when no activity is on
        // top.
        if (tempDialog != null) tempDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        return tempDialog;
    }

    public Dialog showLoginErrorDialog(String message) {
        // Same flow as showPasswordErrorDialog, but the message text is supplied by the caller.
        Dialog tempDialog = createSingleButtonDialog(R.string.title_dialog_title, message, R.string.button_relogin,
                new ClickLogic() {

                    @Override
                    public void rightLogic() {
                        
                    }

                    @Override
                    public void leftLogic() {
                        LoginLogic.getInstance().doLogout();
                        BaseActivity.getTopActivity().finish();
                        Intent intent = new Intent(BaseActivity.getTopActivity(),
                                LoginActivity.class);
                        BaseActivity.getTopActivity().startActivity(intent);
                    }

                });
        if (tempDialog != null) tempDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        return tempDialog;
    }

    /**
     * 销毁所有Dialog对象 <br>
     */
    public void removeAllDialog() {
        // Dismisses only dialogs still showing, then clears the list so every reference is
        // dropped; a later show method then builds a new dialog.
        if (dialogsList != null && !dialogsList.isEmpty()) {
            for (Dialog dialog : dialogsList) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialogsList.clear();
        }
    }
}

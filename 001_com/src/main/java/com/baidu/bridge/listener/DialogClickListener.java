/*
 * Shows a confirmation dialog, picked by the style given at construction, when the attached view
 * is clicked, then carries out the confirmed action. The actions are finishing the activity,
 * killing the process, logging out and returning to login, or deleting the current message on the
 * server. The context must be an Activity, and for the delete style a MsgDetailsActivity, since
 * the branches cast it. The NiftyDialogBuilder from DialogFactroy is rebuilt on every click and
 * shared with the callbacks through a field, while the other styles build their own
 * CustomAlertDialog.
 */
package com.baidu.bridge.listener;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.activities.LoginActivity;
import com.baidu.bridge.activities.MsgDetailsActivity;
import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.common.UsersDBUtil;
import com.baidu.bridge.entity.ItemList;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.factory.DialogFactroy;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.logic.MessageLogic;
import com.baidu.bridge.requests.DeleteOrDisposeMsgRequest;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.view.CustomAlertDialog;
import com.baidu.bridge.view.dialog.NiftyDialogBuilder;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.bridge.volley.http.IResponseListener;

public class DialogClickListener implements View.OnClickListener{
	/**
	 * Rebuilt on each click; the PROCESS_DESTROY buttons and the successful delete callback
	 * dismiss whichever instance was built last.
	 */
	protected NiftyDialogBuilder dialog;
	protected Context context;
	protected NiftyDialogBuilder.DialogStyle style;

	/**
	 * Progress indicator for the delete request, shown before the request starts and dismissed
	 * when it completes, whatever the outcome.
	 */
	protected ProgressDialog pd;

	public DialogClickListener(Context context,NiftyDialogBuilder.DialogStyle style){
		this.context = context;
		this.style = style;
	}
	@Override
	public void onClick(View v) {
		// Built for every style, although only PROCESS_DESTROY shows it; the delete branch only
		// dismisses it.
		dialog = DialogFactroy.getDialog((Activity)context, style);
		Dialog custom;
		switch (style) {
		case MAIN_BACK_ACTIVITY:
			custom = new CustomAlertDialog.Builder(context)
			.setTitle("退出商桥")
			.setMessage("点击确定退出商桥\n欢迎您再次使用商桥")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					((Activity)context).finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.setCancelable(false)
			.create();
			// Any exception from show is printed and swallowed, so the click leaves no dialog
			// rather than crashing.
			try {
				custom.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PROCESS_DESTROY:
			dialog
			.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Both buttons end the app the same way: kill this process, then exit the VM.
					android.os.Process.killProcess(android.os.Process.myPid());
			        System.exit(0);
				}
			}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process.myPid());
				        System.exit(0);
					}
				}).show();
			break;
		case SET_LOGOUT:
			custom = new CustomAlertDialog.Builder(context)
					.setTitle("退出登录")
					.setMessage("您确定退出吗？退出后您将收不到新的消息。")
					.setLeft(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								User user = UsersDBUtil.getInstance().getNowLoginUser();
								// Logout runs only when a user is recorded as logged in, but the
								// activity is finished and the login screen opened either way.
								if (user != null) {
									LoginLogic.getInstance().doLogout();
								}
								((Activity)context).finish();
								context.startActivity(new Intent(context,LoginActivity.class));
							}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
					})
					.setCancelable(false)
					.create();
	        		try {
	        			custom.show();
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        		}
			break;
		case MSG_ISSAVE:
			custom = new CustomAlertDialog.Builder(context)
			.setTitle("提示")
			.setLeft(true)
			.setMessage(ResourceUtil.getString(R.string.dialog_confirm_delete_msg))
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Confirming discards by finishing the activity, and cancel leaves it open.
					Activity activity = (Activity) context;
					activity.finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.setCancelable(false)
			.create();
			try {
				custom.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;	
		case MSG_DETAIL_DELETED:
			custom = new CustomAlertDialog.Builder((Activity)context)
			.setTitle("删除留言")
			.setMessage("是否要删除本条留言？")
			.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					final MsgDetailsActivity msgDelailActivity = (MsgDetailsActivity) context;
					final MsgListItemEntity entity = msgDelailActivity.getMsgListItemEntity();

					// Attached to the current top activity rather than to the dialog's context.
					pd = ProgressDialog.show(BaseActivity.getTopActivity(), "","正在删除...");
					DeleteOrDisposeMsgRequest deleteMsgRequest = new DeleteOrDisposeMsgRequest(entity,"delete");
					deleteMsgRequest.startRequest(new IResponseListener() {
						@Override
						public void onRequestComplete(BaseResponse response) {
							if (response != null && response.isSuccess()) {
								// Assumes a successful response is always of this type, and status
								// 0 is the only outcome treated as deleted.
								DeleteOrDisposeMsgRequest.GetDeletedMsgListResponse getDeletedMsgListResponse = (DeleteOrDisposeMsgRequest.GetDeletedMsgListResponse) response;
								if (getDeletedMsgListResponse.status == 0) {
									dialog.dismiss();
									msgDelailActivity.finish();

									// The list item is flagged deleted and posted on the EventBus
									// with eventStatus 1001 so subscribers can react, then
									// MessageLogic is told about the deleted entity.
									ItemList itemList = msgDelailActivity.getNewItem();
									itemList.setIsdeleted(true);
									itemList.eventStatus = 1001;
									EventBus.getDefault().post(itemList);

									MessageLogic.getInstance().onItemDeleted(entity);

									Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, getDeletedMsgListResponse.getRetdesc(),Toast.LENGTH_SHORT).show();
								}
							} else {
								// Null or unsuccessful responses land here, and both failure paths
								// still reach pd.dismiss below.
								Toast.makeText(context,"删除失败", Toast.LENGTH_SHORT).show();
							}
							pd.dismiss();
						}
					});
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			})
			.setCancelable(false)
			.create();

			try {
				custom.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}

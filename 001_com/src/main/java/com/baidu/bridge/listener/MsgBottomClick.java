/*
 * Opens a pop-up arc menu over a message detail screen and turns the chosen menu item into a new
 * dispose status sent to the server. Clicking the bound view builds the pop-up, shows it below
 * viewContent and opens the menu after a short delay. Picking an item waits 300 ms, sets the
 * entity's dispose code, starts the request and closes the pop-up at once. The context must be a
 * MsgDetailsActivity, which supplies the entity and the bottom view widgets that are updated when
 * the server accepts the change.
 */
package com.baidu.bridge.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.activities.MsgDetailsActivity;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.factory.PopWindowFactory;
import com.baidu.bridge.logic.MessageLogic;
import com.baidu.bridge.requests.DeleteOrDisposeMsgRequest;
import com.baidu.bridge.view.component.ArcMenu;
import com.baidu.bridge.view.component.MsgDetailBottomView;
import com.baidu.bridge.view.popwindow.BasePopWindow;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.bridge.volley.http.IResponseListener;

public class MsgBottomClick implements MsgDetailBottomView.OnItemClickListener {
	private View viewMian;
	private View viewContent;
	private BasePopWindow handlerPop;
	private ArcMenu arcMenu;
	private Handler x = new Handler();
	/**
	 * Dispose value saved before each change so a rejected or failed request can restore it; one
	 * field is shared by all item clicks.
	 */
	private String originalState;
	private ProgressDialog pd;
	
	private Context context;

	public MsgBottomClick(Context context, View viewContent) {
		this.viewContent = viewContent;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		handlerPop = PopWindowFactory.getBasePopWindow(((Activity) viewContent.getContext()), BasePopWindow.PopWindowStytle.HANDLER_POP);
		viewMian = (View) handlerPop.getUiScreen();
		arcMenu = (ArcMenu) viewMian.findViewById(R.id.id_arcmenu2);
		arcMenu.init(ArcMenu.ArcStyle.MSG_DETAIL);
		viewMian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlerPop.dismiss();
			}
		});
		handlerPop.showAsDropDown(viewContent);
		// Opening the menu is deferred 20 ms after the pop-up is shown.
		x.postDelayed(new Runnable() {
			@Override
			public void run() {
				arcMenu.toggleMenu(500);
			}
		}, 20);
		arcMenu.setOnMenuItemClickListener(new ArcMenu.OnMenuItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view, final int pos) {
				final MsgDetailsActivity activity = (MsgDetailsActivity) context;
				try {
				    // Stop if the activity is null or finishing; the catch repeats the same check.
				    if(activity == null || activity.isFinishing())
				        return;
				} catch (Exception e) {
				    if(activity == null || activity.isFinishing())
				        return;
                }
				final MsgListItemEntity msgListItemEntity = activity.getMsgListItemEntity();
				MsgDetailBottomView msgDetailBottomView = activity.getMsgDetailBottomView();
				final ImageView imgTag = msgDetailBottomView.getMsgDetailBottomRightTag();
				final TextView textTag = msgDetailBottomView.getMsgDetailBottomCenterText();
				originalState = msgListItemEntity.dispose;
				x.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Menu positions map to dispose codes, so position 2 sets "1" and position
						// 5 sets "2". Any other position leaves the code unchanged but still sends
						// the request.
						switch (pos) {
						case 0:
							msgListItemEntity.dispose = "3";
							break;
						case 1:
							msgListItemEntity.dispose = "4";
							break;
						case 2:
							msgListItemEntity.dispose = "1";
							break;
						case 3:
							msgListItemEntity.dispose = "6";
							break;
						case 4:
							msgListItemEntity.dispose = "5";
							break;
						case 5:
							msgListItemEntity.dispose = "2";
							break;
						default:
							break;
						}
						
						// Set before the outcome is known, so it stays true even if the request
						// fails.
						activity.isDisposeChanged = true;
						pd = ProgressDialog.show(BaseActivity.getTopActivity(), "","正在处理...");
						final DeleteOrDisposeMsgRequest deleteMsgRequest = new DeleteOrDisposeMsgRequest(msgListItemEntity,"dispose");
						deleteMsgRequest.startRequest(new IResponseListener() {
							@Override
							public void onRequestComplete(BaseResponse response) {
								if (response != null && response.isSuccess()) {
									DeleteOrDisposeMsgRequest.GetDeletedMsgListResponse getDeletedMsgListResponse = (DeleteOrDisposeMsgRequest.GetDeletedMsgListResponse) response;
									// Only status 0 keeps the new code. The change is passed to
									// MessageLogic, and the bottom text and icon are redrawn from
									// the code parsed as an int.
									if (getDeletedMsgListResponse.status == 0) {
										MessageLogic.getInstance().onCommentChanged(activity.getNewItem(), msgListItemEntity);
										activity.updateMsgHandlerStatus(textTag, imgTag,Integer.parseInt(msgListItemEntity.dispose));
									} else {
										msgListItemEntity.dispose = originalState;
										Toast.makeText(context, getDeletedMsgListResponse.getRetdesc(),Toast.LENGTH_SHORT).show();
									}
								} else {
									msgListItemEntity.dispose = originalState;
									Toast.makeText(context, "修改状态失败",	Toast.LENGTH_SHORT).show();
								}
								pd.dismiss();
							}
						});
						
						// The pop-up closes right after the request starts, without waiting for
						// the reply.
						handlerPop.dismiss();
					}
				}, 300);
			}
		});
	}
}

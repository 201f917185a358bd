/*
 * Opens the message-detail action menu. Each click builds a popup from PopWindowFactory, shows it
 * below the anchor view, opens its ArcMenu 20 ms later through ShowMenuTask and routes item clicks
 * to MenuItemClickListener. Its package fields are shared with those helpers and with
 * MenuDismissListener and DisposeMessageTask, which read the popup and menu and write the progress
 * dialog and the previous dispose status.
 */
package com.baidu.bridge.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.baidu.bridge.R;
import com.baidu.bridge.factory.PopWindowFactory;
import com.baidu.bridge.view.component.ArcMenu;
import com.baidu.bridge.view.component.ArcMenuItemType;
import com.baidu.bridge.view.component.VisitorDetailHolder;
import com.baidu.bridge.view.popwindow.BasePopWindow;
import com.baidu.bridge.view.popwindow.PopWindowType;

public class MsgDetailMenuPresenter implements VisitorDetailHolder {

    private View anchorView;

    BasePopWindow popWindow;

    private View contentView;

    ArcMenu arcMenu;

    ProgressDialog progressDialog;

    String disposeStatus;

    Context context;

    /**
     * Bound to the Looper of the constructing thread; both the 20 ms menu delay and the 300 ms
     * dispose delay run on it.
     */
    Handler handler = new Handler();

    public MsgDetailMenuPresenter(Context context, View anchor) {
        this.anchorView = anchor;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        popWindow = PopWindowFactory.createPopWindow((Activity) anchorView.getContext(), PopWindowType.HANDLER_POP);
        contentView = (View) popWindow.getUiScreen();
        arcMenu = (ArcMenu) contentView.findViewById(R.id.id_arcmenu2);

        arcMenu.setMenuType(ArcMenuItemType.MSG_DETAIL);

        contentView.setOnClickListener(new MenuDismissListener(this));

        popWindow.showAsDropDown(anchorView);
        //show the menu shortly after the pop window
        handler.postDelayed(new ShowMenuTask(this), 20);

        arcMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
    }
}

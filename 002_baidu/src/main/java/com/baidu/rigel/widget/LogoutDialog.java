/*
 * A confirm dialog for logging out. Cancel only closes it, while OK notifies the optional
 * LogoutCallback, sends a BridgeLogoutRequest for the session given to the constructor, and then
 * closes.
 */
package com.baidu.rigel.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.bridgeclient.request.BridgeLogoutRequest;
import com.baidu.rigel.domain.BRSession;

@TargetApi(11)
public class LogoutDialog extends Dialog implements android.view.View.OnClickListener {
    private BRSession mSession;

    private LogoutCallback mLogoutCallback;

    public static final int ACTION_CANCEL = 1;

    public static final int ACTION_OK = 2;

    public LogoutDialog(Context context) {
        super(context, R.style.NO_TITLE_DIALOG);

    }

    /**
     * Only this constructor sets the layout and button listeners; the one-argument constructor on
     * its own leaves the dialog empty.
     */
    public LogoutDialog(Context context, BRSession session) {
        this(context);
        mSession = session;
        setContentView(R.layout.chat_logout_dialog_layout);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        mLogoutCallback = logoutCallback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            dismiss();
        } else if (v.getId() == R.id.ok_btn) {
        	// The callback fires before the logout request is started, so it runs whatever the
        	// request's outcome.
        	if(null != mLogoutCallback) {
                mLogoutCallback.confirm();
        	}
            new BridgeLogoutRequest(mSession).startRequest(null);
            dismiss();
        }
    }
    
    public interface LogoutCallback {
        public void confirm();
    }

}

/*
 * Creates a new BasePopWindow bound to the given Activity for a PopWindowType. As coded,
 * MSG_DETAIL_POP yields a LoadPopWindow and HANDLER_POP yields a MsgDetailPopWindow, while
 * MSG_SELECT_POP and STATICS_SELECT_POP yield their namesakes.
 */
package com.baidu.bridge.factory;

import android.app.Activity;

import com.baidu.bridge.view.popwindow.BasePopWindow;
import com.baidu.bridge.view.popwindow.LoadPopWindow;
import com.baidu.bridge.view.popwindow.MsgDetailPopWindow;
import com.baidu.bridge.view.popwindow.MsgSelectPopWindow;
import com.baidu.bridge.view.popwindow.PopWindowType;
import com.baidu.bridge.view.popwindow.StaticsSelectPopWindow;

/**
 * 
 * @description 创建pop窗口工厂类
 */
public class PopWindowFactory {
    public static BasePopWindow createPopWindow(Activity ctx, PopWindowType type) {
        // Returned as null for any type without a case.
        BasePopWindow baseActivity = null;

        switch (type) {
        case MSG_DETAIL_POP:
            baseActivity = new LoadPopWindow(ctx);
            break;
        case MSG_SELECT_POP:
            baseActivity = new MsgSelectPopWindow(ctx);
            break;
        case HANDLER_POP:
            baseActivity = new MsgDetailPopWindow(ctx);
            break;
        case STATICS_SELECT_POP:
            baseActivity = new StaticsSelectPopWindow(ctx);
            break;
        }
        return baseActivity;
    }
}

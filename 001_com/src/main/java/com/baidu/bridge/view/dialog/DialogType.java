package com.baidu.bridge.view.dialog;

public enum DialogType {
    MAIN_BACK_ACTIVITY, SET_LOGOUT, PROCESS_DESTROY, MSG_DETAIL_DELETED, MSG_ISSAVE
}

package com.baidu.rigel.bridgeclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

/** Base of the SDK screens: layout, then views, params, handler and listeners. */
public abstract class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView(this);
        initParam(this);
        initHandler();
        initListener(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Context context);

    protected abstract void initParam(Context context);

    protected abstract Handler initHandler();

    protected abstract void initListener(Context context);
}

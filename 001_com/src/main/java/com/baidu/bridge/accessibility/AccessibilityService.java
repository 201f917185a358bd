/*
 * Shows a full-screen, non-focusable overlay window while a settings step runs and removes it when
 * an ActionEvent arrives from EventCenter or when hideTask runs, which is scheduled 6 seconds
 * after each start. onCreate registers the service as an EventCenter observer and onDestroy
 * unregisters it. floatViewShown and windowManager together gate removal, so removeView runs only
 * for a view that was added.
 */
package com.baidu.bridge.accessibility;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.Logger;

import java.util.Observable;
import java.util.Observer;

public class AccessibilityService extends Service implements Observer {

    LinearLayout floatView;
    private Runnable hideTask;
    private Handler handler;
    boolean floatViewShown = false;
    private WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventCenter.getInstance().addObserver(this);
        handler = new Handler();
    }

    /**
     * Inflates the overlay layout and adds it through the window manager. Width and height of -1
     * fill the screen, and FLAG_NOT_FOCUSABLE keeps key focus with the windows behind it.
     */
    private void showFloatView(){
        layoutParams = new android.view.WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService("window");
        layoutParams.type = 2005;
        layoutParams.format = 1;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = -1;
        layoutParams.height = -1;
        floatView = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.accessibility_float_layout, null);
        windowManager.addView(floatView, layoutParams);
        floatViewShown = true;
    }

    /**
     * Cleanup mirrors update: unregister first, then remove the overlay only while it is still
     * shown.
     */
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().deleteObserver(this);
        if(windowManager!=null  && floatViewShown){
            windowManager.removeView(floatView);
            floatViewShown = false;
            windowManager = null;
            handler.removeCallbacks(hideTask);
        }
        Logger.debug("wtf", "onDestroy removeView FloatView");
    }

    /**
     * Each start request shows the overlay, then posts a new RemoveViewRunnable to run after 6000
     * ms; injob records whether the post was accepted.
     */
    public int onStartCommand(Intent intent, int i, int j) {
        showFloatView();

        handler = new Handler();
        handler.removeCallbacks(hideTask);
        hideTask = new RemoveViewRunnable(this);
        boolean injob = handler.postDelayed( hideTask, 6000L);
        Logger.debug("wtf", "onStartCommand  postDelayed---" + windowManager + floatViewShown + injob);
        return super.onStartCommand(intent, i, j);
    }

    /**
     * Any ActionEvent, whatever its key, cancels the pending task, removes the overlay if shown
     * and stops the service; other notification objects are ignored.
     */
    public void update(Observable observable, Object obj) {
        if (obj instanceof ActionEvent) {
            ((ActionEvent) obj).getKey();
            if(handler!=null){
                handler.removeCallbacks(hideTask);
            }
            if(windowManager!=null  && floatViewShown){
                windowManager.removeView(floatView);
                floatViewShown = false;
                windowManager = null;
                handler.removeCallbacks(hideTask);
            }

            stopSelf();
        }
    }
}

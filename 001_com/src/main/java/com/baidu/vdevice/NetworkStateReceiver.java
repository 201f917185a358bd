/*
 * Broadcast receiver that ignores the intent's contents and forwards each delivery to
 * VDeviceAPI.onNetworkStateChanged.
 */
package com.baidu.vdevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkStateReceiver extends BroadcastReceiver {
  
  @Override
  public void onReceive(Context context, Intent intent) {
    VDeviceAPI.onNetworkStateChanged();
  }
}

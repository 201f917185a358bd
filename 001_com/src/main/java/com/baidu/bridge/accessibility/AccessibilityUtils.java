package com.baidu.bridge.accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * 辅助功能（守护模式）相关判断
 */
public class AccessibilityUtils {

    public static boolean isAccessibilityServiceEnabled(Context context) {
        // The secure setting lists enabled services as package/class names. The match is a
        // case-insensitive substring test, and a null setting counts as disabled.
        String services = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        String service = context.getPackageName() + "/" + BridgeAccessibilityService.class.getCanonicalName();
        return services != null && services.toLowerCase().contains(service.toLowerCase());
    }

    /** 当前机型有可自动完成的守护设置 */
    public static boolean isAccessibilityAvailable(Context context) {
        // Xiaomi counts as available without any check. The other brands count only when their
        // vendor settings screen resolves on this device.
        String brand = Build.BRAND.toLowerCase();
        return brand.contains("xiaomi") || (brand.contains("samsung") && isSamsungSupported(context))
                || (brand.contains("oppo") && isOppoSupported(context)) || (brand.contains("meizu") && isMeizuSupported(context))
                || (brand.contains("vivo") && isVivoSupported(context));
    }

    public static boolean isSamsungSupported(Context context) {
        return hasActivity(context, new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.ram.AutoRunActivity"));
    }

    public static boolean isOppoSupported(Context context) {
        return hasActivity(context, new ComponentName("com.color.safecenter", "com.color.safecenter.SecureSafeMainActivity"));
    }

    public static boolean isMeizuSupported(Context context) {
        return hasActivity(context, new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"));
    }

    public static boolean isVivoSupported(Context context) {
        return hasActivity(context, new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
    }

    private static boolean hasActivity(Context context, ComponentName component) {
        // True when an installed activity answers an intent for exactly this component.
        return new Intent().setComponent(component).resolveActivity(context.getPackageManager()) != null;
    }
}

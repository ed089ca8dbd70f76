package com.ixmelia.soft.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;

import androidx.core.app.NotificationManagerCompat;

import com.selvalio.smart.services.NotiLService;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Checks and system screens for the two things the runtime permission dialogs don't cover:
 * notification access (for forwarding notifications to the watch) and the GPS switch.
 */
public class PermissionUtil {

    /**
     * @return true when the user has given this app notification access
     */
    public static boolean isNotifyEnable(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * With notification access given, asks the system to bind NotiLService again, so forwarding
     * works again after the system dropped the listener (as it does after an update or a crash).
     */
    public static void Notification(Activity activity) {
        if (!isNotifyEnable(activity)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(activity, NotiLService.class));
        }
    }

    /**
     * With notification access given, turns the NotiLService component off and on, which makes
     * the system connect the listener at once.
     */
    public static void DirectOpen_BTNotiPermission(Activity activity) {
        if (!isNotifyEnable(activity)) {
            return;
        }
        TJDLog.log("重新绑定通知监听服务");
        PackageManager pm = activity.getPackageManager();
        ComponentName name = new ComponentName(activity, NotiLService.class);
        pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * @return true when location (GPS or network) is switched on; scanning for the watch needs it
     */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens the system's location settings, where the user switches location on.
     */
    public static void OPenGps(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}

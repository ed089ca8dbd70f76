/*
 * Runs one permission request for an activity through a TJDBasePermissionService. explainThenAsk
 * first checks whether the whole group is already granted. If not, it installs a result callback
 * on the service and shows a dialog. The ask runnable supplied by requestPermission calls the
 * system only when the user agrees. The system's answer has to reach the service's stored callback
 * from outside this class.
 */
package libs.tjd_module_base.permission.tjdImpl.permission;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.core.app.ActivityCompat;

import libs.tjd_module_base.permission.core.TJDBasePermissionService;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.utils.TJDPermissionUtils;

/**
 * Asks for the permission group of the service's info. Granted already: the callback hears true at once.
 * Otherwise a dialog explains why; agree asks the system (the activity's onRequestPermissionsResult
 * brings the answer back through the service), disagree ends with onDisagree.
 */
public class ActivityPermissionManager {

    /**
     * The same code is used for activity and fragment requests. The installed callbacks ignore the
     * request code they receive.
     */
    static final int REQUEST_CODE = 0x7D;

    public static void requestPermission(TJDBasePermissionService service, Activity activity, PermissionCallback callback) {
        explainThenAsk(service, activity, callback, new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, service.getTjdPermissionInfo().getPermissionGroup(), REQUEST_CODE);
            }
        });
    }

    static void explainThenAsk(TJDBasePermissionService service, Activity activity, PermissionCallback callback, Runnable ask) {
        TJDPermissionInfo info = service.getTjdPermissionInfo();
        // When every permission is already granted, the callback hears true at once and no dialog
        // is shown or callback installed.
        if (TJDPermissionUtils.hasPermissions(activity, info.getPermissionGroup())) {
            callback.onGetPermissionResult(true);
            return;
        }
        // Installed before the dialog appears, so it is in place by the time the user agrees and
        // the system's answer comes back.
        service.setTjdPermissionResultCallback(new TJDBasePermissionService.TJDPermissionResultCallback() {
            @Override
            public void onGranted(int requestCode, TJDPermissionInfo permissionInfo) {
                callback.onGetPermissionResult(true);
            }

            @Override
            public void onDeny(int requestCode, boolean showAgain, TJDPermissionInfo permissionInfo) {
                callback.onGetPermissionResult(false);
            }
        });
        new AlertDialog.Builder(activity)
                .setTitle(info.getTitle())
                .setMessage(info.getMessage())
                .setCancelable(false)
                .setPositiveButton(info.getAgreeText(), (dialog, which) -> ask.run())
                .setNegativeButton(info.getDisAgreeText(), (dialog, which) -> callback.onDisagree())
                .show();
    }
}

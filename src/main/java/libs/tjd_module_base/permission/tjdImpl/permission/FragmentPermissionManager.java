package libs.tjd_module_base.permission.tjdImpl.permission;

import androidx.fragment.app.Fragment;

import libs.tjd_module_base.permission.core.TJDBasePermissionService;

/**
 * ActivityPermissionManager for a fragment: the system's answer comes to the fragment's
 * onRequestPermissionsResult, which hands it to the service's result callback.
 */
public class FragmentPermissionManager {

    public static void requestPermission(TJDBasePermissionService service, Fragment fragment, PermissionCallback callback) {
        ActivityPermissionManager.explainThenAsk(service, fragment.requireActivity(), callback, new Runnable() {
            @Override
            public void run() {
                fragment.requestPermissions(service.getTjdPermissionInfo().getPermissionGroup(), ActivityPermissionManager.REQUEST_CODE);
            }
        });
    }
}

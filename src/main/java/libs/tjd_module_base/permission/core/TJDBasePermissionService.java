/*
 * Holds state shared between the code that starts a permission request and the code that receives
 * the system's answer. Before asking, a caller stores the TJDPermissionInfo and a
 * TJDPermissionResultCallback here. When the answer arrives, the stored callback is fetched and
 * told the outcome.
 */
package libs.tjd_module_base.permission.core;

/**
 * Holds the request in progress and where its result goes; the activity's
 * onRequestPermissionsResult hands the system's answer to getTjdPermissionResultCallback().
 */
public abstract class TJDBasePermissionService {

    public interface TJDPermissionResultCallback {
        void onGranted(int requestCode, TJDPermissionInfo info);

        /**
         * showAgain is passed along from the receiver of the system's answer and is not used here.
         */
        void onDeny(int requestCode, boolean showAgain, TJDPermissionInfo info);
    }

    private TJDPermissionInfo tjdPermissionInfo;
    private TJDPermissionResultCallback tjdPermissionResultCallback;

    public TJDPermissionInfo getTjdPermissionInfo() {
        return tjdPermissionInfo;
    }

    public void setTjdPermissionInfo(TJDPermissionInfo tjdPermissionInfo) {
        this.tjdPermissionInfo = tjdPermissionInfo;
    }

    public TJDPermissionResultCallback getTjdPermissionResultCallback() {
        return tjdPermissionResultCallback;
    }

    /**
     * Only one callback is held, so a second request replaces the first request's callback.
     */
    public void setTjdPermissionResultCallback(TJDPermissionResultCallback callback) {
        this.tjdPermissionResultCallback = callback;
    }
}

package libs.tjd_module_base.permission.tjdImpl.permission;

public interface PermissionCallback {
    /** The system's answer: true when the whole group is granted. */
    void onGetPermissionResult(boolean isSuccess);

    /** The user declined in the explaining dialog, so the system was not asked. */
    void onDisagree();
}

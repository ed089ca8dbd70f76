package libs.tjd_module_base.permission.core;

/**
 * A service that runs one permission group request at a time.
 */
public class TJDSinglePermissionImpl extends TJDBasePermissionService {
}

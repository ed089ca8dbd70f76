/*
 * Base class for the tab fragments: a static factory turns a tab's tag into its fragment, and each
 * instance creates a single-permission service in onCreate. createPermissionStencilInfo gives the
 * shared title and button texts for a permission prompt. When the system reports a request's
 * results, onRequestPermissionsResult works out whether everything was granted and passes the
 * outcome, with the service's info, to the service's callback. The service must exist before
 * results arrive, because the handler reads it.
 */
package com.ixmelia.soft.page.Ly1Fmt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvalio.smart.L4M;
import com.ixmelia.soft.R;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDBasePermissionService;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.core.TJDSinglePermissionImpl;
import libs.tjd_module_base.permission.utils.ResUtils;

/**
 * Base of the four tab fragments. Like TjdCheckPermissionActivity it owns a permission service
 * and passes the results of the permissions it asked for to that service's callback.
 */
public class BaseFragment extends Fragment {

    protected TJDBasePermissionService basePermissionService = null;
    protected FragmentManager mFragmentManager = null;

    /**
     * Builds the tab fragment that MainActivity tags with the given R.string.strid_*_fg text;
     * null for any other tag.
     */
    public static Fragment newInstance(Context context, String tag) {
        // Tags are compared with strings read through the context's resources, so a tag built from
        // the same resource matches whatever the locale.
        if (TextUtils.equals(tag, context.getString(R.string.strid_health_fg))) {
            return new HealthMainFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.strid_sport_fg))) {
            return new SportMainFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.strid_trend_fg))) {
            return new TrendMainFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.strid_mine_fg))) {
            return new MineMainFragment();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment gets its own service; if a subclass puts another service type here,
        // onRequestPermissionsResult ignores every result.
        basePermissionService = new TJDSinglePermissionImpl();
    }

    protected TJDPermissionInfo createPermissionStencilInfo() {
        TJDPermissionInfo info = new TJDPermissionInfo();
        info.setTitle(ResUtils.getString(getContext(), R.string.permision_title_friendly));
        info.setAgreeText(ResUtils.getString(getContext(), R.string.permission_agree));
        info.setDisAgreeText(ResUtils.getString(getContext(), R.string.permission_disAgree));
        return info;
    }

    /**
     * @return true when the watch link reports connected (flag 2)
     */
    protected boolean isConnected() {
        return L4M.Get_Connect_flag() == 2;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!(basePermissionService instanceof TJDSinglePermissionImpl)) {
            return;
        }
        TJDPermissionInfo info = basePermissionService.getTjdPermissionInfo();
        // An empty result array, as when the request was cancelled, counts as not granted; for {0,
        // -1} the loop stops at the second entry with false, since 0 means granted.
        boolean allGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != 0) {
                allGranted = false;
                break;
            }
        }
        // With no callback set, the outcome is only logged and nobody is told.
        if (basePermissionService.getTjdPermissionResultCallback() == null) {
            TJDLog.log("permission result without callback: " + allGranted);
            return;
        }
        if (allGranted) {
            basePermissionService.getTjdPermissionResultCallback().onGranted(requestCode, info);
        } else {
            // tip is false when one of them will no longer show the system dialog.
            boolean tip = true;
            // The loop is bounded by both arrays, so arrays of different lengths are never read
            // past their end.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != 0 && !shouldShowRequestPermissionRationale(permissions[i])) {
                    tip = false;
                    break;
                }
            }
            basePermissionService.getTjdPermissionResultCallback().onDeny(requestCode, tip, info);
        }
    }
}

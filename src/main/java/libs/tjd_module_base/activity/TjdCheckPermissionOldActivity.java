/*
 * Base activity on FragmentActivity that turns runtime permission results into the granted or
 * denied callbacks of basePermissionService, which onCreate creates as a TJDSinglePermissionImpl.
 * It also offers helpers for navigation, the status bar and the soft keyboard. The service's
 * permission info may be null: the deny path then logs the non-mandatory message and still calls
 * onDeny with that null. finish() sets the soft input mode and runs releaseResource before the
 * activity closes, and startActivityAndFinish goes through that same path.
 */
package libs.tjd_module_base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDBasePermissionService;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.core.TJDSinglePermissionImpl;

/**
 * 处理权限申请结果的基类Activity
 */
public class TjdCheckPermissionOldActivity extends FragmentActivity {
    /**
     * Protected so a subclass can replace it. Only a TJDSinglePermissionImpl gets results
     * dispatched, and null makes onRequestPermissionsResult return straight after the superclass
     * call.
     */
    protected TJDBasePermissionService basePermissionService = null;
    private Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so getContext() already returns this activity during the
        // superclass setup.
        context = this;
        super.onCreate(savedInstanceState);
        basePermissionService = new TJDSinglePermissionImpl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigns the same instance; getContext() keeps returning this activity.
        context = TjdCheckPermissionOldActivity.this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (basePermissionService == null) {
            return;
        }
        if (basePermissionService instanceof TJDSinglePermissionImpl) {
            TJDPermissionInfo tjdPermissionInfo = basePermissionService.getTjdPermissionInfo();
            // An empty grantResults (an interrupted request) is treated as a denial. Example: {0,
            // 0} calls onGranted, and {0, -1} calls onDeny.
            if (grantResults.length > 0 && isAllGetGroupPermission(grantResults)) {
                TJDLog.log("授权该权限组下所有申请的权限，同意");
                if (basePermissionService.getTjdPermissionResultCallback() != null) {
                    basePermissionService.getTjdPermissionResultCallback().onGranted(requestCode, tjdPermissionInfo);
                }
            } else {
                TJDLog.log("授权，不同意");

                // tip is false as soon as one denied permission reports no rationale, meaning the
                // system will not prompt for it again; onDeny receives it unchanged.
                boolean tip = isShowRequestPermission(permissions, grantResults);
                TJDLog.log("showRequestPermission:" + tip);
                // All of these branches only choose a log line, and the onDeny call below runs
                // whether or not the info is null.
                if (tjdPermissionInfo != null) {
                    if (tjdPermissionInfo.isMustGetPermission()) {
                        if (!tip) {
                            //必须权限已被永久拒绝，下次申请不会弹框
                            TJDLog.log("必须权限，需要手动去授权了");
                        } else {
                            TJDLog.log("非必须权限，已经拒绝，下次会申请会弹框吗:" + tip);
                        }
                    } else {
                        TJDLog.log("非必须权限，已经拒绝，下次会申请会弹框吗:" + tip);
                    }
                } else {
                    TJDLog.log("非必须权限，已经拒绝，下次会申请会弹框吗:" + tip);
                }

                if (basePermissionService.getTjdPermissionResultCallback() != null) {
                    basePermissionService.getTjdPermissionResultCallback().onDeny(requestCode, tip, tjdPermissionInfo);
                }

            }
        }

    }

    /**
     * 判断一个权限组中所有权限是否同意。
     *
     * @param grantResults 权限组的授权状态
     * @return 所有权限是否同意。
     */
    public boolean isAllGetGroupPermission(int[] grantResults) {
        // Compares against 0, the value of PackageManager.PERMISSION_GRANTED. An empty array
        // yields true, which is why the caller also requires a length above 0.
        for (int grantResult : grantResults) {
            // 0 表示同意
            if (grantResult != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否下次申请会弹框
     */
    private boolean isShowRequestPermission(String[] permissions, int[] grantResults) {
        // Returns false on the first denied permission without a rationale. It returns true only
        // when all of them have one, or when the array is empty.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Only denied entries are checked, up to the shorter array. Example: results {-1, -1},
            // where the first permission reports a rationale and the second does not, return false
            // at the second.
            if (grantResults[i] == 0) {
                continue;
            }
            String permission = permissions[i];
            boolean requestPer = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (!requestPer) {
                return requestPer;
            }
        }
        return true;
    }

    /**
     * 页面跳转
     */
    public void startActivity(Class<?> act) {
        startActivity(new Intent(this, act));
    }

    /**
     * Starts the target activity first, then runs the overridden finish(), so releaseResource() is
     * called before this activity closes.
     */
    public void startActivityAndFinish(Class<?> act) {
        startActivity(new Intent(this, act));
        finish();
    }

    /**
     * 页面跳转并等待返回结果
     */
    public void startActivityForResult(Class<?> act, int requestCode) {
        // The target's result is delivered to onActivityResult with this requestCode.
        startActivityForResult(new Intent(this, act), requestCode);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity      需要设置的activity
     * @param depthColorRes 状态栏颜色值资源id
     */
    public static void setWindowStatusBarColor(FragmentActivity activity, int depthColorRes) {
        // Exceptions, for instance from an unknown colour resource id, are printed and swallowed,
        // leaving the status bar colour unchanged.
        try {
            Window window = activity.getWindow();
            // setStatusBarColor only shows if the window draws the system bar background, which
            // this flag enables.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(depthColorRes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // 关闭前将输入法设为调整大小并隐藏（SOFT_INPUT_ADJUST_RESIZE = 16, SOFT_INPUT_STATE_HIDDEN = 2）
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Runs before super.finish(), so a subclass releases its resources while the activity is
        // not yet finishing.
        releaseResource();
        super.finish();
    }


    public static void hideSoftKeyboard(Activity mContext) {
        // Uses the focused view's window token; with no focused view the keyboard is left as it
        // is.
        View view = mContext.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not close a keyboard that was opened with SHOW_FORCED.
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //关闭输入法键盘
    public static void hideSoftKeyboard(Context mContext, List<View> editTextList) {
        // A null list returns without looking up the input method service; an empty list loops
        // zero times.
        if (editTextList == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏输入法
        for (View item : editTextList) {
            imm.hideSoftInputFromWindow(item.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Gives code in inner classes this activity typed as this class.
     */
    public TjdCheckPermissionOldActivity getActivity() {
        return TjdCheckPermissionOldActivity.this;
    }

    protected boolean isDarkMode() {
        return true;
    }

    /**
     * No-op by default; finish() calls it before super.finish(), and subclasses override it to
     * release what they own.
     */
    public void releaseResource() {
    }
}

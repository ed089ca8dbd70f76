package com.ixmelia.soft.page.base;

import android.os.Bundle;

import com.ixmelia.soft.Applct;
import com.ixmelia.soft.R;

import libs.tjd_module_base.activity.TjdCheckPermissionActivity;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.utils.ResUtils;

/**
 * Base for the screens that ask for runtime permissions on their own (scan, notifications,
 * wallpaper). Like the other base screens it registers with the application while it exists.
 */
public class CheckPermissionActivity extends TjdCheckPermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Applct.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Applct.getInstance().setShow(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Applct.getInstance().setShow(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Applct.getInstance().removeActivity(this);
    }

    /**
     * Shared title and button texts. Callers add the message and the permission group.
     */
    protected TJDPermissionInfo createPermissionStencilInfo() {
        TJDPermissionInfo info = new TJDPermissionInfo();
        info.setTitle(ResUtils.getString(this, R.string.permision_title_friendly));
        info.setAgreeText(ResUtils.getString(this, R.string.permission_agree));
        info.setDisAgreeText(ResUtils.getString(this, R.string.permission_disAgree));
        return info;
    }
}

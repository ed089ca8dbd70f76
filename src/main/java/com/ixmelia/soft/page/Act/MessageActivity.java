/*
 * Holds a screen of switches, one for calls, one for SMS and one for each of several messaging
 * apps, each stored as an int flag (1 on, 0 off) in the AppIC.SData() store. onCreate first checks
 * notification access through checkNotify, then init_View binds the switches and configure_view
 * loads the flags and attaches one shared listener. An enabled call or SMS switch triggers runtime
 * permission requests, and a refusal turns that switch off and stores 0. Returning from the
 * notification settings screen (request code 6699) checks access and permissions again and
 * rebuilds the switch state.
 */
package com.ixmelia.soft.page.Act;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.selvalio.smart.AppIC;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.base.CheckPermissionActivity;
import com.ixmelia.soft.utils.PermissionUtil;
import com.ixmelia.soft.views.Vw_Dialog_MakeSure;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;
import libs.tjd_module_base.permission.utils.TJDPermissionUtils;

public class MessageActivity extends CheckPermissionActivity implements View.OnClickListener{
    public static final String TAG="MessageActivity";
    /**
     * Each switch mirrors one stored flag. The key strings are written out separately in
     * configure_view and in the listener, so a key must match in both places.
     */
    private Switch sw_QQ,sw_Wx,sw_Call,sw_Sms,sw_FaceBook,sw_TwitTer,sw_LinkedIn,sw_WhatsApp, sw_Line, sw_kakao, sw_FaceBook_Messenger, sw_Whats_business, sw_Instagram, sw_Snapchat, sw_Skype;
    private RelativeLayout rl_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmsg);
        findViewById(R.id.btn_left).setOnClickListener(this);
        checkNotify();

        init_View();
    }

    /**
     * Does nothing if notification access is already on. Otherwise it shows a dialog that cannot
     * be dismissed and leaves two ways out: cancel closes the screen, and OK opens the
     * notification access settings.
     */
    private void checkNotify() {
        if (!PermissionUtil.isNotifyEnable(this)) {
            // Overriding onCancel to call finish means the screen is left instead of being used
            // without notification access.
            Vw_Dialog_MakeSure makeSure = new Vw_Dialog_MakeSure(MessageActivity.this,R.string.Str_NUll, getResources().getString(R.string.strId_tongzhi)) {

                @Override
                protected void onCancel() {
                    super.onCancel();
                    finish();
                }
            };
            makeSure.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
                @Override
                public void click() {
                    // The code 6699 is the value onActivityResult matches to know the user came
                    // back from this settings screen.
                    startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 6699);
                }
            });
            makeSure.show();
            // Back presses and touches outside the dialog cannot close it, so the user has to
            // press one of its buttons.
            makeSure.setCancelable(false);
            makeSure.setCanceledOnTouchOutside(false);

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Also called again from onActivityResult, so it re-finds the same views and runs
     * configure_view and the notification call once more on every return.
     */
    public void init_View() {
        sw_QQ = findViewById(R.id.cb_QQ);
        sw_Wx = findViewById(R.id.cb_Wx);
        sw_Call = findViewById(R.id.cb_call);
        sw_Sms = findViewById(R.id.cb_Sms);
        sw_FaceBook = findViewById(R.id.cb_FaceBook);
        sw_TwitTer = findViewById(R.id.cb_TwitTer);
        sw_LinkedIn = findViewById(R.id.cb_LinkedIn);
        sw_WhatsApp = findViewById(R.id.cb_WhatsApp);
        sw_Line = findViewById(R.id.cb_Line);
        sw_kakao = findViewById(R.id.cb_kakao);
        sw_FaceBook_Messenger = findViewById(R.id.cb_facebook_messenger);
        sw_Whats_business = findViewById(R.id.cb_whats_business);
        sw_Instagram = findViewById(R.id.cb_instagram);
        sw_Snapchat = findViewById(R.id.cb_snapchat);
        sw_Skype = findViewById(R.id.cb_skype);
        rl_call = findViewById(R.id.rl_call);
        configure_view();

        PermissionUtil.DirectOpen_BTNotiPermission(MessageActivity.this);
    }

    public void configure_view() {
        // A switch is shown on only when its stored value is exactly 1, and any other value shows
        // it off.
        sw_QQ.setChecked(AppIC.SData().getIntData("Message_QQ") == 1);
        sw_Wx.setChecked(AppIC.SData().getIntData("Message_Wechat") == 1);
        sw_Call.setChecked(AppIC.SData().getIntData("Message_Call") == 1);
        sw_Sms.setChecked(AppIC.SData().getIntData("Message_Sms") == 1);
        sw_FaceBook.setChecked(AppIC.SData().getIntData("Message_FaceBook") == 1);

        sw_TwitTer.setChecked(AppIC.SData().getIntData("Message_TwitTer") == 1);
        sw_LinkedIn.setChecked(AppIC.SData().getIntData("Message_LinkedIn") == 1);
        sw_WhatsApp.setChecked(AppIC.SData().getIntData("Message_WhatsApp") == 1);
        sw_Line.setChecked(AppIC.SData().getIntData("Message_Line") == 1);
        sw_kakao.setChecked(AppIC.SData().getIntData("Message_KakaoTalk") == 1);
        sw_FaceBook_Messenger.setChecked(AppIC.SData().getIntData("Message_FaceBook_Messenger") == 1);
        sw_Instagram.setChecked(AppIC.SData().getIntData("Message_Instagram") == 1);
        sw_Whats_business.setChecked(AppIC.SData().getIntData("Message_WhatsBusiness") == 1);
        // Snapchat and Skype use keys starting with pushMsg_ rather than Message_. The listener
        // writes these same two keys, so both places must change together.
        sw_Snapchat.setChecked(AppIC.SData().getIntData("pushMsg_Snapchat") == 1);
        sw_Skype.setChecked(AppIC.SData().getIntData("pushMsg_Skype") == 1);

        // On the first pass the listeners are attached only after every setChecked above, so
        // loading the saved state neither writes it back nor starts permission requests. On later
        // passes the listeners already exist, but a CompoundButton only calls its listener when
        // its checked state actually changes.
        this.sw_QQ.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_Wx.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_Call.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_Sms.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_FaceBook.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_TwitTer.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_LinkedIn.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_WhatsApp.setOnCheckedChangeListener(checkedChangeListener);

        this.sw_Line.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_kakao.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_FaceBook_Messenger.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_Instagram.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_Whats_business.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_Snapchat.setOnCheckedChangeListener(checkedChangeListener);
        this.sw_Skype.setOnCheckedChangeListener(checkedChangeListener);

        // If both call and SMS are on, requestCallPermission(true) runs and the SMS request
        // follows once the call result arrives. If only SMS is on, the SMS request runs directly.
        // If neither is on, nothing is requested.
        if (sw_Call.isChecked()) {
            requestCallPermission(sw_Sms.isChecked());
        } else if (sw_Sms.isChecked()) {
            requestSmsPermission();
        }
    }

    /**
     * Maps each switch id to its key and stores 1 or 0. Only call and SMS being turned on ask for
     * permissions, and turning any switch off only stores 0, without asking or revoking anything.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton attButton, boolean isCheck) {
            switch (attButton.getId()) {
                case R.id.cb_QQ:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_QQ", 1);
                    } else {
                        AppIC.SData().setIntData("Message_QQ", 0);
                    }
                    break;
                case R.id.cb_call:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_Call", 1);
                        // Passes false, so turning the call switch on asks only for the
                        // call-related permissions even when SMS is also on.
                        requestCallPermission(false);
                    } else {
                        AppIC.SData().setIntData("Message_Call", 0);
                    }
                    break;
                case R.id.cb_Sms:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_Sms", 1);
                        requestSmsPermission();
                    } else {
                        AppIC.SData().setIntData("Message_Sms", 0);
                    }
                    break;
                case R.id.cb_Wx:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_Wechat", 1);
                    } else {
                        AppIC.SData().setIntData("Message_Wechat", 0);
                    }
                    break;
                case R.id.cb_FaceBook:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_FaceBook", 1);
                    } else {
                        AppIC.SData().setIntData("Message_FaceBook", 0);
                    }
                    break;
                case R.id.cb_TwitTer:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_TwitTer", 1);
                    } else {
                        AppIC.SData().setIntData("Message_TwitTer", 0);
                    }
                    break;
                case R.id.cb_LinkedIn:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_LinkedIn", 1);
                    } else {
                        AppIC.SData().setIntData("Message_LinkedIn", 0);
                    }
                    break;
                case R.id.cb_WhatsApp:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_WhatsApp", 1);
                    } else {
                        AppIC.SData().setIntData("Message_WhatsApp", 0);
                    }
                    break;
                case R.id.cb_Line:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_Line", 1);
                    } else {
                        AppIC.SData().setIntData("Message_Line", 0);
                    }
                    break;
                case R.id.cb_kakao:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_KakaoTalk", 1);
                    } else {
                        AppIC.SData().setIntData("Message_KakaoTalk", 0);
                    }
                    break;
                case R.id.cb_facebook_messenger:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_FaceBook_Messenger", 1);
                    } else {
                        AppIC.SData().setIntData("Message_FaceBook_Messenger", 0);
                    }
                    break;

                case R.id.cb_instagram:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_Instagram", 1);
                    } else {
                        AppIC.SData().setIntData("Message_Instagram", 0);
                    }
                    break;
                case R.id.cb_whats_business:
                    if (isCheck) {
                        AppIC.SData().setIntData("Message_WhatsBusiness", 1);
                    } else {
                        AppIC.SData().setIntData("Message_WhatsBusiness", 0);
                    }
                    break;
                case R.id.cb_snapchat:
                    if (isCheck) {
                        AppIC.SData().setIntData("pushMsg_Snapchat", 1);
                    } else {
                        AppIC.SData().setIntData("pushMsg_Snapchat", 0);
                    }
                    break;
                case R.id.cb_skype:
                    if (isCheck) {
                        AppIC.SData().setIntData("pushMsg_Skype", 1);
                    } else {
                        AppIC.SData().setIntData("pushMsg_Skype", 0);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
            default:
                break;
        }
    }

    /**
     * Fills the base activity's template permission info with the three call-related permissions
     * and their explanation text, hands it to the shared basePermissionService, and then asks
     * ActivityPermissionManager to run the request. The flag chains an SMS request after the call
     * result, so the two requests run one after the other.
     */
    private void requestCallPermission(final boolean isRequestSmsPermission) {
        TJDPermissionInfo permissionInfo = createPermissionStencilInfo();
        permissionInfo.setPermissionGroup(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        permissionInfo.setMessage(getResources().getString(R.string.calllog_phone_contacts_permisison_for_callreminder));
        basePermissionService.setTjdPermissionInfo(permissionInfo);
        ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean isGet) {
                // When permission is not granted, setChecked(false) also fires the shared
                // listener, which stores 0 once more, and the explicit write below gives the same
                // result. The SMS chaining that follows runs whether or not the call permissions
                // were granted.
                if (!isGet) {
                    sw_Call.setChecked(false);
                    AppIC.SData().setIntData("Message_Call", 0);
                }
                if (isRequestSmsPermission) {
                    requestSmsPermission();
                }
            }

            // Handled the same way as a refusal: the call switch goes off, 0 is stored, and any
            // chained SMS request still runs.
            @Override
            public void onDisagree() {
                sw_Call.setChecked(false);
                AppIC.SData().setIntData("Message_Call", 0);
                if (isRequestSmsPermission) {
                    requestSmsPermission();
                }
            }
        });
    }

    /**
     * Same pattern as requestCallPermission, but for the two SMS permissions and without chaining:
     * a refusal or an onDisagree callback turns the SMS switch off and stores 0.
     */
    private void requestSmsPermission() {
        TJDPermissionInfo permissionInfo = createPermissionStencilInfo();
        permissionInfo.setPermissionGroup(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        permissionInfo.setMessage(getResources().getString(R.string.sms_permisison_for_smsreminder));
        basePermissionService.setTjdPermissionInfo(permissionInfo);
        ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean isGet) {
                if (!isGet) {
                    sw_Sms.setChecked(false);
                    AppIC.SData().setIntData("Message_Sms", 0);
                }
            }

            @Override
            public void onDisagree() {
                sw_Sms.setChecked(false);
                AppIC.SData().setIntData("Message_Sms", 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes skip the notification and permission checks but still reach
        // init_View at the end.
        if (requestCode == 6699) {

            // Shows the blocking dialog again if notification access is still off.
            checkNotify();
            // 再次检测权限
            if (sw_Call.isChecked()) {
                // Only checks the permissions without prompting: if any one of the three is
                // missing, the call switch goes off and 0 is stored.
                if(!TJDPermissionUtils.hasPermissions(MessageActivity.this, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,  Manifest.permission.READ_CALL_LOG)){
                    TJDLog.log("没有获得权限 来电？");
                    sw_Call.setChecked(false);
                    AppIC.SData().setIntData("Message_Call", 0);
                }
            }
            if (sw_Sms.isChecked()) {
                // Same check for the two SMS permissions. A missing one turns the SMS switch off
                // and stores 0.
                if(!TJDPermissionUtils.hasPermissions(MessageActivity.this, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS )){
                    TJDLog.log("没有获得权限 短信？");
                    sw_Sms.setChecked(false);
                    AppIC.SData().setIntData("Message_Sms", 0);
                }
            }
        }
        // Runs for every returned result. It reloads all flags from storage and asks again for
        // permissions behind any call or SMS switch that is still on.
        init_View();
    }
}

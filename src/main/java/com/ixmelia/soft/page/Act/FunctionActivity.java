/*
 * Shows the watch's function switches, lets the user change them, and sends the whole set to the
 * connected watch. onResume loads the stored switch state for the connected address through
 * Watch_FunSwitch and mirrors it onto the switches and the int flags. User toggles update the
 * flags, and turning sedentary or drink on also re-sends the stored interval. The right button
 * packs the five flags into WatchFunSet.FuncSetData for Brlt_FuncSet. Once the watch answers
 * SetFunc OK, FunSwitchListener saves the flags to FunSettDaoImpl and closes the screen. The drink
 * and sedentary rows open their own screens, passing the current flags as extras.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchDrinkSet;
import com.selvalio.smart.controller.WatchFunSet;
import com.selvalio.smart.controller.WatchSedentarySet;
import com.selvalio.smart.controller.Watch_FunSwitch;
import com.selvalio.smart.db.database.FunSettDaoImpl;
import com.ixmelia.soft.ErrShow;
import com.ixmelia.soft.R;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.Vw_Toast;

public class FunctionActivity extends Activity implements View.OnClickListener {
    private ImageButton iBtn_left;
    private Button btn_qnuser;
    Activity mActivity;
    /**
     * Switch flags, 1 for on and 0 for off. initData overwrites mange, sed and drink on each
     * resume; camera and antilost keep these initial values.
     */
    private int mange = 1, sed = 0, drink = 0, camera = 1, antilost = 1;
    private Switch sw_manage, sw_sed, sw_drink, sw_camera, sw_antilost;
    private RelativeLayout rl_drinkWater, rl_sedentary, rl_camera, rl_antilost;
    private TextView sed_tt_hour, sed_tt_minute, drinker_tt_hour, drinker_tt_minute;
    private SharedPreferenceUtil sp;
    private String tempAddr;

    private FunSettDaoImpl mFunSettDaoImpl;

    /**
     * Main-thread handler, used only to delay finish() after a confirmed save.
     */
    private Handler handler = new Handler();

    public static final String TAG = "FunctionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the L4M result listener to null when the screen goes away.
        L4M.SetResultListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here before initData sets each marker to 1 or 2 to match the loaded switch
        // state.
        UI_DRINK = 0;
        UI_SED = 0;
        initData();
    }

    private void initData() {
        // Reads the stored switch state for the connected watch address. The setChecked calls
        // below do not run the toggle logic, because the listener ignores switches that were not
        // pressed.
        Watch_FunSwitch.FunSwitchData tempData = Watch_FunSwitch.GetSwitchData(mActivity, tempAddr);
        if (tempData.mSW_manage) {
            mange = 1;
            sw_manage.setChecked(true);

        } else {
            mange = 0;
            sw_manage.setChecked(false);
        }
        if (tempData.mSW_sed) {
            sed = 1;
            // 1 records that sedentary loaded as on; 2 records that it loaded as off.
            UI_SED = 1;
            sw_sed.setChecked(true);
        } else {
            sed = 0;
            UI_SED = 2;
            sw_sed.setChecked(false);
        }
        if (tempData.mSW_drink) {
            drink = 1;
            UI_DRINK = 1;
            sw_drink.setChecked(true);
        } else {
            drink = 0;
            UI_DRINK = 2;
            sw_drink.setChecked(false);
        }
    }


    /**
     * Marker of the state each switch had on load (0 none, 1 on, 2 off). The toggle listener uses
     * it once to skip one step, then resets it to 0.
     */
    int UI_SED = 0, UI_DRINK = 0;

    /**
     * Sends the stored sedentary interval as total minutes: hour "01" and minute "30" give 90.
     * Nothing is sent if either part is empty, and the returned status is only logged.
     */
    private void sett_sedentary() {
        if (!TextUtils.isEmpty(sp.getSedHour()) && !TextUtils.isEmpty(sp.getSedMinute())) {
            int alldata = (Integer.parseInt(sp.getSedHour()) * 60 + Integer.parseInt(sp.getSedMinute()));
            WatchSedentarySet.SedentarySetData mSedentary = new WatchSedentarySet.SedentarySetData();
            mSedentary.allminutes = alldata;
            Log.i(TAG, "Sedentary--->:" + L4Command.SedentarySet(mSedentary));
        }
    }

    /**
     * Works like sett_sedentary, for the drink interval stored by DrinkWaterActivity.
     */
    private void sett_drink() {
        if (!TextUtils.isEmpty(sp.getDrinkHour()) && !TextUtils.isEmpty(sp.getDrinkMinute())) {
            int alldata = (Integer.parseInt(sp.getDrinkHour()) * 60 + Integer.parseInt(sp.getDrinkMinute()));
            WatchDrinkSet.DrinkSetData DrinkSet = new WatchDrinkSet.DrinkSetData();
            DrinkSet.allminutes = alldata;
            Log.i(TAG, "Drink--->:" + L4Command.DrinkSet(DrinkSet));
        }
    }

    public void init_View() {
        mActivity = this;
        sp = new SharedPreferenceUtil(mActivity);
        mFunSettDaoImpl = FunSettDaoImpl.getInstance(mActivity);
        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_qnuser = (Button) findViewById(R.id.btn_right);

        sw_manage = (Switch) findViewById(R.id.cb_fun1);
        sw_sed = (Switch) findViewById(R.id.cb_fun2);
        sw_drink = (Switch) findViewById(R.id.cb_fun3);
        sw_camera = (Switch) findViewById(R.id.cb_fun4);
        sw_antilost = (Switch) findViewById(R.id.cb_fun6);

        rl_drinkWater = (RelativeLayout) findViewById(R.id.rl_drinkWater);
        rl_sedentary = (RelativeLayout) findViewById(R.id.rl_sedentary);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        rl_antilost = (RelativeLayout) findViewById(R.id.rl_antilost);

        sed_tt_hour = (TextView) findViewById(R.id.sed_tt_hour);
        sed_tt_minute = (TextView) findViewById(R.id.sed_tt_minute);
        drinker_tt_hour = (TextView) findViewById(R.id.drinker_tt_hour);
        drinker_tt_minute = (TextView) findViewById(R.id.drinker_tt_minute);

        rl_drinkWater.setOnClickListener(this);
        rl_sedentary.setOnClickListener(this);

        iBtn_left.setOnClickListener(this);
        btn_qnuser.setOnClickListener(this);
        // Address of the connected watch, used as the key for loading and saving switch state.
        tempAddr = L4M.GetConnectedMAC();
        configure_view();
    }

    public void configure_view() {
        CompoundButton.OnCheckedChangeListener cb_id = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // 只处理用户手动切换
                if (!buttonView.isPressed())
                    return;
                switch (buttonView.getId()) {
                    case R.id.cb_fun1:
                        if (isChecked) {
                            mange = 1;
                        } else {
                            mange = 0;
                        }

                        break;
                    case R.id.cb_fun2:
                        // Trace for a switch loaded as on (UI_SED 1): the user turns it off, then
                        // back on. That first re-enable only clears the marker and sends nothing;
                        // later enables call sett_sedentary.
                        if (isChecked) {
                            sed = 1;
                            if (UI_SED == 1) {
                                UI_SED = 0;
                                return;
                            } else {
                                sett_sedentary();
                            }
                        } else {
                            // Trace for a switch loaded as off (UI_SED 2): turning it on sends the
                            // interval, and the first turn-off afterwards only clears the marker.
                            // sed is set before the early return either way.
                            sed = 0;
                            if (UI_SED == 2) {
                                UI_SED = 0;
                                return;
                            }
                        }
                        break;
                    case R.id.cb_fun3:
                        if (isChecked) {
                            drink = 1;
                            if (UI_DRINK == 1) {
                                UI_DRINK = 0;
                                return;
                            } else {
                                // Mirrors the sedentary case, using UI_DRINK and sett_drink.
                                sett_drink();
                            }
                        } else {
                            drink = 0;
                            if (UI_DRINK == 2) {
                                UI_DRINK = 0;
                                return;
                            }
                        }
                        break;
                    case R.id.cb_fun4:
                        if (isChecked) {
                            camera = 1;
                        } else {
                            camera = 0;
                        }
                        break;
                    case R.id.cb_fun6:
                        if (isChecked) {
                            antilost = 1;
                        } else {
                            antilost = 0;
                        }
                        break;
                }
            }
        };
        // One listener serves every attached switch and tells them apart by view id.
        sw_manage.setOnCheckedChangeListener(cb_id);
        sw_sed.setOnCheckedChangeListener(cb_id);
        sw_drink.setOnCheckedChangeListener(cb_id);


    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;

            case R.id.btn_right:
                // Each int flag becomes a boolean, with 1 meaning on.
                WatchFunSet.FuncSetData mFuncSet = new WatchFunSet.FuncSetData();
                mFuncSet.mSW_manage = mange == 1;
                mFuncSet.mSW_sed = sed == 1;
                mFuncSet.mSW_drink = drink == 1;
                mFuncSet.mSW_camera = camera == 1;
                mFuncSet.mSW_antilost = antilost == 1;
                String CodeTmp = null;
                CodeTmp = L4Command.Brlt_FuncSet(mFuncSet);
                // Only an OK status registers the reply listener. Other codes go to ErrShow, and
                // nothing is saved.
                if (CodeTmp.equals("OK")) {
                    FunSwitchListener();
                } else {
                    ErrShow.BTStMsg(mActivity, CodeTmp);
                }
                break;
            case R.id.rl_drinkWater:
                in.setClass(mActivity, DrinkWaterActivity.class);
                // DrinkWaterActivity reads these two extras and saves them alongside its own
                // setting.
                in.putExtra("manageSw", mange);
                in.putExtra("sedentarySw", sed);
                startActivity(in);
                break;
            case R.id.rl_sedentary:
                in.setClass(mActivity, SedentaryActivity.class);
                // SedentaryActivity gets the manage and drink flags instead.
                in.putExtra("manageSw", mange);
                in.putExtra("drinkSw", drink);
                startActivity(in);
                break;
        }
    }

    /**
     * 功能设置发出后 监听手表返回是否设置成功
     */
    private void FunSwitchListener() {
        L4Command.Brlt_FuncGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String tTypeInfo, String TempStr,
                                  Object DataObj) {
                Log.e(TAG, "inTempStr:" + TempStr);
                // 超时则不处理
                if (!(tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT"))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a SetFunc OK reply saves anything; other reply types and
                            // statuses are ignored.
                            if (tTypeInfo.equals("SetFunc")) {
                                if (TempStr.equals("OK")) {
                                    // Saves the flags as strings in the fixed order manage,
                                    // sedentary, drink, camera, antilost, the same order
                                    // DrinkWaterActivity uses.
                                    mFunSettDaoImpl.SaveFunSett_Data(tempAddr,
                                            String.valueOf(mange),
                                            String.valueOf(sed),
                                            String.valueOf(drink),
                                            String.valueOf(camera),
                                            String.valueOf(antilost));
                                    Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
                                    // Clears pending callbacks first, so repeated OK replies queue
                                    // only one delayed finish.
                                    handler.removeCallbacksAndMessages(null);
                                    handler.postDelayed(() -> mActivity.finish(),100);
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}

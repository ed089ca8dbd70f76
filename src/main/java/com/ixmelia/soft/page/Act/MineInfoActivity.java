/*
 * Shows the user's profile (name, gender, birthday, height, weight) and the unit and time-format
 * settings, read from values stored through L4M, and lets each be edited with a picker or an input
 * dialog. Edits are saved through L4M. Gender, birthday, height and weight go to the connected
 * device through UserParaSet, and unit and time format go through setUnitAndTime; a name edit is
 * only stored. The device's replies arrive in mBTResultListenr, which is registered only after a
 * command is accepted and is cleared in onDestroy. The int fields unit and timeFormat are shared
 * state: update_View derives them from stored strings, the pickers overwrite them, and the display
 * helpers and setUnitAndTime read them. Height and weight are always stored in centimetres and
 * kilograms; imperial values are converted for display and converted back before saving.
 */
package com.ixmelia.soft.page.Act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.TimeUnitSet;
import com.selvalio.smart.controller.WatchUserParaSet;
import com.selvalio.smart.utils.L4DateUtils;
import com.google.gson.Gson;
import com.ixmelia.soft.ErrShow;
import com.ixmelia.soft.R;
import com.ixmelia.soft.base.BaseActivity;
import com.ixmelia.soft.fix.newV.observers.ObjObserver;
import com.ixmelia.soft.fix.newV.observers.ObjType;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.Dialog_Input;
import com.ixmelia.soft.views.Vw_Toast;
import com.ixmelia.soft.views.picker.PickerBuilderUtils;
import com.ixmelia.soft.views.picker.PickerDataUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Registers itself as the click listener for the back button and for every settings row.
 */
public class MineInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MineInfoActivity";

    private ImageButton iBtn_left = null;

    private RelativeLayout rl_Name = null;
    private RelativeLayout rl_birthday = null;
    private RelativeLayout rl_unit = null;
    private RelativeLayout rl_weight = null;
    private RelativeLayout rl_height = null;
    private RelativeLayout rl_gender = null;
    private RelativeLayout rl_skin = null;
    private RelativeLayout rl_screen = null;
    private RelativeLayout rl_time = null;

    private TextView tv_Name = null;
    private TextView tv_birthday = null;
    private TextView tv_unit = null;
    private TextView tv_height = null;
    private TextView tv_weight = null;
    private TextView tv_gender = null;
    private TextView tv_time = null;

    private SharedPreferenceUtil sp;

    public String nameStr;
    public String UIDStr;
    public String heightStr;
    public String weightStr;
    public String birthdayStr;
    public String genderStr;
    public String unitStr;
    public String timeStr;

    public static boolean isManuChange;

    /**
     * 0 is 24-hour and 1 is 12-hour, per the comment in setUnitAndTime. The value is also used
     * directly as the picker position, so the order of PickerDataUtils.getTimeFormatShowItems must
     * match.
     */
    private int timeFormat = 0;
    /**
     * 0 is metric and 1 is imperial. It doubles as the picker index into
     * PickerDataUtils.getUnitItems, which must list metric first.
     */
    private int unit = 0;

    /**
     * Initial selection for the birthday picker, replaced after each pick.
     */
    private Calendar birthday;
    /**
     * "1" is male and "0" is female, per the gender log line in update_View.
     */
    private String SexStr = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineifo);

        sp = new SharedPreferenceUtil(this);

        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the result listener so device replies that arrive after the screen closes no
        // longer reach its views.
        L4M.SetResultListener(null);
    }

    public void init_View() {

        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        iBtn_left.setOnClickListener(this);
        rl_Name = (RelativeLayout) findViewById(R.id.rl_Name);
        rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
        rl_skin = (RelativeLayout) findViewById(R.id.rl_skin);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rl_screen = (RelativeLayout) findViewById(R.id.rl_screen);


        rl_Name.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_unit.setOnClickListener(this);
        rl_skin.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_height.setOnClickListener(this);
        rl_weight.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_screen.setOnClickListener(this);


        tv_Name = (TextView) findViewById(R.id.tv_Name);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);

        // Fills every label from the stored settings once the views exist.
        update_View(null, true);
    }

    public void update_View(String UID, boolean LoadDB) {

        nameStr = L4M.GetUserName();
        String unitSetting = L4M.GetUser_Unit();
        String timeModeSetting = L4M.GetUser_TimeMode();
        // Stored as yyyy-MM-dd, the same format pickerBirthday writes.
        String birthdayText = L4M.GetUser_Birthday_Fix();
        /* 初始化生日 */
        birthday = Calendar.getInstance();
        Date date;
        try {
            // For example, "1990-05-14" becomes 14 May 1990. On a ParseException the picker
            // instead starts at the current date.
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthdayText);
            birthday.setTime(date);
        } catch (ParseException e) {
            birthday.setTime(new Date());
            e.printStackTrace();
        }

        String heightText = L4M.GetUser_Height_Fix();
        String weightText = L4M.GetUser_Weight_Fix();

        SexStr = L4M.GetUser_Gender();

        TJDLog.log("本地存的生日:" + birthdayText);
        TJDLog.log("读取出来的身高:" + heightText);
        TJDLog.log("读取出来的体重:" + weightText);
        TJDLog.log("读取出来的单位制:" + unitSetting);
        TJDLog.log("读取出来的时间制:" + timeModeSetting);
        TJDLog.log("读取出来的性别（1男 0女）:" + SexStr);


        // Any value other than "1" is shown as female.
        if (SexStr.equals("1")) {
            tv_gender.setText(getResources().getString(R.string.strId_male));
        } else {
            tv_gender.setText(getResources().getString(R.string.strId_female));
        }

        // Same rule as isCN(): anything not containing "IN LB", including empty, counts as
        // metric.
        if (TextUtils.isEmpty(unitSetting) || !unitSetting.contains("IN LB")) {
            unit = 0;
        } else {
            unit = 1;
        }

        // "24" or "0" select 24-hour. Anything else, including an empty value, selects 12-hour.
        if ("24".equals(timeModeSetting) || "0".equals(timeModeSetting)) {
            timeFormat = 0;
        } else {
            timeFormat = 1;
        }

        tv_Name.setText(nameStr);

        updateTimeAndUnitShow();

        updateHeightShow();

        updateWeightShow();
        tv_birthday.setText(birthdayText);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Stores the visible localized gender label, not the "1"/"0" code. onKeyDown does
                // the same for the system back key.
                sp.setFMSex(tv_gender.getText().toString());
                finish();
                break;
            case R.id.rl_Name:
                showDialog_inputName();
                break;
            case R.id.rl_time:
                // Rows whose edits are sent to the device check the connection first and show a
                // toast when it is missing. The name and gender rows open without this check.
                if (!isConnected(true)) return;
                showTimeFormatPicker();
                break;
            case R.id.rl_unit:
                if (!isConnected(true)) return;
                showUnitFormatPicker();
                break;
            case R.id.rl_height:
                if (!isConnected(true)) return;
                showHeightPicker();
                break;
            case R.id.rl_weight:
                if (!isConnected(true)) return;
                showWeightPicker();

                break;
            case R.id.rl_birthday:
                if (!isConnected(true)) return;
                pickerBirthday();
                break;
            case R.id.rl_gender:
                GenderDialog();
                break;
        }
    }

    private void TimeSet00(int ss, int hh, int mm) {

        TimeUnitSet.TimeUnitSetData tData = new TimeUnitSet.TimeUnitSetData();
        tData.Sett1 = ss;
        tData.Sett2 = hh;
        tData.Sett3 = mm;

        String ret = L4Command.Brlt_LANGSet(tData);
        if (ret.equals("OK")) {
            mTime = 0;
            tv_time.setText(getResources().getString(R.string.strId_time12));

            L4M.SaveUser_TimeMode("12");
            Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_fail)).show();
        }
    }

    private void TimeSet01(int ss, int hh, int mm) {
        TimeUnitSet.TimeUnitSetData tData = new TimeUnitSet.TimeUnitSetData();
        tData.Sett1 = ss;
        tData.Sett2 = hh;
        tData.Sett3 = mm;

        String ret = L4Command.Brlt_LANGSet(tData);
        if (ret.equals("OK")) {
            mTime = 1;
            tv_time.setText(getResources().getString(R.string.strId_time24));
            L4M.SaveUser_TimeMode("24");
            Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_fail)).show();
        }
    }


    private void showDialog_inputName() {
        nameStr = L4M.GetUserName();
        // The dialog is prefilled with the currently stored name.
        final Dialog_Input dialog = new Dialog_Input(this, R.string.Str_NUll, nameStr, "uname");
        dialog.setOnOKClickListener(new Dialog_Input.OnOKClickListener() {
            @Override
            public void click(String inputStr) {
                // Empty input leaves the dialog open and shows a toast. Only non-empty input
                // closes it and is saved.
                if (TextUtils.isEmpty(inputStr)) {
                    Toast.makeText(getActivity(), R.string.name_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.cancel();

                tv_Name.setText(inputStr);
                L4M.SaveUserName(inputStr);
            }
        });
        dialog.show();
    }

    private void GenderDialog() {

        final List<String> list = PickerDataUtils.getSexItems();

        // Picker positions run opposite to the codes: index 0 is male ("1") and index 1 is female
        // ("0"). PickerDataUtils.getSexItems must keep that order.
        int s = SexStr.equals("1") ? 0 : 1;
        TJDLog.log("sex Index = " + s);
        PickerBuilderUtils.showPicker(this, getString(R.string.strId_gender), s, list, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_gender.setText(list.get(options1));
                if (options1 == 0) {
                    SexStr = "1";
                } else {
                    SexStr = "0";
                }
                // Stored locally before UserParaSet, which reads SexStr when it builds the
                // command.
                L4M.SaveUser_Gender(SexStr);
                UserParaSet();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Covers the hardware back key, which does not go through the btn_left click path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //添加处理按下返回键的代码

            sp.setFMSex(tv_gender.getText().toString());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isConnected() {
        return isConnected(false);
    }

    @Override
    protected boolean isConnected(boolean isShowTips) {
        // Only a flag value of 2 counts as connected. Every other value is treated as
        // disconnected.
        boolean isConnect = L4M.Get_Connect_flag() == 2;
        if (!isConnect) {
            isConnect = false;
            if (isShowTips)
                Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
        } else {
            isConnect = true;
        }
        return isConnect;
    }


    /**
     * Sends the current timeFormat and unit to the device together. The stored unit and time-mode
     * strings change only after the listener receives SetLANG with OK.
     */
    private void setUnitAndTime() {
        showLoadingDialog();

        TimeUnitSet.TimeUnitSetData tUData = new TimeUnitSet.TimeUnitSetData();
        tUData.Sett1 = 0;
        tUData.Sett2 = timeFormat;//时间制:0：24小时制 1：12小时制
        tUData.Sett3 = unit;//单位制:0：公制 1：英制

        // "OK" here only means the command was accepted for sending; the device's answer arrives
        // later through the listener.
        String ret = L4Command.Brlt_LANGSet(tUData);
        TJDLog.log("设置公英制结果ret:" + ret);

        if (ret.equals("OK")) {
            L4M.SetResultListener(mBTResultListenr);
        } else {
            ErrShow.BTStMsg(MineInfoActivity.this, ret);
            cancelLoadingDialog();
            // On rejection the stored settings are reloaded, which reverts unit, timeFormat and
            // the labels the picker had already changed.
            update_View(null, true);
        }
    }

    /**
     * Results may arrive off the UI thread, so all view work is posted with runOnUiThread. A
     * timeout error only closes the loading dialog.
     */
    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(final String tTypeInfo, final String TempStr, Object TempObj) {
            TJDLog.log("tTypeInfo=" + tTypeInfo + ",TempStr=" + TempStr + ",TempObj=" + TempObj);
            if (tTypeInfo.equals("ERROR")) {
                if (TempStr.equals("TIMEOUT")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelLoadingDialog();
                        }
                    });
                    return;
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each reply type is matched by its tTypeInfo string. The loading dialog
                    // closes only for an OK reply or for the timeout handled above.
                    if (tTypeInfo.equals("SetLANG")) {

                        if (TempStr.equals("OK")) {
                            TJDLog.log("设置公英制，时间制成功");
                            if (unit == 0) {
                                // Writes the exact strings that update_View, isCN and the unit
                                // getters later test for "IN LB".
                                L4M.SaveUser_Unit("CM KG");
                            } else {
                                L4M.SaveUser_Unit("IN LB");
                            }
                            if (timeFormat == 0) {
                                L4M.SaveUser_TimeMode("24");
                            } else {
                                L4M.SaveUser_TimeMode("12");
                            }
                            // Notifies other observers of the unit change before this screen's
                            // labels are refreshed from the fields.
                            ObjObserver.getInstance().notifyObj(ObjType.UPDATE_UNIT);
                            cancelLoadingDialog();

                            updateTimeAndUnitShow();
                            updateHeightShow();
                            updateWeightShow();

                        }
                    } else if (tTypeInfo.equals("GetLANG")) {
                        if (TempStr.equals("Data")) {

                        }
                    } else if (tTypeInfo.equals("SetUserPara")) {
                        // Completes the round trip started by UserParaSet.
                        if (TempStr.equals("OK")) {
                            cancelLoadingDialog();
                        }
                    }
                }
            });
        }
    };

    /**
     * Returns true for metric. It reads the stored setting, not the unit field, so it reflects the
     * last unit the device confirmed.
     */
    private boolean isCN() {
        String unitSetting = L4M.GetUser_Unit();
        return TextUtils.isEmpty(unitSetting) || !unitSetting.contains("IN LB");
    }

    /**
     * Follows the same metric rule as isCN, giving "KG" for an empty or "CM KG" setting.
     */
    public String getWeightUnit() {
        String unitSetting = L4M.GetUser_Unit();
        return TextUtils.isEmpty(unitSetting) || !unitSetting.contains("IN LB") ? "KG" : "LB";
    }

    public String getHeightUnit() {
        String unitSetting = L4M.GetUser_Unit();
        return TextUtils.isEmpty(unitSetting) || !unitSetting.contains("IN LB") ? "CM" : "ft-in";
    }

    /**
     * These factors are not exact inverses; 2.205 × 0.4535924 ≈ 1.00017. For example, 70 kg shows
     * as 154 LB, and picking 154 LB saves about 69.85 kg.
     */
    static float KG_TO_LBS = 2.205f;
    static float LBS_TO_KG = 0.4535924f;
    static float CM_TO_IN = 0.3937008f;
    static float IN_TO_CM = 2.54f;
    int mUnit = 1;
    int mTime = 1;//0:12小时, 1:24,  23点: 12小时,11点, 24小时23, 所以12小时与24小时是反过的

    /**
     * Sends gender, height, weight and age in one command, taken from the stored profile values.
     * Every profile picker calls this after saving its own field.
     */
    private void UserParaSet() {
        showLoadingDialog();

        // An empty code is sent as 1, which is male.
        int gender = !TextUtils.isEmpty(SexStr) ? Integer.parseInt(SexStr) : 1;

        // Missing height and weight fall back to 170 cm and 60 kg, the same defaults the display
        // helpers use.
        float height = !TextUtils.isEmpty(L4M.GetUser_Height_Fix()) ? Float.valueOf(L4M.GetUser_Height_Fix()) : 170;
        float weight = !TextUtils.isEmpty(L4M.GetUser_Weight_Fix()) ? Float.valueOf(L4M.GetUser_Weight_Fix()) : 60;
        String bir = L4M.GetUser_Birthday_Fix();
        int age;
        if (!TextUtils.isEmpty(bir)) {
            // Subtracts the year in the first four characters of the yyyy-MM-dd string from the
            // current year. Month and day are ignored, so the age can be one year above the exact
            // age.
            age = Integer.parseInt(L4DateUtils.getYear()) - Integer.parseInt(bir.substring(0, 4));
        } else {
            age = 20;
        }

        // An age of 5 or less, including a negative one from a future birth year, is replaced by
        // 20.
        if (age <= 5) {
            age = 20;
        }

        WatchUserParaSet.UserParaSetData tUData = new WatchUserParaSet.UserParaSetData();
        // The fractional part is dropped, so a stored 175.26 cm is sent as 175.
        tUData.mHeight = (int) Float.valueOf(height).floatValue();
        tUData.mWeight = (int) Float.valueOf(weight).floatValue();
        tUData.mAge = age;
        tUData.mGender = gender;

        TJDLog.log("设置的信息是:" + new Gson().toJson(tUData));
        String ret = L4Command.Brlt_UserParaSet(tUData);
        if (ret.equals("OK")) {
            // The listener closes the loading dialog when SetUserPara reports OK.
            L4M.SetResultListener(mBTResultListenr);
        } else {
            ErrShow.BTStMsg(this, ret);
            cancelLoadingDialog();
        }
    }

    private void updateHeightShow() {
        String ruleStr = L4M.GetUser_Height_Fix();
        float ruleFloat = !TextUtils.isEmpty(ruleStr) ? Float.valueOf(ruleStr) : 170;

        if (unit == 0) {
            // Metric shows truncated centimetres, for example "175CM" for a stored 175.9.
            tv_height.setText("" + Float.valueOf(ruleFloat).intValue() + "CM");
        } else {
            // Example: 170 cm × 0.3937008 ≈ 66.93 in, which is 5 ft with 6.93 in left over, shown
            // as 5'6"ft-in.
            double in = ruleFloat * CM_TO_IN;
            int ft_a = (int) (in / 12);
            double in_a = in - ft_a * 12;

            String heightText = "" + ft_a + "'" + (int) in_a + "\"";
            tv_height.setText(heightText + "ft-in");
        }
    }

    private void updateWeightShow() {

        String weightStr = L4M.GetUser_Weight_Fix();
        float weightFloat = !TextUtils.isEmpty(weightStr) ? Float.valueOf(weightStr) : 60;
        if (unit == 0) {
            weightStr = "" + Float.valueOf(weightFloat).intValue() + "KG";
            tv_weight.setText(weightStr);
        } else {
            // Example: 60 kg × 2.205 = 132.3, shown as 132LB.
            weightStr = "" + Float.valueOf(weightFloat * KG_TO_LBS).intValue() + "LB";

            tv_weight.setText(weightStr);
        }
    }

    private void updateTimeAndUnitShow() {
        // Labels follow the int fields, not the stored strings, so the listener can call this
        // right after updating them.
        if (unit == 0) {
            tv_unit.setText("CM KG");
        } else {
            tv_unit.setText("IN LB");
        }
        if (timeFormat == 0) {
            tv_time.setText(getResources().getString(R.string.strId_time24));
        } else {
            tv_time.setText(getResources().getString(R.string.strId_time12));
        }
    }

    private void showTimeFormatPicker() {
        final List<String> list = PickerDataUtils.getTimeFormatShowItems();
        PickerBuilderUtils.showPicker(this, getString(R.string.strId_time_system), timeFormat, list, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The field and label change before the device confirms. setUnitAndTime restores
                // them only if the command is rejected at once.
                timeFormat = options1;
                tv_time.setText(list.get(options1));
                setUnitAndTime();
            }
        });

    }

    private void showUnitFormatPicker() {
        final List<String> list = PickerDataUtils.getUnitItems();
        PickerBuilderUtils.showPicker(this, getString(R.string.strId_unit_system), unit, list, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Same pattern as the time-format picker: the field changes first, then the
                // command is sent.
                unit = options1;
                tv_unit.setText(list.get(options1));
                setUnitAndTime();
            }
        });

    }

    private void showHeightPicker() {
        final boolean isCN = isCN();
        float heightFloat = !TextUtils.isEmpty(L4M.GetUser_Height_Fix()) ? Float.valueOf(L4M.GetUser_Height_Fix()) : 170;

        if (isCN) {
            final List<String> list = PickerDataUtils.getHeightCMShowItems();
            // The initial selection is found by the truncated centimetre value as text. When that
            // text is not in the list, position 135 is used.
            int s = list.indexOf(Float.valueOf(heightFloat).intValue() + "");
            if (s == -1) s = 135;
            PickerBuilderUtils.showPicker(this, getString(R.string.strId_height), s, list, "CM", new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    String ss = list.get(options1);
                    String s = ss + getHeightUnit();
                    tv_height.setText(s);
                    TJDLog.log("保存的身高数据是:" + ss);
                    // Saved through Float, so "175" is stored as "175.0".
                    L4M.SaveUser_Height_Fix(Float.valueOf(ss) + "");

                    UserParaSet();
                }
            });
        } else {
            final List<String> list1 = PickerDataUtils.getHeightFtShowItems();
            final List<String> list2 = PickerDataUtils.getHeightInShowItems();

            // The same feet and inches split as updateHeightShow. indexOf returns -1 when a part
            // is not in its list.
            float in = heightFloat * CM_TO_IN;
            int ft_a = (int) (in / 12);
            float in_a = in - ft_a * 12;

            int s = list1.indexOf(ft_a + "");
            int ss = list2.indexOf((int) in_a + "");
            PickerBuilderUtils.showPicker(this, getString(R.string.strId_height), s, list1, ss, list2, "Ft", "In",
                    new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            int f = (int) Float.valueOf(list1.get(options1)).floatValue();
                            int i = (int) Float.valueOf(list2.get(options2)).floatValue();
                            // Example: 5 ft 7 in is 67 in × 2.54 = 170.18 cm, which is what gets
                            // stored.
                            float result = (f * 12 + i) * IN_TO_CM;
                            TJDLog.log("ftValue = " + f + ",inValue = " + i);
                            String s = f + "'" + i + "\"" + getHeightUnit();
                            tv_height.setText(s);
                            TJDLog.log("保存的身高数据是:" + result);
                            L4M.SaveUser_Height_Fix(result + "");

                            UserParaSet();
                        }
                    });
        }
    }

    private void pickerBirthday() {

        // The picker opens on the current birthday field.
        PickerBuilderUtils.showBirthdayPicker(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                birthday = Calendar.getInstance();
                birthday.setTime(date);
                String str = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
                tv_birthday.setText(str);
                // Saved in yyyy-MM-dd, the format update_View parses and UserParaSet reads the
                // year from.
                L4M.SaveUser_Birthday_Fix(str);

                UserParaSet();
            }
        }, birthday);
    }

    private void showWeightPicker() {
        float weightFloat = !TextUtils.isEmpty(L4M.GetUser_Weight_Fix()) ? Float.valueOf(L4M.GetUser_Weight_Fix()) : 60;
        // The initial selection is found by the truncated whole number as text. In imperial mode
        // it is converted to pounds first.
        String weightStr = Float.valueOf(weightFloat).intValue() + "";
        TJDLog.log("unitStr = " + (unit == 0 ? "公制" : "英制") + ",weightValue = " + weightFloat + ",weightStr = " + weightStr);

        final boolean isCN = isCN();
        if (!isCN) {
            weightStr = Float.valueOf(weightFloat * KG_TO_LBS).intValue() + "";
        }

        final List<String> list = PickerDataUtils.getWeightShowItems(isCN);
        int index = list.indexOf(weightStr);
        // A weight that is not in the list selects the first entry.
        index = index == -1 ? 0 : index;
        PickerBuilderUtils.showPicker(this, getString(R.string.strId_weight), index, list, isCN ? "KG" : "LB", new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                float weight = Float.valueOf(list.get(options1));
                String str = Float.valueOf(weight).intValue() + getWeightUnit();
                tv_weight.setText(str);
                // Pounds are converted back so that storage stays in kilograms; for example, 150
                // LB is saved as about 68.04 kg.
                if (!isCN) weight = weight * LBS_TO_KG;
                TJDLog.log("保存的体重数据是:" + weight);
                L4M.SaveUser_Weight_Fix(weight + "");

                UserParaSet();
            }
        });
    }

}

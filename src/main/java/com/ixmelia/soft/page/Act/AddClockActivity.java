/*
 * Edits one watch alarm, chosen by the clock_id extra, and sends it to the connected watch. On
 * each resume initData fills the hour and minute pickers, the interval and the weekday boxes from
 * stored clock data for the connected address, with 7:30 and a 10-minute interval as defaults. The
 * picker callbacks and the interval popup keep the choice in string fields; confirming runs
 * clock_sett, which packs them into an AlarmClockData, sends it, saves a draft copy to
 * preferences, and on a SetAlarmClock OK result writes the clock to the database and closes.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchAlarmClock;
import com.selvalio.smart.controller.Watch_Clock;
import com.selvalio.smart.db.database.AlarmClockDaoImpl;
import com.ixmelia.soft.ErrShow;
import com.ixmelia.soft.R;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.PickerView;
import com.ixmelia.soft.views.RewritePopwindow;
import com.ixmelia.soft.views.Vw_Toast;

import java.util.ArrayList;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;

public class AddClockActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "AddClockActivity";
    private Button tt_left_cancel, tt_right_com;
    private TextView tp_clock_hour, tp_clock_minute;
    private RelativeLayout lay_clock;

    private CheckBox check_sunday, check_monday, check_tuesday, check_wednesday;
    private CheckBox check_thursday, check_friday, check_saturday;
    /**
     * Weekday boxes indexed Sunday first, 0 for Sunday through 6 for Saturday; this index is the
     * same one used in the stored week array and the byte array sent to the watch.
     */
    private CheckBox[] weekDay_CheckG = new CheckBox[7];

    private Activity mActivity;
    private AlarmClockDaoImpl mClockDaoImpl;
    private SharedPreferenceUtil sp;

    /**
     * Hour, minute and interval as the decimal strings that clock_sett later parses with
     * Integer.parseInt, so each must hold digits only.
     */
    private String SelectHour_Str, SelectMinute_Str, SelectInterval_Str;
    private String mRepeat = "1";
    private int clock_id, clock_switch;
    private byte[] weekday_checkValue;
    /**
     * Checked state of each weekday from the last Get_weekDay_en call, read by save_Mid_Data.
     */
    private boolean SelectWeekDay_en[] = new boolean[7];

    PickerView minute_pv, second_pv;
    private TextView tt_right_minute, tt_right_fen;
    private RewritePopwindow mPopwindow;

    /**
     * Handles a tap in the interval popup: it always closes the popup and restores full window
     * brightness, then sets the interval to 0, 10, 20 or 30 minutes; cancel keeps the current
     * value.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(AddClockActivity.this, 1f);
            switch (v.getId()) {
                case R.id.lay_cancel:
                    break;
                case R.id.tt_wu_time:
                    tt_right_minute.setText("无");
                    // An interval of 0 shows the none label and hides the minutes unit text beside
                    // it.
                    SelectInterval_Str = "0";
                    tt_right_fen.setVisibility(View.GONE);
                    break;
                case R.id.lay_one_time:
                    tt_right_minute.setText("10");
                    SelectInterval_Str = "10";
                    tt_right_fen.setVisibility(View.VISIBLE);
                    break;
                case R.id.lay_two_time:
                    tt_right_minute.setText("20");
                    SelectInterval_Str = "20";
                    tt_right_fen.setVisibility(View.VISIBLE);
                    break;
                case R.id.lay_three_time:
                    tt_right_minute.setText("30");
                    SelectInterval_Str = "30";
                    tt_right_fen.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set to 1 by Get_weekDay_en when at least one weekday is checked, else 0.
     */
    private int weekdat_check_flg = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_clock);

        Bundle bundle = this.getIntent().getExtras();
        // The starting intent must carry extras, or bundle is null here; a missing key reads as 0.
        clock_id = bundle.getInt("clock_id");
        clock_switch = bundle.getInt("clock_switch");
        init_View();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener that clock_sett installs with L4M.
        L4M.SetResultListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so choices not yet confirmed are replaced by the stored values
        // when the screen comes back to the front.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tt_left_cancel:
            finish();
            break;
        case R.id.tt_right_com:
            clock_sett();
            break;
        case R.id.lay_clock:
            // A new popup is built on each tap and kept in mPopwindow, which itemsOnClick uses to
            // dismiss it.
            mPopwindow = new RewritePopwindow(AddClockActivity.this, itemsOnClick);
            mPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        }
    }

    public void init_View() {
        mActivity = this;
        sp = new SharedPreferenceUtil(this);
        mClockDaoImpl = AlarmClockDaoImpl.getInstance(mActivity);
        tt_left_cancel = (Button) findViewById(R.id.tt_left_cancel);
        tt_right_com = (Button) findViewById(R.id.tt_right_com);
        tp_clock_hour = (TextView) findViewById(R.id.tp_clock_hour);
        tp_clock_minute = (TextView) findViewById(R.id.tp_clock_minute);
        lay_clock = (RelativeLayout) findViewById(R.id.lay_clock);
        tt_right_minute = (TextView) findViewById(R.id.tt_right_minute);
        tt_right_fen = (TextView) findViewById(R.id.tt_right_fen);
        // 闹钟开关星期
        check_sunday = (CheckBox) findViewById(R.id.clock_set_checkbox_sunday);
        check_monday = (CheckBox) findViewById(R.id.clock_set_checkbox_monday);
        check_tuesday = (CheckBox) findViewById(R.id.clock_set_checkbox_tuesday);
        check_wednesday = (CheckBox) findViewById(R.id.clock_set_checkbox_wednesday);
        check_thursday = (CheckBox) findViewById(R.id.clock_set_checkbox_thursday);
        check_friday = (CheckBox) findViewById(R.id.clock_set_checkbox_friday);
        check_saturday = (CheckBox) findViewById(R.id.clock_set_checkbox_saturday);
        weekDay_CheckG[0] = check_sunday;
        weekDay_CheckG[1] = check_monday;
        weekDay_CheckG[2] = check_tuesday;
        weekDay_CheckG[3] = check_wednesday;
        weekDay_CheckG[4] = check_thursday;
        weekDay_CheckG[5] = check_friday;
        weekDay_CheckG[6] = check_saturday;

        tt_left_cancel.setOnClickListener(this);
        tt_right_com.setOnClickListener(this);
        lay_clock.setOnClickListener(this);
        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        second_pv = (PickerView) findViewById(R.id.second_pv);

        // Runs once the pickers are bound, and before onResume, so initData can select rows in
        // lists that are already filled.
        clock_view();
    }

    // 时间选择器
    private void clock_view() {
        // Builds zero-padded labels, 00 to 23 for hours and 00 to 59 for minutes, so a label's
        // list index equals its number; initData relies on this when it selects a row by parsed
        // value.
        List<String> data_hourList = new ArrayList<String>();
        List<String> data_minuteList = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                data_hourList.add("0" + i);
            } else {
                data_hourList.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                data_minuteList.add("0" + i);
            } else {
                data_minuteList.add("" + i);
            }
        }
        // minute_pv gets the hour list and second_pv the minute list.
        minute_pv.setData(data_hourList);
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tp_clock_hour.setText("" + text);
                // Stores the padded label, for example 08, which Integer.parseInt later reads as
                // 8.
                SelectHour_Str = text;
            }
        });

        second_pv.setData(data_minuteList);
        second_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tp_clock_minute.setText("" + text);
                SelectMinute_Str = text;
            }
        });
    }

    private void initData() {
        String mac = L4M.GetConnectedMAC();
        // Looks up the stored data for this clock id on the connected watch's address.
        Watch_Clock.ClockPageData curClockData = Watch_Clock.GetTempClockData(mActivity, mac, clock_id);

        SelectHour_Str = curClockData.mHour;
        SelectMinute_Str = curClockData.mMinute;
        SelectInterval_Str = curClockData.mInterval;
        byte[] weekArray = curClockData.mWeeks;

        if (TextUtils.isEmpty(SelectHour_Str)) {
            SelectHour_Str = "7";
        }
        if (TextUtils.isEmpty(SelectMinute_Str)) {
            SelectMinute_Str = "30";
        }
        if (TextUtils.isEmpty(SelectInterval_Str)) {
            SelectInterval_Str = "10";
        }

        // Selects the row whose index equals the value, so the default hour 7 selects the row 07
        // while the header text reads 7.
        minute_pv.setSelected(Integer.parseInt(SelectHour_Str));
        second_pv.setSelected(Integer.parseInt(SelectMinute_Str));

        tp_clock_hour.setText(SelectHour_Str); // 设置时钟
        tp_clock_minute.setText(SelectMinute_Str); // 设置分钟
        tt_right_minute.setText(SelectInterval_Str);

        // The array must hold at least seven entries when not empty; entry i set to 1 checks
        // weekDay_CheckG[i], any other value unchecks it, and a null or empty array leaves the
        // boxes as they were.
        if (weekArray != null && weekArray.length > 0) {
            for (int i = 0; i < 7; i++) {
                int value = weekArray[i];
                if (value == 1) {
                    weekDay_CheckG[i].setChecked(true);
                } else {
                    weekDay_CheckG[i].setChecked(false);
                }
            }
        }
    }

    /*
     * 星期输出数据
     */
    private byte[] Get_weekDay_en() {
        // Eight bytes with the last always 0; for example, Monday and Friday checked give
        // 0,1,0,0,0,1,0,0 and set the flag to 1.
        byte[] WeekDay_en = { 0, 0, 0, 0, 0, 0, 0, 0 };
        weekdat_check_flg = 0;
        for (int i = 0; i < 7; i++) {
            if (weekDay_CheckG[i].isChecked()) {
                WeekDay_en[i] = 1;
                weekdat_check_flg = 1;
                SelectWeekDay_en[i] = true;
            } else {
                SelectWeekDay_en[i] = false;
            }
        }
        return WeekDay_en;
    }

    /*
     * 同步中间数据
     */
    private void save_Mid_Data() {
        // Time values are written only when all three strings are non-empty, while the weekday
        // flags, switch and id below are always written.
        if (SelectHour_Str != null && SelectHour_Str.length() != 0 && SelectMinute_Str != null
                && SelectMinute_Str.length() != 0 && SelectInterval_Str != null  && SelectInterval_Str.length() != 0) {
            sp.setClockHour_mid(SelectHour_Str);
            sp.setClockMinute_mid(SelectMinute_Str);
            sp.setClockInterval_mid(SelectInterval_Str);
        }
        for (int i = 0; i < 7; i++) {
            // Reads SelectWeekDay_en, so this must run after Get_weekDay_en has refreshed it, as
            // clock_sett does.
            sp.setWeek_day_mid(i, clock_id, SelectWeekDay_en[i]);
        }
        sp.setSwitch_mid(clock_switch);
        sp.setClockId_mid(clock_id);
    }

    /*
     * 保存闹钟数据
     */
    private void clock_sett() {
        // Refreshes both the byte array and SelectWeekDay_en, and sets weekdat_check_flg tested
        // next.
        weekday_checkValue = Get_weekDay_en();
        if (weekdat_check_flg == 0) {
            Vw_Toast.makeText(getResources().getString(R.string.strId_select_cycle)).show();
            return;
        }
        if (SelectHour_Str == null || SelectHour_Str.length() == 0 || SelectMinute_Str == null
                || SelectMinute_Str.length() == 0 || SelectInterval_Str == null || SelectInterval_Str.length() == 0) {
            return;
        }

        // A switch value of 0 becomes 1, so saving a clock through this screen sends it switched
        // on.
        if (clock_switch == 0) {
            clock_switch = 1;
        }
        // Repeat is always sent and stored as 1.
        mRepeat = "1";
        int hourint = Integer.parseInt(SelectHour_Str);
        int minuteint = Integer.parseInt(SelectMinute_Str);
        int intervalint = Integer.parseInt(SelectInterval_Str);

        WatchAlarmClock.AlarmClockData data = new WatchAlarmClock.AlarmClockData();
        data.clockId_int = clock_id;
        data.clock_switch = clock_switch;
        data.interval = intervalint;
        data.weeks = weekday_checkValue;
        data.hours = hourint;
        data.minutes = minuteint;

        // Only the exact string OK counts as accepted; any other result goes to ErrShow below.
        String cmdResult = L4Command.AlarmClockSet(data);
        // The draft copy is saved before the result is checked, so it is written on both paths.
        save_Mid_Data();
        if (cmdResult.equals("OK")) {
            // Registered only after a successful send; results of any other type, or not OK, are
            // ignored and the screen stays open.
            L4M.SetResultListener(new L4M.BTResultListenr() {
                @Override
                public void On_Result(String TypeInfo, String StrData, Object DataObj) {
                    TJDLog.log("TypeInfo = " + TypeInfo + " , StrData = " + StrData + " , DataObj = " + DataObj);
                    // Moves onto the UI thread before writing the database and finishing the
                    // activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TypeInfo.equals("SetAlarmClock") && StrData.equals("OK")) {
                                // Passes the values held in the fields when the result arrives,
                                // which are the ones sent unless they were changed in between.
                                saveClockData(String.valueOf(clock_id), String.valueOf(clock_switch), mRepeat, SelectInterval_Str, weekday_checkValue, SelectHour_Str, SelectMinute_Str);
                                mActivity.finish();
                            }
                        }
                    });
                }
            });
        } else {
            ErrShow.BTStMsg(mActivity, cmdResult);
        }
    }

    private void saveClockData(String clock_id, String clock_switch, String mRepeat, String SelectInterval_Str, byte[] weekday_checkValue, String SelectHour_Str, String SelectMinute_Str) {
        String mac = L4M.GetConnectedMAC();
        // Picks the DAO save method by this.clock_id, not the string parameter that shadows it; an
        // id outside 0 to 4 writes nothing.
        if (this.clock_id == 0) {
            mClockDaoImpl.SaveClock0_Data(mac, clock_id, clock_switch, mRepeat, SelectInterval_Str, weekday_checkValue, SelectHour_Str, SelectMinute_Str);
        } else if (this.clock_id == 1) {
            mClockDaoImpl.SaveClock1_Data(mac, clock_id, clock_switch, mRepeat, SelectInterval_Str, weekday_checkValue, SelectHour_Str, SelectMinute_Str);
        } else if (this.clock_id == 2) {
            mClockDaoImpl.SaveClock2_Data(mac, clock_id, clock_switch, mRepeat, SelectInterval_Str, weekday_checkValue, SelectHour_Str, SelectMinute_Str);
        } else if (this.clock_id == 3) {
            mClockDaoImpl.SaveClock3_Data(mac, clock_id, clock_switch, mRepeat, SelectInterval_Str, weekday_checkValue, SelectHour_Str, SelectMinute_Str);
        } else if (this.clock_id == 4) {
            mClockDaoImpl.SaveClock4_Data(mac, clock_id, clock_switch, mRepeat, SelectInterval_Str, weekday_checkValue, SelectHour_Str, SelectMinute_Str);
        }
    }
}

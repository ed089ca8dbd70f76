/*
 * Lets the user pick a drink-reminder interval of zero to three hours in ten-minute steps, send it
 * to the connected watch, and save it once the watch confirms. onCreate builds the two pickers,
 * and onResume restores the last saved interval from SharedPreferenceUtil. The confirm button
 * turns the shown hour and minute into total minutes for L4Command.DrinkSet. When DrinkSet reports
 * OK, Drink_listener waits for the watch's reply, and a SetDrink OK saves the interval and the
 * function switches, then closes the screen. HourStr and MinStr carry the chosen values from the
 * click to that reply.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchDrinkSet;
import com.selvalio.smart.db.database.FunSettDaoImpl;
import com.ixmelia.soft.ErrShow;
import com.ixmelia.soft.R;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.PickerView;
import com.ixmelia.soft.views.Vw_Toast;

import java.util.ArrayList;
import java.util.List;

public class DrinkWaterActivity extends Activity implements View.OnClickListener {
    private ImageButton iBtn_left;
    private Button tt_left_cancel, tt_right_com;
    private TextView tt_right_hour, tt_right_minute;
    PickerView minute_pv, second_pv;
    Activity mActivity;
    /**
     * Main-thread handler, used only to delay finish() after a confirmed save.
     */
    private Handler handler = new Handler();
    /**
     * Hold the interval last sent or restored, as two-digit strings. Drink_listener writes these,
     * not the TextViews, to preferences.
     */
    private String HourStr = "01", MinStr = "00";
    private SharedPreferenceUtil sp;
    /**
     * Copied from the launching intent's extras, so the saved function settings keep the caller's
     * manage and sedentary switch states.
     */
    private int mangeSw, sedentarySw;
    private String tempAddr;

    /**
     * Drink, camera and antilost are always saved as on (1) from this screen.
     */
    private int drinkSw = 1, cameraSw = 1, antilostSw = 1;
    private FunSettDaoImpl mFunSettDaoImpl;
    private final static String TAG = "DrinkWaterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_water);
        init_View();
    }

    @Override
    protected void onResume() {
        super.onResume();
        init_select();
    }

    /**
     * Restores the pickers and labels only when both stored parts are non-empty; otherwise it
     * falls back to 01:00. The hour picker's entries are "00" to "03", so the stored hour doubles
     * as its index: "02" selects index 2.
     */
    private void init_select() {
        if (!TextUtils.isEmpty(sp.getDrinkHour()) && !TextUtils.isEmpty(sp.getDrinkMinute())) {
            HourStr = sp.getDrinkHour();
            MinStr = sp.getDrinkMinute();
            tt_right_hour.setText(sp.getDrinkHour());
            tt_right_minute.setText(sp.getDrinkMinute());
            minute_pv.setSelected(Integer.parseInt(sp.getDrinkHour()) + 0);
            // Maps the stored minute to its picker index, for example 30 to index 3. A minute that
            // is not a multiple of ten from 0 to 50 leaves the minute picker where it was, while
            // the label still shows the stored text.
            if (Integer.parseInt(sp.getDrinkMinute()) == 0) {
                second_pv.setSelected(0);
            } else if (Integer.parseInt(sp.getDrinkMinute()) == 10) {
                second_pv.setSelected(1);
            } else if (Integer.parseInt(sp.getDrinkMinute()) == 20) {
                second_pv.setSelected(2);
            } else if (Integer.parseInt(sp.getDrinkMinute()) == 30) {
                second_pv.setSelected(3);
            } else if (Integer.parseInt(sp.getDrinkMinute()) == 40) {
                second_pv.setSelected(4);
            } else if (Integer.parseInt(sp.getDrinkMinute()) == 50) {
                second_pv.setSelected(5);
            }
        } else {
            minute_pv.setSelected(1);
            second_pv.setSelected(0);
            tt_right_hour.setText("01");
            tt_right_minute.setText("00");
            HourStr = "01";
            MinStr = "00";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the L4M result listener to null when the screen goes away.
        L4M.SetResultListener(null);
        Log.e(TAG, "onDestroy()-------->");
    }


    /**
     * 饮水提醒 命令 发出后 监听手表下发的数值
     */
    private void Drink_listener() {
        // Registers the reply listener. This is only reached after DrinkSet has returned OK.
        L4Command.DrinkGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String tTypeInfo, String TempStr, Object TempObj) {
                Log.e(TAG, "inTempStr:" + TempStr);
                // 超时则不处理
                if (!(tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT"))) {
                    // The preference, database, toast and finish calls all run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tTypeInfo.equals("SetDrink") && TempStr.equals("OK")) {
                                sp.setDrinkHour(HourStr);
                                sp.setDrinkMinute(MinStr);
                                // Saves the switch row for the connected watch address. It
                                // combines the caller's manage and sedentary states with drink,
                                // camera and antilost set to 1.
                                mFunSettDaoImpl.SaveFunSett_Data(tempAddr,
                                        String.valueOf(mangeSw),
                                        String.valueOf(sedentarySw),
                                        String.valueOf(drinkSw),
                                        String.valueOf(cameraSw),
                                        String.valueOf(antilostSw));
                                // Passes null to DrinkGet once the set is confirmed.
                                L4Command.DrinkGet(null);
                                Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
                                // Clears pending callbacks first, so repeated OK replies queue
                                // only one delayed finish.
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(() -> mActivity.finish(),100);
                            }
                            if (tTypeInfo.equals("GetDrink") && TempStr.equals("Data")) {
                                WatchDrinkSet.DrinkSetData tempObj = (WatchDrinkSet.DrinkSetData) TempObj;

                                // A GetDrink reply overwrites the stored interval with the watch's
                                // hour and minute, stored as plain numbers without zero padding.
                                sp.setDrinkHour(String.valueOf(tempObj.hour));
                                sp.setDrinkMinute(String.valueOf(tempObj.minute));

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 饮水时间范围
     */
    public static final int[] TARGET_TIME = {0, 10, 20, 30, 40, 50};

    public void init_View() {
        mActivity = this;
        sp = new SharedPreferenceUtil(this);
        mFunSettDaoImpl = FunSettDaoImpl.getInstance(mActivity);
        tempAddr = L4M.GetConnectedMAC();

        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        tt_left_cancel = (Button) findViewById(R.id.tt_left_cancel);
        tt_right_com = (Button) findViewById(R.id.tt_right_com);
        tt_right_hour = (TextView) findViewById(R.id.tt_right_hour);
        tt_right_minute = (TextView) findViewById(R.id.tt_right_minute);
        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        second_pv = (PickerView) findViewById(R.id.second_pv);


        tt_left_cancel.setOnClickListener(this);
        iBtn_left.setOnClickListener(this);
        tt_right_com.setOnClickListener(this);

        // Expects the manageSw and sedentarySw extras that FunctionActivity puts on its intent.
        Bundle bundle = getIntent().getExtras();
        mangeSw = bundle.getInt("manageSw");
        sedentarySw = bundle.getInt("sedentarySw");

        sedentary_view();
    }

    private void sedentary_view() {
        List<String> data = new ArrayList<String>();
        List<String> data2 = new ArrayList<String>();

        // Builds the hour entries "00" to "03". Minutes get a leading "0" only for the first
        // entry, giving "00", "10" … "50".
        for (int i = 0; i < 4; i++) {
            data.add("0" + i);
        }
        for (int i = 0; i < TARGET_TIME.length; i++) {
            if (i < 1) {
                data2.add("0" + TARGET_TIME[i]);
            } else {
                data2.add("" + TARGET_TIME[i]);
            }
        }
        minute_pv.setData(data);
        // Selecting a picker entry copies its text into the matching label, which onClick later
        // reads back.
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tt_right_hour.setText("" + text);
            }
        });

        second_pv.setData(data2);
        second_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tt_right_minute.setText("" + text);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tt_left_cancel:
                mActivity.finish();
                break;
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.tt_right_com:
                String CodeTemp = "";
                HourStr = tt_right_hour.getText().toString();
                MinStr = tt_right_minute.getText().toString();
                // Converts the shown labels to total minutes: 01 and 30 give 90. Since minutes
                // come in tens, only 00:00 gives less than 10, and it is rejected with a toast.
                int alldata = (Integer.parseInt(HourStr) * 60 + Integer.parseInt(MinStr));
                if (alldata < 10) {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_tixing_time)).show();
                } else {
                    WatchDrinkSet.DrinkSetData mDrink = new WatchDrinkSet.DrinkSetData();
                    mDrink.allminutes = alldata;
                    // DrinkSet returns a status code. Anything other than OK is shown through
                    // ErrShow, and no listener is registered.
                    CodeTemp = L4Command.DrinkSet(mDrink);
                    if (CodeTemp.equals("OK")) {
                        Drink_listener();
                    } else {
                        ErrShow.BTStMsg(mActivity, CodeTemp);
                    }
                }
                break;
        }
    }
}

/*
 * Lets the user pick a sedentary reminder interval, send it to the connected watch and store it
 * once the watch confirms it. onCreate builds the two pickers and reads the manageSw and drinkSw
 * extras, and onResume restores the picker positions from SharedPreferenceUtil. The confirm button
 * turns the shown hour and minute into total minutes and sends them with L4Command.SedentarySet.
 * When that returns "OK", a result listener is passed to L4Command.SedentaryGet, and a
 * "SetSedentary"/"OK" result saves the preferences and the function-settings row, then closes the
 * screen.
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
import com.selvalio.smart.controller.WatchSedentarySet;
import com.selvalio.smart.db.database.FunSettDaoImpl;
import com.ixmelia.soft.ErrShow;
import com.ixmelia.soft.R;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.PickerView;
import com.ixmelia.soft.views.Vw_Toast;

import java.util.ArrayList;
import java.util.List;

public class SedentaryActivity extends Activity implements  View.OnClickListener{
    private static final String TAG = "SedentaryActivity";

    private Button tt_left_cancel;
    private Button tt_right_com;
	Activity mActivity;

	/**
	 * Minute choices; a value's index here is its position in second_pv, which init_select relies
	 * on when mapping a stored minute back to a picker position.
	 */
	public static final int[] TARGET_TIME = {0,10,20,30,40,50};
	PickerView minute_pv;
	PickerView second_pv;
	private TextView tt_right_hour;
	private TextView tt_right_minute;


	private SharedPreferenceUtil sp;

    /**
     * Only used to delay finish() after a successful save; removeCallbacksAndMessages(null) drops
     * any earlier pending finish.
     */
    private Handler handler = new Handler() ;
	/**
	 * Last chosen hour and minute, defaulting to one hour; the success callback writes these to
	 * preferences.
	 */
	private String HourStr = "01";
	private String MinStr = "00";
	/**
	 * Written as 1 for these three switches whenever the function settings are saved here.
	 */
	private int sedentarySw = 1;
	private int cameraSw = 1;
	private int antilostSw = 1;
	private  int mangeSw;
	private  int drinkSw;
	private FunSettDaoImpl mFunSettDaoImpl; 
	/**
	 * MAC of the connected watch, read once in init_View, used as the key when saving function
	 * settings.
	 */
	private String tempAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sedentary);

		init_View();
	}
	
	@Override
	protected void onDestroy() {
		// Sets the L4M result listener to null as the activity goes away.
		L4M.SetResultListener(null);
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init_select();
	}

	/**
	 * Restores only when both stored strings are non-empty. The hour list is "00" to "03", so the
	 * stored hour is also its index; for example, "02" selects position 2. A stored minute of 30
	 * selects position 3, and a minute outside 0 to 50 in steps of 10 leaves second_pv as it was.
	 */
	private void init_select(){
		if(!TextUtils.isEmpty(sp.getSedHour()) && !TextUtils.isEmpty(sp.getSedMinute())){
			HourStr = sp.getSedHour();
			MinStr = sp.getSedMinute();
			tt_right_hour.setText(sp.getSedHour());
			tt_right_minute.setText(sp.getSedMinute());

			minute_pv.setSelected(Integer.parseInt(sp.getSedHour())+0);
			if(Integer.parseInt(sp.getSedMinute())==0){
				second_pv.setSelected(0);
			}else if(Integer.parseInt(sp.getSedMinute())==10){
				second_pv.setSelected(1);
			}else if(Integer.parseInt(sp.getSedMinute())==20){
				second_pv.setSelected(2);
			}else if(Integer.parseInt(sp.getSedMinute())==30){
				second_pv.setSelected(3);
			}else if(Integer.parseInt(sp.getSedMinute())==40){
				second_pv.setSelected(4);
			}else if(Integer.parseInt(sp.getSedMinute())==50){
				second_pv.setSelected(5);
			}
		}else{

			// With nothing stored, the default shown is 01:00, which is 60 minutes.
			minute_pv.setSelected(1);
			second_pv.setSelected(0);
			tt_right_hour.setText("01");
			tt_right_minute.setText("00");

			HourStr = "01";
			MinStr = "00";
		}

	}
	private void Sed_listener() {
		L4Command.SedentaryGet(new L4M.BTResultListenr() {
			@Override
			public void On_Result(final  String tTypeInfo, final String TempStr, Object TempObj) {
				Log.e(TAG,"inTempStr:"+TempStr);
				// A timeout is dropped without any UI change, so the screen stays open and the
				// user can confirm again.
				if(tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT")){
					return;
				}
				// The work is moved to the UI thread because it shows a toast and finishes the
				// activity.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(tTypeInfo.equals("SetSedentary") && TempStr.equals("OK")){

							sp.setSedHour(HourStr);
							sp.setSedMinute(MinStr);
							mFunSettDaoImpl.SaveFunSett_Data( tempAddr,
															  String.valueOf(mangeSw),
															  String.valueOf(sedentarySw),
															  String.valueOf(drinkSw),
															  String.valueOf(cameraSw),
															  String.valueOf(antilostSw));
							// Clears the listener so no further results reach this callback once
							// the save has succeeded.
							L4Command.SedentaryGet(null);
							Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
							handler.removeCallbacksAndMessages(null);
							// Finishing 100 ms later leaves time for the success toast to be
							// posted first.
							handler.postDelayed(() -> mActivity.finish(), 100);
						}
						// Watch data is only written to preferences here; the pickers pick it up
						// on the next init_select.
						if(tTypeInfo.equals("GetSedentary") && TempStr.equals("Data")){
							WatchSedentarySet.SedentarySetData mSedentarySetData = (WatchSedentarySet.SedentarySetData) TempObj;
							sp.setSedHour(String.valueOf(mSedentarySetData.hour));
							sp.setSedMinute(String.valueOf(mSedentarySetData.minute));
						}
					}
				});
			}
		});

	}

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
		minute_pv = (PickerView)findViewById(R.id.minute_pv);
		second_pv = (PickerView)findViewById(R.id.second_pv);

		iBtn_left.setOnClickListener(this);
		tt_left_cancel.setOnClickListener(this);
		tt_right_com.setOnClickListener(this);
		// getInt returns 0 for a missing key, so an absent switch value is saved as "0".
		Bundle mBundle = getIntent().getExtras();
		mangeSw = mBundle.getInt("manageSw");
		drinkSw = mBundle.getInt("drinkSw");
		sedentary_view();
	}
	
	
	
	/**
	 * Builds hour entries "00" to "03" and minute entries "00", "10" up to "50". Only index 0
	 * needs a padding zero. Each selection is copied into the TextViews, which onClick reads as
	 * the source of truth.
	 */
	private void sedentary_view() {	
		List<String> mData = new ArrayList<String>();
		List<String> mData2 = new ArrayList<String>();
		int c_maunm = 4;  
		int c_minute = TARGET_TIME.length;
		for (int i = 0; i < c_maunm; i++) {
			mData.add("0"+i);
		}

		for ( int j=0; j<c_minute; ++j ) {
			if(j<1)
				mData2.add("0"+TARGET_TIME[j]);
			else mData2.add(""+TARGET_TIME[j]);
		}

		minute_pv.setData(mData);
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				tt_right_hour.setText(""+text);
			}
		});
		second_pv.setData(mData2);
		second_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				tt_right_minute.setText(""+text);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.tt_left_cancel:
				mActivity.finish();
			break;
			case R.id.tt_right_com: 
					HourStr =  tt_right_hour.getText().toString();
					MinStr = tt_right_minute.getText().toString();
					// For example, "01" and "30" give 90 minutes. Since the smallest non-zero
					// choice is 00:10, only 00:00 is rejected with the reminder toast.
					int delay = Integer.parseInt(HourStr) * 60 + Integer.parseInt(MinStr);
					if (delay >= 10) {
						WatchSedentarySet.SedentarySetData mSedentarySetData = new WatchSedentarySet.SedentarySetData();
						mSedentarySetData.allminutes = delay;
						String strCom = L4Command.SedentarySet(mSedentarySetData);
						// Any status other than "OK" is shown through ErrShow.BTStMsg, and no
						// listener is attached.
						if(strCom.equals("OK")){
							Sed_listener();
						}else {
							ErrShow.BTStMsg(mActivity,strCom);
						}
					}else {
						Vw_Toast.makeText(getResources().getString(R.string.strId_tixing_time)).show();
					}
				break; 
		}
	}

	private ImageButton iBtn_left;

	
}

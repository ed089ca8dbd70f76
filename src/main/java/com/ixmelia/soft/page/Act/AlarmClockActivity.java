/*
 * Shows five watch alarm slots, each with an hour, a minute and an on/off switch, filled from the
 * locally stored clock table each time the screen resumes. Turning a switch by hand reads that
 * slot's stored details, builds an alarm record and sends it through L4Command. If the send is
 * refused, the switch is reset from stored data; otherwise a database save is queued until the
 * watch replies. Replies arrive through one result listener, which is replaced on each successful
 * send and cleared in onDestroy. Each reply or timeout removes the oldest queued save, so queue
 * order must match send order. Tapping a slot's row opens AddClockActivity for that slot.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchAlarmClock;
import com.selvalio.smart.controller.Watch_Clock;
import com.selvalio.smart.db.database.AlarmClockDaoImpl;
import com.ixmelia.soft.ErrShow;
import com.ixmelia.soft.R;
import com.ixmelia.soft.utils.SharedPreferenceUtil;

import java.util.LinkedList;

//闹钟5个设置类
public class AlarmClockActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "AlarmClockActivity";
	private SharedPreferenceUtil sp;
	private ImageView img_add_clock;
	private LinearLayout clock_lay_one, clock_lay_two, clock_lay_three,
			clock_lay_four, clock_lay_five;
	private TextView clock_tv_hour0, clock_tv_minute0, clock_tv_hour1,
			clock_tv_minute1, clock_tv_hour2, clock_tv_minute2, clock_tv_hour3,
			clock_tv_minute3, clock_tv_hour4, clock_tv_minute4;
	private TextView tv_timeMode0, tv_timeMode1, tv_timeMode2, tv_timeMode3,
			tv_timeMode4;
	private Switch cb_clock0, cb_clock1, cb_clock2, cb_clock3, cb_clock4;
	private Switch[] switchs = new Switch[5];
	private TextView[] clock_tv_hourG = new TextView[5];
	private TextView[] clock_tv_minuteG = new TextView[5];

	public int switch_Set_Flag = 0;// 闹钟单个设置
	public int switch_Set_Index = 0xFF;
	public int switch_Set_St = 0xFF;

	/**
	 * Overwritten with the user's time mode on every resume.
	 */
	private String timeStr = "24";
	/**
	 * Last hand-set state of each switch as 1 (on) or 0 (off), written by the checked listener
	 * just before OpenClock sends it.
	 */
	private int clock0 = 0;
	private int clock1 = 0;
	private int clock2 = 0;
	private int clock3 = 0;
	private int clock4 = 0;

	Activity mActivity;
	private String tempAddr;
	private AlarmClockDaoImpl mClockDaoImpl;

	/**
	 * Working copies that OpenClock overwrites from storage on every call; empty stored values
	 * fall back to "0", "1" and "10" in OpenClock, not to these initial values.
	 */
	String tempHour_Str = "7";
	String tempMinute_Str = "30";
	String tempRepeat_Str = "1";
	String tempInterval_Str = "10";
	/**
	 * Stored week flags for the slot being sent, replaced by a fixed eight-entry array when
	 * storage has none.
	 */
	byte[] weekday_checkValue = null;

	/**
	 * Saves for sent commands still waiting for their "SetAlarmClock" reply, oldest first. Used on
	 * the UI thread only.
	 */
	private final LinkedList<Runnable> pendingSaves = new LinkedList<Runnable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_alarm_clock);
		init_View();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops later watch replies from running queued saves for a
		// destroyed screen.
		L4M.SetResultListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored table every time the screen comes to the front, for example after
		// AddClockActivity closes.
		GetClockData();
	}

	private void GetClockData() {
		// The connected MAC selects which device's stored alarm table is read here and written by
		// later saves.
		tempAddr = L4M.GetConnectedMAC();
		timeStr = L4M.GetUser_TimeMode();
		//读取本地闹钟表
		Watch_Clock.ClockAllData CLockdata = Watch_Clock.GetTempClockAllData(mActivity, tempAddr);
		
		String hour_= CLockdata.mHour0;
		String minute_= CLockdata.mMinute0;
		boolean SGH_boo= CLockdata.mSW0;
		clock_tv_hour0.setText(hour_);
		clock_tv_minute0.setText(minute_);
		cb_clock0.setChecked(SGH_boo);
		
		hour_= CLockdata.mHour1;
		minute_= CLockdata.mMinute1;
		SGH_boo= CLockdata.mSW1;
		clock_tv_hour1.setText(hour_);
		clock_tv_minute1.setText(minute_);
		cb_clock1.setChecked(SGH_boo);
		
		hour_= CLockdata.mHour2;
		minute_= CLockdata.mMinute2;
		SGH_boo= CLockdata.mSW2;
		clock_tv_hour2.setText(hour_);
		clock_tv_minute2.setText(minute_);
		cb_clock2.setChecked(SGH_boo);
		
		
		hour_= CLockdata.mHour3;
		minute_= CLockdata.mMinute3;
		SGH_boo= CLockdata.mSW3;
		clock_tv_hour3.setText(hour_);
		clock_tv_minute3.setText(minute_);
		cb_clock3.setChecked(SGH_boo);
		
		
		hour_= CLockdata.mHour4;
		minute_= CLockdata.mMinute4;
		SGH_boo= CLockdata.mSW4;
		clock_tv_hour4.setText(hour_);
		clock_tv_minute4.setText(minute_);
		cb_clock4.setChecked(SGH_boo);
		

		// Runs on every resume, so new listeners replace the old ones; the isPressed check in the
		// listener keeps the setChecked calls above from sending commands.
		configure_view();
	}

	public void init_View() {
		mActivity = this;
		sp = new SharedPreferenceUtil(this);
		img_add_clock = (ImageView) this.findViewById(R.id.img_add_clock);
		mClockDaoImpl = AlarmClockDaoImpl.getInstance(mActivity);

		clock_lay_one = (LinearLayout) this.findViewById(R.id.clock_lay_one);
		clock_lay_two = (LinearLayout) this.findViewById(R.id.clock_lay_two);
		clock_lay_three = (LinearLayout) this
				.findViewById(R.id.clock_lay_three);
		clock_lay_four = (LinearLayout) this.findViewById(R.id.clock_lay_four);
		clock_lay_five = (LinearLayout) this.findViewById(R.id.clock_lay_five);

		clock_tv_hour0 = (TextView) this.findViewById(R.id.clock_tv_hour0);
		clock_tv_minute0 = (TextView) this.findViewById(R.id.clock_tv_minute0);
		clock_tv_hour1 = (TextView) this.findViewById(R.id.clock_tv_hour1);
		clock_tv_minute1 = (TextView) this.findViewById(R.id.clock_tv_minute1);
		clock_tv_hour2 = (TextView) this.findViewById(R.id.clock_tv_hour2);
		clock_tv_minute2 = (TextView) this.findViewById(R.id.clock_tv_minute2);
		clock_tv_hour3 = (TextView) this.findViewById(R.id.clock_tv_hour3);
		clock_tv_minute3 = (TextView) this.findViewById(R.id.clock_tv_minute3);
		clock_tv_hour4 = (TextView) this.findViewById(R.id.clock_tv_hour4);
		clock_tv_minute4 = (TextView) this.findViewById(R.id.clock_tv_minute4);

		tv_timeMode0 = (TextView) this.findViewById(R.id.tv_timeMode0);
		tv_timeMode1 = (TextView) this.findViewById(R.id.tv_timeMode1);
		tv_timeMode2 = (TextView) this.findViewById(R.id.tv_timeMode2);
		tv_timeMode3 = (TextView) this.findViewById(R.id.tv_timeMode3);
		tv_timeMode4 = (TextView) this.findViewById(R.id.tv_timeMode4);

		cb_clock0 = (Switch) this.findViewById(R.id.cb_clock0);
		cb_clock1 = (Switch) this.findViewById(R.id.cb_clock1);
		cb_clock2 = (Switch) this.findViewById(R.id.cb_clock2);
		cb_clock3 = (Switch) this.findViewById(R.id.cb_clock3);
		cb_clock4 = (Switch) this.findViewById(R.id.cb_clock4);

		switchs[0] = cb_clock0;
		switchs[1] = cb_clock1;
		switchs[2] = cb_clock2;
		switchs[3] = cb_clock3;
		switchs[4] = cb_clock4;

		clock_tv_hourG[0] = clock_tv_hour0;
		clock_tv_hourG[1] = clock_tv_hour1;
		clock_tv_hourG[2] = clock_tv_hour2;
		clock_tv_hourG[3] = clock_tv_hour3;
		clock_tv_hourG[4] = clock_tv_hour4;

		clock_tv_minuteG[0] = clock_tv_minute0;
		clock_tv_minuteG[1] = clock_tv_minute1;
		clock_tv_minuteG[2] = clock_tv_minute2;
		clock_tv_minuteG[3] = clock_tv_minute3;
		clock_tv_minuteG[4] = clock_tv_minute4;

		img_add_clock.setOnClickListener(this);
		clock_lay_one.setOnClickListener(this);
		clock_lay_two.setOnClickListener(this);
		clock_lay_three.setOnClickListener(this);
		clock_lay_four.setOnClickListener(this);
		clock_lay_five.setOnClickListener(this);
		this.findViewById(R.id.btn_left).setOnClickListener(this);

		switch_Set_Flag = 0;// 闹钟单个设置
		switch_Set_Index = 0xFF;

	}

	public void configure_view() {

		// A single listener serves all five switches and picks the slot by view id.
		CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 这个if必须加，否则的话一开始就会进入到onCheckedChanged里面去然后显示吐丝
						if (!buttonView.isPressed()) {
							// Programmatic setChecked calls, including the rollback in OpenClock,
							// are not pressed, so they stop here and send nothing.
							return;
						}

						switch (buttonView.getId()) {
						case R.id.cb_clock0:
							if (isChecked) {
								clock0 = 1;
							} else {
								clock0 = 0;
							}
							Log.i(TAG,
									"clock0--->:"
											+ clock_tv_hour0.getText()
													.toString());
							OpenClock(0, clock0);
							break;
						case R.id.cb_clock1:
							if (isChecked) {
								clock1 = 1;
							} else {
								clock1 = 0;
							}
							Log.i(TAG,
									"clock1--->:"
											+ clock_tv_hour1.getText()
													.toString());
							OpenClock(1, clock1);
							break;
						case R.id.cb_clock2:
							if (isChecked) {
								clock2 = 1;
							} else {
								clock2 = 0;
							}
							Log.i(TAG,
									"clock2--->:"
											+ clock_tv_hour2.getText()
													.toString());
							OpenClock(2, clock2);
							break;
						case R.id.cb_clock3:
							if (isChecked) {
								clock3 = 1;
							} else {
								clock3 = 0;
							}
							Log.i(TAG,
									"clock3--->:"
											+ clock_tv_hour3.getText()
													.toString());
							OpenClock(3, clock3);
							break;
						case R.id.cb_clock4:
							if (isChecked) {
								clock4 = 1;
							} else {
								clock4 = 0;
							}
							Log.i(TAG,
									"clock4--->:"
											+ clock_tv_hour4.getText()
													.toString());
							OpenClock(4, clock4);
							break;
						}
					}
				};
		cb_clock0.setOnCheckedChangeListener(checkedListener);
		cb_clock1.setOnCheckedChangeListener(checkedListener);
		cb_clock2.setOnCheckedChangeListener(checkedListener);
		cb_clock3.setOnCheckedChangeListener(checkedListener);
		cb_clock4.setOnCheckedChangeListener(checkedListener);

	}

	/**
	 * Only the switch state comes from the caller; hour, minute, interval, repeat and weeks are
	 * taken from the stored slot. For example, stored hour "" and interval "" become 0 and 10 in
	 * the command. A stored value that is not a number makes Integer.parseInt throw.
	 */
	private void OpenClock(final int index, final int clockSwitch) {
		Watch_Clock.ClockPageData CLockdata = Watch_Clock.GetTempClockData(mActivity, tempAddr,index);
			
		tempHour_Str= CLockdata.mHour;
		tempMinute_Str= CLockdata.mMinute;
		tempRepeat_Str= CLockdata.mRepeat;
		tempInterval_Str= CLockdata.mInterval;
		
		weekday_checkValue= CLockdata.mWeeks;
		
		// Repeat is never put into the command; it only goes into the queued save.
		if(TextUtils.isEmpty(tempRepeat_Str))
		tempRepeat_Str= "1";
		
		if(TextUtils.isEmpty(tempHour_Str))
		tempHour_Str= "0";
		
		if(TextUtils.isEmpty(tempMinute_Str))
		tempMinute_Str= "0";
		
		if(TextUtils.isEmpty(tempInterval_Str))
		tempInterval_Str= "10";
				
		if(weekday_checkValue== null)
		{
			// Used when no week flags are stored; the same array goes into both the command and
			// the queued save.
			byte[] Wks = {0,1,1,1,1,1,1,0};
			weekday_checkValue= Wks;
		}
		
		
		int tHour= Integer.parseInt(tempHour_Str);
		int tMinite= Integer.parseInt(tempMinute_Str);		
		int tInterval= Integer.parseInt(tempInterval_Str);
		
		WatchAlarmClock.AlarmClockData CLockData= new WatchAlarmClock.AlarmClockData();
		CLockData.clockId_int= index;
		CLockData.clock_switch= clockSwitch;
		CLockData.interval= tInterval;
		CLockData.weeks= weekday_checkValue;
		CLockData.hours= tHour;
		CLockData.minutes= tMinite;
		
		// AlarmClockSet returns a status string, and only "OK" counts as sent; any other string is
		// shown through ErrShow and nothing is queued.
		String BT_Code= L4Command.AlarmClockSet(CLockData);
		if (BT_Code.equals("OK") == false) {
			ErrShow.BTStMsg(mActivity, BT_Code);
			
		//闹钟设置更改后，界面恢复回原来的显示值
			Watch_Clock.ClockAllData CLockdata2 = Watch_Clock.GetTempClockAllData(mActivity, tempAddr);
			
			boolean SGH_boo;
			
			if(index== 0){
			SGH_boo= CLockdata2.mSW0;
			cb_clock0.setChecked(SGH_boo);
		  }
			
			else if(index== 1){
			SGH_boo= CLockdata2.mSW1;
			cb_clock1.setChecked(SGH_boo);
			}
			else if(index== 2){
			SGH_boo= CLockdata2.mSW2;
			cb_clock2.setChecked(SGH_boo);
			}
			else if(index== 3){
			SGH_boo= CLockdata2.mSW3;
			cb_clock3.setChecked(SGH_boo);
			}
			else if(index== 4){
			SGH_boo= CLockdata2.mSW4;
			cb_clock4.setChecked(SGH_boo);
			}
			
		} else {
						
			// Values are frozen here so the save stores exactly what was sent, even if another
			// toggle overwrites the shared temp fields before this reply arrives.
			final String sAddr = tempAddr, sRepeat = tempRepeat_Str, sInterval = tempInterval_Str, sHour = tempHour_Str, sMinute = tempMinute_Str;
			final byte[] sWeeks = weekday_checkValue;
			// Appended at the tail; replies take saves from the head, matching send order.
			pendingSaves.add(new Runnable() {
				@Override
				public void run() {
					// The slot index selects one of five DAO methods; an index outside 0 to 4
					// saves nothing.
					if (index== 0) {
						//闹钟设置后的数据改变添加到数据库中
						mClockDaoImpl.SaveClock0_Data(sAddr, String.valueOf(index), String.valueOf(clockSwitch), sRepeat, sInterval, sWeeks, sHour, sMinute);
					} else if (index==1) {
						//闹钟设置后的数据改变添加到数据库中
						mClockDaoImpl.SaveClock1_Data(sAddr, String.valueOf(index), String.valueOf(clockSwitch), sRepeat, sInterval, sWeeks, sHour, sMinute);
					} else if (index == 2) {
						//闹钟设置后的数据改变添加到数据库中
						mClockDaoImpl.SaveClock2_Data(sAddr, String.valueOf(index), String.valueOf(clockSwitch), sRepeat, sInterval, sWeeks, sHour, sMinute);
					} else if (index == 3) {
						//闹钟设置后的数据改变添加到数据库中
						mClockDaoImpl.SaveClock3_Data(sAddr, String.valueOf(index), String.valueOf(clockSwitch), sRepeat, sInterval, sWeeks, sHour, sMinute);
					} else if (index == 4) {
						//闹钟设置后的数据改变添加到数据库中
						mClockDaoImpl.SaveClock4_Data(sAddr, String.valueOf(index), String.valueOf(clockSwitch), sRepeat, sInterval, sWeeks, sHour, sMinute);
					}
				}
			});
			// Each successful send installs a new listener with the same behaviour. All of them
			// share pendingSaves, so saves queued before the replacement are still settled.
			L4M.SetResultListener(new L4M.BTResultListenr() {
				@Override
				public void On_Result(String tTypeInfo, String tStrDat,
						Object DataObj) {					
					// The save runs on the UI thread. It stores the values captured when the
					// oldest pending command was sent.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
															
							// Each "SetAlarmClock" reply or timeout settles the oldest pending command;
							// only an OK reply is saved. Other result types are ignored.
							if (tTypeInfo.equals("ERROR") && tStrDat.equals("TIMEOUT")) {
								// A timeout drops the oldest save without storing it. For example,
								// with slot 1 then slot 3 queued, an OK reply saves slot 1 and a
								// following timeout discards slot 3.
								pendingSaves.poll();
							}
							if (tTypeInfo.equals("SetAlarmClock")) {
								Runnable save = pendingSaves.poll();
								// A reply other than OK still consumes the head, so that command's
								// values are never saved and later replies stay lined up; an empty
								// queue yields null and nothing runs.
								if (save != null && tStrDat.equals("OK")) {
									save.run();
								}
							}
						

						}
					});
				}
			});
		
		}
	}

	/**
	 * Passes the slot id and the switch's current state as 1 or 0, so the editor opens with the
	 * same on/off value.
	 */
	private void intentClock0() {
		Intent intent = new Intent(this, AddClockActivity.class);
		intent.putExtra("clock_id", 0);
		if (cb_clock0.isChecked() == true) {
			intent.putExtra("clock_switch", 1);
		} else {
			intent.putExtra("clock_switch", 0);
		}
		this.startActivity(intent);
	}

	private void intentClock1() {
		Intent intent = new Intent(this, AddClockActivity.class);
		intent.putExtra("clock_id", 1);
		if (cb_clock1.isChecked() == true) {
			intent.putExtra("clock_switch", 1);
		} else {
			intent.putExtra("clock_switch", 0);
		}
		this.startActivity(intent);
	}

	private void intentClock2() {
		Intent intent = new Intent(this, AddClockActivity.class);
		intent.putExtra("clock_id", 2);
		if (cb_clock2.isChecked() == true) {
			intent.putExtra("clock_switch", 1);
		} else {
			intent.putExtra("clock_switch", 0);
		}
		this.startActivity(intent);
	}

	private void intentClock3() {
		Intent intent = new Intent(this, AddClockActivity.class);
		intent.putExtra("clock_id", 3);
		if (cb_clock3.isChecked() == true) {
			intent.putExtra("clock_switch", 1);
		} else {
			intent.putExtra("clock_switch", 0);
		}
		this.startActivity(intent);
	}

	private void intentClock4() {
		Intent intent = new Intent(this, AddClockActivity.class);
		intent.putExtra("clock_id", 4);
		if (cb_clock4.isChecked() == true) {
			intent.putExtra("clock_switch", 1);
		} else {
			intent.putExtra("clock_switch", 0);
		}
		this.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clock_lay_one:
			intentClock0();
			break;
		case R.id.clock_lay_two:
			intentClock1();
			break;
		case R.id.clock_lay_three:
			intentClock2();
			break;
		case R.id.clock_lay_four:
			intentClock3();
			break;
		case R.id.clock_lay_five:
			intentClock4();
			break;
		case R.id.btn_left:
			finish();
			break;
		}

	}

}

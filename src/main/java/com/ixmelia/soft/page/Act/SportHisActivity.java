/*
 * Lists the connected watch's recorded sport tracks for one chosen day and opens
 * GoogleMapHisActivity for a tapped track. update_View rebuilds the adapter rows and mShownTracks
 * in step, keeping only tracks that start on the date in tv_date, so a row position indexes
 * mShownTracks. The date changes through the previous and next buttons or the calendar's result,
 * and each change reloads the list. The BT receiver registered in onCreate and removed in
 * onDestroy also reloads when it sees "Update_GPS_His_View". A tapped track whose name contains
 * "@NULL" has its GPS history requested instead of opening the map.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Sport_Track;
import com.selvalio.smart.controller.Watch_FunData;
import com.selvalio.smart.utils.DatesUtils;
import com.ixmelia.soft.R;
import com.ixmelia.soft.recordlocation.utils.TimeUtils;
import com.ixmelia.soft.utils.MobShare;
import com.ixmelia.soft.views.SportAdapter;
import com.ixmelia.soft.views.calendar.CalendarView;

import java.util.LinkedList;
import java.util.List;

public class SportHisActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "SportHisActivity";
	private ListView listView_sport_history; 
	private TextView tv_date;
	private TextView tv_sport_tip;
	private List<SportAdapter.HistoryData> mdata = null;
	private SportAdapter madapter = null;
	
	/**
	 * Every track for the connected MAC, not filtered by date; it is kept from the last load when
	 * no watch is connected.
	 */
	List<Watch_FunData.TrackInfoDiz> AE_Info_Diz=null;
	List<Watch_FunData.TrackInfoHisDiz> AE_His_Diz=null;
	/**
	 * One entry per adapter row, in the same order, so a click position maps to the right track.
	 */
	private List<Watch_FunData.TrackInfoDiz> mShownTracks = new LinkedList<Watch_FunData.TrackInfoDiz>();
	private Watch_FunData.TrackInfoDiz mTrackInfo_Diz = null;
	private Watch_FunData.TrackInfoHisDiz mUsrTrackHis_Diz = null;
	
	/**
	 * These fields feed the map intent's extras; both update_View and loadLastPoint overwrite
	 * them.
	 */
	private String inTrackID;
	private String  mLon;
	private String  mLat;
	private String  mRcdTime;
	private String  mSpeed;
	private String  mHeight;
	private String  mAngle;
	private String  mAvrgSpeed;
	private String  mStarNum;
	private String  mSumDist;
	private String  totalString;
	private String mSumEnergy;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_his);

		init_View();
		initReceiver();
		Sport_Track.SynchGpsInfo(); // the watch's GPS runs; the receiver reloads when they are stored
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unReceiver();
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
		// Reloads for the shown date each time the screen returns to the foreground, including
		// right after onCreate, when the date is today.
		update_View(tv_date.getText().toString(), true);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (requestCode == 0) {
			doReseult(requestCode, resultCode, data);
		}
	}
		

	public void init_View() {
		listView_sport_history = (ListView) findViewById(R.id.tv_sport_history);
		mdata = new LinkedList<SportAdapter.HistoryData>();
		madapter = new SportAdapter((LinkedList<SportAdapter.HistoryData>) mdata, this);
		listView_sport_history.setAdapter(madapter);

		listView_sport_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int Position, long id) {
				// child views are indexed relative to the first visible row
				View linearLayout = listView_sport_history.getChildAt(Position - listView_sport_history.getFirstVisiblePosition());
				// Duration, distance and energy are read as displayed text from the tapped row's
				// views.
				TextView tt_hour_time = (TextView) linearLayout.findViewById(R.id.tt_hour_time);
				TextView tt_distance_st = (TextView) linearLayout.findViewById(R.id.tt_distance_st);
				TextView tt_num = (TextView) linearLayout.findViewById(R.id.tt_num);
				totalString = tt_hour_time.getText().toString();
				mSumDist = tt_distance_st.getText().toString();
				mSumEnergy = tt_num.getText().toString();
				// Only with a loaded track list is the tapped track taken from mShownTracks, along
				// with its average speed and last point.
				if(AE_Info_Diz!=null){
					if(AE_Info_Diz.size()>0){
						mTrackInfo_Diz=mShownTracks.get(Position);
						mAvrgSpeed=mTrackInfo_Diz.mAvrgSpeed;
						loadLastPoint(mTrackInfo_Diz.mTrackID);
					}
				}
				Intent intent;
				intent = new Intent();
	            intent.setClass(SportHisActivity.this, GoogleMapHisActivity.class);
	            // Apart from the three values read from the tapped row, these extras hold the tapped
	            // track's average speed and the values of its last point.
	            intent.putExtra("mSumEnergy",mSumEnergy);
	            intent.putExtra("mAvrgSpeed",mAvrgSpeed);
	            intent.putExtra("mSumDist",mSumDist);
	            intent.putExtra("totalString",totalString);
	            intent.putExtra("mRcdTime",mRcdTime);
				intent.putExtra("mLon",mLon);
				intent.putExtra("mLat",mLat);
				intent.putExtra("mSpeed",mSpeed);
				intent.putExtra("mHeight",mHeight);
				intent.putExtra("mAngle",mAngle);
				intent.putExtra("mStarNum",mStarNum);

				intent.putExtra("inTrackID", mTrackInfo_Diz.mTrackID);
				intent.putExtra("inHis", "S");
				// An unsynced track is not opened; its GPS history is requested, and the receiver
				// reloads the list once it has been stored.
				if(mTrackInfo_Diz.mTrackName.contains("@NULL")){
					Sport_Track.SynchGpsHisData(mTrackInfo_Diz.mTrackID);
					return;
				}
				startActivity(intent);
				
			}
		});
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_sport_tip = (TextView)findViewById(R.id.tv_sport_tip);
		tv_date.setText(DatesUtils.getDate());
		tv_date.setOnClickListener(this);
		findViewById(R.id.btn_last).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this); 
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
	}



	public void doReseult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// The calendar activity returns the chosen day in the "Date" extra.
			String date = data.getStringExtra("Date");
			tv_date.setText(date);
			update_View(tv_date.getText().toString(), true);
		}
	}

	/**
	 * With bReg true the track list is re-read for the connected MAC. With no connection the
	 * previous list, possibly null, is kept, and with null the adapter is left empty.
	 */
	public void update_View(String inDate, boolean bReg) {


		if(bReg){
			String tempAddr = L4M.GetConnectedMAC();
			if(tempAddr!=null){
				AE_Info_Diz = Watch_FunData.userInList(tempAddr);
			}
		}


		madapter.clear();
		mShownTracks.clear();
		if(AE_Info_Diz!=null){
			for(int i=0;i<AE_Info_Diz.size();i++){
				mTrackInfo_Diz=AE_Info_Diz.get(i);
				inTrackID=mTrackInfo_Diz.mTrackID;
				mAvrgSpeed=mTrackInfo_Diz.mAvrgSpeed;
          	  	// mSumTime is in milliseconds. For example, 3725000 ms is 3725 s, giving hours 1,
          	  	// minutes (3725 - 3600) / 60 = 2 and seconds 5, shown as "01:02:05".
          	  	long totalSeconds = TimeUtils.strParse2long(mTrackInfo_Diz.mSumTime, 0) / 1000;//s
    	  	  	int hours = (int) (totalSeconds / (60*60));
        	  	long minutes = (totalSeconds - hours * (60*60)) / (60);
        	  	long seconds = (totalSeconds % 60);
        	  	totalString = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
	
        	  	// The first 10 characters of the start time are compared with the shown date after
        	  	// getDate_1to01 normalizes it; the start time must have at least 10 characters.
        	  	String strT = mTrackInfo_Diz.mTrStartTim.substring(0, 10);
				if(strT.equals(DatesUtils.getDate_1to01(tv_date.getText().toString()))) {
             	  	if(!mTrackInfo_Diz.mTrackName.contains("@NULL")){
					madapter.add(new SportAdapter.HistoryData(mTrackInfo_Diz.mTrStartTim,
										getResources().getString(R.string.strId_run),
										getResources().getString(R.string.strId_long),
										getResources().getString(R.string.strId_distance),
										getResources().getString(R.string.strId_on_consume),
                                        totalString,
                                        mTrackInfo_Diz.mSumDist,
                                        mTrackInfo_Diz.mSumEnergy));
             	  	}else{
             	  		// Unsynced tracks get a fixed label in place of the run title but
             	  		// otherwise show the same values.
             	  		madapter.add(new SportAdapter.HistoryData(mTrackInfo_Diz.mTrStartTim,
                                "未同步",
                                getResources().getString(R.string.strId_long),
                                getResources().getString(R.string.strId_distance),
                                getResources().getString(R.string.strId_on_consume),
                                totalString,
                                mTrackInfo_Diz.mSumDist,
                                mTrackInfo_Diz.mSumEnergy));
             	  	}
             	  	// Added only when a row was added, so mShownTracks stays aligned with the
             	  	// adapter.
             	  	mShownTracks.add(mTrackInfo_Diz);
             	  }
				
				// Overwritten on every iteration, so after the loop it holds the points of the
				// last track in AE_Info_Diz, whatever its date.
				AE_His_Diz = Watch_FunData.inList(inTrackID);
             	  
			}
		}
		// After this loop the point fields hold the final point of that list.
		if(AE_His_Diz != null ){ 
			if(AE_His_Diz.size()>0){
				for(int i=0;i<AE_His_Diz.size();i++){
					mUsrTrackHis_Diz = AE_His_Diz.get(i);
					mRcdTime= mUsrTrackHis_Diz.mRcdTime; 

					mLon = mUsrTrackHis_Diz.mLon;
					mLat = mUsrTrackHis_Diz.mLat;
					mSpeed = mUsrTrackHis_Diz.mSpeed;
					mHeight = mUsrTrackHis_Diz.mHeight;
					mAngle = mUsrTrackHis_Diz.mAngle;
					mStarNum = mUsrTrackHis_Diz.mStarNum;
					

				}
				}
		}
	}

	

	
	/**
	 * Clears the fields first, so a track with no points sends null extras and not the values of
	 * an earlier track.
	 */
	private void loadLastPoint(String trackID) {
		mRcdTime = mLon = mLat = mSpeed = mHeight = mAngle = mStarNum = null;
		List<Watch_FunData.TrackInfoHisDiz> his = Watch_FunData.inList(trackID);
		if (his != null && his.size() > 0) {
			Watch_FunData.TrackInfoHisDiz last = his.get(his.size() - 1);
			mRcdTime = last.mRcdTime;
			mLon = last.mLon;
			mLat = last.mLat;
			mSpeed = last.mSpeed;
			mHeight = last.mHeight;
			mAngle = last.mAngle;
			mStarNum = last.mStarNum;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_date:
			Intent intent = new Intent(this, CalendarView.class);
			intent.putExtra("date", tv_date.getText().toString());
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_last:

			// The adapter is emptied and given a null entry before update_View clears and refills
			// it.
			tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
			if(madapter!=null){
				madapter.clear();
				madapter.add(null);
			} 
			update_View(tv_date.getText().toString(), true);

			break;
		case R.id.btn_next: 
			// Both dates are normalized and compared as strings, so moving forward stops at today.
			if (DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(
					DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
				tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
				if(madapter!=null){
					madapter.clear();
					madapter.add(null);
				} 

				update_View(tv_date.getText().toString(), true);
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			MobShare.showShare(this);
			break;
		default:
			break;
		}
	}

	private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
		@Override
		public void OnRec(String InfType, String Info) {
			// A null Info is ignored; any other Info containing the update marker triggers a full
			// reload for the shown date.
			if(Info == null) return;

			try {
				if (Info != null) {
					if(Info.contains("Update_GPS_His_View")){
						update_View(tv_date.getText().toString(), true);
					}
				}

			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Pairs with unReceiver in onDestroy.
	 */
	private void initReceiver() {
		L4M.registerBTStReceiver(this, DataReceiver);
	}

	private void unReceiver() {
		L4M.unregisterBTStReceiver(this, DataReceiver);
	}

}

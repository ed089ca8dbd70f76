/*
 * Singleton that listens for the watch's Bluetooth state broadcasts and the L4M result callbacks,
 * and drives the sequence that runs after a connection. A connected message resets the flags and,
 * after 2 s, calls L4Command.GetToday. Pro reports with iparaA 3 are forwarded as progress, and
 * the value 255 schedules the weather push; after that push, onDataSyncFinish marks the sync
 * ended, running JL authentication first on all-JL devices, and requests low power. Weather from
 * RefreshWeather is cached and sent either as a list of up to three days or as one record,
 * depending on what the device supports. One Handler carries every delayed step, and the methods
 * that schedule on it clear it first, so only the newest pending step survives.
 */
package com.ixmelia.soft.fix.newV;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import basecamera.module.cfg.CameraSateHelper;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.BracltWeatherSet;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchBatLevel;
import com.selvalio.smart.controller.WatchDrinkSet;
import com.selvalio.smart.controller.WatchFunSet;
import com.selvalio.smart.controller.WatchLangSet;
import com.selvalio.smart.controller.WatchSedentarySet;
import com.selvalio.smart.contrs.RefreshWeather;
import com.selvalio.smart.db.database.FunSettDaoImpl;
import com.google.gson.Gson;
import com.evdeno.comm.utils.LanguageUtils;
import com.evdeno.nordic.BleUtil;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.R;
import com.ixmelia.soft.base.BaseActivity;
import com.ixmelia.soft.ctrl.IMain_Ctr;
import com.ixmelia.soft.fix.newV.observers.ObjObserver;
import com.ixmelia.soft.fix.newV.observers.ObjType;
import com.ixmelia.soft.jieliModule.JLBLePushHelper;
import com.ixmelia.soft.utils.CameraHelper;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.Vw_Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * @description 连接上蓝牙，同步数据帮助类
 */
public class SyncBleDataHelper {

    private static final String TAG = SyncBleDataHelper.class.getSimpleName();

    private BaseActivity baseActivity = null;
    /**
     * Created eagerly when the class loads, so the constructor's listener and receiver
     * registrations happen on the first getInstance call.
     */
    private final static SyncBleDataHelper instance = new SyncBleDataHelper();
    //电池
    WatchBatLevel.BatLevel batLevel = null;

    /**
     * Shared by every delayed step (GetToday, the weather request, the weather push and the sync
     * finish). startSyncData, requestWeather, delaySyncWeather and syncWeather each call
     * removeCallbacksAndMessages(null) first, so a newer step cancels any older pending one. It
     * has no Looper argument, so it posts to the looper of the thread that first loads this class.
     */
    private Handler handler = new Handler();
    /**
     * Last weather record from onGetWeatherInfo. While it is null, refreshWeather and syncWeather
     * fall back to a network request.
     */
    private BracltWeatherSet.WeatherSetData lastWeather = null;
    /**
     * Filled in place by onGetWeatherInfo. The same list object is handed to observers, and only
     * its first three entries are sent to devices that support three-day weather.
     */
    private List<RefreshWeather.NewWeatherBean> newWeatherBeanList = new ArrayList<>();

    /**
     * Set once JL authentication has run for the current connection. It is cleared on connecting
     * and on disconnect, so onDataSyncFinish authenticates again after each reconnect.
     */
    private boolean hasInitJL = false;
    /**
     * Receives ToUi broadcasts and picks the state by substring match on Info. Any text that is
     * neither a connecting nor a connected message is handled as a disconnect.
     */
    private L4M.BTStReceiver onStateReceiver = new L4M.BTStReceiver(){


        @Override
        public void OnRec(String InfType, String Info) {
            try {
                if(TextUtils.isEmpty(Info)) return;
                TJDLog.log("OnRec:InfType = " + InfType + ",Info = " + Info);
                // Any state change invalidates an ongoing sync, so onGetWeatherInfo does not push
                // weather until onDataSyncFinish sets the flag again, and a pending success toast
                // is dropped.
                isSyncDataEnd = false;
                isTipSyncSuccess = false;
                if (Info.contains("Connecting")) { // 正在连接
                    // Battery is cleared so getBatLevel returns null until the new connection
                    // reports a level.
                    batLevel = null;
                    hasInitJL = false;
                    ObjObserver.getInstance().notifyObj(ObjType.BLE_CONNING);
                } else if(Info.contains("BT_BLE_Connected")){ //蓝牙连接成功
                    TJDLog.log("连接上了，可以同步数据");
                    // Observers hear BLE_CONNECTED before START_SYNC_DATA, which startSyncData
                    // sends next.
                    ObjObserver.getInstance().notifyObj(ObjType.BLE_CONNECTED);
                    //用于同步所有数据
                    startSyncData();

                } else { //断开了
                    /**
                     * 断开时通知app端
                     */
                    //杰理
                    JLBLePushHelper.getInstance().release();
                    FirmwareHelper.getInstance().release();
                    hasInitJL = false;
                    batLevel = null;
                    ObjObserver.getInstance().notifyObj(ObjType.BLE_DISCONNECT);
                    // END_SYNC_DATA is also sent on disconnect, so observers waiting for a sync to
                    // finish are released when the link drops mid-sync.
                    ObjObserver.getInstance().notifyObj(ObjType.END_SYNC_DATA);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    };

    /**
     * Callback that requestWeather registers. onGetWeatherInfo stores the result and pushes it to
     * the watch only when a sync has already ended.
     */
    RefreshWeather.Weather weather = new RefreshWeather.Weather() {
        @Override
        public void onWeather(String day, String max, String min, String weaname) {
        }

        @Override
        public void onGetWeatherInfo(BracltWeatherSet.WeatherSetData weatherSetData, List<RefreshWeather.NewWeatherBean> weatherBeanList) {
            TJDLog.log("天气数据:" + new Gson().toJson(weatherSetData));
            // The time is recorded first, so the refreshWeather call below sees the cache as under
            // 3600 s old and sends it instead of requesting again.
            sharedPreferenceUtil.setLastSyncWeatherTime();
            lastWeather = weatherSetData;
            // The list is cleared and refilled rather than replaced, so the reference given to
            // observers stays the cached one.
            newWeatherBeanList.clear();
            newWeatherBeanList.addAll(weatherBeanList);
            RefreshWeather.OldNewWeather weather = new RefreshWeather.OldNewWeather();
            weather.newWeatherBeanList = newWeatherBeanList;
            weather.weatherSetData = weatherSetData;
            ObjObserver.getInstance().notifyObj(ObjType.GET_WEATHER,weather);

            TJDLog.log("得到天气数据:" + new Gson().toJson(lastWeather));
            TJDLog.log("得到7天天气数据:" + new Gson().toJson(newWeatherBeanList));
            if (isSyncDataEnd) { //说明同步步数和心率已经结束,
                TJDLog.log("如果数据同步完成了，在收到天气回调厚，可以发送天气数据");
                refreshWeather();
            }else{
                TJDLog.log("数据没同步完成，或者未连接，暂时不能同步天气数据到设备");
            }
        }

        @Override
        public void onFail(String result) {
            // Only the result ERROR shows the toast; other failures are silent.
            if (result.equals("ERROR")) {
                Vw_Toast.makeText(Applct.getInstance().getResources().getString(R.string.strId_net_gps)).show();
            }
        }
    };


    /**
     * Main L4M result listener, installed in the constructor. On_Result branches on TypeInfo,
     * usually with StrData, and Pro receives the sync progress reports.
     */
    L4M.OnFixPathCallback mBTResultListenr = new L4M.OnFixPathCallback() {
        //L4M底层处理结果回调主接口;
        @Override
        public void On_Result(String TypeInfo, String StrData, Object DataObj) {

            TJDLog.log("mBTResultListenr->On_Result:" + TypeInfo + "_$_" + StrData + "_$_" + DataObj);

            if(!TextUtils.isEmpty(StrData)){
                // StrData is a hex frame here. After it is converted to bytes, a 0 in the fifth
                // byte (index 4) reports MEASURE_FAILURE, and a frame that cannot be parsed is
                // reported as a failure too.
                if(StrData.startsWith("5A060F")){ //测量心率或者血压失败了
                    try {
                        byte[] bytes = BleUtil.hexStr2Byte(StrData);
                        if(BleUtil.byte2IntLR(bytes[4]) == 0){
                            ObjObserver.getInstance().notifyObj(ObjType.MEASURE_FAILURE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ObjObserver.getInstance().notifyObj(ObjType.MEASURE_FAILURE);
                    }
                }
            }

            if (TypeInfo.equals("SetDateTime") && StrData.equals("OK")) {
                TJDLog.log("---同步---同步时间成功");
            } else if (TypeInfo.equals("SetUserPara") && StrData.equals("OK")) {
                TJDLog.log("---同步---设置用户信息成功");
            } else if (TypeInfo.equals("GetUserPara") && StrData.equals("Data")) {
                TJDLog.log("---同步---获取用户信息成功");
                TJDLog.log(new Gson().toJson(DataObj));
            } else if (TypeInfo.equals("SetLanguage") && StrData.equals("OK")) {
                TJDLog.log("---同步---设置语言成功");
            } else if (TypeInfo.equals("GetDrink")) {
                TJDLog.log("---同步---读取到喝水");
                // DataObj is cast without a check, so a GetDrink result must carry a
                // WatchDrinkSet.DrinkSetData. Hour and minute are stored as strings.
                WatchDrinkSet.DrinkSetData drinkSetData = (WatchDrinkSet.DrinkSetData) DataObj;
                sharedPreferenceUtil.setDrinkHour("" + drinkSetData.hour);
                sharedPreferenceUtil.setDrinkMinute("" + drinkSetData.minute);
            } else if (TypeInfo.equals("GetSedentary")) {
                TJDLog.log("---同步---读取到久坐");
                WatchSedentarySet.SedentarySetData sedentarySetData = (WatchSedentarySet.SedentarySetData) DataObj;
                sharedPreferenceUtil.setSedHour("" + sedentarySetData.hour);
                sharedPreferenceUtil.setSedMinute("" + sedentarySetData.minute);

            } else if (TypeInfo.equals("GetFunc")) {
                TJDLog.log("---同步---读取到功能列表");
                WatchFunSet.FuncSetData funcSetData = (WatchFunSet.FuncSetData) DataObj;
                // Switches are saved per connected MAC as "1" or "0". The fourth value is always
                // "1", whatever the device reports.
                FunSettDaoImpl.getInstance(Applct.getInstance())
                        .SaveFunSett_Data(
                                L4M.GetConnectedMAC(),
                                String.valueOf(funcSetData.mSW_manage ? 1 : 0),//独立功能开关
                                String.valueOf(funcSetData.mSW_sed ? 1 : 0),//久坐开关
                                String.valueOf(funcSetData.mSW_drink ? 1 : 0),
                                String.valueOf(1),//是否支持喝水提醒功能
                                String.valueOf(funcSetData.mSW_antilost ? 1 : 0)//防丢器
                        );
            } else if (TypeInfo.equals("GetBatLevel") && StrData.equals("Data")) {
                // Cached for getBatLevel, saved through L4M as a string, then sent to observers.
                batLevel = (WatchBatLevel.BatLevel) DataObj;
                L4M.SaveBatvalue(String.valueOf(batLevel.batlevel));
                ObjObserver.getInstance().notifyObj(ObjType.GET_BATTERY ,batLevel);
                TJDLog.log("---同步---获取到电量成功:"+batLevel.batlevel);
            } else if (TypeInfo.equals("GetLANG") && StrData.equals("Data")) {
                TJDLog.log("---同步---获取到公英制");
                WatchLangSet.LangSetData langSetData = (WatchLangSet.LangSetData) DataObj;
                TJDLog.log("读取的时间，公英制参数:"+new Gson().toJson(langSetData));
                int TimeMode = langSetData.mTimeUnit;
                // A distance unit of 0 is stored as "CM KG" and any other value as "IN LB".
                // Likewise, a time unit of 0 is stored as "24" and anything else as "12".
                if (langSetData.mDisUnit == 0) {
                    L4M.SaveUser_Unit("CM KG");
                } else {
                    L4M.SaveUser_Unit("IN LB");
                }
                if (TimeMode == 0) {
                    L4M.SaveUser_TimeMode("24");
                } else {
                    L4M.SaveUser_TimeMode("12");
                }
                ObjObserver.getInstance().notifyObj(ObjType.UPDATE_UNIT);
            } else if (TypeInfo.equals("SetStepData") && StrData.equals("OK")) {
                TJDLog.log("---同步---获取到计步");
                BaseContents.DevSleep = true;
            } else if (TypeInfo.equals("GetSleepData") && StrData.equals("OK")) {
                TJDLog.log("---同步---获取到睡眠数据");
                TJDLog.log("Sleep Data Ok");
            } else if (TypeInfo.equals("SetTjdWeather") && StrData.equals("OK")) {
                TJDLog.log("---同步---同步天气成功");
                // isTipSyncSuccess is public, so a caller can set it before a push to get a
                // confirmation. Clearing it here shows the toast once; OnRec and startSyncData
                // also clear it.
                if (isTipSyncSuccess) {
                    Vw_Toast.makeText(Applct.getInstance().getResources().getString(R.string.strId_tongbu_weather)).show();
                    isTipSyncSuccess = false;
                }
            } else if (TypeInfo.equals("GetMacAdress")) {
                TJDLog.log("---同步---获取3.0mac地址成功");
                if (Dev.isJL()) {
                    TJDLog.log("杰理设备,连接3.0音频===>>>");
                }
                TJDLog.log("GetMac Ok:" + StrData);
            }
            else if(TypeInfo.equals("DEVICE_SIZE") ){
                TJDLog.log("---同步---获取到屏幕0x39的数据");
                // The map is keyed type, width, height and size. For example, type 1, width 240,
                // height 280 and size 3 give "type1-dpi240x280-size3". The numeric setters unbox
                // these Integer values.
                Map<String,Integer> map = (Map<String, Integer>) DataObj;
                TJDLog.log("设备的分辨率，或者宽高" + new Gson().toJson(DataObj));
                sharedPreferenceUtil.setPullWatchDimen("type" + map.get("type") +"-dpi"+map.get("width")+"x" +map.get("height") +"-size" + map.get("size"));
                sharedPreferenceUtil.setDeviceType(map.get("type"));
                sharedPreferenceUtil.setDeviceHeight(map.get("height"));
                sharedPreferenceUtil.setDeviceWidth(map.get("width"));
            }
            else if(TypeInfo.equals("DEVICE_DIMENSION") && StrData.equals("OK") ){
                TJDLog.log("---同步---获取到屏幕0x45的数据");
                Map<String,Object> map = (Map<String, Object>) DataObj;
                // Same key format as DEVICE_SIZE, but the dimension value replaces width x height.
                // It is stored only when StrData is OK.
                sharedPreferenceUtil.setDeviceDimension("type" + map.get("type") + "-dpi" + map.get("dimension") + "-size" +map.get("size"));
                TJDLog.log("屏幕尺寸->DEVICE_DIMENSION:" + new Gson().toJson(DataObj));
            }
            else if(TypeInfo.equals("HealthData")){
                boolean isDataOk = StrData.equals("OK");
            }
        }

        @Override
        public void Pro(int iparaA, int iparaB, String iStrDat) {
            super.Pro(iparaA, iparaB, iStrDat);
            TJDLog.log("iparaA = " + iparaA +
                    " , iparaB = " + iparaB +
                    " , iStrDat = " + iStrDat
            );
            // Each progress report marks the sync as still running.
            isSyncDataEnd = false;

            // Only iparaA 3 is handled. iparaB 255 schedules the weather push, and any other
            // iparaB is forwarded as SYNC_PROGRESS; for example, (3, 40) notifies 40.
            if (iparaA == 3 && iparaB == 255) {
                delaySyncWeather();
            } else if (iparaA == 3) {
                ObjObserver.getInstance().notifyObj(ObjType.SYNC_PROGRESS, iparaB);
            }
            if(!TextUtils.isEmpty(iStrDat)){
                // Frames starting 5A0E1104 also schedule the weather push when the bytes at index
                // 4 and 5 are equal. Because delaySyncWeather restarts its 200 ms delay on each
                // call, this and the 255 report collapse into one syncWeather.
                if(iStrDat.startsWith("5A0E1104") && iStrDat.length() > 8){
                    byte[] bs = BleUtil.hexStr2Byte(iStrDat);
                    if(bs[4] == bs[5]){
                        delaySyncWeather();
                    }
                }
            }

        }
    };

    private SharedPreferenceUtil sharedPreferenceUtil;

    /**
     * Runs once, from the static instance initialiser. sharedPreferenceUtil is assigned first
     * because the listeners registered next read it.
     */
    private SyncBleDataHelper() {
        this.sharedPreferenceUtil = new SharedPreferenceUtil(Applct.getInstance());
        /**
         * 监听底层事件
         */
        L4M.SetResultListener2(mBTResultListenr);
        L4Command.ResultData(null); // the watch's music keys


        /**
         * 监听相机状态
         */
        CameraSateHelper.getInstance().registerCallback(cameraCallback);


        // Receivers are registered with the application context, so they stay registered
        // independent of any activity.
        startListen(Applct.getInstance());

    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public static SyncBleDataHelper getInstance() {
        return instance;
    }


    /**
     * 监听手表的蓝牙状态信息
     */

    public void startListen(Context mContext) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ICC_Contents.ToUi);
        // From API 33 the flag overload is used; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33)  //android13适配
            mContext.registerReceiver(onStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            mContext.registerReceiver(onStateReceiver, intentFilter);
        IntentFilter ss = new IntentFilter();
        ss.addAction("com.simpleCamera.exitCamera_for_dev");
        if (Build.VERSION.SDK_INT >= 33)  //android13适配
            mContext.registerReceiver(broadcastReceiver, ss, Context.RECEIVER_NOT_EXPORTED);
        else
            mContext.registerReceiver(broadcastReceiver, ss);
        // When the system locale changes, the watch language is resynced from LanguageUtils.
        BroadcastReceiver languageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TJDLog.log("监听到语言变化");
                L4Command.SynLanguage(LanguageUtils.getLanguage());
                sharedPreferenceUtil.getPrivacyEnable();
            }
        };
        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        mContext.registerReceiver(languageReceiver, localeFilter);
    }




    public void stopListen(Context mContext) {
        try {
            // Only the state receiver is removed. unregisterReceiver throws
            // IllegalArgumentException when the receiver is not registered, and that is caught and
            // printed.
            mContext.unregisterReceiver(onStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 开始同步数据
     */
    public void startSyncData() {
        // Flags are reset and all pending handler work is cancelled before GetToday is posted with
        // a 2000 ms delay. A second call inside that window replaces the first, so GetToday is
        // sent once.
        isSyncDataEnd = false;
        isTipSyncSuccess = false;
        ObjObserver.getInstance().notifyObj(ObjType.START_SYNC_DATA);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                L4Command.GetToday();
            }
        }, 2000);
    }


    /**
     * 延时申请一次天气，服务未就绪时稍后重试
     */
    public void requestWeather() {
        // Checks the main service after 1200 ms. The retry posts requestWeather, which itself
        // waits another 1200 ms, so successive checks are 2400 ms apart. Once the service exists,
        // the weather callback is registered before loopWeather(true) starts the requests.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(()->{
            if (IMain_Ctr.getMe().mIMainService != null) {
                TJDLog.log("开始请求天气");
                RefreshWeather.setWeaCallBack(weather);
                IMain_Ctr.getMe().mIMainService.loopWeather(true);
                handler.removeCallbacksAndMessages(null);
            }else{
                handler.postDelayed(this::requestWeather,1200);
            }
        },1200);
    }

    /**
     * Each call cancels pending work and schedules syncWeather 200 ms later, so repeated triggers
     * produce one push.
     */
    private void delaySyncWeather(){
        TJDLog.log("延时同步天气数据");
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncWeather();
            }
        }, 200);
    }


    /**
     * app 端刷新天气
     */
    public void refreshWeather() {
        //超过一小时需要向网络请求数据了
        long lastSyncWeatherTime = sharedPreferenceUtil.getLastSyncWeatherTime();
        // Age is measured in whole seconds. A last sync 90 minutes ago gives 5400 > 3600 and
        // triggers a request; 30 minutes gives 1800, and the cache is sent.
        boolean isNeedRequestNet = (System.currentTimeMillis() - lastSyncWeatherTime)/1000 > 3600 ;
        TJDLog.log("isNeedRequestNet = " + isNeedRequestNet);
        if (lastWeather == null || newWeatherBeanList == null ||   isNeedRequestNet) {
            TJDLog.log("没有天气数据，开始请求");
            /**
             * 这里没有进行发送
             *
             */
            requestWeather();
        } else {
            TJDLog.log("有天气缓存数据，取缓存");
            OtherFunctionUtils.OtherFunctionBean otherFunction = OtherFunctionUtils.getOtherFunction();
            TJDLog.log("otherFunctionBean = " + new Gson().toJson(otherFunction));
            // Three-day devices get at most the first three cached entries, copied into a new
            // list. Seven entries send 3, two send 2, and an empty list sends nothing.
            if (otherFunction != null && otherFunction.isSupportWeather3Day) { //只支持3天天气的
                int dayCount = 3 ;
                int listSize = newWeatherBeanList.size();
                dayCount = listSize >= 3 ? 3 : listSize ;
                if(dayCount  > 0){
                    List<RefreshWeather.NewWeatherBean> list2 = new ArrayList<>();
                    List<RefreshWeather.NewWeatherBean> lists = newWeatherBeanList.subList(0, dayCount);
                    list2.addAll(lists);
                    L4Command.SynTjdWeatherSet(list2);
                }
            } else {
                // Other devices get the single record; the city-name command follows only when the
                // first command returns OK.
                String s = L4Command.SynTjdWeatherSet(lastWeather);
                TJDLog.log("同步天气数据结果--->:" + s);
                if (s.equals("OK")) L4Command.SynWeatherSet(lastWeather); // with the city name (command 37)
            }
        }
    }

    /**
     * 同步天气数据
     */
    private void syncWeather() {
        // Reached 200 ms after the weather trigger. It pushes the cached weather and ends the
        // sync, either at once or 2000 ms after a push.
        handler.removeCallbacksAndMessages(null);
        TJDLog.log("天气数据 = " + new Gson().toJson(lastWeather));
        // Without a cache the sync is finished first. On non-JL devices that sets isSyncDataEnd at
        // once, so onGetWeatherInfo pushes the weather that refreshWeather then requests.
        if (lastWeather == null || newWeatherBeanList == null ) {
            /**
             * 这里没有进行发送
             *
             */
            onDataSyncFinish();
            refreshWeather();
        } else {
            OtherFunctionUtils.OtherFunctionBean otherFunction = OtherFunctionUtils.getOtherFunction();
            if (otherFunction != null && otherFunction.isSupportWeather3Day) { //只支持3天天气的
                int dayCount = 3 ;
                int listSize = newWeatherBeanList.size();
                dayCount = listSize >= 3 ? 3 : listSize ;
                // An empty list ends the sync immediately, with nothing sent.
                if(dayCount  < 1){
                    onDataSyncFinish();
                }else{
                    List<RefreshWeather.NewWeatherBean> list2 = new ArrayList<>();
                    List<RefreshWeather.NewWeatherBean> lists = newWeatherBeanList.subList(0, dayCount);
                    list2.addAll(lists);
                    L4Command.SynTjdWeatherSet(list2);
                    // Finishing is posted 2000 ms after the push; a
                    // removeCallbacksAndMessages(null) from another step before then cancels it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDataSyncFinish();
                        }
                    },2000);
                }
            } else {
                String s = L4Command.SynTjdWeatherSet(lastWeather);
                TJDLog.log("同步天气数据结果--->:" + s);
                if (s.equals("OK")) {
                    L4Command.SynWeatherSet(lastWeather); // the same weather with the city name (command 37)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDataSyncFinish();
                        }
                    }, 2000);
                } else {
                    // A push not answered with OK ends the sync without sending the city-name
                    // command.
                    onDataSyncFinish();
                }
            }

        }
    }

    public boolean isTipSyncSuccess = false; //默认是不需要提示同步成功
    private boolean isSyncDataEnd = false; //同步数据是否完成了

    private void onDataSyncFinish() {
        TJDLog.log("数据同步完成======>");
        // Non-JL devices and all-JL devices that are already authenticated notify END_SYNC_DATA
        // and request low power at once. An all-JL device not yet authenticated runs initJL, and
        // its callback does all of this, plus a firmware upgrade check, whatever isSuccessful is.
        if( DeviceInfoUtils.isAllJL() ){
            TJDLog.log("全杰理 hasInitJL = " + hasInitJL);
            /**
             * 需要开启杰理的认证
             */
            if(hasInitJL){
                TJDLog.log("全杰理，已经初始化了，不需要二次初始化。直接通知回调结束");
                ObjObserver.getInstance().notifyObj(ObjType.END_SYNC_DATA);
                isSyncDataEnd = true;
                requestLowPower();
            }else{
                TJDLog.log("全杰理,需要开启杰理的认证");
                JLBLePushHelper.getInstance().initJL(isSuccessful -> {
                    hasInitJL = true;
                    TJDLog.log("杰理认证结束 -> isSuccessful = " + isSuccessful);
                    ObjObserver.getInstance().notifyObj(ObjType.END_SYNC_DATA);
                    FirmwareHelper.getInstance().checkUpgrade(Applct.getInstance());
                    requestLowPower();
                    isSyncDataEnd = true;
                } );
            }

        }else{
            TJDLog.log("通知回调结束");
            ObjObserver.getInstance().notifyObj(ObjType.END_SYNC_DATA);
            requestLowPower();
            isSyncDataEnd = true;
        }
    }

    void requestLowPower(){
        BTManager.getInstance().requestLowPower();
    }

    /**
     * A photo path from CameraSateHelper goes to CameraHelper, and a failure is announced as
     * CAMERA_FAILURE.
     */
    private CameraSateHelper.CameraCallback cameraCallback = new CameraSateHelper.CameraCallback() {
        @Override
        public void onTakePhotoSuccess(String fullImagePath) {
            CameraHelper.getInstance().savePath(fullImagePath);


        }
        @Override
        public void onTakePhotoFailure(int reason) {
            ObjObserver.getInstance().notifyObj(ObjType.CAMERA_FAILURE);
        }
    };

    /**
     * 获取电池数据
     */
    public WatchBatLevel.BatLevel getBatLevel() {
        // Null before the first GetBatLevel result, and again after connecting starts or the link
        // drops.
        return batLevel;
    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must match the one registered in startListen; CameraOff is sent to the
            // watch for it.
            if (intent.getAction().equals("com.simpleCamera.exitCamera_for_dev")) {
                TJDLog.log("app端退出相机，发送指令让设备退出拍照模式");
                L4Command.CameraOff();
            }
        }
    };

}

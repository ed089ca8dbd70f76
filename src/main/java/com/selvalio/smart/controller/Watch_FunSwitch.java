package com.selvalio.smart.controller;

import android.content.Context;

import com.selvalio.smart.db.database.FunSettDaoImpl;

/**
 * The function switches last saved for a watch.
 */
public class Watch_FunSwitch {

    public static class FunSwitchData extends WatchFunSet.FuncSetData {
    }

    /**
     * With nothing saved for mac the defaults of FuncSetData stay (management on, others off).
     */
    public static FunSwitchData GetSwitchData(Context context, String mac) {
        FunSwitchData data = new FunSwitchData();
        String[] sw = FunSettDaoImpl.getInstance(context).GetFunSett_Data(mac);
        if (sw != null) {
            data.mSW_manage = "1".equals(sw[0]);
            data.mSW_sed = "1".equals(sw[1]);
            data.mSW_drink = "1".equals(sw[2]);
            data.mSW_camera = "1".equals(sw[3]);
            data.mSW_antilost = "1".equals(sw[4]);
        }
        return data;
    }
}

package com.evdeno.comm.utils;

import android.content.Context;

public class IRes {

    /** The country of the app's current locale, e.g. "CN" or "US". */
    public static String get_LocalCountryStr(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}

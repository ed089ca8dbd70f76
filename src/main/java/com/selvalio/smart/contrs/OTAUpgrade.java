/*
 * Checks a server for a firmware update for the connected device and reports the result through
 * one shared static callback. GetInfomation builds the request URL from the device's type,
 * hardware, software and vendor codes and sends an asynchronous GET. The response is sent down one
 * of three paths: the no-update marker, an error-shaped body, or an update description. Only the
 * no-update and update paths reach mVersionOta. That callback is set through setVersionOta, so it
 * must be registered before the request is made or the result is lost.
 */
package com.selvalio.smart.contrs;

import android.content.Context;
import android.util.Log;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Constants;
import com.selvalio.smart.Dev;
import com.squareup.okhttp.Request;
import com.utils.okhttp.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OTAUpgrade {


    private static final String TAG = "OTAUpgrade";
    /**
     * The instance is created eagerly, but every working member is static, so callers do not need
     * getIntance to check for updates.
     */
    private static OTAUpgrade intance = new OTAUpgrade();
    private OTAUpgrade()
    {

    }

    public static OTAUpgrade getIntance()
    {
        return intance;
    }

    /**
     * One listener is shared by the whole process; each call to setVersionOta replaces the
     * previous one, and null turns reporting off.
     */
    public static VersionOta mVersionOta = null;
    public static void setVersionOta(VersionOta mCallCtrl)
    {
        mVersionOta = mCallCtrl;
    }

    public interface VersionOta {
        /**
         * On the no-update path every argument after st is the empty string. Otherwise version_no
         * is the raw SVer, version_time is the built version tag, update_log carries DiscrPath and
         * upPath carries UpPath.
         */
        void Data(String st, String version_no, String version_time, String update_log, String upPath);
    }
    public static void GetInfomation(final Context context)
    {
        String TypeCode = Dev.get_TypeCode();
        String VendorCode = Dev.get_VendorCode();
        String hVer = Dev.get_HWVerCode();
        String sVer = Dev.get_SWVerCode();
        // The four device codes are passed in the order type, hardware version, software version,
        // vendor, which is the parameter order of USER_OTA.
        String url = Constants.USER_OTA(TypeCode,hVer,sVer,VendorCode);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                Log.e(TAG, "所有信息获取失败----->:" + request);
            }

            @Override
            public void onResponse(String data)
            {
                Log.i(TAG, "所有信息----->:" + data);

                // An exact match with the no-update marker is checked first, so that body is never
                // parsed as JSON.
                if (data.equals(BaseContents.DEV_OtaNull))
                {
                    if (mVersionOta != null)
                    {
                        mVersionOta.Data(BaseContents.DEV_OtaNull, "", "", "", "");
                    }
                }
                else if (data.contains("st")&&data.contains("inf")&&data.contains("NotifyType")&&data.contains("Content"))
                {
                    // These are substring tests on the raw text, not key checks, so a body is sent
                    // to the failure parser whenever all four words appear anywhere in it.
                    JSONAnalysisFail(data);
                }
                else
                {
                    JSONAnalysisSucc(data, context);
                }

            }
        });
    }

    /**
     * Reads the error fields; a body that is not valid JSON leaves NotifyType null, and the
     * comparison with "1000" stays false.
     */
    static void JSONAnalysisFail(String json)
    {
        String NotifyType = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String st = jsonObject.optString("st");
            String inf = jsonObject.optString("inf");
            NotifyType = jsonObject.optString("NotifyType");
            String Content = jsonObject.optString("Content");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if("1000".equals(NotifyType))
        {
        }
    }

    /**
     * Missing keys do not throw, because optString returns an empty string, so only a body that is
     * not valid JSON stops the callback.
     */
    static void JSONAnalysisSucc(String json, Context context)
    {
        String TypeCode = Dev.get_TypeCode();

        try {
            JSONObject jsonObject = new JSONObject(json);

            String DevType = jsonObject.optString("DevType");
            String MID = jsonObject.optString("MID");
            String HVer = jsonObject.optString("HVer");
            String SVer = jsonObject.optString("SVer");
            String BuildTime = jsonObject.optString("BuildTime");
            String DiscrPath = jsonObject.optString("DiscrPath");
            String UpPath = jsonObject.optString("UpPath");
            String fileSize = jsonObject.optString("fileSize");


            // Dots become underscores and the device type code is appended; for example, SVer
            // "1.2.3" with type code "X1" gives "V1_2_3-X1".
            String SVerN = "V"+SVer.replace(".", "_") +"-"+ TypeCode;
            // Dashes, spaces and colons are removed from BuildTime, leaving only its digits, and
            // the result is appended directly after the version tag.
            String BuildTimeN = BuildTime.replace("-","").replace(" ", "").replace(":", "");

            if(mVersionOta != null)
            {
                mVersionOta.Data(BaseContents.DEV_OtaNotNull, SVer, SVerN+BuildTimeN, DiscrPath, UpPath);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

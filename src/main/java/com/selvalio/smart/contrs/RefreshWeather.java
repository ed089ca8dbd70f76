/*
 * Gets the phone's last known position, requests a daily forecast for those coordinates from a
 * weather web service, and hands the parsed result to one static listener. The constructor reads
 * the location and, if one exists, calls getWeather after 1.5 seconds. getWeather only sends a
 * request while the flag set by turnON is true, and it clears that flag, so each turnON(true)
 * allows one request. The request runs on its own thread and posts the body or a failure to
 * mHandler. mHandler parses the first forecast day into the device's weather record, saves its
 * values through L4M, and builds a list with one entry per day for mWeather.
 */
package com.selvalio.smart.contrs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.BracltWeatherSet;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"deprecation"})
public class RefreshWeather {

    private static final String TAG = "RefreshWeather";
    Context mContext;
    boolean onGetWeather;
    // One static listener is shared by all instances; setWeaCallBack replaces it, and while it is
    // null, results are parsed and saved but nobody is told.
    public static Weather mWeather = null;

    // Read into every NewWeatherBean as an int, so a fractional part is truncated.
    public static double altitude;
    // Base of the weather URL; a run points it at a stand-in server.
    public static String WEATHER_BASE = "http://api.openweathermap.org/data/2.5";
    private double lng;  //经度
    private double lat;   //纬度
    /**
     * 是否已定位成功
     */
    private boolean isLocation;
    private String cityName;
    private String mycityName;
    Address address;

    public static void setWeaCallBack(Weather mCallCtrl)
    {
        mWeather = mCallCtrl;
    }

    private boolean isGoogleLocation = false;//是否定位google的位置
    private Handler handler = new Handler();
    // Created with the no-argument constructor, so messages are handled on the looper of the
    // thread that built this object. what 0 carries "prefix<@>body" in obj, and what 1 means the
    // request failed.
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        String data = (String) msg.obj;
                        // getWeather always sends the literal prefix "null", so the first message
                        // sets mycityName to the text "null".
                        if(mycityName == null)
                        {
                            mycityName = data.split("<@>")[0];
                        }
                        String httpData = data.split("<@>")[1];

                        JSONObject jsonObject = new JSONObject(httpData);

                        int code = jsonObject.getInt("cod");

                        // Any other cod value leaves the handler silently, and no callback is
                        // made.
                        if (code == 200) {

                            //城市名称
                            JSONObject city = jsonObject.getJSONObject("city");
                            String cityName = city.getString("name");


                            //温度天气列表
                            JSONArray listJson = jsonObject.getJSONArray("list");
                            List<WeatherModel> listWea = new ArrayList<WeatherModel>();
                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

                            // Only the first entry of the list is used for the device's
                            // current-day record; the full list is converted later for the
                            // listener.
                            JSONObject itemJson = listJson.getJSONObject(0);

                            //星期 和 日期
                            WeatherModel weatherModel = new WeatherModel();
                            long datetime = itemJson.getLong("dt") * 1000;
                            Date d = new Date(datetime);
                            Calendar c = Calendar.getInstance();
                            c.setTime(d);
                            int wk = c.get(Calendar.DAY_OF_WEEK);
                            // Calendar counts Sunday as 1, so this gives Sunday 0 through Saturday
                            // 6.
                            weatherModel.week = wk - 1;
                            weatherModel.date = f.format(d);

                            //当前温度，和最大温度，最低温度
                            JSONObject temp = itemJson.getJSONObject("temp");
                            weatherModel.max = temp.getDouble("max") - 273.15; //最高温度，转摄氏度，计算公式摄氏度=开耳文-273.15
                            weatherModel.min = temp.getDouble("min") - 273.15; //最低温度
                            weatherModel.day = temp.getDouble("day") - 273.15; //当前温度

                            //天气现象 和 描述
                            JSONArray weaJson = itemJson.getJSONArray("weather");
                            weatherModel.type = weaJson.getJSONObject(0).getString("icon");
                            weatherModel.typeName = weaJson.getJSONObject(0).getString("description");

                            DecimalFormat df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
                            // The description read above is replaced by a class digit taken from
                            // the icon code. Checks later in the sequence win, and unmatched icons
                            // stay "0"; for example, icon "10d" gives "2", and "04n" gives "4".
                            weatherModel.typeName = "0";
                            if (weatherModel.type.contains("02") || weatherModel.type.contains("03")) {
                                weatherModel.typeName = "1";
                            }

                            if (weatherModel.type.contains("09") || weatherModel.type.contains("10") || weatherModel.type.contains("11")) {
                                weatherModel.typeName = "2";
                            }

                            if (weatherModel.type.contains("13")) {
                                weatherModel.typeName = "3";
                            }
                            if (weatherModel.type.contains("04")) {
                                weatherModel.typeName = "4";
                            }
                            // The "0" pattern rounds to a whole number with no grouping, and the
                            // US symbols keep it parseable below; for example, 294.15 K becomes
                            // 21.0 and is written as "21".
                            String currentTem = df.format(weatherModel.day);
                            String maxTemp = df.format(weatherModel.max);
                            String minTemp = df.format(weatherModel.min);


                            String DevType = Dev.get_DevTypeReserveCode();


                            BracltWeatherSet.WeatherSetData mWeatherSetData = new BracltWeatherSet.WeatherSetData();

                            // These parseInt calls depend on the strings above containing only
                            // digits and an optional minus sign; a NumberFormatException here is
                            // not caught by the JSONException handler.
                            mWeatherSetData.wType = Integer.parseInt(weatherModel.typeName);
                            mWeatherSetData.wCurrent = Integer.parseInt(currentTem);
                            mWeatherSetData.wMegathermal = Integer.parseInt(maxTemp);
                            mWeatherSetData.wHypothermia = Integer.parseInt(minTemp);
                            mWeatherSetData.wCityName = cityName;
                            L4M.SaveWeather_max(maxTemp);
                            L4M.SaveWeather_min(minTemp);
                            L4M.SaveWeather_current(currentTem);
                            L4M.SaveWeather_type(weatherModel.typeName);


                            // The per-day list is built only when someone is listening, because it
                            // serves only this callback.
                            if (mWeather != null)
                            {
                                List<NewWeatherBean> newWeatherData = getNewWeatherData(listJson);

                                mWeather.onGetWeatherInfo(mWeatherSetData,newWeatherData);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed or incomplete JSON, such as a missing city, list or temp, is
                        // reported the same way as a failed HTTP request.
                        if (mWeather != null)
                            mWeather.onFail("ERROR");
                    }
                    break;

                case 1:
                        if (mWeather != null)
                        mWeather.onFail("ERROR");
                    break;
            }

        }
    };

    // When no last known location exists, nothing is scheduled and isLocation stays false, so
    // getWeather always returns early for this instance.
    public RefreshWeather(final Context context, boolean isGoogleLocation) {
        mContext = context;
        this.isGoogleLocation = isGoogleLocation;

        Location loc = getLocation(mContext);

        if (loc != null)
        {
            TJDLog.log("loc = "+loc.toString());
            TJDLog.log("getLatitude = "+loc.getLatitude());
            TJDLog.log("getLongitude = "+loc.getLongitude());

            lat = loc.getLatitude();
            lng = loc.getLongitude();

            // Removing every pending callback on this instance's private handler drops any earlier
            // scheduled fetch before the new one is posted.
            handler.removeCallbacksAndMessages(null);
            // turnON(true) must be called within this 1.5 second window, or getWeather must be
            // called again later, or the delayed call does nothing.
            handler.postDelayed(() -> {
                isLocation = true;
                getWeather();
            }, 1500);
        }
    }


    // Arms or disarms the next request; getWeather resets the flag to false as soon as it starts
    // one.
    public void turnON(boolean on) {
        onGetWeather = on;
    }

    // Scans the address components of the first geocoding result and returns the long_name of the
    // last component whose types, compared as JSON text, equal exactly ["locality","political"].
    // An empty or missing results array, or a parse error, gives "".
    public String getGeoCity(JSONObject jo) {
        String cityName = "";
        try {
            JSONArray ja = (JSONArray)jo.get("results");
            Log.i("Weather", "results:" + ja);

            JSONArray ja2 = null;

            if (ja == null || ja.length() <= 0)
            {
                ja2=null;
            }
            else
            {
                ja2 = ((JSONArray)jo.get("results")).getJSONObject(0).getJSONArray("address_components");
            }

            if (ja2 != null && ja2.length() > 0) {
                int len2 = ja2.length();
                for (int i=0; i<len2; i++) {
                    JSONObject jo2 = ja2.getJSONObject(i);
                    String types = jo2.getString("types");
                    if (types != null) {
                        if (types.equals("[\"locality\",\"political\"]")) {
                            cityName = jo2.getString("long_name");
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityName;
    }

    //通过经纬度获取详细地址信息 (国家,省,市,区)
    public List<Address> getAddress(Location location,Context context)
    {
        List<Address> address = null;
        if (location != null)
        {
            try
            {
                // getFromLocation asks for at most one match. Any exception, such as an
                // unavailable geocoder service, is printed and null is returned, the same as for a
                // null location.
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());

                //根据经纬度获取地址信息
                address = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),1);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return address;
    }
    //获取位置信息
    public Location getLocation(Context context)
    {
        Location loc = null;
        try
        {
            //定义位置管理器
            LocationManager locationManage = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

            // The GPS fix is preferred, and the network fix is used only when GPS has none. A
            // missing location permission throws a SecurityException, which is caught, so null is
            // returned.
            loc = locationManage.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(loc == null)	{
                loc = locationManage.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return loc;
    }

    // The thread is started only when both a location exists and the turnON flag is set. The flag
    // is cleared before the thread starts, so repeated calls do not start parallel requests.
    public void getWeather() {
        if (isLocation == false) {
            return;
        }

        TJDLog.log("onGetWeather = "+onGetWeather);
        if (onGetWeather) {
            onGetWeather = false;

            Thread httpThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    if(lat == 0)
                    {
                        lat = 0;
                        lng = 0;
                    }
                    HttpURLConnection conn = null;
                    try {

                        // Latitude and longitude go into the query as Java's decimal text of the
                        // doubles.
                        String err = WEATHER_BASE + "/forecast/daily?lat=" + String.valueOf(lat) + "&lon=" + String.valueOf(lng);

                        //第一步：创建URL
                        URL url = new URL(err + "&appid=YOUR_OPENWEATHERMAP_APP_ID");
                        TJDLog.log("开始请求天气 ，url = "+err);
                        //第二步：打开连接
                        conn = (HttpURLConnection) url.openConnection();

                        //第三步：设置请求方式
                        conn.setRequestMethod("GET");

                        //第四步:设置连接超时时间
                        conn.setConnectTimeout(50000);

                        //设置读取超时时间
                        conn.setReadTimeout(50000);

                        //第五步：判断是否请求成功
                        int code = conn.getResponseCode();
                        TJDLog.log("code = "+code);
                        if (code == 200) {
                            TJDLog.log("天气请求成功");
                            //请求成功了，拿到流
                            InputStream is = conn.getInputStream();
                            String httpData = getStringFromInputStream(is);

                            Message temp = new Message();
                            temp.what = 0;
                            // The handler expects two parts separated by "<@>" and reads the body
                            // from index 1, so the separator must not be dropped.
                            temp.obj = "null" + "<@>" + httpData;
                            if (mHandler != null) {
                                mHandler.sendMessage(temp);
                            }
                        } else {
                            Log.e(TAG, "请求天气失败");
                            // Both a non-200 status and any exception, including a timeout after
                            // 50 seconds, send message 1, which makes the handler call
                            // onFail("ERROR").
                            Message msg = new Message();
                            msg.what = 1;
                            if(mHandler!=null)
                            {
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {

                        TJDLog.log("天气请求异常");
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 1;
                        if(mHandler!=null)
                        {
                            mHandler.sendMessage(msg);
                        }
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });

            httpThread.start();
        }
    }
    // Reads in 1024-byte blocks until read returns -1, then closes the stream. An empty stream
    // gives "".
    private static String getStringFromInputStream(InputStream is) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //一定要写len=is.read(buffer)
        // 如果while((is.read(buffer))!=-1)则无法将数据写入buffer中
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        is.close();
        String html = baos.toString();  // 把流中的数据转换成字符串, 采用平台默认编码
        baos.close();
        return html;
    }

    // Holds the first forecast day while it is being parsed; temperatures are in Celsius after
    // conversion, and typeName ends up as a class digit.
    class WeatherModel {
        int week; //星期
        String date; //日期
        double max, min, day; // 最大温度，最小温度,当前温度
        String type, typeName; // 天气类型
    }


    public static class NewWeatherBean{
        public int current;//当前温度
        public int max;//最高温度
        public int min;//最低温度
        public int altitude;//海拔
        public int type;//分类
        public int airPressure;//气压
        /**
         * Set to the entry's position in the forecast list, so 0 is the first day returned.
         */
        public int dayIndex;//时间什么时候的数据     int    0是今天，1是明天，2是后去 ，3是大大后天
    }

    public static class OldNewWeather{
        public BracltWeatherSet.WeatherSetData weatherSetData;//旧的天气
        public List<NewWeatherBean> newWeatherBeanList;//新的天气
    }


    static class WeatherBean{
        public String main;
        public String icon;
        public int id;
    }
    static class TempBean{
        public double day;
        public double min;
        public double max;
        public double night;
        public double eve;
        public double morn;
    }
    // Field names match the keys of a daily forecast entry, so fastjson fills them by name; keys
    // with no matching field are ignored.
    static class WeatherTempBean{
        public long dt;
        public TempBean temp;
        public int pressure;
        public List<WeatherBean> weather;
    }



        // onWeather is never called from this class; results arrive through onGetWeatherInfo and
        // failures through onFail.
        public interface Weather {
        void onWeather(String City, String current_tmp, String weather_code, String weather_des);
        void onFail(String err);

        void onGetWeatherInfo(BracltWeatherSet.WeatherSetData mWeatherSetData, List<NewWeatherBean> newWeatherBeanList);
    }
   // Converts every forecast entry into a NewWeatherBean with whole-degree Celsius values. An
   // entry that fails to map, for example one with no temp object or an empty weather array, is
   // skipped, so the list can be shorter than the input while dayIndex still keeps the original
   // index.
   static public List<NewWeatherBean> getNewWeatherData(JSONArray listJson){
        List<NewWeatherBean> tempList = new ArrayList<>();
        int length = listJson.length();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        String currentTime = simpleDateFormat.format(new Date());
        // The phone's current hour, from 0 to 23, chooses which part-of-day temperature counts as
        // current for every day in the list.
        int int32 = Integer.valueOf(currentTime);
        for (int i = 0;i<length;i++) {
            try {
                JSONObject jsonObject = listJson.getJSONObject(i);
                WeatherTempBean weatherTempBean = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), WeatherTempBean.class);
                TJDLog.log("weatherTempBean = "+new Gson().toJson(weatherTempBean));
                NewWeatherBean newWeatherBean = new NewWeatherBean();


                // Hours 7 to 9 use morn, 10 to 17 use day, 18 uses eve, and every other hour (0 to
                // 6 and 19 to 23) uses night.
                if (int32 > 6&&int32 <=9){
                    newWeatherBean.current = (int) (weatherTempBean.temp.morn - 273.15);
                }else if (int32 > 9&&int32 <=17){
                    newWeatherBean.current = (int) (weatherTempBean.temp.day - 273.15);
                }else if (int32 > 17&&int32 <=18){
                    newWeatherBean.current = (int) (weatherTempBean.temp.eve - 273.15);
                }else{
                    newWeatherBean.current = (int) (weatherTempBean.temp.night - 273.15);
                }


                // The int cast truncates toward zero, so 270.45 K gives -2.7 and is stored as -2,
                // not -3.
                newWeatherBean.max = (int) (weatherTempBean.temp.max - 273.15);
                newWeatherBean.min = (int) (weatherTempBean.temp.min - 273.15);
                newWeatherBean.dayIndex = i;
                newWeatherBean.airPressure = weatherTempBean.pressure;
                newWeatherBean.altitude = (int) RefreshWeather.altitude;
                // Only the first weather condition's numeric id decides the category.
                newWeatherBean.type = getCode(weatherTempBean.weather.get(0).id);


                tempList.add(newWeatherBean);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return tempList;
    }




    //转类型
    static public int getCode(int code){
        // The branches are tested in order, so 800 always gives 1 and the 800 to 802 range only
        // ever gives 2 for 801 and 802. For example, 500 gives 4, 615 gives 9, and any id not
        // listed, such as 771, gives 0.
        if (code == 800){ //天气对应的状态码
            return 1;
        }else if (code >= 800&&code <= 802){
            return 2;
        }else if (code >= 803&&code <= 804){
            return 3;
        }else if (code >= 300&&code < 400||code==500){
            return 4;
        }else if (code == 501){
            return 5;
        }else if (code >= 502&&code <= 504){
            return 6;
        }else if (code >= 511&&code <= 531){
            return 7;
        }else if (code >= 200&&code < 300){
            return 8;
        }else if (code >= 600&&code < 700){
            return 9;
        }else if (code >= 701&&code <= 721){
            return 10;
        }else if (code >= 731&&code <= 762){
            return 11;
        }else if (code == 781){
            return 12;
        }else {
            return 0;
        }

    }

}

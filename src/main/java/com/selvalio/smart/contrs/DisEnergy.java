/*
 * Turns a step count into walking distance and calories from the user's height, weight and unit
 * setting, then formats the results for display. Step length comes from a height table, distance
 * from steps times step length, and calories from distance times weight.
 * Calculate_Distance_energy, getDistance and getKcal store raw results in the static fields
 * distance_raw and calorie_raw, which the getters then format, so a getter reflects whichever of
 * these ran last. The getters that need the unit re-read it through init, and fix normalises
 * digits before parsing.
 */
package com.selvalio.smart.contrs;

import android.text.TextUtils;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.L4M;
import com.evdeno.tjdmain.icentre.BData_Ext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class DisEnergy  {
    static private   Float calorie_raw =0f;	//热量
    static private  Float distance_raw =0f;	   //距离 m

    static private  String Str_distance_m="";
    static private String Str_calorie_cal="";

    /**
     * init sets this from the user's unit string; any value other than CM KG counts as imperial.
     */
    public static int unit_flg = 0; //0--英制；1--公制

    //数据换算----结果
    public static String Str_change_unit= "";

    /**
     * 根据身高得到步长
     * @param height 身高
     * @return 步长
     */
    public static int getStepLegthWithHeight(int height){
        int stepLengths[] =new int[]{20,22,25,29,33,37,40,44,48,51,55,59,62,66,70};
        int stepHeights[] = new int[]{ 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190 };
        // Heights are rounded up to the next multiple of 10 and clamped to 50..190, so they always
        // match a table entry, e.g. 173 becomes 180 and gives 66, and 200 becomes 190 and gives
        // 70.
        if(height>=50 && height<=190){
            if(height%10!=0)
                height = ((height/10)+1)*10;
        }else if(height>190){
            height =190;
        }else{
            height =50;
        }
        int i=0;
        for (;i<15;i++){
            if(height==stepHeights[i]){
                break;
            }
        }
        return stepLengths[i];
    }

    /**
     * 得到走路距离
     * @param step
     * @param height
     * @return
     */
    public static int getDistanceWithStep(int step,int height){
        // dis is in hundredths of a metre; _l is its tens digit, and adding 100 when it is 5 or
        // more rounds to the nearest metre, e.g. 1003 steps at height 170 give 62186, _l is 8, and
        // 62286 / 100 = 622.
        int dis = step * getStepLegthWithHeight(height);
        int _l = ((dis/10)%10);
        if(_l>4)
            dis+=100;
        return dis/100;
    }

    /**
     * 得到卡路里 单位cal
     * @param step
     * @param height
     * @param weight
     * @return
     */
    public static int getCalorieWithSteps(int step,int height,int weight){
        // The product is distance times weight times 6, counted in tenths and rounded half up,
        // e.g. 620 m at 59 kg gives 219480, which returns 21948.
        int calorie =  (getDistanceWithStep(step,height) * weight * 6)&(~0);
        if(calorie %10 >4)
            calorie+=10;
        return calorie/10;
    }

    //计算数据 输出展示
    static public int Calculate_Distance_energy(String steps)
    {
        //无身高体重时用默认值
        String str_height = BData_Ext.GetUser_Height_Fix();
        String str_weight = BData_Ext.GetUser_Weight_Fix();

        // The defaults 170 and 59 apply when a stored value is empty; stored strings are parsed as
        // floats and truncated, so 172.9 becomes 172.
        int user_height = 170;
        int user_weight = 59;
        if(!TextUtils.isEmpty(str_height))
            user_height = Float.valueOf(str_height).intValue();
        if(!TextUtils.isEmpty(str_weight))
            user_weight = Float.valueOf(str_weight).intValue();

        // steps must be an integer string, or parseInt throws.
        int step = Integer.parseInt(steps);
        int _kcal = getCalorieWithSteps(step,user_height,user_weight);
        distance_raw = Float.parseFloat(String.valueOf(getDistanceWithStep(step,user_height)));
        calorie_raw = Float.parseFloat(String.valueOf(_kcal));
        // Formatting a Float with %s keeps at least one decimal, e.g. 622 becomes 622.0.
        Str_distance_m = String.format(Locale.US, "%s",distance_raw);
        Str_calorie_cal = String.format(Locale.US, "%s",calorie_raw);
        TJDLog.log("Str_distance_m = " + Str_distance_m);
        TJDLog.log("Str_calorie_cal = " + Str_calorie_cal);

        init();

        return unit_flg;
    }

    static void init()
    {
        String str_unit =L4M.GetUser_Unit();
        if("CM KG".equals(str_unit))
            unit_flg = 1; //公制
        else
            unit_flg = 0; //英制

    }


    //获取 单位
    static public int get_Calc_unit() {
        init();
        return unit_flg;
    }

    //获取 卡路里 Calories - calorie
    static public String get_Calc_energy_cal()
    {
        return Str_calorie_cal;
    }

    //获取 卡路里 Calories - kcal
    static public String get_Calc_energy_kcal()
    {
        // Truncates rather than rounds to two decimals: 21948 cal gives 21.948 and then 21.94.
        String format = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US)).format(calorie_raw/1000.0f);//格式化设置
        String str = format.substring(0, format.indexOf(".")+3);
        return str;
    }


    //获取 距离 m
    static public String get_Calc_Distance_m()
    {
        return Str_distance_m;
    }

    //获取 距离 m/ft
    static public String get_Calc_Distance()
    {
        String Str_distance; //公英制距离
        init();

        if(unit_flg == 0) { //转 ft
            // Imperial converts the metre value with BaseContents.MI_TO_FT; metric reuses the
            // string stored by Calculate_Distance_energy.
            Str_distance=String.format(Locale.US, "%.1f",distance_raw*BaseContents.MI_TO_FT);
        }else {//m
            Str_distance = Str_distance_m;
        }
        String fix_distance = fix(Str_distance);
        return fix_distance;
    }

    //  km/km       m/m        Mi/ft        ft
    static public String Calc_Distance_change()
    {
        // Calculate_Distance_energy must have run first, since the stored metre string starts
        // empty and Float.valueOf cannot parse an empty string.
        String Str_distance = get_Calc_Distance_m().replace(",",".");
        Str_distance = fix(Str_distance);
        TJDLog.log("Str_distance = " + Str_distance);
        init();
        float  distance_now =Float.valueOf(Str_distance);
        if (unit_flg == 1)
        {
            // Above 1000 m, metric shows km with two decimals, e.g. 1500.0 gives 1.50 and unit
            // code 1; otherwise it shows metres with one decimal.
            if(distance_now>1000){
                float km = distance_now/1000.0f;
                Str_distance=String.format(Locale.US, "%.2f",km);
                Str_change_unit ="1";	//km
            }
            else
            {
                Str_distance= String.format(Locale.US, "%.1f",distance_now);
                Str_change_unit ="0";		//m
            }
        }
        else if (unit_flg == 0)
        {
            // Imperial switches from feet to miles at the same 1000 m threshold, going through km
            // and BaseContents.KM_TO_Mile.
            if(distance_now>1000){
                double km = distance_now/1000.0f*BaseContents.KM_TO_Mile;
                Str_distance = String.format(Locale.US, "%.2f",km);
                Str_change_unit ="3";	//Mi
            } else {
                double ft = distance_now*BaseContents.MI_TO_FT;
                Str_distance = String.format(Locale.US, "%.1f",ft);
                Str_change_unit ="2";		//ft
            }
        }
        else
        {
            Str_distance = "";
        }
        return fix(Str_distance);
    }

    static public String get_Distance_change_unitStr(){
        return Str_change_unit;
    }



    public static String getDistance(String steps) {
        BData_Ext.GetUser_Unit();
        String str_height = BData_Ext.GetUser_Height_Fix();
        int user_height = 170;
        if(!TextUtils.isEmpty(str_height))
            user_height = Float.valueOf(str_height).intValue();

        int step = Integer.parseInt(steps);
        distance_raw = Float.parseFloat(String.valueOf(getDistanceWithStep(step,user_height)));
        // Overwrites the shared distance_raw, so later distance getters show this value.
        double Mile = distance_raw*BaseContents.MI_TO_Mile;
        String format = String.format(Locale.US,"%.3f", Mile);
        return format;
    }

    public static String getKcal(String steps) {
        String unit = BData_Ext.GetUser_Unit();
        String str_height = BData_Ext.GetUser_Height_Fix();
        String str_weight = BData_Ext.GetUser_Weight_Fix();

        int user_height = 170;
        int user_weight = 60;
        int step = Integer.parseInt(steps);

        // Values tagged ft-in or LB are skipped here; they are converted below only when the unit
        // is IN LB and the height carries ft-in, and otherwise the defaults 170 and 60 stay.
        if(!TextUtils.isEmpty(str_height) && !str_height.contains("ft-in"))
            user_height = Float.valueOf(str_height).intValue();
        if(!TextUtils.isEmpty(str_weight) && !str_weight.contains("LB"))
            user_weight = Float.valueOf(str_weight).intValue();

        //英制需要转换LB ft
        if(unit.equals("IN LB")){
            if(str_height.contains("ft-in")){
                if(!TextUtils.isEmpty(str_height)){
                    // A height like 5'7"ft-in loses its suffix and splits on the apostrophe into
                    // feet 5 and inches 7, which are combined into the height the step table uses.
                    String newStr = str_height.replace("\"ft-in","");
                    String[] split = newStr.split("'");
                    user_height = (int) (Integer.valueOf(split[0]) * BaseContents.FT_TO_MI * 100 + Integer.valueOf(split[1]) * BaseContents.IN_TO_CM);
                }
                if(!TextUtils.isEmpty(str_weight) && str_weight.contains("LB")){
                    String weight = str_weight.replace("LB","");
                    user_weight = (int) (Integer.valueOf(weight) * BaseContents.LBS_TO_KG);
                }else{
                    // Without an LB weight, the imperial path uses 59 instead of the default of 60
                    // above.
                    user_weight = 59;
                }
            }
        }

        // Overwrites the shared calorie_raw, then truncates the kcal text to two decimals in the
        // same way as get_Calc_energy_kcal.
        calorie_raw = Float.parseFloat(String.valueOf(getCalorieWithSteps(step,user_height,user_weight)));
        String format =String.format(Locale.US, "%.3f",(calorie_raw/1000.0f));//格式化设置

        TJDLog.log("Str_calorie = " + format);
        String newFormat = format.substring(0,format.indexOf(".")+3);
        TJDLog.log("Str_calorie = " + newFormat);
        return newFormat;
    }

    // 将孟加拉语与阿拉伯语数字及小数点替换为 ASCII 形式
    public static String fix(String input) {
        // The comma and the Arabic decimal separator both become a dot, so Float.valueOf can parse
        // the result.
        return input
                .replace("০", "0")
                .replace("১", "1")
                .replace("২", "2")
                .replace("৩", "3")
                .replace("৪", "4")
                .replace("৫", "5")
                .replace("৬", "6")
                .replace("৭", "7")
                .replace("৮", "8")
                .replace("৯", "9")
                .replace("۰", "0")
                .replace("١", "1")
                .replace("۱", "1")
                .replace("۲", "2")
                .replace("٢", "2")
                .replace("٣", "3")
                .replace("٤", "4")
                .replace("٥", "5")
                .replace("٦", "6")
                .replace("٧", "7")
                .replace("٨", "8")
                .replace("٩", "9")
                .replace("٫", ".")
                .replace(",", ".");
    }
}

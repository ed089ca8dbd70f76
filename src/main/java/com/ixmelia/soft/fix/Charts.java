/*
 * Holds one application-wide Context, set by init and read by ColorPaint and ChartConstant. Color
 * resolves a color resource ID through it, so init must run first.
 */
package com.ixmelia.soft.fix;

import android.content.Context;

public class Charts
{
    // application的context  
    public static Context applicationContext;  
    
      
    /** 
     * 获取上下文 
     */  
    public static Context getApplicationContext()  
    {  
        return applicationContext;  
    }  
      
    /** 
     * 初始化applicationContext 
     */  
    public static void init(Context context)  
    {  
        applicationContext = context;  
    }
    
    public static int Color(int ColorID)
    {
        return getApplicationContext().getResources().getColor(ColorID);// R.color.xxx
    }
    
}

/*
 * Reads the user's avatar and measures gaps between formatted timestamps. getImage first decodes a
 * Base64 image kept in the private "Head_portrait" preferences. It then swaps in the bitmap
 * decoded from the file path stored under "UserDownImg", but only when that file exists and
 * decodes, and any exception in either step makes it return null. getTime and getMinuteTime each
 * parse two strings with a fixed pattern and turn the millisecond difference into whole minutes,
 * truncating toward zero.
 */
package com.ixmelia.soft.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.selvalio.smart.AppIC;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public   class AvatarUtils {
    public static Bitmap getImage(Context context) {

        byte[] bytes = null;
        Bitmap bitmap = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Head_portrait",
                    Context.MODE_PRIVATE);
            String imgBase64 = sharedPreferences.getString("image", "");
            bytes = Base64.decode(imgBase64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            bitmap = BitmapFactory.decodeStream(bais);
            // 本地头像文件优先于保存的 Base64 头像
            Bitmap  userDownBitmap = null;
            String userDownImg = AppIC.SData().getStringData("UserDownImg");
            boolean exists = new File(userDownImg).exists();
            if (exists) {
                userDownBitmap = BitmapFactory.decodeFile(userDownImg);
            }
            // A file that exists but fails to decode leaves the Base64 image in place rather than
            // returning null.
            if (userDownBitmap != null) {
                bitmap = userDownBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }


    /**
     * Both strings must match yyyy-MM-dd HH:mm, and the result is the first minus the second, so
     * it is negative when mEcgTime is earlier.
     */
    public static long getTime(String mEcgTime, String mEcgTimeHis) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date_End = null;
        Date date_Start = null;
        try {
            date_End = dfs.parse(mEcgTime);
            date_Start = dfs.parse(mEcgTimeHis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long c = date_End.getTime() - date_Start.getTime();
        // Dividing by 60 and then by 1000 is the same as dividing by 60000, so the result is
        // minutes: 10:00 minus 09:30 is 1,800,000 ms, then 30,000, then 30.
        long t_m = c / 60L;
        long t_s = t_m / 1000L;
        return t_s;
    }
    public static int getMinuteTime(String oldTime, String newTime) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date oldDate = df.parse(oldTime);
        Date newDate = df.parse(newTime);
        long time = newDate.getTime() - oldDate.getTime();
        // Seconds come first, then minutes with truncation: a gap of 90 seconds gives 1, and 59
        // seconds gives 0.
        long s = time / 1000;
        int min = (int) (s / 60);
        return min;
    }
    }

/*
 * Static helpers that read whole files into byte arrays and convert between hex text, bytes, bits
 * and characters. Both file readers size one buffer from available(), fill it with a single read
 * call and return null when an IOException occurs. The hex helpers walk the input two characters
 * at a time. Apart from the log tag, the methods share no state.
 */
package com.selvalio.smart.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * desc :文件读取util
 */
public class ByteUtils {
    private static final String TAG = "ByteUtils";

    /**
     * A null fileName returns an empty array rather than null, while an I/O failure returns null,
     * so callers have to handle both results.
     */
    public static byte[] readFirmware(Context context,String fileName){
        Log.e(TAG, "fileName:"+fileName);
        try {
            if(fileName ==null){
                Log.e(TAG, "fileName is null");
                return new byte[0];
            }
            InputStream firm  = new FileInputStream(fileName);
            // The buffer length comes from available() at open time, and one read call is used to
            // fill it.
            byte[] data = new byte[firm.available()];
            firm.read(data);
            firm.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On an IOException this returns null, so callers must check for it.
     */
    public static byte[] ReadOTAFileBinary(String FilePath) {
        File file = new File(FilePath);
        try {
            //将文件读取到输入流
            FileInputStream fis = new FileInputStream(file);
            //字节数组，available返回可读取的字节长度
            byte[] imagedata = new byte[fis.available()];
            //将文件中的内容读取至缓冲区
            fis.read(imagedata);
            //关闭输入流
            fis.close();
            return imagedata;
        }  catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    //16进制转int类型
    public static int hexStringToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }


    /**
     * Spaces are removed first, so "48 69" and "4869" decode the same way. An odd trailing
     * character is dropped because the length is halved. A pair that fails to parse leaves its
     * byte at 0. The bytes are then decoded as GBK.
     */
    public static String hexStringToString(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        s = s.replace(" ", "");
        // For example, "4869" gives two bytes, 0x48 and 0x69, and "486" gives only one.
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(
                        s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // If decoding throws, s still holds the hex text with its spaces removed, and that
            // text is returned.
            s = new String(baKeyword, "GBK");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;
    }

    /**
     * Each pair becomes one char with a code from 0 to 255, with no charset involved. The loop
     * bound of length - 1 ignores a lone trailing digit. A non-hex pair throws
     * NumberFormatException, because nothing catches it here.
     */
    public static String convertHexToString(String hex) {

        StringBuilder sb = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < hex.length() - 1; i += 2) {
            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char) decimal);
        }
        return sb.toString();
    }

    /**
     * The bits come out most significant first, each as 0 or 1. For example, b = 5 (00000101)
     * gives [0,0,0,0,0,1,0,1]. Index 7 is filled first from the low bit, and each shift moves the
     * next bit down.
     */
    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Decrements every byte of the string's default-charset encoding and rebuilds a string from
     * them. For example, "B2" becomes "A1".
     */
    public static String decode(String imei) {
        byte[] bs = imei.getBytes();
        for (int i = 0; i < bs.length; i++) {
            bs[i]--;
        }
        return new String(bs);
    }

}

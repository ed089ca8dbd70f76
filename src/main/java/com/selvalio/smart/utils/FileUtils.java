/*
 * Reads, writes, copies and deletes files in app-private storage, external app directories and
 * arbitrary paths, and builds OTA and dial-push paths. A static Context, set by init or by the
 * constructor, is used by the instance save and read methods and by OtaPath, so one of those
 * setters must run before those methods are called. The other helpers take a Context or a plain
 * path. copyFileIfNeed copies a bundled asset into the files directory when the sizes differ, and
 * getModelFilePath returns that copy's path.
 */
package com.selvalio.smart.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Descripton:文件操作 util
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * Shared by every instance and static user. Each constructor call or init call replaces it, so
     * the last Context set wins.
     */
    private static Context context;
    public static final String fileNameTlink = "tjdsmartwh";
    public static final String fileNameSyd = "tjdsmartsyd";
    public static final String fileNameDialPush = "TjdTFit";//表盘推送
    public static final String fileNamePhy = "tjdsmartphy";

    /**
     * Type codes read by OtaPath's switch. Any other value yields only the base directory.
     */
    public static final int CREATE_OTA_TYPE = 1;
    public static final int DELETE_OTA_TYPE = 2;

    /**
     * 远程推送表盘 TjdTFit
     */
    public static final int DIAL_PUSH = 3;


    public FileUtils(Context context) {
        FileUtils.context = context;
    }

    public static void init(Context context) {
        FileUtils.context = context;
    }

    /**
     * 保存内容到文件
     *
     * @param fileName
     * @param content
     */
    public void save(String fileName, String content) throws Exception {
        // MODE_PRIVATE truncates an existing file, so the old content is replaced. The text is
        // encoded with the platform default charset.
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        outputStream.write(content.getBytes());
        outputStream.close();
    }

    /**
     * 读取应用私有目录下的文件内容
     *
     * @param fileName
     * @return
     * @throws Exception
     */
    public String read(String fileName) throws Exception {
        // Reads in 1024-byte chunks until read returns -1, so the whole file is collected
        // regardless of available(). It is decoded with the default charset.
        FileInputStream inputStream = context.openFileInput(fileName);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int c = 0;
        while ((c = inputStream.read(b)) != -1) {
            outputStream.write(b, 0, c);
        }
        inputStream.close();
        byte[] d = outputStream.toByteArray();
        return new String(d);
    }

    /**
     * 追加内容到文件
     *
     * @param fileName
     * @param content
     * @throws Exception
     */
    public void saveAppend(String fileName, String content) throws Exception {
        // MODE_APPEND adds to the end of the file and creates the file when it is absent.
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_APPEND);
        outputStream.write(content.getBytes());
        outputStream.close();
    }


    /**
     * 具有读权限的文件
     *
     * @param fileName
     * @param content
     */
    public void saveReadable(String fileName, String content) throws Exception {
        // Opens with MODE_PRIVATE exactly like save, so the effect is the same as save.
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        outputStream.write(content.getBytes());
        outputStream.close();
    }

    /**
     * 具有写权限的文件
     *
     * @param fileName
     * @param content
     */
    public void saveWriteable(String fileName, String content) throws Exception {
        // Opens with MODE_PRIVATE exactly like save, so the effect is the same as save.
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        outputStream.write(content.getBytes());
        outputStream.close();
    }

    /**
     * 具有访问权限
     *
     * @param fileName
     * @param content
     */
    public void saveRW(String fileName, String content) throws Exception {
        // Opens with MODE_PRIVATE exactly like save, so the effect is the same as save.
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        outputStream.write(content.getBytes());
        outputStream.close();
    }

    /**
     * 删除单个文件
     *
     * @param fileName 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String fileName) {
        // Returns false both for a missing path and for a path that is a directory. Only regular
        // files are deleted.
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.i(TAG, "删除单个文件" + fileName + "成功！");
                return true;
            } else {
                Log.i(TAG, "删除单个文件" + fileName + "失败！");
                return false;
            }
        } else {
            Log.i(TAG, "删除单个文件失败：" + fileName + "不存在！");
            return false;
        }
    }


    /**
     * 删除目录及目录下的文件
     *
     * @param dir 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String dir) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            Log.i(TAG, "删除目录失败：" + dir + "不存在！");
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // An empty directory, or one whose listing returns null, reports true without the
        // directory itself being removed.
        if (files == null || files.length < 1)
            return true;
        // Files are deleted and subdirectories recursed depth first. The first failure stops the
        // loop, and entries not yet visited are left in place.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i]
                        .getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) {
            Log.i(TAG, "删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            Log.i(TAG, "删除目录" + dir + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param filePathAndName
     * @return
     */
    public static boolean fileIsExists(String filePathAndName) {
        // Returns true for directories as well as files. Any exception, such as the
        // NullPointerException from a null path, yields false.
        try {
            File f = new File(filePathAndName);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 读取文件中的内容
     *
     * @return
     **/
    public static String readFile(String pathName) throws IOException {
        // Any failure, including a missing file, is caught and "" is returned, so a missing file
        // and an empty file look the same. The content is decoded as GBK, unlike read.
        String read = "";
        try {
            //创建File类对象，传入文件路径
            FileInputStream fis = new FileInputStream(pathName);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            //将字节数组转换为字符串
            read = new String(data, "GBK");

            //关闭输入流
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return read;
    }

    /**
     * Each call writes a comma before str. Appending "a" and then "b" gives ",a,b", while bAppend
     * = false leaves just ",b". I/O errors are only printed.
     */
    public static void WriteStringToTxt(String FilePath, String str, boolean bAppend) {

        try {
            File file = new File(FilePath);

            //如果文件存储不存在就创建一个
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileWriter fw;
            //写入时先加逗号分隔
            fw = new FileWriter(file, bAppend);
            try {
                fw.write(",");
                fw.write(str);
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件路径，必要时先从assets拷贝到应用文件目录
     */
    public static String getModelFilePath(Context context, String modelFileName) {

        // The copy runs first so the returned path refers to the current asset. The path is still
        // returned if the copy failed.
        FileUtils.copyFileIfNeed(context, modelFileName);
        return context.getFilesDir().getAbsolutePath() + File.separator + modelFileName;
    }

    /**
     * modelName :  tjdsmartphy(wh、syd)
     */
    public static void copyFileIfNeed(final Context context, final String modelName) {
        // 检查目标文件是否已存在且存在大小是否正确
        // 如果不存在就从assets目录下拷贝文件到目标目录
        File mfile = new File(context.getFilesDir(), modelName);
        // The target's length is compared with is.available(), which is taken as the asset size. A
        // missing target has length 0, so it is copied unless the asset is empty. A same-sized
        // target with different content is not recopied. A missing asset only prints the
        // IOException.
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(modelName);
            if (mfile.length() != is.available()) {
                os = new FileOutputStream(mfile);
                byte[] buffer = new byte[1024];
                int byteCount = is.read(buffer);
                // Copies 1024-byte chunks until read returns -1, and flushes before the streams
                // are closed.
                while (byteCount > 0) {
                    os.write(buffer, 0, byteCount);
                    byteCount = is.read(buffer);
                }
                os.flush();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing os does not prevent is
            // from being closed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Identical to OtaPath.
     */
    public static String GetPath(int type, String SubDir, String Name) {
        return OtaPath(type, SubDir, Name);
    }

    /**
     * Needs the static context set by init or the constructor. For example, with type 1, SubDir
     * "x" and Name "a.bin" the path is <external files>/x/ota/a.bin. Type 2 gives .../x/ota/, type
     * 3 gives .../x/push/, and any other type gives .../x/.
     */
    public static String OtaPath(int type, String SubDir, String Name) {
        StringBuilder path = new StringBuilder();
        path.append(context.getExternalFilesDir(null) + "/" + SubDir);
        path.append(File.separator);
        switch (type) {
            // Listing default first does not change matching. It is taken only when no case
            // matches.
            default:
                break;
            case CREATE_OTA_TYPE:
                path.append("ota/" + Name);
                break;
            case DELETE_OTA_TYPE:
                path.append("ota/");
                break;
            case DIAL_PUSH:
                path.append("push/");
                break;
        }
        return path.toString();
    }

    /**
     * A suffix without a leading dot gets one, so "bin" and ".bin" both give <yyyyMMddHHmmss>.bin.
     * Two calls within the same second return the same name.
     */
    public static String createFileNmae(String fileSuffix) {
        if (!fileSuffix.startsWith("."))
            fileSuffix = "." + fileSuffix;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return format.format(new Date()) + fileSuffix;
    }

    /**
     * 获取表盘壁纸图片存储路径
     *
     * @param context
     * @return
     */
    public static File getWallpaperDir(Context context) {

        // getExternalFilesDir normally creates the folder already. mkdir is a fallback that
        // creates only the last level.
        File file = context.getExternalFilesDir("wallpaper/");
        if (!file.exists())
            file.mkdir();
        return file;
    }


    /**
     * 获取表盘文件路径
     *
     * @param context
     * @return
     */
    public static File getDialDir(Context context) {

        // Same lookup and creation steps as getWallpaperDir, for the "dial" folder.
        File file = context.getExternalFilesDir("dial/");
        if (!file.exists())
            file.mkdir();
        return file;
    }

    /**
     * 存储jl ota更新失败时的cache文件地址
     * @param context
     * @return
     */
    public static File getJLOTAFailureDir(Context context) {

        // Same steps, for the folder that holds the failure cache files.
        File file = context.getExternalFilesDir("jlOTAFailure/");
        if (!file.exists())
            file.mkdir();
        return file;
    }


    public static File getOTADir(Context p) {

        // Same steps, for the "OTA" folder, using the Context parameter p.
        File file = p.getExternalFilesDir("OTA/");
        if (!file.exists())
            file.mkdir();
        return file;
    }


    /**
     * Same behaviour as ByteUtils.readFirmware, but logs through TJDLog. A null name gives an
     * empty array and an I/O error gives null.
     */
    public static byte[] readFirmware(Context context, String fileName) {
        TJDLog.log("fileName:" + fileName);
        try {
            if (fileName == null) {
                TJDLog.log("fileName is null");
                return new byte[0];
            }
            InputStream firm = new FileInputStream(fileName);

            byte[] data = new byte[firm.available()];
            firm.read(data);
            firm.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Lets a subclass pick a gallery image and crop it to the cached device screen size.
 * selectPictureFromAlbum starts the picker with request PHOTOZOOM. onActivityResult passes the
 * pick to albumSelectionResult, which builds a Uri suited to the API level and opens the cropper
 * through startPhotoZoom. The crop result is decoded as RGB_565 and handed to onGetResultBitmap,
 * and its path is kept in resultPath for saveImagePath to store.
 */
package com.ixmelia.soft.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixmelia.soft.R;
import com.ixmelia.soft.photo.UriPathUtils;
import com.ixmelia.soft.utils.SharedPreferenceUtil;

import java.io.File;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * 底盘推送选择图片界面，继承这个基类 ，就可以直接操作图片的选择
 */

public class BaseDialPushActivity extends BaseActivity {
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Equals Activity.RESULT_CANCELED (0), so onActivityResult treats a cancelled result as a
     * failure and returns early.
     */
    protected static final int NONE = 0;
    protected static final int PHOTOGRAPH = 1;
    protected static final int PHOTOZOOM = 2;// 相册
    protected static final int PHOTORESOULT = 3;// 缩放

    public static final String TAG = "BaseDialPushActivity";
    // 底盘切割使用的到的宽高
    public static int PICTURE_WIDTH = 128, PICTURE_HEIGHT = 128;

    /**
     * A separate private field that hides BaseActivity's protected field of the same name;
     * startPhotoZoom creates it on first use.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;

    private String picName = " ";
    /**
     * Set when a crop result is decoded and null until then; saveImagePath stores whatever value
     * it holds.
     */
    private String resultPath = null;


    protected boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 启动裁剪的界面
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // 剪裁图片
        try {

            //根据不同的设备，去获取缓存的 屏幕宽高
            if (sharedPreferenceUtil == null) {
                sharedPreferenceUtil = new SharedPreferenceUtil(this);
            }
            // Cached sizes replace the 128x128 default only when they are positive. Because the
            // fields are static, the new size stays for later instances too. Example: a cached
            // 240x280 makes the cropper demand a 240:280 area and resize the result to exactly
            // 240x280.
            if (sharedPreferenceUtil.getDeviceHeight() > 0) {
                PICTURE_HEIGHT = sharedPreferenceUtil.getDeviceHeight();
            }
            if (sharedPreferenceUtil.getDeviceWidth() > 0) {
                PICTURE_WIDTH = sharedPreferenceUtil.getDeviceWidth();
            }
            Log.e("dial_crop_size", "当前裁剪的屏幕宽高设置为PICTURE_WIDTH:" + PICTURE_WIDTH + "---PICTURE_HEIGHT:" + PICTURE_HEIGHT);
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    // 和设备的宽高比例一致   ----从而可以自定义宽高比例
                    .setRequestedSize(PICTURE_WIDTH, PICTURE_HEIGHT, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                    .setMinCropResultSize(PICTURE_WIDTH, PICTURE_HEIGHT)
                    .setAspectRatio(PICTURE_WIDTH, PICTURE_HEIGHT)
                    .start(this);

        } catch (Exception e) {
            // Any failure is only logged and no crop screen is started.
            e.printStackTrace();
        }

    }


    /**
     * 选择相册的图片
     */
    protected void selectPictureFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);
        // The picker's answer comes back to onActivityResult under PHOTOZOOM.
        startActivityForResult(intent, PHOTOZOOM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "onActivityResult()...");

        if (resultCode == NONE) {
            Log.e("dial_crop", "裁剪失败了...");
            return;
        }
        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // A picked image leads on to the crop screen, whose result arrives later under
            // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            albumSelectionResult(data);
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Log.e("dial_crop", "onActivityResult()...收到图片裁剪的回调了");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result == null) {
                return;
            }
            Uri resultUri = result.getUri();
            Log.i("sss", "自定义裁剪工具  result=" + result + ",resultUri=" + resultUri);
            if (resultUri == null) {
                return;
            }
            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha; a
            // 240x280 crop takes 134,400 bytes instead of 268,800.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            final Bitmap bm = BitmapFactory.decodeFile(resultUri.getPath(), options);
            resultPath = resultUri.getPath();
            Log.i("sss", "自定义裁剪工具  bm.getWidth()=" + bm.getWidth() + "*" + bm.getHeight());

            // Subclasses receive the decoded bitmap here; resultPath is already set by then.
            onGetResultBitmap(bm);
        }
    }

    /**
     * 给子类使用
     */
    protected void onGetResultBitmap(Bitmap bm) {

    }


    /**
     * 保存图片路径
     */
    protected void saveImagePath() {
        TJDLog.log("壁纸推送成功,本地保存选择的壁纸");
        // The last cropped file path is stored as the dial image path.
        new SharedPreferenceUtil(this).setDialImagePath(resultPath);
    }

    /**
     * 选择相册的结果
     */
    public void albumSelectionResult(Intent data) {
        try {
            //  解决跳转到相册的时候。按了返回键，闪退问题
            if (data == null || data.getData() == null) {
                Toast.makeText(this, "图片无效，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("dial_crop", "------albumSelectionResult------" + data.getData());
            Uri resultUri;
            if (android.os.Build.VERSION.SDK_INT < 24) {
                resultUri = Uri.fromFile(new File(UriPathUtils.getRealFilePath(this, data.getData())));
            } else {
                resultUri = UriPathUtils.getImageContentUri(this, new File(UriPathUtils.getRealFilePath(this, data.getData())));
            }

            // Cropping starts only when external storage is mounted; otherwise a toast is shown.
            if (hasSdcard()) {
                startPhotoZoom(resultUri);
            } else {
                Toast.makeText(this, getResources().getString(R.string.find_no_sdcard), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

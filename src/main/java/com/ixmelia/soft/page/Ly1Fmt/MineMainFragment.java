/*
 * Drives the "mine" page: it shows the avatar, sex icon, user name and a step summary, and opens
 * other activities from the list rows. onCreateView runs init_View, which binds the views and the
 * preference helper. head_image and update_View depend on both, so they must run after it.
 * Changing the avatar is a chain of activity results. options() asks for a permission and then
 * starts the camera or the album picker. onActivityResult sends either result to startPhotoZoom
 * for a 500x500 oval crop. The crop result comes back to onActivityResult, and getCropImage stores
 * it as Base64 PNG text in the "Head_portrait" preferences.
 */
package com.ixmelia.soft.page.Ly1Fmt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.utils.DatesUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.jieliModule.JieLiOTAActivity;
import com.ixmelia.soft.page.Act.AboutActivity;
import com.ixmelia.soft.page.Act.HelpActivity;
import com.ixmelia.soft.page.Act.ManagerActivity;
import com.ixmelia.soft.page.Act.MineInfoActivity;
import com.ixmelia.soft.page.Act.TargetActivity;
import com.ixmelia.soft.permissions.PermissionGroup;
import com.ixmelia.soft.photo.ActionSheetDialog;
import com.ixmelia.soft.photo.UriPathUtils;
import com.ixmelia.soft.utils.AvatarUtils;
import com.ixmelia.soft.utils.ClickUtils;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.FragmentPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * 我的页面
 */
public class MineMainFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MineMainFragment";
    private RelativeLayout rl_personal_data,rl_my_device,rl_rankinglist,rl_log_outin,rl_about,rl_my_target,rl_help,rl_Info;
    private TextView tv_avrg_step, tv_max_step, tv_avrg_distance, tv_username;
    private ImageView iv_female;
    public MainActivity mMainActivity;
    /**
     * Set only in update_View, to the first two characters of the device type code.
     */
    private String mEquType;
    private SharedPreferenceUtil sp;

    /**
     * These start at "0" and keep the last parsed values, so an update_View call that finds no
     * data shows the previous figures again.
     */
    String step_avrgStr = "0";
    String step_maxStr = "0";
    String sum_distanceStr = "0";

    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int NONE = 0;// 无需处理结果
    /**
     * Request code for the camera intent; onActivityResult dispatches on it.
     */
    private static final int PHOTOGRAPH = 1;// 拍照
    /**
     * Request code for the album pick, not for cropping; crop results come back under CropImage's
     * own request code.
     */
    private static final int PHOTOZOOM = 2; // 缩放
    private static final int PHOTORESOULT = 3;// 结果
    /**
     * Used with PICTURE_HEIGHT as the exact output size, the minimum crop size and the aspect
     * ratio, which 500:500 makes 1:1.
     */
    public static final int PICTURE_WIDTH = 500;//裁剪的像素宽度
    public static final int PICTURE_HEIGHT = 500;//裁剪的像素高度
    /**
     * Static, so it is shared by every instance of this fragment in the process. onActivityResult
     * falls back to the fixed name when it is null.
     */
    public static String imageName;//拍照产生的图片名称
    private String path; //拍照或从手机中选择的照片在手机中的相对路径
    private CircleImageView iv_Photo; //头像的自定义控件
    /**
     * 创建View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_frag_mine, container, false);
        init_View(view);
        return view;
    }

    @Override
    public void onResume() {
        // Refreshes the avatar, sex icon and name on every return to the foreground, and records
        // this page's tag on MainActivity.
        super.onResume();
        head_image();
        MainActivity.curFragmentTag = getString(R.string.strid_mine_fg);
    }

    public void head_image() {
        // Falls back to the default icon when AvatarUtils returns no bitmap.
        Bitmap img = AvatarUtils.getImage(mMainActivity);
        if (img != null) {
            iv_Photo.setImageBitmap(img);
        } else {
            iv_Photo.setImageResource(R.drawable.icon_photo);
        }
        // When the stored sex matches neither localized string, the icon keeps whatever it showed
        // before.
        if (sp.getFMSex().equals(getResources().getString(R.string.strId_male))) {
            iv_female.setImageResource(R.drawable.my_icon_female);
        } else if (sp.getFMSex().equals(getResources().getString(R.string.strId_female))) {
            iv_female.setImageResource(R.drawable.my_icon_famle_sex);
        }
        String username = L4M.GetUserName();
        // An empty name is replaced in storage by "user", but the text view is left unchanged on
        // this call; the saved name appears on the next call.
        if (username.equals("")) {
            L4M.SaveUserName("user");
        } else {
            tv_username.setText(username);
        }
    }

    public void init_View(View view) {
        // Caches the host activity and the preference helper; head_image and the click handlers
        // use both.
        mMainActivity = (MainActivity) getActivity();
        sp = new SharedPreferenceUtil(getActivity());
        //初始化布局文件
        iv_Photo = (CircleImageView) view.findViewById(R.id.iv_block_touxiang);
        rl_personal_data = (RelativeLayout) view.findViewById(R.id.rl_personal_data);
        rl_my_device = (RelativeLayout) view.findViewById(R.id.rl_my_device);
        rl_rankinglist = (RelativeLayout) view.findViewById(R.id.rl_rankinglist);
        rl_log_outin = (RelativeLayout) view.findViewById(R.id.rl_log_outin);
        rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
        rl_my_target = (RelativeLayout) view.findViewById(R.id.rl_my_target);
        rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        rl_Info = (RelativeLayout) view.findViewById(R.id.rl_Info);

        iv_female = (ImageView) view.findViewById(R.id.iv_block_step);

        //设置点击事件
        iv_Photo.setOnClickListener(this);
        rl_personal_data.setOnClickListener(this);
        rl_my_device.setOnClickListener(this);
        rl_rankinglist.setOnClickListener(this);
        rl_log_outin.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_my_target.setOnClickListener(this);
        rl_Info.setOnClickListener(this);

        tv_avrg_step = (TextView) view.findViewById(R.id.tv_avrg_step);
        tv_max_step = (TextView) view.findViewById(R.id.tv_max_step);
        tv_avrg_distance = (TextView) view.findViewById(R.id.tv_avrg_distance);
        tv_username = (TextView) view.findViewById(R.id.tv_username);

        // Fills the step summary once, as the view is created, with live data requested.
        update_View(DatesUtils.getDate(), true);
    }

    /**
     * Reads a summary only when bGetInfo is true and a device MAC is connected. Otherwise it shows
     * the current field values.
     */
    public void update_View(String curSelDtStr, boolean bGetInfo) {
        String str = null;
        if (bGetInfo) {
            String curStrMAC = L4M.GetConnectedMAC();
            if (curStrMAC != null) {
                // The type code is read only once device info has been synced.
                if (Dev.IsSynInfo()) {
                    mEquType = Dev.get_TypeCode().substring(0, 2);
                }
                str = L4M.getTidyStepSt(curStrMAC);
            }
        }
        //step@@@maxstep@@@distanc
        if (str != null && str.contains("@@@")) {
            String[] step_strs = str.split("@@@");
            if (step_strs != null) {
                step_avrgStr = step_strs[0];
                step_maxStr = step_strs[1];
                sum_distanceStr = step_strs[2];
            }
        }

        tv_avrg_step.setText(step_avrgStr);
        tv_max_step.setText(step_maxStr);
        tv_avrg_distance.setText(sum_distanceStr);
    }


    /**
     * Shows a sheet with a camera item and an album item. Because it is not cancelable, a tap
     * outside does not close it. Each item first asks for its permission and goes on only when it
     * is granted; a refusal does nothing.
     */
    protected void options() {
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.addSheetItem(getResources().getString(R.string.strId_photo_graph), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                TJDPermissionInfo createPermissionInfo = createPermissionStencilInfo();
                createPermissionInfo.setPermissionGroup("android.permission.CAMERA");
                createPermissionInfo.setMessage(getResources().getString(R.string.camera_permission_for_header));
                // The permission service is shared, so its info is replaced right before each
                // request to carry the matching group and message.
                basePermissionService.setTjdPermissionInfo(createPermissionInfo);
                FragmentPermissionManager.requestPermission(basePermissionService, MineMainFragment.this, new PermissionCallback() {
                    @Override
                    public void onGetPermissionResult(boolean isGetPermission) {
                        if (isGetPermission) {
                            photograph();
                        }
                    }

                    @Override
                    public void onDisagree() {
                    }
                });
            }
        }).addSheetItem(getResources().getString(R.string.strId_album), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                TJDPermissionInfo createPermissionInfo = createPermissionStencilInfo();
                createPermissionInfo.setPermissionGroup(PermissionGroup.FILE_PERMISSIONS);
                createPermissionInfo.setMessage(getResources().getString(R.string.storage_permission_for_header));
                basePermissionService.setTjdPermissionInfo(createPermissionInfo);
                FragmentPermissionManager.requestPermission(basePermissionService, MineMainFragment.this, new PermissionCallback() {
                    @Override
                    public void onGetPermissionResult(boolean isGetPermission) {
                        if (isGetPermission) {
                            selectPictureFromAlbum();
                        }
                    }

                    @Override
                    public void onDisagree() {
                    }
                });

            }
        }).show();
    }

    //自定义一个照相
    private void photograph() {
        //指定图片名称
        imageName = "66666666666666666.jpg";
        //通过File对象(文件路径地址和文件名)打开照相机关联起来
        File out = new File(Applct.getInstance().getExternalFilesDir(null).getAbsolutePath(), imageName);
        Uri uri;
        // 如果是7.0android版本
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(out);
        } else {
            uri = FileProvider.getUriForFile(getActivity(), "com.ixmelia.soft.fileprovider", out);
        }
        //利用相机拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("orientation", 0);
        // The camera writes to the EXTRA_OUTPUT file; the result arrives with PHOTOGRAPH.
        startActivityForResult(intent, PHOTOGRAPH);
    }

    //选择从手机中选择照片
    private void selectPictureFromAlbum() {
        // Picks from the shared image store, filtered to any image type; the result arrives with
        // PHOTOZOOM.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        //将类型和数据（统一资源标识符）都传递给意图，同时进行隐式匹配
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);
        //打开一个带有返回值的意图PHOTOZOOM
        startActivityForResult(intent, PHOTOZOOM);
    }

    //获取当前时间，格式为yyyyMMddHHmmss
    private String getStringToday() {
        // The pattern gives 14 digits in the default locale and time zone.
        Date date = new Date();
        String currentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        return currentTime;
    }

    //进行照片裁剪
    private void startPhotoZoom(Uri uri) {
        /* 尺寸裁剪器 */
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(PICTURE_WIDTH, PICTURE_HEIGHT, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                .setMinCropResultSize(PICTURE_WIDTH, PICTURE_HEIGHT)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(PICTURE_WIDTH, PICTURE_HEIGHT)
                .start(getContext(), this);
    }

    //调用startActivityForResult(intent, PHOTOGRAPH)返回过来后进入到此方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or failure on any request, crop included, stops here with nothing saved.
        super.onActivityResult(requestCode, resultCode, data);
        // Both the camera and album paths go through startPhotoZoom, so the avatar is saved only
        // from a crop result.
        TJDLog.log("拍照", " requestCode " + requestCode + "  resultCode " + resultCode);
        TJDLog.log("onActivityResult()...");
        //如果是点击相机选项的话，requestCode的值会是PHOTOGRAPH（值为1）
        // 检测到照片的相对路径后就进行裁剪
        if (resultCode == MainActivity.RESULT_CANCELED) {//取消了或失败了
            Log.e("avatarlog", "裁剪失败了...");
            return;
        } else if (requestCode == PHOTOGRAPH) {
            Log.e("avatarlog", "拍照返回了()...开始裁剪照片");
            // Uses the name photograph() set, or its fixed name when the process was restarted.
            if (imageName == null) {
                imageName = "66666666666666666.jpg";
            }
            // Rebuilds the file path that photograph() wrote to, since the camera's returned
            // intent is not read here.
            Uri uri = Uri.fromFile(new File(Applct.getInstance().getExternalFilesDir(null).getAbsolutePath(), imageName));
            startPhotoZoom(uri);//点击拍照后的裁剪
        }
        //如果点击从相册中选择照片的话,requestCode的值会是PHOTOZOOM(值为2)
        else if (requestCode == PHOTOZOOM) {
            albumSelectionResult(data);
        }
        //裁剪结束后返回裁剪库的请求码
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {//裁剪完成的回调处理
            getCropImage(data);
        }
    }

    /**
     * Stops with the view and preferences untouched when there is no crop result, no URI, or a
     * file that cannot be decoded.
     */
    void getCropImage(Intent data) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);//得到裁剪结果
        if (result == null) {
            return;
        }
        Uri resultUri = result.getUri();//得到图片的路径
        Log.i("sss", "自定义裁剪工具  result=" + result + ",resultUri=" + resultUri);
        if (resultUri == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 500x500 result takes 500,000 bytes
        // rather than 1,000,000.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bm = BitmapFactory.decodeFile(resultUri.getPath(), options);
        Log.i("sss", "自定义裁剪工具" + "  bm.getWidth()=" + (bm != null ? bm.getWidth() + "*" + bm.getHeight() : "null"));
        if (bm == null) {
            return;
        }
        // The new avatar is shown before it is stored.
        iv_Photo.setImageBitmap(bm);
        //将Bitmap转化为字符串进行编码转化存储到本地
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 is ignored by the encoder.
        bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] bitmapBytes = baos.toByteArray();
        // Base64 grows the data by about 4/3: 30,000 PNG bytes become 40,000 characters. DEFAULT
        // also inserts a line break after every 76 characters.
        String encodeString = new String(Base64.encodeToString(bitmapBytes,
                Base64.DEFAULT));
        // 创建或打开一个数据存储空间
        SharedPreferences pref_use = getActivity().getSharedPreferences("Head_portrait", Context.MODE_PRIVATE);
        // 获取可修改的存储空间
        SharedPreferences.Editor pre_edt = pref_use.edit();
        // 存入头像
        pre_edt.putString("image", encodeString);
        // 提交数据修改
        pre_edt.commit();
    }

    //操作从相册中返回的照片
    public void albumSelectionResult(Intent data) {
        // Resolves the picked content URI to a real file path. It then builds a file URI below API
        // 24 or a media content URI from API 24 on. Any exception is printed and swallowed, so no
        // crop starts.
        try {
            if (data == null || data.getData() == null) {//如果获取的URI为空，则给出提示并return
                Toast.makeText(getActivity(), "图片无效，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("avatarlog", "------albumSelectionResult------" + data.getData());
            Uri uri;
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.fromFile(new File(UriPathUtils.getRealFilePath(getActivity(), data.getData())));
            } else {
                uri = UriPathUtils.getImageContentUri(getActivity(), new File(UriPathUtils.getRealFilePath(getActivity(), data.getData())));
            }
            // Without mounted external storage the crop is skipped silently.
            if (hasSdcard()) {//如果有SD卡则进行裁剪
                startPhotoZoom(uri);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    //判断是否有SD卡的方法
    protected boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; read-only media returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // One Intent is created per click and given the target class of the matching row.
        Intent i = new Intent();

        switch (view.getId()) {
            case R.id.iv_block_touxiang:
                options();
                break;
            case R.id.rl_personal_data:
                // Opens only when the connect flag equals 2, and is skipped when ClickUtils
                // reports a fast repeat click.
                if (L4M.Get_Connect_flag() == 2) {
                    if (!ClickUtils.isFastClick()) {
                        i.setClass(mMainActivity, MineInfoActivity.class);
                        startActivity(i);
                    }
                }
                break;
            case R.id.rl_my_device:
                if (L4M.Get_Connect_flag() == 2) {
                    if (!ClickUtils.isFastClick()) {
                        // Dev.isJL picks JieLiOTAActivity over ManagerActivity for the device row.
                        boolean isJL = Dev.isJL();
                        TJDLog.log("isJL = " + isJL);
                        if (!isJL) {
                            i.setClass(mMainActivity, ManagerActivity.class);
                            startActivity(i);
                        } else {
                            i.setClass(mMainActivity, JieLiOTAActivity.class);
                            startActivity(i);
                        }
                    }
                }
                break;
            case R.id.rl_my_target:
                // These rows need no connection, only the fast-click check.
                if (!ClickUtils.isFastClick()) {
                    i.setClass(mMainActivity, TargetActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.rl_help:
                if (!ClickUtils.isFastClick()) {
                    i.setClass(mMainActivity, HelpActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.rl_about:
                if (!ClickUtils.isFastClick()) {
                    i.setClass(mMainActivity, AboutActivity.class);
                    startActivity(i);
                }
                break;
        }
    }
}

/*
 * Runs the health home screen: a ViewPager of health sub-pages with a page indicator and title, a
 * left drawer of device actions, and a pull-to-refresh that asks the connected device for the
 * current page's data. init_View wires the views, builds the three base pages when
 * L4M.GetRemoteType() is 1, and registers the Bluetooth status receiver, the touch listener, the
 * update-UI callback and the ObjObserver callback, which onDestroyView and onDestroy undo.
 * ReCheckPage runs on resume, on each status change and at the end of a sync; once device info is
 * synced it appends the heart rate, blood pressure and blood oxygen pages the device supports, and
 * it toggles drawer entries. Sync progress arrives through onObserver, which drives a shared
 * loading dialog on the UI thread. The fragments list, PageNameLi and the indicator count must
 * grow in the same order, and Refresh picks its command from the string id stored in the current
 * page's arguments.
 */
package com.ixmelia.soft.page.Ly1Fmt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.selvalio.smart.AppIC;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.google.gson.Gson;
import com.evdeno.comm.utils.CDownTimer;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.fix.newV.DialInfoUtils;
import com.ixmelia.soft.fix.newV.observers.ObjObserver;
import com.ixmelia.soft.fix.newV.observers.ObjType;
import com.ixmelia.soft.page.Act.AlarmClockActivity;
import com.ixmelia.soft.page.Act.FunctionActivity;
import com.ixmelia.soft.page.Act.MessageActivity;
import com.ixmelia.soft.page.Act.SearchActivity;
import com.ixmelia.soft.page.Act.dial.DialEditActivity;
import com.ixmelia.soft.page.Act.dial.DialListActivity;
import com.ixmelia.soft.page.Ly2Fmt.FragHealth_Bldprs;
import com.ixmelia.soft.page.Ly2Fmt.FragHealth_Boxy;
import com.ixmelia.soft.page.Ly2Fmt.FragHealth_Sleep;
import com.ixmelia.soft.page.Ly2Fmt.FragHealth_StepCnt;
import com.ixmelia.soft.page.Ly2Fmt.FragHealth_TodaySt;
import com.ixmelia.soft.page.Ly2Fmt.FrageHealth_Heartrate;
import com.ixmelia.soft.permissions.PermissionGroup;
import com.ixmelia.soft.utils.AvatarUtils;
import com.ixmelia.soft.utils.CameraHelper;
import com.ixmelia.soft.utils.ClickUtils;
import com.ixmelia.soft.utils.MobShare;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.CircleImageView;
import com.ixmelia.soft.views.Vw_PageIndicator;
import com.ixmelia.soft.views.Vw_Toast;
import com.ixmelia.soft.views.dialog.LoadingDialog;

import java.util.ArrayList;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.FragmentPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

public class HealthMainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ObjObserver.ObjCallback {
    // 体征 主页
    private static final String TAG = "HealthMainFragment";
    /**
     * Tracks whether the left drawer is taken to be open; btn_left and DrawerLayoutStateListener
     * set it, and onStop resets it to false.
     */
    private boolean isDirection_left = false;
    /**
     * Set to false by onDrawerOpened and back to true by onDrawerClosed.
     */
    private boolean menuClose = true;
    public ViewPager myViewPager;
    private Vw_PageIndicator mVw_PageIndicator;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout left_drawer;
    public MainActivity mMainActivity;
    private ImageButton btn_left, btn_right;
    public ImageView iv_progress;


    private TextView tv_pname;
    private View rl_sport, rl_sport1, rl_sport2, rl_sport3, rl_sport4, rl_sport6, rl_find, rl_fun_sett, rl_wall_push;
    private TextView tv_btconnect_st;

    private int beginPosition;//页卡标题的起始滚动位置
    /**
     * Survives across resumes, so onResume returns the pager to the last page the user viewed
     * unless a navigation index is waiting.
     */
    private int currentFragmentIndex; //页卡编号 , 0 , 1 , 2 , 3
    private int item_width;//页卡标题的偏移量
    private int endPosition; //页卡标题的结束滚动位置
    private ArrayList<Fragment> fragments;
    /**
     * Titles line up with fragments by position, because viewPageName reads this list with the
     * pager index.
     */
    private ArrayList<String> PageNameLi = null;
    /**
     * Becomes true once a swipe starts settling, which stops onPageScrolled from moving the
     * indicator while it animates to its final slot.
     */
    private boolean isEnd;

    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Start and current points of the touch events MainActivity forwards to TouchListener.
     */
    float TouchX0 = 0, TouchY0 = 0, TouchX1 = 0, TouchY1 = 0;

    /**
     * Set to 1 once TouchListener has seen a drag that qualifies as a pull-down.
     */
    int mSwipLayoutOn = 0;
    private SwipeRefreshLayout mSwipLayout;
    /**
     * Enables the refresh layout only for a mostly vertical downward drag of more than 300 px from
     * the ACTION_DOWN point, with under 150 px of sideways drift. For example, down at (100,100)
     * and a move to (180,450) gives dy 350 and |dx| 80, so refresh is enabled; a move to (300,450)
     * has |dx| 200 and disables it. Horizontal page swipes therefore do not start a refresh, and
     * returning false leaves the event unconsumed.
     */
    MainActivity.OnTouchListener TouchListener = new MainActivity.OnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                TouchX0 = ev.getX();
                TouchY0 = ev.getY();
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                TouchX1 = ev.getX();
                TouchY1 = ev.getY();
                float D = TouchX1 - TouchX0;
                if ((TouchY1 - TouchY0 > 300) && (((D > 0) ? (D) : (-D)) < 150)) {
                    mSwipLayoutOn = 1;
                    mSwipLayout.setEnabled(true);
                } else {
                    mSwipLayout.setEnabled(false);
                }
            }
            return false;
        }
    };

    /**
     * Results that reach this listener are ignored; it is passed to L4Command.FindDev and
     * registered through L4M.SetResultListener in Refresh.
     */
    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String TypeInfo, String StrData, Object DataObj) {

        }
    };

    /**
     * The branches on Info do nothing themselves, so every status broadcast, whatever its text,
     * ends in update_View, which redraws the connection label and rechecks the pages.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String InfType, String Info) {
            TJDLog.log("InfType = " + InfType + ",Info = " + Info);
            if (Info.contains("Connecting")) {

            } else if (Info.contains("BT_BLE_Connected")) {

            } else if (Info.contains("close")) {

            }
            update_View();
        }
    };
    private CircleImageView iv_Photo;


    /**
     * update_View resets this to true whenever the connect flag is neither 1 nor 2.
     */
    private boolean isDateTime = true;
    Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View mView = inflater.inflate(R.layout.main_frag_health, container, false);
        init_View(mView);
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        TJDLog.log("onResume---->");
        // Runs before the stored index is applied, so pages the device supports already exist when
        // the pager is moved to them.
        ReCheckPage();
        MainActivity.curFragmentTag = getString(R.string.strid_health_fg);

        // A page index passed as a string for navigation; it is read once and then cleared, so
        // later resumes keep the user's own page.
        String hlMainFM_sub = AppIC.SData().getStringData("HlMainFM_sub");
        if (!hlMainFM_sub.isEmpty()) {
            currentFragmentIndex = Integer.valueOf(hlMainFM_sub);
            myViewPager.setCurrentItem(currentFragmentIndex);
            mVw_PageIndicator.setIndicator_page(currentFragmentIndex);
            AppIC.SData().setStringData("HlMainFM_sub", "");   //------------------导航用字符串变量
        } else {
            myViewPager.setCurrentItem(currentFragmentIndex);
        }

        viewPageName(currentFragmentIndex);

        // Falls back to the default icon when AvatarUtils has no saved avatar.
        Bitmap bitmap = AvatarUtils.getImage(mMainActivity);
        if (bitmap != null) {
            iv_Photo.setImageBitmap(bitmap);
        } else {
            iv_Photo.setImageResource(R.drawable.icon_photo);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        TJDLog.log("onPause---->");
    }

    @Override
    public void onStop() {
        super.onStop();
        TJDLog.log("onStop---->");
        // Shutting the drawer here means the screen returns with it closed and with
        // isDirection_left in step.
        mDrawerLayout.closeDrawer(left_drawer);
        isDirection_left = false;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TJDLog.log("onDestroyView---->");
        // Pairs with initReceiver and with the ObjObserver registration in init_View, so a
        // destroyed view gets no more status, touch or sync callbacks.
        unReceiver();
        ObjObserver.getInstance().unRegisterCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TJDLog.log("onDestroy---->");
        unReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Order matters: the activity reference comes first because the receivers and
     * SharedPreferenceUtil use it, initPage must build fragments before the indicator count is
     * set, and update_View runs last because ReCheckPage needs the pages and the drawer views.
     */
    public void init_View(View m_mView) {
        mMainActivity = (MainActivity) getActivity();
        sharedPreferenceUtil = new SharedPreferenceUtil(mMainActivity);
        // mFragmentManager is not declared here and comes from BaseFragment; the pager itself uses
        // getChildFragmentManager in initViewPager.
        mFragmentManager = getActivity().getSupportFragmentManager();

        mVw_PageIndicator = (Vw_PageIndicator) m_mView.findViewById(R.id.vw_pi);
        myViewPager = (ViewPager) m_mView.findViewById(R.id.pager);
        tv_pname = (TextView) m_mView.findViewById(R.id.tv_pname);

        mDrawerLayout = (DrawerLayout) m_mView.findViewById(R.id.drawer_layout);
        left_drawer = (RelativeLayout) m_mView.findViewById(R.id.left_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);// 设置左抽屉的阴影
        // The listener keeps the open flags current and hides the whole DrawerLayout after it
        // closes.
        mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
        showView = left_drawer;

        // A single listener serves the header buttons and every drawer entry and dispatches on the
        // view id.
        MyclickOnCl mclick = new MyclickOnCl();
        btn_left = (ImageButton) m_mView.findViewById(R.id.btn_left);
        btn_right = (ImageButton) m_mView.findViewById(R.id.btn_right);//开启分享

        iv_Photo = (CircleImageView) m_mView.findViewById(R.id.iv_head);

        rl_sport = m_mView.findViewById(R.id.rl_sport);//设备搜索页
        rl_sport1 = m_mView.findViewById(R.id.rl_sport1);//遥控拍照
        rl_sport2 = m_mView.findViewById(R.id.rl_sport2);
        rl_sport3 = m_mView.findViewById(R.id.rl_sport3);//同步数据
        rl_sport4 = m_mView.findViewById(R.id.rl_sport4);//信息提醒页
        rl_sport6 = m_mView.findViewById(R.id.rl_sport6);//闹钟设置
        rl_find = m_mView.findViewById(R.id.rl_find);//查找设备
        rl_fun_sett = m_mView.findViewById(R.id.rl_fun_sett);//功能设置
        rl_wall_push = m_mView.findViewById(R.id.rl_wall_push);//表盘

        btn_left.setOnClickListener(mclick);
        btn_right.setOnClickListener(mclick);
        rl_sport.setOnClickListener(mclick);
        rl_sport1.setOnClickListener(mclick);
        rl_sport2.setOnClickListener(mclick);
        rl_sport3.setOnClickListener(mclick);
        rl_sport4.setOnClickListener(mclick);
        rl_sport6.setOnClickListener(mclick);
        rl_find.setOnClickListener(mclick);
        rl_fun_sett.setOnClickListener(mclick);
        rl_wall_push.setOnClickListener(mclick);

        mSwipLayout = (SwipeRefreshLayout) m_mView.findViewById(R.id.swipeLayout_health);
        mSwipLayout.setOnRefreshListener(this);
        // Stays disabled until TouchListener sees a downward pull, so ordinary scrolling inside
        // the pages is not taken for a refresh gesture.
        mSwipLayout.setEnabled(false);

        tv_btconnect_st = (TextView) m_mView.findViewById(R.id.tv_btconnect_st);

        iv_progress = (ImageView) m_mView.findViewById(R.id.iv_progress);
        // The cast requires the view's background to be an AnimationDrawable; the animation starts
        // while the view is hidden, so it is already running whenever progress_view_on shows it.
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) iv_progress.getBackground();
        iv_progress.setVisibility(View.GONE);
        mAnimationDrawable.start();

        // Marks the app UI as initialised on the first view creation; later creations leave the
        // flag at 1.
        if (Applct.getMe().UiMgr.UiInitFlg == 0) {
            Applct.getMe().UiMgr.UiInitFlg = 1;
        }

        initPage(m_mView);
        // fragments stays null when the remote type is not 1, and the indicator count is then left
        // unset.
        if (fragments != null) {
            mVw_PageIndicator.SetIndicator_Num(fragments.size());
        }
        initReceiver();
        update_View();
        ObjObserver.getInstance().registerCallback(this);

    }

    /**
     * Connect flag 1 shows the device name with the connecting text, 2 shows it with the connected
     * text, and any other value shows the default state text; ReCheckPage then adds pages that may
     * have become available.
     */
    public void update_View() {
        TJDLog.log("update_View ====> ");
        TJDLog.log("L4M.Get_Connect_flag() = " + L4M.Get_Connect_flag());
        if (L4M.Get_Connect_flag() == 1) {
            tv_btconnect_st.setText(L4M.GetConnecteddName() + getResources().getString(R.string.strId_on_conn));
        } else if (L4M.Get_Connect_flag() == 2) {
            tv_btconnect_st.setText(L4M.GetConnecteddName() + getResources().getString(R.string.strId_already_conn));
        } else {
            tv_btconnect_st.setText(getResources().getString(R.string.strId_name_state));
            isDateTime = true;
        }
        ReCheckPage();
    }


    /**
     * The page goes into the list only and the adapter is not notified, so this is for building
     * pages before the adapter is set. The arguments store Index as position plus one, the string
     * id read by GetPageNameStrId, and the resolved title compared by isPageExists.
     */
    private void addViewPager(ArrayList<Fragment> ifragments, final Fragment infrmt, final int fmt_i, final int PageNameStrId) {
        Bundle args = new Bundle();
        args.putInt("Index", (fmt_i + 1));
        args.putInt("PageNameStrId", PageNameStrId);
        args.putString("PageName", getResources().getString(PageNameStrId));
        infrmt.setArguments(args);
        ifragments.add(infrmt);
    }


    /**
     * Always appends to the end whatever fmt_i is, because fmt_i only sets the Index argument. If
     * a device supports blood pressure but not heart rate, the blood pressure page, with fmt_i 4,
     * ends up at position 3 with Index 5. notifyDataSetChanged together with POSITION_NONE makes
     * the pager pick up the new page, and the title is appended to keep PageNameLi aligned.
     */
    private void addViewPager_and_PageTitleName(ArrayList<Fragment> ifragments, final Fragment infrmt, final int fmt_i, final int PageNameStrId) {
        Bundle args = new Bundle();
        args.putInt("Index", (fmt_i + 1));
        args.putInt("PageNameStrId", PageNameStrId);
        args.putString("PageName", getResources().getString(PageNameStrId));
        infrmt.setArguments(args);
        ifragments.add(infrmt);
        myViewPager.invalidate();
        myViewPager.getAdapter().notifyDataSetChanged();
        addPageTitleName(PageNameStrId);
    }

    /**
     * Builds the three base pages in the same order as initPageTitleName; the child fragment
     * manager makes them children of this fragment.
     */
    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
        addViewPager(fragments, new FragHealth_TodaySt(), 0, R.string.strId_todayst);
        addViewPager(fragments, new FragHealth_StepCnt(), 1, R.string.strId_StepCount);
        addViewPager(fragments, new FragHealth_Sleep(), 2, R.string.strId_sleep);

        MyFragmentPagerAdapter adp = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        myViewPager.setAdapter(adp);
        // The constructor already stored this list, so setFragments runs its removal transaction
        // over these same fragments before notifying the adapter.
        adp.setFragments(fragments);
        // Moves the indicator and updates the title when the user swipes.
        myViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        myViewPager.setCurrentItem(0);
    }


    /**
     * Creates the list on first use and appends the resolved title, so callers must add titles in
     * page order.
     */
    private void addPageTitleName(int iPageNameStrId) {
        if (PageNameLi == null) {
            PageNameLi = new ArrayList<String>();
        }
        PageNameLi.add(getResources().getString(iPageNameStrId));
    }

    private void initPageTitleName(View m_mView) {
        // Rebuilt on each view creation. The three titles must match the three base pages in
        // initViewPager.
        PageNameLi = null;
        if (PageNameLi == null) {
            PageNameLi = new ArrayList<String>();
            addPageTitleName(R.string.strId_todayst);
            addPageTitleName(R.string.strId_StepCount);
            addPageTitleName(R.string.strId_sleep);
        }

    }

    /**
     * Returns 0 when index is past the end; with three pages, index 3 gives 4 > 3 and so 0.
     * Otherwise it returns the string id saved by addViewPager. Requires fragments to be non-null.
     */
    int GetPageNameStrId(int index) {
        if (index + 1 > fragments.size()) {
            return 0;
        } else {
            return (fragments.get(index)).getArguments().getInt("PageNameStrId");
        }
    }

    /**
     * Shows no title while the title list is null.
     */
    private void viewPageName(int page_i) {
        if (PageNameLi != null) {
            tv_pname.setText(PageNameLi.get(page_i));
        }

    }

    /**
     * Pages are built only for remote type 1; onRefresh calls Refresh only under the same
     * condition, and ReCheckPage skips its work while fragments is null.
     */
    private void initPage(View m_mView) {
        initPageTitleName(m_mView);
        if (L4M.GetRemoteType() == 1) {
            initViewPager();
        }
    }


    /**
     * Linear scan comparing resolved titles, so it relies on each page's localized title being
     * distinct.
     */
    private boolean isPageExists(String PageName) {

        for (int i = 0; i < fragments.size(); i++) {
            if ((fragments.get(i)).getArguments().getString("PageName")
                    .equals(PageName)
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until pages exist and Dev.IsSynInfo() reports synced device info. isPageExists
     * keeps each optional page to a single copy, so the repeated calls from resume, status changes
     * and sync end are harmless, and the indicator count is refreshed after each addition.
     */
    private void ReCheckPage() {
        if (fragments != null && fragments.size() > 0 && Dev.IsSynInfo()) {
            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)
                    && !isPageExists(getResources().getString(R.string.strId_heartrate))) {
                addViewPager_and_PageTitleName(fragments, new FrageHealth_Heartrate(), 3, R.string.strId_heartrate);
                mVw_PageIndicator.SetIndicator_Num(fragments.size());
            }
            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)
                    && !isPageExists(getResources().getString(R.string.strId_bp))) {
                addViewPager_and_PageTitleName(fragments, new FragHealth_Bldprs(), 4, R.string.strId_bp);
                mVw_PageIndicator.SetIndicator_Num(fragments.size());
            }

            // The blood oxygen page is gated by Dev.IsFunction rather than by an IsSupportFunc
            // flag.
            if (Dev.IsFunction(0x0001)
                    && !isPageExists(getResources().getString(R.string.strId_bldoxygen))) {
                addViewPager_and_PageTitleName(fragments, new FragHealth_Boxy(), 5, R.string.strId_bldoxygen);
                mVw_PageIndicator.SetIndicator_Num(fragments.size());
            }

            String typeCode = Dev.get_TypeCode();
            String swVerCode = Dev.get_SWVerCode();
            // The alarm entry is hidden when the type code contains DEV_VendorCode_CloseAlarm and
            // the software version is exactly "1.9", or when DEV_SUPPORT_Alarm_Clock is reported;
            // otherwise it is shown.
            if ((typeCode.contains(BaseContents.DEV_VendorCode_CloseAlarm) && swVerCode.equals("1.9"))
                    || Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_Alarm_Clock)) {
                rl_sport6.setVisibility(View.GONE);
            } else {
                rl_sport6.setVisibility(View.VISIBLE);
            }


            // P19Wall and NotP19Wall are only logged; the entry's visibility depends on dial and
            // wallpaper support alone.
            boolean isSupportDial = DialInfoUtils.isSupportDial();
            boolean isSupportWallpaper = DialInfoUtils.isSupportWallPaper();
            boolean P19Wall = Dev.IsFunction_Type0(4);
            boolean NotP19Wall = Dev.IsFunction_Type1(4);
            TJDLog.log("isSupportDial = " + isSupportDial);
            TJDLog.log("isSupportWallpaper = " + isSupportWallpaper);
            TJDLog.log("P19Wall = " + P19Wall);
            TJDLog.log("NotP19Wall = " + NotP19Wall);
            // Shown when either kind of support is reported; the click handler then decides which
            // screen, if any, to open.
            if (isSupportDial || isSupportWallpaper) {
                rl_wall_push.setVisibility(View.VISIBLE);
            } else {
                rl_wall_push.setVisibility(View.GONE);
            }


        }
    }

    /**
     * With flag 1 (still connecting) or no connection, it shows a toast and stops the spinner at
     * once. With flag 2 and remote type 1 the spinner keeps going until an observer event or an
     * error code in Refresh stops it.
     */
    @Override
    public void onRefresh() {
        if (L4M.Get_Connect_flag() == 1) {//连接中
            Vw_Toast.makeText(getResources().getString(R.string.strId_is_conn)).show();
            mSwipLayout.setRefreshing(false);
        } else if (L4M.Get_Connect_flag() == 2) {
            if (L4M.GetRemoteType() == 1) {
                Refresh();
            }
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            mSwipLayout.setRefreshing(false);
        }

    }

    /**
     * START_SYNC_DATA is sent first, and onObserver turns it into the loading dialog. The command
     * is then chosen from the current page's string id; pages not in the switch leave icmd at 0,
     * and no error handling runs for them.
     */
    public void Refresh() {
        int tPageNameStrId = GetPageNameStrId(currentFragmentIndex);
        int icmd = 0;

        ObjObserver.getInstance().notifyObj(ObjType.START_SYNC_DATA);

        TJDLog.log("tPageNameStrId = " + getContext().getString(tPageNameStrId));

        switch (tPageNameStrId) {
            case R.string.strId_todayst: {
                if (L4M.GetRemoteType() == 1) {
                    icmd = L4Command.GetToday();
                }
                break;
            }
            case R.string.strId_StepCount: {
                if (L4M.GetRemoteType() == 1) {
                    icmd = L4Command.GetPedo1();
                }
                break;
            }
            case R.string.strId_sleep: {
                if (L4M.GetRemoteType() == 1) {
                    icmd = L4Command.GetSleep1();
                }
                break;
            }
            case R.string.strId_bldoxygen: {
                if (L4M.GetRemoteType() == 1) {
                    icmd = L4Command.GetBldOxyGen();
                }

                break;
            }
            case R.string.strId_bp: {
                if (L4M.GetRemoteType() == 1) {
                    icmd = L4Command.GetBloodPrs();
                }

                break;
            }
            case R.string.strId_heartrate: {
                if (L4M.GetRemoteType() == 1) {
                    icmd = L4Command.GetHeart1();
                }

                break;
            }
            // Sets BaseContents.DevTempt before asking for the temperature data.
            case R.string.strId_tempt: {
                if (L4M.GetRemoteType() == 1) {
                    BaseContents.DevTempt = true;
                    icmd = L4Command.GetTempt(0);
                }

                break;
            }
            default:
                break;
        }
        // Codes -3 and -4, and -2, each stop the spinner and show their own message; -1 stops it
        // silently. Zero or positive codes leave the spinner to END_SYNC_DATA or
        // HR_BO_BP_REFRESH_END.
        if (icmd == -3 || icmd == -4) {
            mSwipLayout.setRefreshing(false);
            progress_view_off();
            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
        }

        if (icmd == -2) {
            mSwipLayout.setRefreshing(false);
            progress_view_off();
            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
        }

        if (icmd == -1) {
            mSwipLayout.setRefreshing(false);
            progress_view_off();

        }
        // Any negative code also closes the loading dialog opened for START_SYNC_DATA, since no
        // sync follows.
        if (icmd < 0 && loadingDialog != null) {
            loadingDialog.cancel();
        }
        // Registered after the command has been sent, on every refresh.
        L4M.SetResultListener(mBTResultListenr);
    }

    /**
     * MainActivity forwards touches to subOnTouchListener, and the name records which fragment
     * owns it. The update-UI callback is registered under a key and then enabled with 1.
     */
    private void initReceiver() {
        L4M.registerBTStReceiver(mMainActivity, DataReceiver);
        mMainActivity.SubOnTouchListenerName = "HealthMainFragment";
        mMainActivity.subOnTouchListener = TouchListener;

        Dev.SetUpdateUiListener("Ui_PageData_Health", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    /**
     * Reverses initReceiver: it disables the update-UI callback with 0 rather than removing it and
     * clears only the listener name.
     */
    private void unReceiver() {
        L4M.unregisterBTStReceiver(mMainActivity, DataReceiver);
        mMainActivity.SubOnTouchListenerName = null;

        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    /**
     * Reads the fragment's own list by reference, so pages appended later count in getCount at
     * once. Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is
     * how appended pages appear.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private ArrayList<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        public int getCount() {
            return fragments.size();
        }

        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * When a list is already set, every fragment in it is removed in a committed transaction,
         * and executePendingTransactions finishes the removal before the new list is installed and
         * the adapter notified.
         */
        public void setFragments(ArrayList<Fragment> fragments) {

            if (this.fragments != null) {

                FragmentTransaction ft = fm.beginTransaction();

                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                ft = null;
                fm.executePendingTransactions();
            }


            this.fragments = fragments;
            notifyDataSetChanged();

        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Object obj = super.instantiateItem(container, position);
            return obj;
        }


        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }

    }


    /**
     * Expects the clicked view's tag to be an Integer page index.
     */
    public class On_NavClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            myViewPager.setCurrentItem((Integer) v.getTag());

        }

    }


    /**
     * Most entries drop repeat taps through ClickUtils.isFastClick; device actions also require
     * isConnected(), and the alarm and function screens further require Dev.IsSynInfo().
     */
    private class MyclickOnCl implements View.OnClickListener {


        @Override
        public void onClick(View v) {


            Intent in = new Intent();
            switch (v.getId()) {

                // The DrawerLayout is made visible first because onDrawerClosed hides it; opening
                // it also refreshes the connection label through update_View.
                case R.id.btn_left:
                    if (showView == left_drawer) {
                        mDrawerLayout.setVisibility(View.VISIBLE);
                        if (!isDirection_left) {
                            mDrawerLayout.openDrawer(left_drawer);
                            isDirection_left = true;
                            showView = left_drawer;

                            update_View();
                        } else {
                            mDrawerLayout.closeDrawer(left_drawer);
                            isDirection_left = false;

                        }
                    } else {
                        mDrawerLayout.closeDrawer(left_drawer);
                        isDirection_left = false;

                    }
                    break;
                case R.id.btn_right:
                    // Storage permission is requested first. Once it is granted, page 1 shares the
                    // step views only when its list has rows, page 2 shares the sleep views, and
                    // any other page uses the generic share. The views come from static fields of
                    // those page classes.
                    if (!ClickUtils.isFastClick()) {
                        TJDPermissionInfo stencilPermission = createPermissionStencilInfo();
                        stencilPermission.setMessage(getResources().getString(R.string.storage_permision_for_share));
                        stencilPermission.setPermissionGroup(PermissionGroup.FILE_PERMISSIONS);
                        basePermissionService.setTjdPermissionInfo(stencilPermission);
                        FragmentPermissionManager.requestPermission(basePermissionService, HealthMainFragment.this, new PermissionCallback() {
                            @Override
                            public void onGetPermissionResult(boolean getPermission) {

                                if (getPermission) {
                                    if (currentFragmentIndex == 1) {
                                        if (FragHealth_StepCnt.step_listView.getCount() > 0) {
                                            MobShare.showShare(getActivity(), FragHealth_StepCnt.ll_a, FragHealth_StepCnt.rl_stepCnt, FragHealth_StepCnt.BKLineChar_step, FragHealth_StepCnt.step_listView);
                                        }
                                    } else if (currentFragmentIndex == 2) {
                                        MobShare.showShare(getActivity(), FragHealth_Sleep.ll_date, FragHealth_Sleep.rl_sleep, FragHealth_Sleep.rl_sleepData, FragHealth_Sleep.rl_tu);

                                    } else {
                                        MobShare.showShare(getActivity());
                                    }
                                }

                            }

                            @Override
                            public void onDisagree() {

                            }
                        });


                    }

                    break;
                case R.id.rl_sport://设备搜索页
                    if (!ClickUtils.isFastClick()) {
                        in.setClass(mMainActivity, SearchActivity.class);
                        startActivity(in);
                    }
                    break;
                case R.id.rl_sport1://拍照
                    if (!ClickUtils.isFastClick()) {
                        if (isConnected()) {
                            CameraHelper.getInstance().openCamera(true);
                        }
                    }
                    break;
                // Has no fast-click guard; it closes the drawer and starts the sync with its
                // loading dialog.
                case R.id.rl_sport3://同步数据
                    if (isConnected()) {
                        mDrawerLayout.closeDrawer(left_drawer);
                        syncData();
                    }

                    break;
                case R.id.rl_sport4://信息提醒
                    if (!ClickUtils.isFastClick()) {
                        in.setClass(mMainActivity, MessageActivity.class);
                        startActivity(in);
                    }

                    break;
                case R.id.rl_sport6://闹钟设置
                    if (!ClickUtils.isFastClick() && isConnected() && Dev.IsSynInfo()) {
                        in.setClass(mMainActivity, AlarmClockActivity.class);
                        startActivity(in);
                    }
                    break;
                case R.id.rl_find://查找设备
                    if (!ClickUtils.isFastClick() && isConnected()) {
                        L4Command.FindDev(mBTResultListenr);
                    }
                    break;
                case R.id.rl_fun_sett: {
                    if (!ClickUtils.isFastClick() && isConnected() && Dev.IsSynInfo()) {
                        in.setClass(mMainActivity, FunctionActivity.class);
                        startActivity(in);
                    }
                    break;
                }
                // With both dial and wallpaper support it opens the dial list, with wallpaper
                // alone the dial editor; with dial support alone neither branch runs.
                case R.id.rl_wall_push: {//表盘
                    if (!ClickUtils.isFastClick() && isConnected()) {
                        boolean isSupportDial = DialInfoUtils.isSupportDial();
                        boolean isSupportWallpaper = DialInfoUtils.isSupportWallPaper();
                        if (isSupportDial && isSupportWallpaper) {
                            in.setClass(mMainActivity, DialListActivity.class);
                            startActivity(in);
                        } else if (isSupportWallpaper){
                            in.setClass(mMainActivity, DialEditActivity.class);
                            startActivity(in);
                        }
                    }

                    break;
                }
                default:
                    break;
            }


        }

    }

    /**
     * Always left_drawer in the shown code; btn_left toggles the drawer only while this holds.
     */
    private View showView;

    /**
     * The indicator offset in pixels is the indicator width times the page index; with a width of
     * 120, page 2 sits at 240.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int index) {

            item_width = mVw_PageIndicator.get_Indicator_w();
            mVw_PageIndicator.moveIndicator(item_width * index);
            beginPosition = item_width * index;
            currentFragmentIndex = index;
            viewPageName(currentFragmentIndex);

        }

        /**
         * Dragging toward the next page gives position equal to the current index: with width 120,
         * current 1 and percent 0.25, endPosition is 120 + 30 = 150. Dragging back gives position
         * equal to current minus 1: position 0 with percent 0.75 gives 120 - 30 = 90. The cast to
         * int truncates the fraction.
         */
        @Override
        public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
            if (!isEnd) {
                item_width = mVw_PageIndicator.get_Indicator_w();
                if (currentFragmentIndex == position) {
                    endPosition = item_width * currentFragmentIndex + (int) (item_width * percent);
                }
                if (currentFragmentIndex == position + 1) {
                    endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - percent));

                }
                mVw_PageIndicator.moveIndicator(endPosition);
                beginPosition = endPosition;
            }
        }

        /**
         * In ViewPager, state 1 is SCROLL_STATE_DRAGGING and 2 is SCROLL_STATE_SETTLING; state 0,
         * idle, is ignored.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == 1) {//开始滑动
                isEnd = false;
            } else if (state == 2) {//滑动结束
                isEnd = true;
                item_width = mVw_PageIndicator.get_Indicator_w();
                beginPosition = currentFragmentIndex * item_width;
                // True once onPageSelected has updated currentFragmentIndex, or when the drag
                // settles back on the same page; the indicator then animates from the last dragged
                // position to the page's slot.
                if (myViewPager.getCurrentItem() == currentFragmentIndex) {
                    item_width = mVw_PageIndicator.get_Indicator_w();
                    mVw_PageIndicator.moveIndicator_to(endPosition, beginPosition);
                    endPosition = currentFragmentIndex * item_width;
                }
            }

        }
    }

    /**
     * Closing hides the whole DrawerLayout, so btn_left must show it again before opening.
     */
    private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {


            if (drawerView == left_drawer) {
            }

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            menuClose = false;
            if (drawerView == left_drawer) {
                isDirection_left = true;
            }

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            menuClose = true;
            if (drawerView == left_drawer) {
                isDirection_left = false;
            }

            mDrawerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Only logs the sync progress text, and posts to the UI thread to do so; it needs an attached
     * activity when called.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int ParaA, String TempStrData) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "L4UI_DATA_SyncProgress =" + TempStrData);
                }
            });
        }
    };


    private CDownTimer CDTimer;

    /**
     * Shows the progress image and hides it again after a 45 second countdown ticking every
     * second, unless progress_view_off hides it earlier.
     */
    private void progress_view_on() {
        iv_progress.setVisibility(View.VISIBLE);
        CDTimer = new CDownTimer(45000, 1000);
        CDTimer.setOnFinishListener(new CDownTimer.OnFinishListener() {
            @Override
            public void OnEnd() {
                iv_progress.setVisibility(View.GONE);
            }
        });
        CDTimer.start();
    }

    private void progress_view_off() {
        iv_progress.setVisibility(View.GONE);
    }


    private void progress_off() {
        iv_progress.setVisibility(View.GONE);
    }

    /**
     * Returns early when the fragment is detached or its view has not been built yet, since
     * mDrawerLayout is set only in init_View. All view work runs on the UI thread.
     */
    @Override
    public void onObserver(ObjType objType, Object object) {
        TJDLog.log("objType = " + objType + ",object = " + new Gson().toJson(object));
        if (getActivity() == null || mDrawerLayout == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (objType) {
                    // Any earlier dialog is cancelled before a new one is shown, so only one
                    // loading dialog is open at a time.
                    case START_SYNC_DATA:
                        iv_progress.setVisibility(View.GONE);

                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        loadingDialog = new LoadingDialog(getActivity());
                        loadingDialog.showDialog();
                        loadingDialog.updateText(getResources().getString(R.string.is_sync_data));
                        break;
                    // Rechecks the pages because a finished sync may have delivered the device
                    // info that enables extra pages and drawer entries.
                    case END_SYNC_DATA:
                        mSwipLayout.setRefreshing(false);
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        ReCheckPage();
                        break;
                    case HR_BO_BP_REFRESH_END:
                        mSwipLayout.setRefreshing(false);
                        progress_view_off();
                        break;
                    // Only acts while the running task is TASK_SYNC_AFTER_CONNECTED. The object is
                    // a zero-based Integer step, so the count adds one and is clamped to the
                    // total: step 4 of 6 shows 5/6, and step 6 would give 7 and show 6/6. No text
                    // is written without a dialog or when the total is 0.
                    case SYNC_PROGRESS:
                        BTPP_WKR.PP_TW_Def pp_tw = BTPP_WKR.Now_TW;
                        if (pp_tw != null && pp_tw instanceof BTPP_WKR.TASK_SYNC_AFTER_CONNECTED) {

                            int value = ((Integer) object).intValue() + 1;
                            int total = pp_tw.getTotal();
                            if (value >= total) {
                                value = total;
                            }
                            String tmpString;
                            if (loadingDialog != null && total != 0) {
                                String date = getResources().getString(R.string.is_sync_data);
                                tmpString = date + "  " + value + "/" + total;
                                loadingDialog.updateText(tmpString);
                            }
                        }

                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Shared by Refresh, onObserver and syncData; each place that creates a new dialog cancels the
     * previous one first.
     */
    LoadingDialog loadingDialog = null;

    /**
     * The GetToday result is ignored here; the dialog is closed by END_SYNC_DATA in onObserver.
     */
    private void syncData() {
        L4Command.GetToday();
        if (loadingDialog != null) {
            loadingDialog.cancel();

        }
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.showDialog();
        if (loadingDialog != null) {
            loadingDialog.updateText(getResources().getString(R.string.is_sync_data));
        }
    }
}

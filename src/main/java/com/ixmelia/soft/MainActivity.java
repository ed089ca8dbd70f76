/*
 * Hosts four bottom-tab pages (health, sport, trend, mine) in the R.id.content container, and on
 * creation connects to the stored device and starts the main service. A tab click goes through
 * setTabSelection, which sets icons and colours, then switchFragment, which detaches the visible
 * fragment and attaches or adds the chosen one in one transaction. The helpers share
 * mFragmentTransaction: it is created on demand and reset to null after each commit. The static
 * curFragmentTag records the visible tab, and public fields let child fragments receive touches
 * and activity results.
 */
package com.ixmelia.soft;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvalio.smart.AppIC;
import com.selvalio.smart.L4M;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.base.BaseActivity;
import com.ixmelia.soft.ctrl.IMain_Ctr;
import com.ixmelia.soft.fix.newV.SyncBleDataHelper;
import com.ixmelia.soft.page.Ly1Fmt.BaseFragment;
import com.ixmelia.soft.page.Ly1Fmt.HealthMainFragment;
import com.ixmelia.soft.page.Ly1Fmt.MineMainFragment;
import com.ixmelia.soft.page.Ly1Fmt.SportMainFragment;
import com.ixmelia.soft.page.Ly1Fmt.TrendMainFragment;
import com.ixmelia.soft.utils.PermissionUtil;

import libs.tjd_module_base.permission.utils.TJDPermissionUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public Activity mContext;

    private LinearLayout ll_btmNavbar;

    private View healthmain_Layout;
    private View sportmain_Layout;
    private View trendmain_Layout;
    private View minemain_Layout;

    private ImageView healthmain_Image;
    private ImageView sportmain_Image;
    private ImageView trendmain_Image;
    private ImageView minemain_Image;

    private TextView healthmain_Text;
    private TextView sportmain_Text;
    private TextView trendmain_Text;
    private TextView minemain_Text;

    private FragmentManager fragmentManager;
    private FragmentTransaction mFragmentTransaction;

    public HealthMainFragment healthmainFragment;
    /**
     * onActivityResult compares this name, so it must be set before a result with request code 0
     * arrives.
     */
    public String SubfragmentName = null;
    public OnTouchListener subOnTouchListener;
    /**
     * Touches are only forwarded while this name contains "HealthMainFragment" and
     * subOnTouchListener is set.
     */
    public String SubOnTouchListenerName = null;
    private SportMainFragment sportmainFragment;
    private TrendMainFragment trendmainFragment;
    private MineMainFragment minemainFragment;
    /**
     * Static, so all instances of this activity share it and it outlives any one of them;
     * setCurrentFragment resets it to the health tag on each creation.
     */
    public static String curFragmentTag;

    public interface OnFragmentResultListener {
        void OnFragmentResult(int requestCode, int resultCode, Intent data);
    }

    public interface OnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    public OnFragmentResultListener subfragmentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        initViews();
        fragmentManager = getSupportFragmentManager();

        setCurrentFragment();
        String bindedMac = L4M.GetConnectedMAC();
        // Connects to the last connected device only when a MAC is stored and both Bluetooth scan
        // and connect permissions are granted; otherwise no connection is tried here.
        boolean hasPermission = TJDPermissionUtils.hasPermissions(this, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        if (!TextUtils.isEmpty(bindedMac) && hasPermission) {
            BTManager.getInstance().connect(bindedMac);
        }
        IMain_Ctr.getMe().IMainService_Init();


        // Runs after setCurrentFragment, so a locked page, when AppIC returns one, replaces the
        // default health tab.
        if ( AppIC.GetLockPage() != null) {
            setTabSelection(AppIC.GetLockPage());
        }
        L4M.Init(mContext);
        SyncBleDataHelper.getInstance().refreshWeather();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, not just at creation.
        PermissionUtil.Notification(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is forwarded, and only when SubfragmentName matches a listed name;
        // each match passes the same arguments to subfragmentResult, so that listener must belong
        // to the fragment that made the request.
        if (requestCode == 0) {
            if (SubfragmentName.contentEquals("FragHealth_TodaySt")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            } else if (SubfragmentName.contentEquals("FragHealth_StepCnt")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            } else if (SubfragmentName.contentEquals("FragHealth_Sleep")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            } else if (SubfragmentName.contentEquals("FrageHealth_Heartrate")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            } else if (SubfragmentName.contentEquals("FragHealth_Bldprs")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            } else if (SubfragmentName.contentEquals("HealthSubFrmt_Tempt")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            } else if (SubfragmentName.contentEquals("FragHealth_Boxy")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            } else if (SubfragmentName.contentEquals("SportMainFragment")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            } else if (SubfragmentName.contentEquals("TrendMainFragment")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Gives the registered health listener first look at each touch; if it returns true the event
     * is consumed and no view gets it. Otherwise the event takes the normal window dispatch and
     * then this activity's onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if ( SubOnTouchListenerName != null ) {
            if (SubOnTouchListenerName.contains("HealthMainFragment")) {
                if( subOnTouchListener != null) {
                    boolean onTouch = subOnTouchListener.onTouch(ev);
                    if (onTouch) return true;
                }
            }
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never finishes the activity: both branches move the task to the background, keeping
        // this activity and its fragments alive; mExitTime is only refreshed when more than 2000
        // ms have passed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
                moveTaskToBack(false);
            } else {
                moveTaskToBack(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        setWindowStatusBarColor(this, R.color.cl_theme);
        healthmain_Layout = findViewById(R.id.Health_layout);
        sportmain_Layout = findViewById(R.id.Sport_layout);
        trendmain_Layout = findViewById(R.id.Trend_layout);
        minemain_Layout = findViewById(R.id.Mine_layout);

        healthmain_Layout.setOnClickListener(this);
        sportmain_Layout.setOnClickListener(this);
        trendmain_Layout.setOnClickListener(this);
        minemain_Layout.setOnClickListener(this);

        healthmain_Image = (ImageView) findViewById(R.id.health_image);
        sportmain_Image = (ImageView) findViewById(R.id.sport_image);
        trendmain_Image = (ImageView) findViewById(R.id.trend_image);
        minemain_Image = (ImageView) findViewById(R.id.mine_image);

        healthmain_Text = (TextView) findViewById(R.id.health_text);
        sportmain_Text = (TextView) findViewById(R.id.sport_text);
        trendmain_Text = (TextView) findViewById(R.id.trend_text);
        minemain_Text = (TextView) findViewById(R.id.mine_text);

        ll_btmNavbar = findViewById(R.id.ll_btmNavbar);

    }

    /**
     * Selects the health tab at creation. After recreation the fragment manager may already hold a
     * health fragment under the tag, so that one is reused rather than a second being added.
     * executePendingTransactions makes the add take effect at once, so a following switchFragment
     * finds it by tag.
     */
    private void setCurrentFragment() {
        clearSelection();
        mFragmentTransaction = fragmentManager.beginTransaction();
        healthmain_Image.setImageResource(R.drawable.home_health_on);
        healthmain_Text.setTextColor(Color.WHITE);
        Fragment restored = fragmentManager.findFragmentByTag(getString(R.string.strid_health_fg));
        if (healthmainFragment == null && restored instanceof HealthMainFragment) {
            healthmainFragment = (HealthMainFragment) restored;
        }
        if (healthmainFragment == null) {
            healthmainFragment = new HealthMainFragment();
            mFragmentTransaction.add(R.id.content, healthmainFragment, getString(R.string.strid_health_fg));
            commitTransactions();
            fragmentManager.executePendingTransactions();
        }
        curFragmentTag = getString(R.string.strid_health_fg);
    }

    /**
     * Highlights the tab whose tag matches, then switches to it; an unknown tag highlights nothing
     * but is still passed to switchFragment. The fragment shown comes from getFragment by tag. If
     * the tag is already current, the transaction begun here stays open and the next switch reuses
     * it.
     */
    public void setTabSelection(String Fragment) {
        clearSelection();
        mFragmentTransaction = fragmentManager.beginTransaction();
        if (TextUtils.equals(Fragment, getString(R.string.strid_health_fg))) {
            healthmain_Image.setImageResource(R.drawable.home_health_on);
            healthmain_Text.setTextColor(Color.WHITE);
            if (healthmainFragment == null) {
                healthmainFragment = new HealthMainFragment();
            }
        } else if (TextUtils.equals(Fragment, getString(R.string.strid_sport_fg))) {
            sportmain_Image.setImageResource(R.drawable.home_sport_on);
            sportmain_Text.setTextColor(Color.WHITE);
            if (sportmainFragment == null) {
                sportmainFragment = new SportMainFragment();

            }
        } else if (TextUtils.equals(Fragment, getString(R.string.strid_trend_fg))) {
            trendmain_Image.setImageResource(R.drawable.home_trend_on);
            trendmain_Text.setTextColor(Color.WHITE);
            if (trendmainFragment == null) {
                trendmainFragment = new TrendMainFragment();
            }
        } else if (TextUtils.equals(Fragment, getString(R.string.strid_mine_fg))) {
            minemain_Image.setImageResource(R.drawable.home_mine_on);
            minemain_Text.setTextColor(Color.WHITE);
            if (minemainFragment == null) {
                minemainFragment = new MineMainFragment();
            }
        }

        switchFragment(Fragment);
    }

    public void switchFragment(String fragmenttag) {
        // Choosing the visible tab again does nothing. Example: from health, tapping sport
        // detaches health, finds no fragment tagged sport, creates one with
        // BaseFragment.newInstance and adds it. Tapping health again detaches sport and
        // re-attaches the detached health fragment, so that instance is kept, not rebuilt.
        if (TextUtils.equals(fragmenttag, curFragmentTag)) {
            return;
        }

        if (curFragmentTag != null) {
            detachFragment(getFragment(curFragmentTag));
        }

        attachFragment(R.id.content, getFragment(fragmenttag), fragmenttag);
        curFragmentTag = fragmenttag;

        commitTransactions();
    }

    private void detachFragment(Fragment f) {
        if (f != null && !f.isDetached()) {
            ensureTransaction();
            mFragmentTransaction.detach(f);
        }
    }

    /**
     * Returns the shared transaction, creating one with a fade transition when none is open;
     * transactions begun directly in setCurrentFragment or setTabSelection are not given this
     * transition.
     */
    private FragmentTransaction ensureTransaction() {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        return mFragmentTransaction;
    }

    /**
     * A detached fragment is attached again; one never added is added under the tag so getFragment
     * can find it later; one already attached is left as it is.
     */
    private void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            if (f.isDetached()) {
                ensureTransaction();
                mFragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                ensureTransaction();
                mFragmentTransaction.add(layout, f, tag);
            }
        }
    }

    /**
     * An empty transaction is not committed. After a commit the field is cleared, so the next
     * change starts a new transaction instead of reusing the committed one.
     */
    private void commitTransactions() {
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    private Fragment getFragment(String fragmenttag) {
        Fragment f = fragmentManager.findFragmentByTag(fragmenttag);
        // A tag not yet in the manager gets a new fragment from BaseFragment.newInstance; it is
        // only registered under the tag once attachFragment adds it.
        if (f == null) {
            f = BaseFragment.newInstance(getApplicationContext(), fragmenttag);
        }

        return f;
    }

    /**
     * Sets all four tabs to their off icon and grey text so that only the chosen tab is
     * highlighted afterwards.
     */
    private void clearSelection() {
        healthmain_Image.setImageResource(R.drawable.home_health_off);
        healthmain_Text.setTextColor(Color.parseColor("#82858b"));

        sportmain_Image.setImageResource(R.drawable.home_sport_off);
        sportmain_Text.setTextColor(Color.parseColor("#82858b"));

        trendmain_Image.setImageResource(R.drawable.home_trend_off);
        trendmain_Text.setTextColor(Color.parseColor("#82858b"));

        minemain_Image.setImageResource(R.drawable.home_mine_off);
        minemain_Text.setTextColor(Color.parseColor("#82858b"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Health_layout:
                setTabSelection(getString(R.string.strid_health_fg));
                break;
            case R.id.Sport_layout:
                setTabSelection(getString(R.string.strid_sport_fg));
                break;
            case R.id.Trend_layout:
                setTabSelection(getString(R.string.strid_trend_fg));
                break;
            case R.id.Mine_layout:
                setTabSelection(getString(R.string.strid_mine_fg));
                break;
            default:
                break;
        }
    }

    /**
     * 1 shows the bar; any other value sets it GONE, so it takes no layout space.
     */
    public void Hide_BtmNavBar(int onoff) {
        if (onoff == 1) {
            ll_btmNavbar.setVisibility(View.VISIBLE);
        } else {
            ll_btmNavbar.setVisibility(View.GONE);
        }

    }
}

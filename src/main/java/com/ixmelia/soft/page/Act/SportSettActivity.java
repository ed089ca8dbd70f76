/*
 * Sport settings screen with two kinds of rows: two toggles and two editable values. The vibration
 * and light toggles only flip their label between the open and close strings, and nothing here
 * stores them. The goal and countdown rows open dialogs, and their OK callbacks write the new
 * value both to SharedPreferenceUtil and to the label. sp is created in onCreate before init_View
 * binds the views, and onResume then reloads both stored values so returning to the screen shows
 * the latest saved state.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelia.soft.R;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.Vw_Dialog_target;
import com.ixmelia.soft.views.wheel.WVDialogTwo;

/**
 * 运动设置页
 */
public class SportSettActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "SportSettActivity";
    private ImageView iv_set_vib;
    private ImageView iv_set_light;
    private TextView tv_set_vib_st;
    private TextView tv_set_light_st;
    private TextView tv_sport_goal_set;
    private TextView tv_sport_downcount_set;
    private RelativeLayout rl_sport_goal,rl_sport_downcount;
    private SharedPreferenceUtil sp;
    /**
     * This default never reaches the dialog, because showDialog_inputSport_goal replaces it with
     * the stored target before its only use.
     */
    private String targetStr = "2000";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sports_setting);
        // sp must exist before onResume, which reads it on every resume.
        sp = new SharedPreferenceUtil(this);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The countdown is stored as a bare number and shown with an s suffix, so a stored 3 is
        // shown as 3s; showDialog_inputDwCount parses that format back. If nothing is stored, the
        // label keeps its layout text.
        if(!TextUtils.isEmpty(sp.getReciprocal())){
            tv_sport_downcount_set.setText(sp.getReciprocal()+"s");
        }
        if(!TextUtils.isEmpty(sp.getMovTarget())){
            tv_sport_goal_set.setText(sp.getMovTarget());
        }
    }

    public void init_View() {
        iv_set_vib = findViewById(R.id.iv_set_vib);
        iv_set_light = findViewById(R.id.iv_set_light);
        iv_set_vib.setOnClickListener(this);
        iv_set_light.setOnClickListener(this);
        tv_set_vib_st = findViewById(R.id.tv_set_vib_st);
        tv_set_light_st = findViewById(R.id.tv_set_light_st);
        rl_sport_goal = findViewById(R.id.rl_sport_goal);
        rl_sport_downcount = findViewById(R.id.rl_sport_downcount);
        rl_sport_goal.setOnClickListener(this);
        rl_sport_downcount.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        tv_sport_goal_set = findViewById(R.id.tv_sport_goal_set);
        tv_sport_downcount_set = findViewById(R.id.tv_sport_downcount_set);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_set_vib: {
                // The check only matches the close string, so any other label text, including an
                // empty one, counts as open and switches to close.
                if (tv_set_vib_st.getText().toString().equals(getResources().getString(R.string.strId_close))) {
                    tv_set_vib_st.setText(getResources().getString(R.string.strId_open));
                } else {
                    tv_set_vib_st.setText(getResources().getString(R.string.strId_close));
                }
            }
            break;
            case R.id.iv_set_light: {
                if (tv_set_light_st.getText().toString().equals(getResources().getString(R.string.strId_close))) {
                    tv_set_light_st.setText(getResources().getString(R.string.strId_open));
                } else {
                    tv_set_light_st.setText(getResources().getString(R.string.strId_close));
                }
            }
            break;
            case R.id.rl_sport_downcount:{
                showDialog_inputDwCount();
            }
            break;
            case R.id.rl_sport_goal:{
                showDialog_inputSport_goal();
            }
            break;
            case R.id.btn_left:{
                finish();
            }
            break;
        }
    }
    /**
     * The dialog is prefilled with the stored target; a null or empty result returns early, so an
     * empty target is never stored or shown.
     */
    private void showDialog_inputSport_goal() {
        targetStr = sp.getMovTarget();
        Vw_Dialog_target vw_dialog_target = new Vw_Dialog_target(this, R.string.Str_NUll, targetStr);
        vw_dialog_target.setOnOKClickListener(new Vw_Dialog_target.OnOKClickListener() {
            @Override
            public void click(String backStr) {
                if (backStr == null) {
                    return;
                }
                if(backStr.isEmpty()){
                    return;
                }
                sp.setMovTarget(backStr);
                tv_sport_goal_set.setText(backStr);
            }
        });
        vw_dialog_target.show();
    }
    // downcount
    private void showDialog_inputDwCount() {
        // The label must hold digits with an optional s, e.g. 5s parses to 5; any other text makes
        // Integer.valueOf throw NumberFormatException.
        int i = Integer.valueOf(tv_sport_downcount_set.getText().toString().replace("s", ""));
        WVDialogTwo vw_dialog_target = new WVDialogTwo(this, getResources().getString(R.string.strId_bottom_sett), -1, 1, 10, 0,0, i - 1, 0, new String[]{"s"});
        vw_dialog_target.setOnOKClickListener(new WVDialogTwo.OnOKClickListener() {
            @Override
            public void click(int backType, String backStr) {
                // The picked number is shown with s and stored without it, the same format that
                // onResume and the parse above expect.
                tv_sport_downcount_set.setText(backType + "s");
                sp.setReciprocal(String.valueOf(backType));
            }
        });
        vw_dialog_target.show();
    }

}

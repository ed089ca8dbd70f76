/*
 * Step-target picker: it fills a PickerView with fixed values from 4000 to 20000 and preselects
 * the stored target each time the screen resumes. On confirm it sends the chosen value through
 * L4Command.TargetStepSet. Only an "OK" result stores the value, shows a success toast and closes
 * the screen after a short delay. init_View must run before step_select, because it creates sp and
 * the picker that step_select reads; the cancel and back buttons close the screen without saving.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.selvalio.smart.controller.L4Command;
import com.ixmelia.soft.R;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.PickerView;
import com.ixmelia.soft.views.Vw_Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标设置
 */
public class TargetActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TargetActivity";
    /**
     * There are 33 values in steps of 500, so index i holds 4000 + 500 * i; for example, index 8
     * is 8000.
     */
    public static final int[] TargetData = {4000,4500,5000,5500,6000,6500,7000,
            7500,8000,8500,9000,9500,10000,10500,11000,11500,12000,12500,13000,
            13500,14000,14500,15000,15500,16000,16500,17000,17500,18000,18500,
            19000,19500,20000};
    private Button left_cancel;
    private Button right_com;
    private PickerView Target_step_pv;
    private Handler handler = new Handler();
    private Activity mActivity;
    /**
     * This is the value sent on confirm; it is set from storage on resume and replaced by each
     * picker selection.
     */
    private String step_num;
    private SharedPreferenceUtil sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        init_View();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        step_select();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void step_select() {
        String targetStep = sp.getTargetStep();
        if (!TextUtils.isEmpty(targetStep)) {
            step_num = targetStep;
        } else {
            // With no stored target, 8000 is both used and stored; the index 8 selected below is
            // 8000 in TargetData.
            step_num = "8000";
            sp.setTargetStep("8000");
        }
        // A linear search maps the stored value to its index. A value not in the table leaves the
        // picker selection unchanged while step_num keeps the stored value, and non-numeric stored
        // text makes parseInt throw.
        if (!TextUtils.isEmpty(targetStep)) {
            for (int i = 0; i < TargetData.length; i++) {
                if (Integer.parseInt(targetStep) == TargetData[i]) {
                    Target_step_pv.setSelected(i);
                }
            }
        } else {
            Target_step_pv.setSelected(8);
        }

    }


    public void init_View() {
        mActivity = TargetActivity.this;
        sp = new SharedPreferenceUtil(this);
        Target_step_pv = (PickerView) findViewById(R.id.step_pv);
        left_cancel = (Button) findViewById(R.id.left_cancel);
        right_com = (Button) findViewById(R.id.right_com);
        left_cancel.setOnClickListener(this);
        right_com.setOnClickListener(this);
        findViewById(R.id.Ibtn_left).setOnClickListener(this);
        Target_step_view();
    }

    public void Target_step_view() {
        List<String> step_data = new ArrayList<>();
        // The strings are added in TargetData order, so picker indexes match the indexes used in
        // step_select.
        for (int i = 0; i < TargetData.length; i++) {
            step_data.add(TargetData[i]+"");
        }
        Target_step_pv.setData(step_data);
        Target_step_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                step_num = text;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_cancel: {
                mActivity.finish();
                break;
            }
            case R.id.Ibtn_left: {
                mActivity.finish();
                break;
            }
            case R.id.right_com: {
                // step_num must be numeric; any result other than "OK" leaves the stored target
                // unchanged and the screen open.
                String cmd_step = L4Command.TargetStepSet(Integer.parseInt(step_num));
                if(cmd_step.equals("OK")){
                    sp.setTargetStep(step_num);
                    Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
                    // Pending callbacks are cleared so repeated taps leave only one delayed finish
                    // queued, which runs 100 ms later.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> {
                        mActivity.finish();
                    }, 100);
                }
                break;
            }
        }
    }
}

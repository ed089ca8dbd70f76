package com.ixmelia.soft.page.Act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.base.BaseActivity;

/**
 * First-run privacy notice. Agreeing records the consent and goes on the way the splash does
 * once consent exists (the location permission screen until its flag is set, then the main
 * screen); disagreeing leaves the app, and the next start shows this screen again.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.btn_privacy_agree).setOnClickListener(this);
        findViewById(R.id.btn_privacy_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_privacy_agree:
                agree();
                break;
            case R.id.btn_privacy_disagree:
                finish();
                break;
            default:
                break;
        }
    }

    private void agree() {
        sharedPreferenceUtil.setPrivacyEnable(true);
        Intent intent = new Intent();
        if (!sharedPreferenceUtil.getPermLaucharActEnable()) {
            intent.setClass(this, LocationPermissionActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}

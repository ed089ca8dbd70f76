/*
 * Shows the app version on an about screen and reacts to taps: the back button closes the screen
 * and the safety text opens a web page in an external viewer. onCreate inflates the layout and
 * calls init_View once to bind the views and register this activity as their click listener, and
 * onClick then picks the action from the tapped view's id.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmelia.soft.R;
import com.ixmelia.soft.BuildConfig;

public class AboutActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "AboutActivity";

    private Activity mActivity;

    private TextView text_version;
    private TextView tv_protection;
    private TextView text_Safety;

    private TextView tv_agreement;

    private Button btn_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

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
    }

    /**
     * Must run after setContentView, since every findViewById here looks in the inflated
     * activity_about layout; a missing id would give null and fail on the next call.
     */
    public void init_View(){
        mActivity = this;
        findViewById(R.id.btn_left).setOnClickListener(this);
        text_version = (TextView) findViewById(R.id.text_version);
        tv_protection = (TextView) findViewById(R.id.tv_protection);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        btn_update = (Button) findViewById(R.id.btn_update);
        text_Safety = (TextView) findViewById(R.id.text_Safety);

        // Prefixes the build's version name with V, so a version name of 1.2.0 shows as V1.2.0.
        text_version.setText("V"+BuildConfig.VERSION_NAME);
        btn_update.setOnClickListener(this);
        tv_protection.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);

        text_Safety.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Only the back button and the safety text have a case here; the id of any other
        // registered view falls through the switch without action.
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.text_Safety:
                startSafety();
                break;
        }
    }

    /**
     * Hands the fixed page address to the system as an ACTION_VIEW intent, so whichever app
     * handles web links shows it; with no such app, startActivity throws
     * ActivityNotFoundException.
     */
    private void startSafety() {
        String url = "https://www.watchmaker.example/safety";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}

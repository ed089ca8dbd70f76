/*
 * Shows a help screen whose back button closes it and whose two text items each open a fixed web
 * address through an ACTION_VIEW intent, handled by whichever app the system picks. onCreate
 * inflates the layout, then init_View routes all three clickable views to the one onClick handler,
 * which branches on view id.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ixmelia.soft.R;

public class HelpActivity extends Activity implements View.OnClickListener{

    private Activity mActivity;
    private String language;
    private static final String HELPURL_en0="https://www.watchmaker.example/support-en";//support Url
    private static final String HELPURL_en1="https://support.watchmaker.example/en/support/solutions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        init_View();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run after setContentView, because findViewById can only return views from the inflated
     * activity_help layout. mActivity is set here so that onClick can finish the screen through
     * it.
     */
    public void init_View() {
        mActivity = this;
        findViewById(R.id.Ibtn_left).setOnClickListener(this);
        findViewById(R.id.tv_point1).setOnClickListener(this);
        findViewById(R.id.tv_point3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three wired in init_View reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.Ibtn_left:
                mActivity.finish();
                break;
            case R.id.tv_point1:
                Uri uri1 = Uri.parse(HELPURL_en0);
                startActivity(new Intent(Intent.ACTION_VIEW, uri1));
                break;
            case R.id.tv_point3:
                Uri uri2 = Uri.parse(HELPURL_en1);
                startActivity(new Intent(Intent.ACTION_VIEW, uri2));
                break;
            default:
                break;
        }

    }


}

/*
 * Base for screens with a title bar: ButterKnife binds R.id.titleBar, and initView sets the back
 * icon and text colors and makes the left view finish the activity.
 */
package com.ixmelia.soft.base;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.ixmelia.soft.R;

import libs.tjd_module_base.widget.TitleBar;

/**
 * 使用自定义的titleBar的基类
 */
public abstract class TitleActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs after ButterKnife.bind in BaseActivity.onCreate, so titleBar is already set; a
        // layout without R.id.titleBar fails during binding.
        titleBar.setLeftImage(R.mipmap.ico_back_black);
        titleBar.setTitleColor(R.color.title_color);
        titleBar.setRightTextColor(R.color.title_color);
        titleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleActivity.this.finish();
            }
        });

    }




}

/*
 * Shows a fixed firmware update screen whose back control finishes the activity; findView binds
 * the header views that initData and initListener later use, and the back control gets the
 * ico_break background when LunarUtils.isArSetting is true.
 */
package com.elnenix.sskcloud.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.LunarUtils;

public class FirmwareUpdateActivity extends BaseActivity {
    private TextView mTitle;
    private FrameLayout mBack;
    @Override
    public void findView() {
        setContentView(R.layout.activity_fimwareupdate);
        mTitle  = (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        TextView mBreak = (TextView) findViewById(R.id.tv_break);
        if(LunarUtils.isArSetting(this)) {
            mBreak.setBackgroundResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The title comes from the FirmwareUpdate string resource, so it follows the device
        // locale.
        mTitle.setText(getResources().getString(R.string.FirmwareUpdate));
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Lets the user choose original or high picture quality, kept as the boolean preference
 * "quality_picture" through SPUtils (false means original, true means high). findView binds the
 * views, initData reads the stored value to show one check mark, and initView sets the title.
 * initListener makes each row save its choice and swap the check marks. initListener and initData
 * both use fields that findView assigns, so findView must run before them.
 */
package com.elnenix.sskcloud.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;

public class PictureQualityActivity extends BaseActivity {
    private TextView mTitle;
    private FrameLayout mBack;
    private RelativeLayout mRl_quality_original, mRl_quality_high;
    private ImageView mCheck_original, mCheck_high;
    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Choosing original saves false and shows only the original check mark, so the screen
        // matches what initData shows when it is opened again.
        mRl_quality_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.setParam(PictureQualityActivity.this, "quality_picture", false);
                mCheck_original.setVisibility(View.VISIBLE);
                mCheck_high.setVisibility(View.GONE);
            }
        });
        // Mirrors the original row: it saves true and shows only the high check mark.
        mRl_quality_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.setParam(PictureQualityActivity.this, "quality_picture", true);
                mCheck_high.setVisibility(View.VISIBLE);
                mCheck_original.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void findView() {
        setContentView(R.layout.activity_picture_quality);
        mTitle = ((TextView) findViewById(R.id.acy_title));
        mBack = ((FrameLayout) findViewById(R.id.acy_back));
        // When LunarUtils.isArSetting holds, tv_break gets the ico_break background; otherwise the
        // layout's own background stays.
        if (LunarUtils.isArSetting(this)){
            View viewById = findViewById(R.id.tv_break);
            viewById.setBackgroundResource(R.mipmap.ico_break);
        }
        mRl_quality_original = ((RelativeLayout) findViewById(R.id.rl_quality_original));
        mRl_quality_high = ((RelativeLayout) findViewById(R.id.rl_quality_high));
        mCheck_original = (ImageView) findViewById(R.id.iv_quality_check_original);
        mCheck_high = (ImageView) findViewById(R.id.iv_quality_check_high);
    }

    @Override
    public void initData() {
        // With the default false, a user who never chose sees original checked. The cast expects
        // getParam to return a Boolean for this key.
        boolean param = (Boolean) SPUtils.getParam(this, "quality_picture", false);
        if (!param) {
            mCheck_original.setVisibility(View.VISIBLE);
            mCheck_high.setVisibility(View.GONE);
        } else {
            mCheck_high.setVisibility(View.VISIBLE);
            mCheck_original.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        mTitle.setText(getResources().getString(R.string.activity_set_picture_quality));
    }
}

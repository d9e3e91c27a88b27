/*
 * Shows a fixed screen that explains which phone permissions the app may ask for. findView
 * inflates the layout, sets the title and makes the back view close the screen. initData then
 * fills the body text into mTv, a field that findView assigns, so findView has to run first.
 */
package com.elnenix.sskcloud.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.base.BaseFragmentActivity;

public class PermissionText extends BaseFragmentActivity{

    private TextView mTitle;
    private TextView mTv;

    @Override
    public void initListener() {

    }

    @Override
    public void findView() {
        setContentView(R.layout.activity_private);
        mTitle = ((TextView) findViewById(R.id.acy_title));
        mTitle.setText("应用权限");
        View account_back = findViewById(R.id.acy_back);
        // The back view only finishes this activity and sets no result.
        account_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTv = (TextView) findViewById(R.id.tv);
    }

    @Override
    public void initData() {
        // The body names storage, network state, camera and photo album access, each followed by
        // what it is used for; leading spaces and blank lines give the indentation.
        mTv.setText("\n" +
                "       向您提供更好的用户体验，SSKCloud在特定场景可能需要向您申请以下手机系统权限。\n" +
                "\n" +
                "       允许SSKCloud访问存储权限\n" +
                "   方便您管理本地文件、存储设备读写服务\n" +
                "\n" +
                "       允许SSKCloud访问网络状态\n" +
                "   方便根据网络环境，为您快速连接设备\n" +
                "\n" +
                "       允许SSKCloud访问相机权限\n" +
                "   实现扫码、拍摄照片并上传\n" +
                "\n" +
                "       允许SSKCloud访问相册权限\n" +
                "   实现您图片或视频的取用与上传\n" +
                "\n");
    }

    @Override
    public void initView() {

    }
}

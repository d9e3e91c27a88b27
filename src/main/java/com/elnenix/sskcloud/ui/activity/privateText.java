/*
 * Fills the title and body views of PermissionText's layout with the privacy-policy text by
 * overriding initData.
 */
package com.elnenix.sskcloud.ui.activity;

import android.widget.TextView;

import com.elnenix.sskcloud.R;

/**
 * Static screen with the privacy policy: PermissionText's screen with its own title and text.
 */
public class privateText extends PermissionText {

    /**
     * Replaces the inherited content; the body starts and ends with a newline and indents each
     * paragraph with spaces.
     */
    @Override
    public void initData() {
        ((TextView) findViewById(R.id.acy_title)).setText("隐私政策");
        ((TextView) findViewById(R.id.tv)).setText("\n" +
                "       SSKCloud重视您的隐私。本政策说明应用如何处理您的信息。\n" +
                "\n" +
                "       一、应用在您的手机与您的存储设备之间直接传输文件，文件不会上传到其他服务器。\n" +
                "\n" +
                "       二、应用读取手机中的照片、视频、音乐、文档和联系人，仅用于您选择的上传与备份。\n" +
                "\n" +
                "       三、应用读取网络状态和无线网络信息，仅用于查找和连接您的设备。\n" +
                "\n" +
                "       四、相机仅用于扫描设备二维码。\n" +
                "\n" +
                "       五、设备密码等设置保存在手机本地，您可以随时在应用中修改或清除。\n" +
                "\n");
    }
}

/*
 * Fills the title and body views of PermissionText's layout with the user-agreement text by
 * overriding initData.
 */
package com.elnenix.sskcloud.ui.activity;

import android.widget.TextView;

import com.elnenix.sskcloud.R;

/**
 * Static screen with the user agreement: PermissionText's screen with its own title and text.
 */
public class UserText extends PermissionText {

    /**
     * Replaces the inherited content; the body starts and ends with a newline and indents each
     * paragraph with spaces.
     */
    @Override
    public void initData() {
        ((TextView) findViewById(R.id.acy_title)).setText("用户协议");
        ((TextView) findViewById(R.id.tv)).setText("\n" +
                "       欢迎使用SSKCloud。本应用用于连接您的无线存储设备，浏览、上传、下载和备份设备与手机中的文件，并管理设备设置。\n" +
                "\n" +
                "       一、使用本应用即表示您同意本协议。\n" +
                "\n" +
                "       二、您应妥善保管设备的管理密码和私密空间密码，因密码泄露造成的损失由您自行承担。\n" +
                "\n" +
                "       三、您上传、下载和分享的文件内容须遵守法律法规，不得侵犯他人合法权益。\n" +
                "\n" +
                "       四、格式化、删除、移动等操作会改变设备中的文件，请在操作前确认并做好备份。\n" +
                "\n" +
                "       五、本协议如有更新，将在应用内公布，更新后继续使用即视为同意。\n" +
                "\n");
    }
}

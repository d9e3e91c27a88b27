/*
 * Splash screen that waits on a 500 ms animation, then either asks the user to accept the user
 * agreement and privacy policy or opens the main screen. The shared preference "privacy" holds the
 * state: true, the default, means not yet accepted and false means accepted, and the check image,
 * the agreement dialog's OK button and the start button all read or write it. When the launch is
 * an ACTION_SEND intent, the shared file's path is stored in RequestConstant before stareMain
 * decides whether to bring an existing MainACtivity forward or start it.
 */
package com.elnenix.sskcloud.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.ui.base.BaseMainActivity;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;

public class GreetActivity extends BaseMainActivity {

    private ImageView mIv_content;
    private LinearLayout ll_view;
    private TextView tv_Permission;
    private TextView tv_privacy;
    private ImageView iv_ok;
    /**
     * Copy of the preference taken once in findView and used by the animation end; the click
     * handlers read the preference again instead.
     */
    private Boolean privacy;


    @Override
    public void findView() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_greet);
        mIv_content = (ImageView) findViewById(R.id.iv_content);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        tv_Permission = (TextView) findViewById(R.id.tv_Permission);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        tv_Permission.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        tv_Permission.getPaint().setAntiAlias(true);//抗锯齿
        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        tv_privacy.getPaint().setAntiAlias(true);//抗锯齿
        iv_ok = (ImageView) findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored flag and shows the image for the new state: a stored true
                // becomes false with selectok shown, and false becomes true with selectno shown.
                Boolean privacy = (Boolean) SPUtils.getParam(GreetActivity.this, "privacy", true);
                if(!privacy) {
                    iv_ok.setImageResource(R.mipmap.selectno);
                }else {
                    iv_ok.setImageResource(R.mipmap.selectok);
                }
                SPUtils.setParam(GreetActivity.this, "privacy", !privacy);
            }
        });
        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean privacy = (Boolean) SPUtils.getParam(GreetActivity.this, "privacy", true);
                // Start proceeds only once the flag is false, meaning the agreement has been
                // accepted.
                if(!privacy) {
                    stareMain();

                }
            }
        });
        tv_Permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpLogic.intoPermissione(GreetActivity.this);
            }
        });
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpLogic.intoPrivate(GreetActivity.this);
            }
        });
        privacy = (Boolean) SPUtils.getParam(GreetActivity.this, "privacy", true);
        // The agreement panel and its background appear only when LunarUtils.isLunarSetting is
        // true and the agreement has not been accepted; in every other case the plain greeting
        // image is shown.
        if(LunarUtils.isLunarSetting()) {
            if(privacy) {
                ll_view.setVisibility(View.VISIBLE);
                mIv_content.setBackgroundResource(R.mipmap.pic_bg_no);
            }else {
                ll_view.setVisibility(View.GONE);
                mIv_content.setBackgroundResource(R.mipmap.ico_greet);
            }
        }else {
            ll_view.setVisibility(View.GONE);
            mIv_content.setBackgroundResource(R.mipmap.ico_greet);
        }
        // Opacity stays at 1.0 throughout, so the animation serves only as a 500 ms delay whose
        // listener decides what happens next.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mIv_content.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Only a send intent carrying a stream Uri marks the launch as a share; stareMain
                // reads the share_file flag set here.
                if (Intent.ACTION_SEND.equals(getIntent().getAction())
                        && getIntent().getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                    Uri uri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    RequestConstant.action_path = getRealPathFromURI(GreetActivity.this,uri);
                    RequestConstant.share_file = true;
                }

            }

            //动画结束时启动主界面
            @Override
            public void onAnimationEnd(Animation animation) {
                    if(LunarUtils.isLunarSetting()) {
                        if(privacy) {
                            MessageDialog.build(GreetActivity.this)
                                    .setCancelable(false)
                                    .setStyle(DialogSettings.STYLE.STYLE_IOS)
                                    .setTheme(DialogSettings.THEME.LIGHT)
                                    .setTitle("用户协议和隐私政策")
                                    .setMessage("感谢您对SSKCloud一直以来的信任!我们依据最新的监管要求更新了《SSKCloud隐私权政策》,特向您说明如下:\n1、为了向您提供存储服务,我们获取您的存储，摄像头权限,您有权拒绝或取消授权,取消后将不影响您使用我们提供的其他服务;\n2、我们会采取业界先进的安全措施保护您和您的存储设备安全；\n3、我们不会从第三方处获取、共享或向其提供您的任何信息;\n您可以阅读《用户协议》和《隐私政策》，了解详情")
                                    .setOkButton("我知道了", new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            // Accepting records the agreement and ticks the check
                                            // image but does not open the main screen; the user
                                            // still has to press start.
                                            SPUtils.setParam(GreetActivity.this,"privacy",false);
                                            iv_ok.setImageResource(R.mipmap.selectok);
                                            return false;
                                        }
                                    }).show();
                        }else {
                            stareMain();
                        }
                    }else {
                        stareMain();
                    }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Opens the main screen. If a file was shared and MainACtivity is already held by AppManager,
     * a launcher-style intent with NEW_TASK and RESET_TASK_IF_NEEDED brings that task forward,
     * this screen finishes and share_file_null is cleared; otherwise share_file_null is set to
     * true when a share is pending and JumpLogic.intoMain opens the main screen.
     */
    public void stareMain(){
        SPUtils.setParam(GreetActivity.this,"privacy_key","");
        Activity activity  = AppManager.getInstance().getActivity(MainACtivity.class);
        if (RequestConstant.share_file&&activity!=null) {
            Intent mIntent = new Intent(this, MainACtivity.class);
            mIntent.setAction(Intent.ACTION_MAIN);
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mIntent.setClass(this, MainACtivity.class);
            startActivity(mIntent);
            finish();
            RequestConstant.share_file_null = false;
        } else {
            if(RequestConstant.share_file) {
                RequestConstant.share_file_null = true;
            }
            JumpLogic.intoMain(this);
        }
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. When the query
     * returns no cursor, the column is absent or there are no rows, the Uri's own path is returned
     * instead.
     */
    private static String getRealPathFromURI(Activity context, Uri contentUri) {
        Cursor cursor = context.managedQuery(contentUri,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                null);
        if (cursor == null)
            return contentUri.getPath();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst())
            return contentUri.getPath();
        return cursor.getString(column_index);
    }
    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }


}

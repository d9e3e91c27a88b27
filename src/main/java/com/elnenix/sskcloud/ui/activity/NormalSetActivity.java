/*
 * Holds app-wide preferences stored through SPUtils: the startWifi and Videoplayer switches, plus
 * a row that empties Fresco's image caches. initData restores both switches with
 * setCheckedNoEvent, so the listeners added in initListener do not fire and rewrite the stored
 * values. Turning startWifi off needs confirmation: the switch snaps back on, and only the
 * dialog's positive button stores false.
 */
package com.elnenix.sskcloud.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.kyleduo.switchbutton.SwitchButton;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;

public class NormalSetActivity extends BaseActivity {

    private FrameLayout mBack;
    private TextView mTitle;
    private SwitchButton mIv_wifi;
    private SwitchButton mVideoplayer;
    private boolean mStartWifi;
    private RelativeLayout rl_clean;
    private SwitchButton mSwitch_samba;
    private Sardine sardine;
    @Override
    public void findView() {
        setContentView(R.layout.activity_normal_set);
        mTitle= (TextView) findViewById(R.id.acy_title);
        mBack= (FrameLayout) findViewById(R.id.acy_back);
        rl_clean= (RelativeLayout) findViewById(R.id.rl_clean);
        mIv_wifi = (SwitchButton) findViewById(R.id.iv_wifi);
        mVideoplayer= (SwitchButton) findViewById(R.id.videoplayer);
        if (LunarUtils.isArSetting(this)){
            TextView viewById = (TextView) findViewById(R.id.tv_break);
            ImageView viewById1 = (ImageView) findViewById(R.id.iv_show1);
            viewById1.setImageResource(R.mipmap.fileshow);
            viewById.setBackgroundResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initData() {
        // Defaults apply when nothing is stored yet: startWifi is true and Videoplayer is false.
        mStartWifi = (boolean) SPUtils.getParam(this, "startWifi", true);
        mIv_wifi.setCheckedNoEvent(mStartWifi);
        boolean videoplayer = (boolean) SPUtils.getParam(this, "Videoplayer", false);
        mVideoplayer.setCheckedNoEvent(videoplayer);
    }

    @Override
    public void initView() {
        sardine = SardineFactory.begin();
        mTitle.setText(getResources().getString(R.string.normal));
    }

    @Override
    public void initListener() {
        mIv_wifi.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SPUtils.setParam(NormalSetActivity.this,"startWifi",isChecked);
                }else {
                    // The switch is forced back on without an event and true is saved. Leaving the
                    // dialog without pressing its positive button therefore keeps the setting on.
                    mIv_wifi.setCheckedNoEvent(true);
                    SPUtils.setParam(NormalSetActivity.this,"startWifi",true);
                    //弹出Dialog提示
                    final CustomDialog mDeteleDialog = new CustomDialog(NormalSetActivity.this);
                    mDeteleDialog.setTitle(getResources().getString(R.string.flow_protection));
                    mDeteleDialog.setOnNegativeListener();
                    //对话框点击事件
                    mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                        //确定按钮点击事件

                        @Override
                        public void onClick(View v) {
                            // This confirm path is the only place false is stored.
                            // setCheckedNoEvent stops the listener from re-entering and opening
                            // the dialog again.
                            mIv_wifi.setCheckedNoEvent(false);
                            SPUtils.setParam(NormalSetActivity.this,"startWifi",false);
                            mDeteleDialog.dismiss();
                        }
                    });
                    mDeteleDialog.show();
                }
            }
        });
        mVideoplayer.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The stored Videoplayer value simply mirrors the switch state.
                    SPUtils.setParam(NormalSetActivity.this,"Videoplayer",true);
                }else {
                    SPUtils.setParam(NormalSetActivity.this,"Videoplayer",false);
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出Dialog提示
                final CustomDialog mDeteleDialog = new CustomDialog(NormalSetActivity.this);
                mDeteleDialog.setTitle(getResources().getString(R.string.sure_clear));
                mDeteleDialog.setOnNegativeListener();
                //对话框点击事件
                mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                    //确定按钮点击事件，清除图片缓存

                    @Override
                    public void onClick(View v) {
                        // Runs only after the positive button: Fresco's memory and disk caches are
                        // cleared, then clearCaches is called as well, before the dialog closes.
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        imagePipeline.clearMemoryCaches();
                        imagePipeline.clearDiskCaches();
                        imagePipeline.clearCaches();
                        mDeteleDialog.dismiss();
                    }
                });
                mDeteleDialog.show();
            }
        });
    }

}

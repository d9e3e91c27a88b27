/*
 * Shows device details already cached in RequestConstant: SSID, WAN and LAN IP, internal and USB
 * storage sizes, device type and firmware version. It also refreshes the WAN IP in the background.
 * findView starts a thread that queries the device, writes into the shared RequestConstant.WANIP,
 * then signals mHander, which copies that field into the view on the main thread. initData fills
 * the remaining rows from the cache and hides rows whose data is missing.
 */
package com.elnenix.sskcloud.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.LunarUtils;

import org.apache.http.Header;

public class MyActivity extends BaseActivity {

    private FrameLayout mBack;
    private TextView mTitle;
    private TextView tv_ssid;
    private TextView iv_wanip;
    private TextView iv_lanip;
    private TextView tv_ssktotal;
    private TextView tv_sskremain;
    private TextView tv_usbtotal;
    private TextView tv_usbremain;
    private TextView tv_versions;
    private LinearLayout ll_usb;
    private RelativeLayout rl_dev_type;
    private TextView tv_type;
    @Override
    public void findView() {
        setContentView(R.layout.activity_my_set);
        mTitle= (TextView) findViewById(R.id.acy_title);
        mBack= (FrameLayout) findViewById(R.id.acy_back);
        tv_ssid= (TextView) findViewById(R.id.tv_ssid);
        iv_wanip= (TextView) findViewById(R.id.iv_wanip);
        iv_lanip= (TextView) findViewById(R.id.iv_lanip);
        tv_ssktotal= (TextView) findViewById(R.id.tv_ssktotal);
        tv_sskremain= (TextView) findViewById(R.id.tv_sskremain);
        tv_usbtotal= (TextView) findViewById(R.id.tv_usbtotal);
        tv_usbremain= (TextView) findViewById(R.id.tv_usbremain);
        tv_versions= (TextView) findViewById(R.id.tv_versions);
        ll_usb= (LinearLayout) findViewById(R.id.ll_usb);
        rl_dev_type= (RelativeLayout) findViewById(R.id.rl_dev_type);
        tv_type= (TextView) findViewById(R.id.tv_type);
        if (LunarUtils.isArSetting(this)){
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
        }
        // The network query cannot run on the main thread, so it runs on a plain thread and hands
        // its result back through mHander.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Sardine sardine = SardineFactory.begin();
                try {
                    Header[] s = sardine.GetWANIP(RequestConstant.SuccessUrl);
                    if (s != null){
                        for (int i = 0; i<s.length; i++){
                            // WANIP and SSID-Conn headers both write the same shared field and
                            // each posts a refresh. If both arrive, the later one in the array is
                            // the value that stays.
                            switch (s[i].getName()){
                                case "WANIP":
                                case "SSID-Conn":
                                    RequestConstant.WANIP = s[i].getValue();
                                    mHander.sendEmptyMessage(0);
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // On failure the view keeps whatever initData placed there from the cache.
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views. It ignores msg.what and reads RequestConstant.WANIP at the moment it handles the
     * message.
     */
    Handler mHander = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            iv_wanip.setText(RequestConstant.WANIP);
        }
    };

    @Override
    public void initData() {
        // Relies on the views bound in findView. Nothing is filled when SuccessUrl is empty, so
        // the layout defaults remain.
        if (!"".equals(RequestConstant.SuccessUrl)){
            // Storage rows are filled only when both SSK sizes are present. The USB row then shows
            // its sizes when isUSB is set and is hidden otherwise; when SSK sizes are missing, the
            // USB row is left untouched.
            if (!"".equals(RequestConstant.SSKTotalsize) && !"".equals(RequestConstant.SSKRemainSize) ){
                tv_ssktotal.setText(RequestConstant.SSKTotalsize);
                tv_sskremain.setText(RequestConstant.SSKRemainSize);
                if (RequestConstant.isUSB){
                    tv_usbtotal.setText(RequestConstant.USBTotalsize);
                    tv_usbremain.setText(RequestConstant.USBRemainSize);
                }else{
                    ll_usb.setVisibility(View.GONE);
                }
            }
            // The device type row is hidden rather than left blank when no type is cached.
            if (!"".equals(RequestConstant.DVT_TYPE)){
                tv_type.setText(RequestConstant.DVT_TYPE);
            }else {
                rl_dev_type.setVisibility(View.GONE);
            }
            if (!"".equals(RequestConstant.SSID)){
                tv_ssid.setText(RequestConstant.SSID);
            }
            if (!"".equals(RequestConstant.LANIP)){
                iv_lanip.setText(RequestConstant.LANIP);
            }if (!"".equals(RequestConstant.WANIP)){
                iv_wanip.setText(RequestConstant.WANIP);
            }if (!"".equals(RequestConstant.CurFirmwareVer)){
                tv_versions.setText(RequestConstant.CurFirmwareVer);
            }
        }
    }

    @Override
    public void initView() {
       mTitle.setText(getResources().getString(R.string.sskcontent));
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

package com.elnenix.sskcloud.ui.activity;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.Header;

/**
 * Samba切换页面
 */
public class SambaActivity extends BaseActivity {

    private SwitchButton mSwitch_samba;
    /**
     * Shared by both task classes: each task constructor reassigns it, and doInBackground reads
     * this field rather than a per-task copy.
     */
    private Sardine sardine;
    private TextView tv_windows, tv_mac;
    /**
     * Any message, whatever its what value, reruns initData, which also starts another
     * SearchSambaTask when a device URL is known.
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initData();
        }
    };

    @Override
    public void findView() {
        setContentView(R.layout.activity_samba);
        ((TextView) findViewById(R.id.acy_title)).setText(getResources().getString(R.string.samba_access));
        mSwitch_samba = (SwitchButton) findViewById(R.id.switch_samba);
        View mIv_return = findViewById(R.id.acy_back);
        mIv_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_windows = (TextView) findViewById(R.id.tv_windows);
        tv_mac = (TextView) findViewById(R.id.tv_mac);


        // Runs the header request off the main thread. Headers named WANIP and SSID-Conn both
        // write RequestConstant.WANIP, and each match posts a message, so two matching headers
        // refresh the labels twice and the last value wins. Exceptions are only printed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Sardine begin = SardineFactory.begin();
                    Header[] headers = begin.GetWANIP(RequestConstant.SuccessUrl);
                    if (headers != null) {
                        for (int i = 0; i < headers.length; i++) {
                            String name = headers[i].getName();
                            switch (name) {
                                case "WANIP":
                                case "SSID-Conn":
                                    RequestConstant.WANIP = headers[i].getValue();
                                    mHander.sendEmptyMessage(0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // An empty SuccessUrl means no device is known, so the switch state is not queried.
        if (!RequestConstant.SuccessUrl.equals("")) {
            new SearchSambaTask(RequestConstant.SuccessUrl)
                    .execute(null, null, null);
        }

        if (RequestConstant.WANIP.equals("")) {

            if (RequestConstant.WIFIIP.equals("")) {
                // With neither address known, both labels are cleared.
                tv_windows.setText("");
                tv_mac.setText("");
            } else {
                tv_windows.setText("\\\\"+RequestConstant.WIFIIP);
                tv_mac.setText(" smb://"+RequestConstant.WIFIIP);
                // setFlags keeps the paint's existing flags and adds underline to them.
                tv_windows.getPaint().setFlags(tv_windows.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
                tv_mac.getPaint().setFlags(tv_mac.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
            }
        } else {
            tv_windows.setText("\\\\" + RequestConstant.WANIP);
            tv_mac.setText("smb://" + RequestConstant.WANIP);
            tv_windows.getPaint().setFlags(tv_windows.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_mac.getPaint().setFlags(tv_mac.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the switch from the cached flag without firing the listener. The flag is
        // written by SearchSambaTask.onPostExecute.
        if(!"".equals(RequestConstant.SuccessUrl)){
            mSwitch_samba.setCheckedNoEvent(RequestConstant.isSambaSwitch);
        }

    }

    @Override
    public void initListener() {
        mSwitch_samba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The requested change is undone at once without an event. The real state arrives
                // only after SambaTask succeeds and SearchSambaTask reads it back, so a failed
                // request leaves the switch unchanged.
                if (!RequestConstant.SuccessUrl.equals("")) {
                    if (isChecked) {
                        mSwitch_samba.setCheckedNoEvent(false);
                        new SambaTask(RequestConstant.SuccessUrl, "On").execute(null,
                                null, null);
                    } else {
                        mSwitch_samba.setCheckedNoEvent(true);
                        new SambaTask(RequestConstant.SuccessUrl, "Off").execute(null,
                                null, null);
                    }
                } else {
                    // With no device, the switch is put back to its previous position and a toast
                    // explains why.
                    if (isChecked) {
                        mSwitch_samba.setCheckedNoEvent(false);
                    } else {
                        mSwitch_samba.setCheckedNoEvent(true);
                    }
                    ToastUtils.showShort(SambaActivity.this, getResources().getString(R.string.find_no_device));
                }

            }
        });
    }

    /**
     * Queries the device's Samba state. If the request throws IOException, headers stays null and
     * onPostExecute changes nothing.
     */
    class SearchSambaTask extends AsyncTask<Object, Object, Object> {
        private String url;
        private Header[] headers;

        public SearchSambaTask(String url) {
            this.url = url;
            sardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                headers = sardine.SearchSamba(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (headers != null) {
                for (int i = 0; i < headers.length; i++) {
                    String name = headers[i].getName();
                    // Any value other than "Off" counts as on, and a null value counts as off. If
                    // several "Switch" headers arrive, the last one decides.
                    if (name.equals("Switch")) {
                        String value = headers[i].getValue();
                        if (value != null) {
                            if (value.equals("Off")) {
                                mSwitch_samba.setCheckedNoEvent(false);
                                RequestConstant.isSambaSwitch = false;
                            } else {
                                mSwitch_samba.setCheckedNoEvent(true);
                                RequestConstant.isSambaSwitch = true;
                            }
                        } else {
                            mSwitch_samba.setCheckedNoEvent(false);
                            RequestConstant.isSambaSwitch = false;
                        }

                    }
                }
            }
        }

    }

    /**
     * Sends the requested state, "On" or "Off", to the device and reacts to the returned status
     * header.
     */
    class SambaTask extends AsyncTask<Object, Object, Object> {

        private String url;
        private String samba;
        private Header[] headersSetPwd;

        public SambaTask(String url, String samba) {
            this.samba = samba;
            this.url = url;
            sardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                headersSetPwd = sardine.sambaSet(url, samba);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (headersSetPwd != null) {
                // Requires at least two headers, with the status expected at index 1.
                if (headersSetPwd[1].getName().equals("Status")) {

                    // On "Success" the state is queried again so the switch shows the device's
                    // real state. On "sda1_remove" a toast is shown. Any other value is ignored.
                    if (headersSetPwd[1].getValue().equals("Success")) {
                        new SearchSambaTask(RequestConstant.SuccessUrl)
                                .execute(null, null, null);
                    } else if (headersSetPwd[1].getValue().equals("sda1_remove")) {
                        ToastUtils.showShort(SambaActivity.this, getResources().getString(R.string.exit_hard));
                    }
                }
            }

        }
    }

}

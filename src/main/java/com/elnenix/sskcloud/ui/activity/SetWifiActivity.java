/*
 * Sends a WiFi name and password to a device through a Sardine client. Three panes share the
 * screen. The input pane is checked by the next button. The confirm pane shows the cleaned values
 * and sends them with setWifiInfoAsyncTask to RequestConstant.SuccessUrl. The finish pane appears
 * only when the response reports Success, and it starts an Anticlockwise countdown whose end
 * closes this screen and opens the system WiFi settings. Leaving through the back key takes two
 * presses within two seconds and then ends the app.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseMainActivity;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.ui.widght.Anticlockwise;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * @Description WIFI配置
 */

public class SetWifiActivity extends BaseMainActivity {
    private TextView mTitle;
    private FrameLayout mBack;
    private EditText mEt_wifiname;
    private EditText mEt_password;
    private TextView mTv_next;
    private LinearLayout mLl_wifi_input, mLl_wifi_true;
    private TextView mTv_wifiname, mTv_wifpass, mTv_return, mTv_ok;
    private String mWifiName;
    private LinearLayout mLl_finish;
    private Anticlockwise mChronometer;
    /**
     * Set to true when the device accepts the settings, and back to false when the countdown
     * completes.
     */
    private boolean ifWIFISetFinish;
    private TextView mTv_wifiset;

    @Override
    public void findView() {
        // Leaves the screen orientation to the system.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setContentView(R.layout.activity_set_wifi);
        mTitle = (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mEt_wifiname = (EditText) findViewById(R.id.et_wifiname);
        mEt_password = (EditText) findViewById(R.id.et_password);
        mTv_next = (TextView) findViewById(R.id.tv_next);
        mLl_wifi_input = (LinearLayout) findViewById(R.id.ll_wifi_input);
        mLl_wifi_true = (LinearLayout) findViewById(R.id.ll_wifi_true);
        mLl_finish = (LinearLayout) findViewById(R.id.ll_finish);
        mTv_wifiname = (TextView) findViewById(R.id.tv_wifiname);
        mTv_wifpass = (TextView) findViewById(R.id.tv_wifpass);
        mTv_return = (TextView) findViewById(R.id.tv_return);
        mTv_ok = (TextView) findViewById(R.id.tv_ok);
        mTv_wifiset = (TextView) findViewById(R.id.tv_wifiset);
        mChronometer = (Anticlockwise) findViewById(R.id.chronometer);
        // Hides the top-bar back control on this screen.
        findViewById(R.id.acy_back).setVisibility(View.INVISIBLE);
        // When LunarUtils.isArSetting reports true, the break icon is swapped and both input
        // fields are aligned to the right.
        if (LunarUtils.isArSetting(this)) {
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
            mEt_wifiname.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mEt_password.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    private int mClickCount;
    @Override
    public void initData() {
        mTitle.setText(getResources().getString(R.string.configure));
        mWifiName = getIntent().getStringExtra("wifiName");
        mEt_wifiname.setText(mWifiName);

    }

    @Override
    public void initListener() {
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is for exactly 6, so the first five taps only count. The sixth clears
                // RequestConstant.isFirstConfig and closes the screen.
                mClickCount = mClickCount+1;
                if (mClickCount == 6) {
                    RequestConstant.isFirstConfig = false;
                    finish();
                }
            }
        });
        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed throughout the password, not only at the ends, before the
                // 8-to-16 length check. For example, " abc def 12 " becomes abcdef12, which has
                // length 8 and passes.
                String psd = mEt_password.getText().toString().trim().replaceAll(" ", "");
                if (psd.length() < 8
                        || psd.length() > 16) {
                    ToastUtils.showShort(SetWifiActivity.this,getResources().getString(R.string.configure_pwd_hint));
                    return;
                }
                String wifiname = mEt_wifiname.getText().toString().trim().replaceAll(" ", "");
                // An empty name field falls back to the name passed in the wifiName intent extra.
                if (wifiname.length() == 0) {
                    wifiname = mWifiName;
                }
                // Names longer than 20 characters are rejected. So are names with anything other
                // than letters, digits and underscore, such as my-wifi. In both cases the field is
                // reset to the intent's name.
                if (wifiname.length() > 20) {
                    ToastUtils.showShort(SetWifiActivity.this,getResources().getString(R.string.wifiname));
                    mEt_wifiname.setText(mWifiName);
                    return;
                }
                Pattern pattern = Pattern.compile("^[0-9a-zA-Z_]+$");
                Matcher matcher = pattern.matcher(wifiname);
                if (!matcher.find()) {
                    ToastUtils.showShort(SetWifiActivity.this,getResources().getString(R.string.wifiname));
                    mEt_wifiname.setText(mWifiName);
                    return;
                }
                // Only values that passed every check reach the confirm pane, and its text views
                // later supply what is sent.
                mTv_wifiname.setText(wifiname);
                mTv_wifpass.setText(psd);
                mLl_wifi_input.setVisibility(View.GONE);
                mLl_wifi_true.setVisibility(View.VISIBLE);
                mLl_finish.setVisibility(View.GONE);

            }
        });

        mTv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLl_wifi_input.setVisibility(View.VISIBLE);
                mLl_wifi_true.setVisibility(View.GONE);
                mLl_finish.setVisibility(View.GONE);
            }
        });

        mTv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty SuccessUrl means no device address is known, so nothing is sent.
                if (RequestConstant.SuccessUrl.equals("")) {
                    ToastUtils.showShort(SetWifiActivity.this,getResources().getString(R.string.find_no_device));
                    return;
                }
                // The confirmed password is passed as both the wifipasswd and the runpasswd
                // argument.
                new setWifiInfoAsyncTask(RequestConstant.SuccessUrl, mTv_wifiname.getText().toString(), mTv_wifpass.getText().toString(), mTv_wifpass.getText().toString()).execute();
            }
        });

        mTv_wifiset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetWifiActivity.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        mChronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                // When the countdown ends, the flag is cleared, this screen closes and the system
                // WiFi settings open.
                ifWIFISetFinish = false;
                finish();
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    @Override
    public void initView() {

    }

    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press, or any press more than 2000 ms after the last warning, shows the
            // warning and restarts the window. A second press inside the window calls
            // AppManager.appExit and then ends the process. For example, presses at 0 ms and 1500
            // ms exit, while presses at 0 ms and 2500 ms give two warnings.
            if((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShort(this,getResources().getString(R.string.configure_warn));
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().appExit();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the waiting dialog and sends the settings on a background thread. onPostExecute then
     * reads the result from headers on the main thread.
     */
    public class setWifiInfoAsyncTask extends AsyncTask{
        private final String url;
        private final String runpasswd;
        private final String wifipasswd;
        private final String wifiname;
        private Header[] headers;
        private Sardine sardine;

        public setWifiInfoAsyncTask(String url, String wifiname, String wifipasswd, String runpasswd) {
            // The Sardine client is created in the constructor, on the thread that builds the
            // task.
            sardine = SardineFactory.begin();
            this.url = url;
            this.wifiname = wifiname;
            this.wifipasswd = wifipasswd;
            this.runpasswd = runpasswd;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog(SetWifiActivity.this);
        }
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                headers  =sardine.setWifiInfo(url,wifiname,wifipasswd,runpasswd);
            } catch (IOException e) {
                // An IOException is only logged. headers then stays null, which leads to the
                // generic error toast.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            dismissWaitingDialog();
            if (headers != null) {
                // The value of the second response header must equal Success exactly; any other
                // value shows the configuration error.
                if (headers[1].getValue().equals("Success")) {
                    mLl_wifi_input.setVisibility(View.GONE);
                    mLl_wifi_true.setVisibility(View.GONE);
                    mLl_finish.setVisibility(View.VISIBLE);
                    ifWIFISetFinish = true;
                    // Hides the soft keyboard, which may still be open from the input pane.
                    InputMethodManager imm = (InputMethodManager) SetWifiActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(SetWifiActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                    // The countdown starts from 40, and when it completes it runs the listener set
                    // in initListener.
                    mChronometer.initTime(40L);
                    mChronometer.start();
                }else {
                    ToastUtils.showShort(SetWifiActivity.this,getResources().getString(R.string.configure_error));
                }
            }else {
                ToastUtils.showShort(SetWifiActivity.this,getResources().getString(R.string.Error));
            }
        }
    }
}

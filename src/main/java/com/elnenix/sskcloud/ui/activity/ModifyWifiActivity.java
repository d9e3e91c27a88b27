/*
 * Lets the user change the device's Wi-Fi password in two network steps. The confirm listener
 * checks the new entries in order: they must match, must not be blank, and must be 8 to 16
 * characters after trimming. If they pass, it starts GetWifiAsyncTask with the old and new
 * passwords. That task reads the stored password from the device's response headers and, only if
 * it equals the old one typed, chains setWifiInfoAsyncTask, which sends the new password with the
 * current RequestConstant.SSID. The waiting dialog opened by the first task stays up across the
 * chain and is closed by whichever task ends the flow.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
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
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.StringUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.Header;

public class ModifyWifiActivity extends BaseActivity {

    private FrameLayout mBack;
    private TextView mTitle;
    
    private LinearLayout mLl_modify;
    private LinearLayout mLl_success;
    private TextView mFinish;
    private TextView mConfirm;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText wifi_new2_password;

    /**
     * Trimmed new-password entries, rewritten on each confirm click and compared with each other
     * before any request is made.
     */
    private String wifi;
    private String wifi2;
    
    //保存Activity对象
    public static ModifyWifiActivity instanc;
    @Override
    public void findView() {
        setContentView(R.layout.activity_modify_wifi);
        mTitle= (TextView) findViewById(R.id.acy_title);
        mBack= (FrameLayout) findViewById(R.id.acy_back);
        mLl_modify= (LinearLayout) findViewById(R.id.ll_wifi_modify);
        mLl_success= (LinearLayout) findViewById(R.id.ll_wifi_success);
        mFinish= (TextView) findViewById(R.id.modify_finish);
        mConfirm= (TextView) findViewById(R.id.modify_confirm);
        et_old_password= (EditText) findViewById(R.id.et_old_password);
        et_new_password= (EditText) findViewById(R.id.et_new_password);
        wifi_new2_password= (EditText) findViewById(R.id.wifi_new2_password);
        if (LunarUtils.isArSetting(this)){
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initData() {
        if (LunarUtils.isArSetting(this)){
            et_old_password.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            et_new_password.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            wifi_new2_password.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void initView() {
        // Publishes the live instance through the static instanc field so it can be reached from
        // outside; onDestroy clears it again.
        instanc = this;
        mTitle.setText(getResources().getString(R.string.system_set_wifi));
        
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both new entries are trimmed, so "  abcdefgh " counts as "abcdefgh" (8
                // characters) for every check below.
                wifi = et_new_password.getText().toString().trim();
                wifi2 = wifi_new2_password.getText().toString().trim();
                // Checks run in a fixed order: match, then blank, then length. Each failure shows
                // its own toast and sends nothing to the device.
                if (wifi.equals(wifi2)){
                    StringUtils string = new StringUtils();
                    boolean  b =  string.checkBlank(wifi);
                    if (b){
                        ToastUtils.showShort(ModifyWifiActivity.this, R.string.setfrag_wifi_trim_admin);
                    }else {
                        // The length bounds are inclusive on the trimmed text: "abcdefg" (7) is
                        // rejected, while "abcdefgh" (8) up to a 16-character value passes.
                        if (wifi.length() >= 8 && wifi.length() <= 16) {
                            // With an empty SuccessUrl no request is started, yet the keyboard
                            // below is still hidden.
                            if (!"".equals(RequestConstant.SuccessUrl)) {
                                // The old password is trimmed the same way because it is later
                                // compared with equals against the device's PassWD header value.
                                String old = et_old_password.getText().toString().trim();
                                new GetWifiAsyncTask(ModifyWifiActivity.this, RequestConstant.SuccessUrl, old,wifi).execute();
                            }
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);//隐藏键盘
                            imm.hideSoftInputFromWindow(mConfirm.getWindowToken(),0);
                        }else {
                            ToastUtils.showShort(ModifyWifiActivity.this,R.string.setfrag_wifi_trim_wifi);
                        }
                    }
                }else {
                    ToastUtils.showShort(ModifyWifiActivity.this,getResources().getString(R.string.newerror));
                }
                
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only while it still points at this instance, so a newer instance
        // that has already replaced it stays reachable.
        if (instanc == this) {
            instanc = null;
        }
    }

    /**
     * Swaps the edit form for the success panel and closes the waiting dialog; it touches views,
     * so it must run on the main thread.
     */
    public void  showUI(){
        dismissWaitingDialog();
        mLl_modify.setVisibility(View.GONE);
        mLl_success.setVisibility(View.VISIBLE);
    }
    
    /**
     * Checks the old password off the main thread. Results pass from doInBackground to
     * onPostExecute through the headers field, not through the return value.
     */
    public class GetWifiAsyncTask extends AsyncTask {
        private  Header[] headers;
        private  Sardine sardine;
        private  String url;
        private  String news;
        private  String old;
        private  Context context;
        //核对旧密码是否正确，正确则调用修改WiFi密码接口
        public GetWifiAsyncTask(Context context, String url,String old,String news) {

            this.old = old;
            this.context = context;
            this.url = url;
            this.news = news;
            sardine = SardineFactory.begin();
        }

        @Override
        protected void onPreExecute() {
            showWaitingDialog(ModifyWifiActivity.this);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Any exception leaves headers null, which onPostExecute reports with the failure
                // toast.
                headers = sardine.getPasswd(url,"MANAGE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Headers are scanned in array order, and the first Status value of sda1_remove or the
            // first PassWD header ends the scan. If neither appears, the dialog just closes with
            // no message.
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    if("Status".equals(headers[i].getName())) {
                        if (headers[i].getValue().equals("sda1_remove")) {
                            ToastUtils.showShort(context,getResources().getString(R.string.exit_hard));
                            dismissWaitingDialog();
                            return;
                        }
                    }
                    if ("PassWD".equals(headers[i].getName())) {
                        String s = headers[i].getValue();
                        if (old.equals(s)){
                            // The waiting dialog is not dismissed here, so it stays up through the
                            // second request until setWifiInfoAsyncTask closes it. The new
                            // password is passed as both wifipasswd and runpasswd, and the SSID is
                            // left unchanged.
                            new setWifiInfoAsyncTask(RequestConstant.SuccessUrl,RequestConstant.SSID,news,news).execute();
                            return;
                        }else {
                            ToastUtils.showShort(context,getResources().getString(R.string.olderror));
                            dismissWaitingDialog();
                            return;
                        }
                    }
                }
                dismissWaitingDialog();
            }else {
                ToastUtils.showShort(context,getResources().getString(R.string.setfrag_setssid_failure));
                dismissWaitingDialog();
            }
        }
    }
    
    /**
     * Sends the Wi-Fi name and passwords through sardine.setWifiInfo and reports the outcome using
     * only the second header it gets back.
     */
    public class setWifiInfoAsyncTask extends AsyncTask {

        private Sardine sardine;
        private final String url;
        private final String wifiname;
        private final String wifipasswd;
        private final String runpasswd;
        private Header[] headers;
        public setWifiInfoAsyncTask(String url, String wifiname, String wifipasswd,String runpasswd) {
            this.url = url;
            this.wifiname = wifiname;
            this.wifipasswd = wifipasswd;
            this.runpasswd = runpasswd;
            sardine = SardineFactory.begin();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Only IOException is caught. It leaves headers null, so onPostExecute shows no
                // toast and only closes the dialog.
                headers = sardine.setWifiInfo(url,wifiname,wifipasswd,runpasswd);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A headers[1] value of Success shows the success toast, sda1_remove shows the storage
            // toast, and anything else shows the failure toast. An array with fewer than two
            // headers shows nothing.
            if (headers != null && headers.length > 1) {
                if(headers[1].getValue().equals("Success")){
                    ToastUtils.showShort(ModifyWifiActivity.this, getResources().getString(R.string.system_set_success_wifi));
                    // After a successful change, the saved isremember flag is reset to false.
                    SPUtils.setParam(ModifyWifiActivity.this,"isremember",false);
                }else {
                    if(headers[1].getValue().equals("sda1_remove")){
                        ToastUtils.showShort(ModifyWifiActivity.this, getResources().getString(R.string.exit_hard));
                    }else{
                        ToastUtils.showShort(ModifyWifiActivity.this, getResources().getString(R.string.setfrag_setssid_failure));
                    }
                }
            }
            // Runs on every outcome and closes the dialog that GetWifiAsyncTask opened.
            dismissWaitingDialog();
        }
    }
    

}

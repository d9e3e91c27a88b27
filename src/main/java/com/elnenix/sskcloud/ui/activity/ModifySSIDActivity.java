/*
 * Screen for renaming the device's Wi-Fi network (SSID). It prefills the current name from
 * RequestConstant. On confirm it strips spaces, checks that the name is 1 to 20 letters, digits or
 * underscores, and sends it to RequestConstant.SuccessUrl in SetSSIDAsyncTask. When the "Status"
 * response header says "Success", the edit panel is replaced by a success panel whose finish
 * button closes the screen, and RequestConstant.SSID and SuccessUrl are updated.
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
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * Wi-Fi名称配置录
 * */
public class ModifySSIDActivity extends BaseActivity {

    private TextView mTitle,mFinish,mConfirm;
    private FrameLayout  mBack;
    private LinearLayout mLl_modify, mLl_success;
    private EditText mSSid_name;
    /**
     * Value read from the field on the last confirm tap, already stripped of spaces.
     */
    private String ssid_name;
    @Override
    public void findView() {
        setContentView(R.layout.activity_modify_ssid);
        mTitle= (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mLl_modify = (LinearLayout) findViewById(R.id.ll_ssid_modify);
        mLl_success = (LinearLayout) findViewById(R.id.ll_ssid_success);
        mFinish = (TextView) findViewById(R.id.modify_finish);
        mConfirm = (TextView) findViewById(R.id.modify_confirm);
        mSSid_name = (EditText) findViewById(R.id.et_modify_ssid);
        TextView textView = (TextView) findViewById(R.id.tv_break);
        if (LunarUtils.isArSetting(this))
        {
            mSSid_name.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            textView.setBackgroundResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initData() {
        // Prefills only when both a device URL and a known SSID exist; otherwise the field keeps
        // the layout's hint.
        if (!"".equals(RequestConstant.SuccessUrl)&&!"".equals(RequestConstant.SSID))
        {
            mSSid_name.setHint("");
           mSSid_name.setText(RequestConstant.SSID);
        }
    }

    @Override
    public void initView() {
        mTitle.setText(getResources().getString(R.string.system_set_ssid));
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
                //获取输入框填写的内容
                ssid_name = mSSid_name.getText().toString().trim().replaceAll(" ", "");
                //判断输入的内容是否合法
                if (ssid_name.length() == 0 || ssid_name.length() > 20) {
                    ToastUtils.showShort(ModifySSIDActivity.this, getResources().getString(R.string.wifiname));
                    mSSid_name.setText("");
                } else {
                    //由于校验SSID的正则
                    Pattern p = Pattern.compile("^[0-9a-zA-Z_]+$");
                    Matcher m = p.matcher(ssid_name);
                    boolean b = m.find();
                    if (!b) {
                        ToastUtils.showShort(ModifySSIDActivity.this, getResources().getString(R.string.wifiname));
                        return;
                    }
                    // Without a device URL no request is sent, though the keyboard is still hidden
                    // below.
                    if (!"".equals(RequestConstant.SuccessUrl)) {
                        //SSID设置请求
                        new SetSSIDAsyncTask(ModifySSIDActivity.this, RequestConstant.SuccessUrl, ssid_name).execute();
                    }
                    //SSID设置完毕关闭键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mConfirm.getWindowToken(), 0);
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

    /**
     * 点击确定后发出的SSID设置请求
     * */
    public class SetSSIDAsyncTask extends AsyncTask<Object, Object, Object> {
        private final Sardine sardine;
        private final String url;
        private final String name;
        private Context context;
        private Header[] headers;

        public SetSSIDAsyncTask(Context context, String url, String name) {
            this.context = context;
            this.url = url;
            this.name = name;
            this.sardine = SardineFactory.begin();
            // The dialog opens on the UI thread at construction, and onPostExecute closes it.
            showOrUpdateWaitingDialog(ModifySSIDActivity.this, getString(R.string.waiting));
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                headers = sardine.setSSIDName(url, name);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            {
                // Null headers mean the request threw, and the dialog is then closed with a
                // failure message.
                if (headers != null && headers.length > 0) {
                    int i = 0;
                    // Only the first "Status" header is handled, because each of its branches
                    // breaks out of the loop.
                    for (; i < headers.length; i++) {
                        Header header = headers[i];
                        if ("Status".equals(header.getName())) {

                            if ("Success".equals(header.getValue())) {
                                ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_setssid_successs));
                                // On success the edit panel is replaced by the success panel and
                                // the new name is recorded. SuccessUrl is cleared, so another
                                // confirm tap sends nothing and a reopened screen is not
                                // prefilled.
                                mLl_modify.setVisibility(View.GONE);
                                RequestConstant.SSID=name;
                                mLl_success.setVisibility(View.VISIBLE);
                               RequestConstant.SuccessUrl = "";
                                break;
                            } else if ("Failed".equals(header.getValue())) {
                                ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_setssid_failure));
                                break;
                            } else if (header.getValue().equals("sda1_remove")) {
                                ToastUtils.showShort(context, getResources().getString(R.string.exit_hard));
                            }
                            break;
                        }
                    }

                } else if (headers == null) {
                    ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_setssid_failure));
                }
                dismissWaitingDialog();
            }
        }
    }
}

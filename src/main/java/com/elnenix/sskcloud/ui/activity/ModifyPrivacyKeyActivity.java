/*
 * Screen that creates, verifies or changes the privacy keyword, with the intent extra "type"
 * choosing the mode. Mode 0 creates a keyword entered twice. Mode 1 checks an entry against
 * RequestConstant.privacy_pwd and opens the privacy area. Mode 2 changes it using the old keyword,
 * the new one and the new one again. findView binds the views, initView shows or hides fields for
 * the mode, and the confirm listener validates input before either jumping or starting
 * SetPrivacyAsyncTask. That task sends the keyword to RequestConstant.SuccessUrl through Sardine
 * and reads the "Status" response header; on success it stores the keyword in
 * RequestConstant.privacy_pwd and closes the screen.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.Header;

/**
 * 修改私密文件关键字
 *
 */
public class ModifyPrivacyKeyActivity extends BaseActivity {
    /**
     * Mode read from the "type" extra. A value other than 0, 1 or 2 leaves the layout as inflated
     * and makes confirm do nothing after the empty-field check.
     */
    private int mType;
    private FrameLayout mBack;
    private TextView mConfirm,mTitle,mTv_title_1,mTv_title_2,mTv_title_3;
    private EditText mPravicy_password,mPravicy_comfirm_password,mPravicy_recomfirm_password;
    /**
     * Public static reference to the current screen, assigned in initView, so it can be reached
     * without holding the activity.
     */
    public static ModifyPrivacyKeyActivity instanc= null;
    @Override
    public void findView() {
        // Must come before every findViewById below, since they search the layout set here.
        setContentView(R.layout.activity_privacy_key);
        mTitle = (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mTv_title_1 = (TextView) findViewById(R.id.privacy_tv_1);
        mTv_title_2 = (TextView) findViewById(R.id.privacy_tv_2);
        mTv_title_3 = (TextView) findViewById(R.id.privacy_tv_3);
        mConfirm = (TextView) findViewById(R.id.modify_confirm);
        mPravicy_password = (EditText) findViewById(R.id.et_modify_admin_password);
        mPravicy_comfirm_password = (EditText) findViewById(R.id.et_modify_new_admin_password);
        mPravicy_recomfirm_password = (EditText) findViewById(R.id.et_modify_renew_password);
        //判断设备是否时阿拉伯语
        if (LunarUtils.isArSetting(this))
        {
            // For a right-to-left Arabic setting, the back arrow gets the ico_break image and all
            // three fields align their text to the right edge.
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
            mPravicy_password.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            mPravicy_comfirm_password.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            mPravicy_recomfirm_password.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void initData() {
        if (LunarUtils.isArSetting(this))
        {
            mPravicy_password.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            mPravicy_comfirm_password.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void initView() {
        instanc=  this;
        // A missing extra gives 0, the create mode.
        mType = getIntent().getIntExtra("type", 0);
        //根据启动类型的不同来切换为创建/修改私密关键字页面
        switch (mType) {
            // Create mode shows the keyword and its confirmation and hides the third field.
            case 0:
                mTv_title_1.setVisibility(View.VISIBLE);
                mTv_title_2.setVisibility(View.VISIBLE);
                mPravicy_password.setVisibility(View.VISIBLE);
                mPravicy_comfirm_password.setVisibility(View.VISIBLE);
                mTv_title_3.setVisibility(View.GONE);
                mPravicy_recomfirm_password.setVisibility(View.GONE);
                mTitle.setText(getResources().getString(R.string.activity_privacy_title));
                break;
            // Verify mode keeps only the first field with the layout's own title and labels; the
            // third field is not touched, so it keeps its visibility from the layout.
            case 1:
                mTv_title_2.setVisibility(View.GONE);
                mPravicy_comfirm_password.setVisibility(View.GONE);
                break;
            // Change mode shows all three fields and relabels them as old keyword, new keyword and
            // new keyword again.
            case 2:
                mTv_title_1.setVisibility(View.VISIBLE);
                mTv_title_2.setVisibility(View.VISIBLE);
                mPravicy_password.setVisibility(View.VISIBLE);
                mPravicy_comfirm_password.setVisibility(View.VISIBLE);
                mTv_title_3.setVisibility(View.VISIBLE);
                mPravicy_recomfirm_password.setVisibility(View.VISIBLE);
                mTitle.setText(getResources().getString(R.string.activity_privacy_title_modify));
                mTv_title_1.setText(getString(R.string.activity_privacy_old));
                mPravicy_password.setHint(getResources().getString(R.string.activity_privacy_hint));
                mTv_title_2.setText(getString(R.string.activity_privacy_new_pwd));
                mPravicy_comfirm_password.setHint(getResources().getString(R.string.activity_privacy_new));
                mTv_title_3.setText(getString(R.string.activity_privacy_renew_pwd));
                mPravicy_recomfirm_password.setHint(getResources().getString(R.string.activity_et_renew_pwd));
                mPravicy_comfirm_password.setHint(getResources().getString(R.string.activity_privacy_new));
                break;
        }

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击确定按钮根据启动类型的不同来进行设置/创建/修改私密关键字的请求
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before any validation, so it closes whether or not the
                // input is accepted.
                imm.hideSoftInputFromWindow(mConfirm.getWindowToken(), 0);
                //获取各个输入框的值
                String old =mPravicy_password.getText().toString().trim();
                String neww=mPravicy_comfirm_password.getText().toString().trim();
                // An empty first field is rejected in every mode before the mode switch; because
                // of trim(), input made only of whitespace counts as empty.
                if ("".equals(old))
                {
                    ToastUtils.showShort(ModifyPrivacyKeyActivity.this,getResources().getString(R.string.activity_privacy_newerror));
                    return;
                }
                switch (mType) {
                    case 0:
                        // Create requires both entries to match after trimming; for example "abc "
                        // and "abc" both become "abc" and pass. The request is sent only when a
                        // device URL is known, so with an empty SuccessUrl the tap does nothing
                        // visible.
                        if (neww.equals(old))
                        {
                            if (!"".equals(RequestConstant.SuccessUrl)) {
                                new SetPrivacyAsyncTask(ModifyPrivacyKeyActivity.this, RequestConstant.SuccessUrl, old).execute();
                            }
                        }else {

                            ToastUtils.showShort(ModifyPrivacyKeyActivity.this,getResources().getString(R.string.activity_privacy_newerror));
                            return;
                        }
                        break;
                    case 1:
                        // Verify compares the entry with the keyword held in
                        // RequestConstant.privacy_pwd, with no network request; a match opens the
                        // privacy area through JumpLogic.
                        if (RequestConstant.privacy_pwd.equals(old))
                        {
                            JumpLogic.intoPrivacy(ModifyPrivacyKeyActivity.this, true);
                        }else {
                            ToastUtils.showShort(ModifyPrivacyKeyActivity.this,getResources().getString(R.string.pwd_error));
                            return;
                        }
                        break;
                    case 2:
                        // Change needs the old keyword to match the stored one, then a non-empty
                        // new keyword equal to the repeated entry; the new keyword, not the old,
                        // is what gets sent.
                        if (RequestConstant.privacy_pwd.equals(old))
                        {
                            String reset = mPravicy_recomfirm_password.getText().toString().trim();
                            if (!"".equals(neww) && neww.equals(reset))
                            {
                                if (!"".equals(RequestConstant.SuccessUrl)) {
                                    new SetPrivacyAsyncTask(ModifyPrivacyKeyActivity.this, RequestConstant.SuccessUrl, neww).execute();
                                }
                            }else {

                                ToastUtils.showShort(ModifyPrivacyKeyActivity.this,getResources().getString(R.string.activity_privacy_newerror));
                                return;
                            }
                        }else {
                            ToastUtils.showShort(ModifyPrivacyKeyActivity.this,getResources().getString(R.string.pwd_error));
                            return;
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }
    //设置私密关键字的异步任务
    public class SetPrivacyAsyncTask extends AsyncTask<Object, Object, Object> {
        private Sardine sardine;
        private String url, keyword;
        private Context context;
        /**
         * Written in doInBackground on the worker thread and read in onPostExecute on the UI
         * thread; AsyncTask orders these two calls, so no extra locking is used.
         */
        private Header[] headers;

        public SetPrivacyAsyncTask(Context context, String url, String keyword) {
            this.context = context;
            this.url = url;
            this.keyword = keyword;
            this.sardine = SardineFactory.begin();
            // The waiting dialog opens at construction, on the calling UI thread before execute,
            // and onPostExecute closes it on every path.
            showOrUpdateWaitingDialog(ModifyPrivacyKeyActivity.this,getString(R.string.waiting));
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
               // The response headers carry the outcome; on IOException the stack trace is printed
               // and headers keep their null value.
               headers= sardine.setPrivacyKey(url, keyword);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
                // Headers stay null when the request threw an IOException, so the failure
                // message is shown and the waiting dialog is dismissed.
                if (headers != null && headers.length > 0)
                {
                    // Only the first header named "Status" is acted on, because each branch under
                    // it ends the loop with break.
                    int i = 0;
                    for (; i < headers.length; i++) {
                        Header header = headers[i];
                        if ("Status".equals(header.getName())) {
                            if ("Success".equals(headers[i].getValue())) {
                                // Storing the keyword locally makes later verify (mode 1) and
                                // change (mode 2) checks compare against the new value; the screen
                                // then closes.
                                RequestConstant.privacy_pwd=keyword;
                                ToastUtils.showShort(context,context.getResources().getString(R.string.setfrag_setssid_successs));
                                finish();
                                break;
                            } else if ("Failed".equals(headers[i].getValue())) {
                                ToastUtils.showShort(context,context.getResources().getString(R.string.setfrag_setssid_failure));
                                break;
                            }else if (headers[i].getValue().equals("sda1_remove"))
                            {
                                // The "sda1_remove" value gets its own message; any other Status
                                // value ends the loop with no message.
                                ToastUtils.showShort(ModifyPrivacyKeyActivity.this,getResources().getString(R.string.exit_hard));
                            }
                            break;
                        }
                    }
                } else {
                    ToastUtils.showShort(context,context.getResources().getString(R.string.setfrag_setssid_failure));
                }
                // Reached after every outcome, including after finish(), so the dialog is closed
                // whatever the response.
                dismissWaitingDialog();
        }
    }
}

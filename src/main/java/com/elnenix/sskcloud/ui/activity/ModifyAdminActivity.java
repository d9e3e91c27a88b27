/*
 * Changes the device admin password. Confirm trims both fields, rejects blank ones with a toast
 * and, once a device connection exists, sends the current and new password to GetWifiAsyncTask
 * with the mode "MANAGE". showUI swaps the form for a success panel and saves the credentials
 * locally through Dao. For Arabic locales the back arrow image and the text alignment are flipped.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.Dao.Dao;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.UidInfo;
import com.elnenix.sskcloud.task.device.GetWifiAsyncTask;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.StringUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

/**
 * 修改管理员密码Activity
 */
public class ModifyAdminActivity extends BaseActivity {
    /**
     * Static handle set in initView and not cleared in this screen.
     */
    public static ModifyAdminActivity instanc;
    private TextView mTitle;
    private FrameLayout mBack;
    private LinearLayout mLl_admin_modify;
    private LinearLayout mLl_admin_success;
    private TextView mFinish;
    private TextView mConfirm;
    private String admin;
    private String newAdmin;
    private EditText mNew_admin_password;
    private EditText mAdmin_password;
    /**
     * Local store of device entries; showUI uses it to save the changed password.
     */
    private Dao mDao;

    @Override
    public void findView() {
        setContentView(R.layout.activity_modify_admin);
        mTitle = (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mLl_admin_modify = (LinearLayout) findViewById(R.id.ll_admin_modify);
        mLl_admin_success = (LinearLayout) findViewById(R.id.ll_admin_success);
        mFinish = (TextView) findViewById(R.id.modify_finish);
        mConfirm = (TextView) findViewById(R.id.modify_confirm);
        mAdmin_password = (EditText) findViewById(R.id.et_modify_admin_password);
        mNew_admin_password = (EditText) findViewById(R.id.et_modify_new_admin_password);
        /**
         * 是否为阿拉伯语系统
         */
        if (LunarUtils.isArSetting(this)) {
            //左滑
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initData() {
        mDao = new Dao(this);
        // In an Arabic locale both fields start their text at the right edge.
        if (LunarUtils.isArSetting(this)) {
            //从右侧开始
            mAdmin_password.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mNew_admin_password.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void initView() {
        instanc = this;
        mTitle.setText(getResources().getString(R.string.system_set_admin));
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

                // Both values are trimmed before the blank check, so whitespace-only input counts
                // as blank.
                admin = mAdmin_password.getText().toString().trim();
                newAdmin = mNew_admin_password.getText().toString().trim();

                StringUtils stringUtils = new StringUtils();

                if (stringUtils.checkBlank(admin) || stringUtils.checkBlank(newAdmin)) {
                    ToastUtils.showShort(ModifyAdminActivity.this, R.string.setfrag_wifi_trim_admin);
                    return;
                }

                // The request is sent only when SuccessUrl is non-empty; otherwise nothing is
                // sent, but the keyboard is still hidden.
                if (!"".equals(RequestConstant.SuccessUrl))
                    new GetWifiAsyncTask(ModifyAdminActivity.this, RequestConstant.SuccessUrl, admin, newAdmin, "MANAGE").execute();
                //隐藏输入法
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mConfirm.getWindowToken(), 0);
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
     * 更改成功后
     */
    public void showUI() {

        // Hides the input form and shows the success panel before the credentials are saved.
        mLl_admin_modify.setVisibility(View.GONE);
        mLl_admin_success.setVisibility(View.VISIBLE);

        // When UID is non-empty and Dao reports it present, a new entry is added from UID, SSID
        // and RequestConstant.ADMIN; otherwise the stored password for UID is updated. Both paths
        // take the password from RequestConstant.ADMIN, not from the fields on this screen.
        if (!RequestConstant.UID.equals("") && mDao.isHasUid(RequestConstant.UID)) {
            UidInfo.Builder builder = new UidInfo.Builder();
            builder.setUid(RequestConstant.UID).
                    setUidName(RequestConstant.SSID);
            UidInfo uidInfo = builder.setUidPassword(RequestConstant.ADMIN).build();
            mDao.addUidInfos(uidInfo);
        } else {
            //修改数据库中保存的密码
            mDao.updataUidPassword(RequestConstant.UID, RequestConstant.ADMIN);
        }
    }
}
